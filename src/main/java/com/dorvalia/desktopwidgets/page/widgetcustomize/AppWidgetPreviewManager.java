/*
 * Keeps one shared AppWidgetPreviewManager, created on the first getInstance call by
 * double-checked locking on the class object; the private constructor keeps other code from making
 * more.
 */
package com.dorvalia.desktopwidgets.page.widgetcustomize;

import android.widget.RelativeLayout;

/**
 * 预览处理
 */
public class AppWidgetPreviewManager {
    private final static String TAG = "AppWidgetPreviewManager";

    /**
     * Volatile, so a thread that passes the unlocked null check sees a fully constructed instance.
     */
    private volatile static AppWidgetPreviewManager INSTANCE;

    public static AppWidgetPreviewManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AppWidgetPreviewManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppWidgetPreviewManager();
                }
            }
        }

        return INSTANCE;
    }

    private AppWidgetPreviewManager() {
    }

    public void previewAppWidget(RelativeLayout content) {
    }
}
