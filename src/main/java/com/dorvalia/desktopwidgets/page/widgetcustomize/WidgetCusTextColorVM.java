/*
 * Declares a view model that adds nothing to BaseViewModel.
 */
package com.dorvalia.desktopwidgets.page.widgetcustomize;

import com.dorvalia.desktopwidgets.base.BaseViewModel;

public class WidgetCusTextColorVM extends BaseViewModel {
}
