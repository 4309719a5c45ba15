/*
 * Exposes the widget catalogue from MainWidgetRepo as LiveData for MainWidgetFragment. Each
 * getWidgetList call subscribes to the repository again and returns the same MutableLiveData,
 * which is updated when the list arrives.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.widgets;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvalia.desktopwidgets.base.BaseViewModel;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

public class MainWidgetVM extends BaseViewModel {

    private static final String TAG = "MainWidgetVM";

    private MainWidgetRepo mRepository;

    public MainWidgetVM() {
        super();
        mRepository = new MainWidgetRepo();
    }


    private MutableLiveData<List<MainWidgetFragment.WidgetVO>> mWidgetData = new MutableLiveData<>();

    public LiveData<List<MainWidgetFragment.WidgetVO>> getWidgetList() {
        mRepository.getWidgetList().subscribe(new Observer<List<MainWidgetFragment.WidgetVO>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(List<MainWidgetFragment.WidgetVO> voList) {
                Log.d(TAG, "onNext: " + voList);
                // setValue must run on the main thread. That holds because the repository observes
                // on the main thread.
                mWidgetData.setValue(voList);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.d(TAG, "onError: " + throwable.getLocalizedMessage());
                // On failure the LiveData is set to null, so observers receive a null list rather
                // than an empty one.
                mWidgetData.setValue(null);
            }

            @Override
            public void onComplete() {

            }
        });
        return mWidgetData;
    }

}
