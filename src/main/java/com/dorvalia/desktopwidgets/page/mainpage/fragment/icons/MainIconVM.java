/*
 * Exposes the icon index as LiveData. Each call to getIconIndex subscribes to a new repository
 * request and returns the same MutableLiveData, which receives every emitted result. An error is
 * only logged, leaving the LiveData with whatever value it held, or none.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.icons;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvalia.desktopwidgets.base.BaseViewModel;
import com.dorvalia.desktopwidgets.http.response.IconBean;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class MainIconVM extends BaseViewModel {

    private static final String TAG = "MainIconVM";

    private MainIconRepo mRepository = new MainIconRepo();

    private MutableLiveData<IconBean> mIconData = new MutableLiveData<>();

    public LiveData<IconBean> getIconIndex(){
        mRepository.getIconIndex()
                .subscribe(new Observer<IconBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(IconBean value) {
                        Log.d(TAG, "onNext: " + value);
                        // setValue must run on the main thread, which holds here because the
                        // repository observes on it.
                        mIconData.setValue(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return mIconData;
    }
}
