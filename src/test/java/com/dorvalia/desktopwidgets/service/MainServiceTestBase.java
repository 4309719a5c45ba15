package com.dorvalia.desktopwidgets.service;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.dorvalia.desktopwidgets.widget.remoteviews.WidgetHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the MainService tests share: the launcher's widget host, utilcodex bound to this test's
 * application (it keeps the first test's; the service sends through it) and the service, created
 * before each test and destroyed after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public abstract class MainServiceTestBase {
    protected final Application mApp = RuntimeEnvironment.getApplication();
    protected final ShadowAppWidgetManager mWidgets = shadowOf(AppWidgetManager.getInstance(mApp));
    protected ServiceController<MainService> mService;

    @Before
    public void createService() {
        Utils.init(mApp);
        mService = Robolectric.buildService(MainService.class).create();
    }

    @After
    public void destroyService() {
        mService.destroy();
    }

    protected String text(int widgetId, int viewId) {
        return ((TextView) mWidgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }
}
