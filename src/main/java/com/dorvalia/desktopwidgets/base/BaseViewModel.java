package com.dorvalia.desktopwidgets.base;

import androidx.lifecycle.ViewModel;

/**
 * View models of the pages; each holds its own repository.
 */
public abstract class BaseViewModel extends ViewModel {
}
