/*
 * Fetches the skin list through a Retrofit-created SkinService built on the inherited
 * mHttpManager. The request runs on the IO scheduler, and results arrive on the Android main
 * thread.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.wallpapers;

import com.dorvalia.desktopwidgets.base.BaseRepository;
import com.dorvalia.desktopwidgets.http.response.SkinListNewResp;
import com.dorvalia.desktopwidgets.http.service.SkinService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MainWallpaperRepo extends BaseRepository {
    private static final String TAG = "MainWallpaperRepo";

    /**
     * Delivering on the main thread lets subscribers call LiveData.setValue directly.
     */
    public Observable<SkinListNewResp> getSkinListNew() {
        return mHttpManager.getRetrofit().create(SkinService.class)
                .getSkins()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
