/*
 * Turns the repository's skin-list Observable into LiveData for the fragment. Each call to
 * getWallpapers starts a new request and returns the same MutableLiveData, so every observer of
 * this instance receives the latest response. Responses are pushed in onNext, and errors are only
 * logged, which leaves the LiveData holding its previous value, if any.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.wallpapers;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvalia.desktopwidgets.base.BaseViewModel;
import com.dorvalia.desktopwidgets.http.response.SkinListNewResp;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class MainWallpaperVM extends BaseViewModel {
    private static final String TAG = "MainWallpaperVM";

    private MainWallpaperRepo mRepository = new MainWallpaperRepo();
    private MutableLiveData<SkinListNewResp> mWallpaperData = new MutableLiveData<>();

    public LiveData<SkinListNewResp> getWallpapers() {
        mRepository.getSkinListNew()
                .subscribe(new Observer<SkinListNewResp>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SkinListNewResp resp) {
                        Log.d(TAG, "onNext: " + resp);
                        // setValue is only legal on the main thread, and it is valid here because
                        // the repository observes on AndroidSchedulers.mainThread().
                        mWallpaperData.setValue(resp);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // No value is emitted on failure, so observers are never called for this
                        // request.
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return mWallpaperData;
    }
}
