/*
 * Declares the one Retrofit call that fetches every wallpaper type at once.
 */
package com.dorvalia.desktopwidgets.http.service;

import com.dorvalia.desktopwidgets.http.response.SkinListNewResp;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

/**
 * Wallpapers of the content server.
 */
public interface SkinService {

    @GET("skin/list")
    Observable<SkinListNewResp> getSkins();
}
