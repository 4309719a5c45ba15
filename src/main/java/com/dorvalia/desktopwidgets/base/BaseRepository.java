package com.dorvalia.desktopwidgets.base;

import com.dorvalia.desktopwidgets.http.HttpManager;

/**
 * Repositories reach the content server through mHttpManager.
 */
public abstract class BaseRepository {

    protected HttpManager mHttpManager = HttpManager.getInstance();
}
