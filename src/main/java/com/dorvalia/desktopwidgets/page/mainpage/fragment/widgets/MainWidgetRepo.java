/*
 * Builds a fixed catalogue of eleven widget rows and delivers it as an Observable. The list is
 * built on an RxJava io thread and emitted on the Android main thread. MainWidgetVM subscribes to
 * it and publishes the result through LiveData. There are four TYPE_2_1 rows, two TYPE_1_2 rows
 * and five TYPE1_1_1 rows. Each row holds RemoteViewsEnum codes that the fragment maps back to the
 * tapped image. Codes may repeat across rows, as WEATHER_PINK does in vo0 and vo8.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.widgets;

import com.dorvalia.desktopwidgets.base.BaseRepository;
import com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainWidgetRepo extends BaseRepository {

    private static final String TAG = "MainWidgetRepo";

    /**
     * Each subscription runs subscribe again, so every call builds a new list of new WidgetVO
     * objects. subscribeOn sends that work to an io thread, and observeOn moves the emission to
     * the main thread.
     */
    public Observable<List<MainWidgetFragment.WidgetVO>> getWidgetList() {
        return Observable.create(new ObservableOnSubscribe<List<MainWidgetFragment.WidgetVO>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MainWidgetFragment.WidgetVO>> observableEmitter) throws Throwable {
                // A fresh ArrayList per subscription, so no list is shared between subscribers.
                List<MainWidgetFragment.WidgetVO> result = new ArrayList<>();

                MainWidgetFragment.WidgetVO vo0 = new MainWidgetFragment.WidgetVO();
                // Rows of type TYPE_1_2 or TYPE_2_1 set two codes; rows of type TYPE1_1_1 set
                // three.
                vo0.mItemType = MainWidgetFragment.WidgetVO.TYPE_2_1;
                vo0.mIndex0Code = RemoteViewsEnum.SENTENCE_HILL.getCode();
                vo0.mIndex1Code = RemoteViewsEnum.WEATHER_PINK.getCode();

                MainWidgetFragment.WidgetVO vo1 = new MainWidgetFragment.WidgetVO();
                vo1.mItemType = MainWidgetFragment.WidgetVO.TYPE1_1_1;
                vo1.mIndex0Code = RemoteViewsEnum.CALENDAR_RED_FLIP.getCode();
                vo1.mIndex1Code = RemoteViewsEnum.DAY_HILL.getCode();
                vo1.mIndex2Code = RemoteViewsEnum.PAY_WECHAT.getCode();

                MainWidgetFragment.WidgetVO vo2 = new MainWidgetFragment.WidgetVO();
                vo2.mItemType = MainWidgetFragment.WidgetVO.TYPE_1_2;
                vo2.mIndex0Code = RemoteViewsEnum.PAY_ALI.getCode();
                vo2.mIndex1Code = RemoteViewsEnum.TIME_BLACK_FLIP.getCode();

                MainWidgetFragment.WidgetVO vo3 = new MainWidgetFragment.WidgetVO();
                vo3.mItemType = MainWidgetFragment.WidgetVO.TYPE_2_1;
                vo3.mIndex0Code = RemoteViewsEnum.SENTENCE_LIGHT_BLUE.getCode();
                vo3.mIndex1Code = RemoteViewsEnum.WEATHER_LIGHT_BLUE.getCode();

                MainWidgetFragment.WidgetVO vo4 = new MainWidgetFragment.WidgetVO();
                vo4.mItemType = MainWidgetFragment.WidgetVO.TYPE_1_2;
                vo4.mIndex0Code = RemoteViewsEnum.CALENDAR_BLUE_STRIPE.getCode();
                vo4.mIndex1Code = RemoteViewsEnum.TIME_BLACK_WHITE.getCode();

                MainWidgetFragment.WidgetVO vo5 = new MainWidgetFragment.WidgetVO();
                vo5.mItemType = MainWidgetFragment.WidgetVO.TYPE1_1_1;
                vo5.mIndex0Code = RemoteViewsEnum.PHOTO.getCode();
                vo5.mIndex1Code = RemoteViewsEnum.TIME_HILL.getCode();
                vo5.mIndex2Code = RemoteViewsEnum.NOTE_WOOD.getCode();

                MainWidgetFragment.WidgetVO vo6 = new MainWidgetFragment.WidgetVO();
                vo6.mItemType = MainWidgetFragment.WidgetVO.TYPE_2_1;
                vo6.mIndex0Code = RemoteViewsEnum.SENTENCE_BW.getCode();
                vo6.mIndex1Code = RemoteViewsEnum.WEATHER_DARK_BLUE.getCode();

                MainWidgetFragment.WidgetVO vo7 = new MainWidgetFragment.WidgetVO();
                vo7.mItemType = MainWidgetFragment.WidgetVO.TYPE1_1_1;
                vo7.mIndex0Code = RemoteViewsEnum.DAY_BUNNY.getCode();
                vo7.mIndex1Code = RemoteViewsEnum.CALENDAR_WHITE.getCode();
                vo7.mIndex2Code = RemoteViewsEnum.TIME_LIGHT_GREEN.getCode();

                MainWidgetFragment.WidgetVO vo8 = new MainWidgetFragment.WidgetVO();
                vo8.mItemType = MainWidgetFragment.WidgetVO.TYPE1_1_1;
                vo8.mIndex0Code = RemoteViewsEnum.WEATHER_PINK.getCode();
                vo8.mIndex1Code = RemoteViewsEnum.TIME_PINK.getCode();
                vo8.mIndex2Code = RemoteViewsEnum.WEATHER_DARk_BLUE_FORECAST.getCode();

                MainWidgetFragment.WidgetVO vo9 = new MainWidgetFragment.WidgetVO();
                vo9.mItemType = MainWidgetFragment.WidgetVO.TYPE_2_1;
                vo9.mIndex0Code = RemoteViewsEnum.SENTENCE_BUNNY.getCode();
                vo9.mIndex1Code = RemoteViewsEnum.CALENDAR_GREEN_WHITE.getCode();

                MainWidgetFragment.WidgetVO vo10 = new MainWidgetFragment.WidgetVO();
                vo10.mItemType = MainWidgetFragment.WidgetVO.TYPE1_1_1;
                vo10.mIndex0Code = RemoteViewsEnum.TIME_DARK_BLUE.getCode();
                vo10.mIndex1Code = RemoteViewsEnum.CLOCK_BW.getCode();
                vo10.mIndex2Code = RemoteViewsEnum.STEPS_GREEN.getCode();

                // The order of these adds is the display order under the header, from vo0 at the
                // top to vo10 at the bottom.
                result.add(vo0);
                result.add(vo1);
                result.add(vo2);
                result.add(vo3);
                result.add(vo4);
                result.add(vo5);
                result.add(vo6);
                result.add(vo7);
                result.add(vo8);
                result.add(vo9);
                result.add(vo10);

                // The list is emitted once through onNext. onComplete is not called here, so a
                // subscriber's onComplete does not run.
                observableEmitter.onNext(result);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
