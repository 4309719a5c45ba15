/*
 * Declares the two Retrofit calls for icon series: the index of categories, and the icons of one
 * series.
 */
package com.dorvalia.desktopwidgets.http.service;

import com.dorvalia.desktopwidgets.http.response.IconBean;
import com.dorvalia.desktopwidgets.http.response.IconListResp;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Icon series of the content server.
 */
public interface IconService {

    @GET("icon/index")
    Observable<IconBean> getIconIndex();

    /**
     * seriesId takes a SeriesBean id from the index.
     */
    @GET("icon/detail")
    Observable<IconListResp> getIconDetail(@Query("seriesId") String seriesId);
}
