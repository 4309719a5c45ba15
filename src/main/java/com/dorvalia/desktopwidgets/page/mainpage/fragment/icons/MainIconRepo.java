/*
 * Fetches the icon index through the IconService Retrofit interface built from the shared HTTP
 * manager. The request runs on the IO scheduler and results arrive on the main thread, so
 * subscribers may update LiveData or views directly.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.icons;

import com.dorvalia.desktopwidgets.base.BaseRepository;
import com.dorvalia.desktopwidgets.http.response.IconBean;
import com.dorvalia.desktopwidgets.http.service.IconService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MainIconRepo extends BaseRepository {

    private static final String TAG = "MainIconRepo";

    public Observable<IconBean> getIconIndex() {
        return mHttpManager.getRetrofit()
                .create(IconService.class)
                .getIconIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
