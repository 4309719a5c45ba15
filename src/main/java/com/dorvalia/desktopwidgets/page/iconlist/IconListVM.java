/*
 * Turns the repository's one-shot icon request into LiveData for the icon list screen. A result is
 * posted on success, or null on failure.
 */
package com.dorvalia.desktopwidgets.page.iconlist;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvalia.desktopwidgets.base.BaseViewModel;
import com.dorvalia.desktopwidgets.http.response.IconListResp;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class IconListVM extends BaseViewModel {
    private static final String TAG = "IconListVM";
    private IconListRepo mRepository;
    private MutableLiveData<IconListResp> mIconListData;

    public IconListVM() {
        super();
        mRepository = new IconListRepo();
        mIconListData = new MutableLiveData<>();
    }

    /**
     * Each call subscribes again and fires a new request, but always returns the same
     * mIconListData. Observers therefore see the latest result from any call.
     */
    public LiveData<IconListResp> getIconDetail(String seriesId) {
        mRepository.getIconDetail(seriesId).subscribe(new Observer<IconListResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull IconListResp iconListResp) {
                Log.d(TAG, "onNext: " + iconListResp);
                // setValue is allowed here only because the repository's Observable emits on the
                // main thread.
                mIconListData.setValue(iconListResp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "onError: " + e.getLocalizedMessage());
                // Posting null is how failure reaches observers, which must handle a null value.
                mIconListData.setValue(null);
            }

            @Override
            public void onComplete() {
            }
        });
        return mIconListData;
    }
}
