/*
 * Builds IconService from the shared HTTP manager's Retrofit instance and returns the icon-detail
 * request for one series. The request runs on the IO scheduler and emits on the Android main
 * thread.
 */
package com.dorvalia.desktopwidgets.page.iconlist;

import com.dorvalia.desktopwidgets.base.BaseRepository;
import com.dorvalia.desktopwidgets.http.response.IconListResp;
import com.dorvalia.desktopwidgets.http.service.IconService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class IconListRepo extends BaseRepository {
    private static final String TAG = "IconListRepo";

    public Observable<IconListResp> getIconDetail(String seriesId) {
        IconService service = mHttpManager.getRetrofit().create(IconService.class);
        return service.getIconDetail(seriesId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
