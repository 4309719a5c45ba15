/*
 * Keeps home-screen widgets current from a foreground service, sending explicit update broadcasts
 * to the widget provider classes on repeating RxJava timers. It also writes step-counter readings
 * to a disk cache, and fetches weather for the device position. onCreate goes foreground and
 * builds the Retrofit weather client, the location listener and the composite disposable.
 * onStartCommand then starts location, the time, days and steps tickers, the location ticker and
 * the step sensor listener. A location change flows through LocationListener.onChanged into
 * requestWeatherByGeo, then a city lookup, then a zip of current and forecast requests into a
 * WeatherVO. That WeatherVO is cached as JSON before the weather widgets are told to refresh. The
 * broadcasts themselves carry only an action; the step count and weather travel through
 * CacheDiskUtils stores.
 */
package com.dorvalia.desktopwidgets.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.ihsanbal.logging.LoggingInterceptor;
import com.dorvalia.desktopwidgets.http.HttpManager;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.http.service.WeatherService;
import com.dorvalia.desktopwidgets.http.utils.HttpSignUtil;
import com.dorvalia.desktopwidgets.orm.bo.CityBO;
import com.dorvalia.desktopwidgets.orm.bo.CurrentWeatherBO;
import com.dorvalia.desktopwidgets.orm.bo.ForecastWeatherBO;
import com.dorvalia.desktopwidgets.orm.bo.LocationBO;
import com.dorvalia.desktopwidgets.orm.vo.WeatherVO;
import com.dorvalia.desktopwidgets.page.mainpage.activity.MainActivity;
import com.dorvalia.desktopwidgets.service.location.ILocationListener;
import com.dorvalia.desktopwidgets.service.location.LocationManager;
import com.dorvalia.desktopwidgets.widget.remoteviews.calendar.RvCalBlueStripe;
import com.dorvalia.desktopwidgets.widget.remoteviews.calendar.RvCalFlip;
import com.dorvalia.desktopwidgets.widget.remoteviews.calendar.RvCalGreenWhite;
import com.dorvalia.desktopwidgets.widget.remoteviews.calendar.RvCalWhite;
import com.dorvalia.desktopwidgets.widget.remoteviews.clock.RvClock;
import com.dorvalia.desktopwidgets.widget.remoteviews.days.RvDaysBunny;
import com.dorvalia.desktopwidgets.widget.remoteviews.days.RvDaysHill;
import com.dorvalia.desktopwidgets.widget.remoteviews.notes.RvNoteWood;
import com.dorvalia.desktopwidgets.widget.remoteviews.pay.RvAliPay;
import com.dorvalia.desktopwidgets.widget.remoteviews.pay.RvWechatPay;
import com.dorvalia.desktopwidgets.widget.remoteviews.photo.RvPhoto;
import com.dorvalia.desktopwidgets.widget.remoteviews.sentence.RVSentenceBunny;
import com.dorvalia.desktopwidgets.widget.remoteviews.sentence.RvSentenceBW;
import com.dorvalia.desktopwidgets.widget.remoteviews.sentence.RvSentenceHill;
import com.dorvalia.desktopwidgets.widget.remoteviews.sentence.RvSentenceLightBlue;
import com.dorvalia.desktopwidgets.widget.remoteviews.sport.RvSteps;
import com.dorvalia.desktopwidgets.widget.remoteviews.time.RvTimeBW;
import com.dorvalia.desktopwidgets.widget.remoteviews.time.RvTimeBlackFlip;
import com.dorvalia.desktopwidgets.widget.remoteviews.time.RvTimeDarkBlue;
import com.dorvalia.desktopwidgets.widget.remoteviews.time.RvTimeHill;
import com.dorvalia.desktopwidgets.widget.remoteviews.time.RvTimeLightGreen;
import com.dorvalia.desktopwidgets.widget.remoteviews.time.RvTimePink;
import com.dorvalia.desktopwidgets.widget.remoteviews.weather.RvWeatherDarkBlue;
import com.dorvalia.desktopwidgets.widget.remoteviews.weather.RvWeatherDarkBlueForecast;
import com.dorvalia.desktopwidgets.widget.remoteviews.weather.RvWeatherLightBlue;
import com.dorvalia.desktopwidgets.widget.remoteviews.weather.RvWeatherPink;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Function4;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainService extends Service {
    private static final String TAG = "MainFGService";
    /**
     * Notification id passed to startForeground; Android rejects an id of 0, so this must stay
     * nonzero.
     */
    private static final int FG_ID = 999;
    /**
     * Each of these three holds the live subscription of one ticker, so a later onStartCommand can
     * dispose the old ticker before starting a new one instead of stacking them.
     */
    private Disposable mTimeDisposable;
    private Disposable mDaysDisposable;
    private Disposable mStepsDisposable;
    private WeatherService mWeatherService;
    private LocationListener mLocationListener;
    /**
     * Collects the location ticker and the updateOtherAppwidgets ticker; disposing it in onDestroy
     * ends every subscription added so far.
     */
    private CompositeDisposable mCompositeDisposable;
    private StepListener mStepListener;
    private LocationManager locationManager;
    /**
     * Both fields are set in regStepListener and read by unRegStepListener; they stay null until
     * the first onStartCommand.
     */
    SensorManager sensorManager;
    Sensor sensor;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MainService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 启动前台service，Android8.0以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Returning null means clients can only start this service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called before any other setup so that a start through startForegroundService, which
        // requires startForeground soon after, is satisfied as early as possible.
        startForeground(FG_ID, createNotification());


        // 定义一个拦截器，retrofit网络请求时用到此类
        // 定义okhttp3 Client
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor.Builder().build()).build();

        // The Gson converter maps JSON bodies onto the BO classes and the RxJava3 adapter makes
        // WeatherService methods return Observables. Those Observables are cold, so no request is
        // sent until requestWeatherByGeo's chain is subscribed.
        mWeatherService = new Retrofit.Builder()
                .client(client)
                .baseUrl(HttpManager.serverUrl("https://weather.service.example/WeatherService/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(WeatherService.class);

        // Created once here and reused by every initLocation call, so all location changes reach
        // the same listener.
        mLocationListener = new LocationListener(this);

        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must run before updateLocation, because that ticker calls locationManager.startLocation
        // and locationManager is only assigned in initLocation.
        initLocation();
        updateTimeRemoteViews();
        updateDaysRemoteViews();
        updateLocation();
        updateSportAppWidgets();
        regStepListener();


        // Every onStartCommand runs all the setup steps again. The time, days and steps tickers
        // cancel their previous instance first.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Teardown order is not significant here; each ticker and the sensor listener are released
        // independently.
        super.onDestroy();
        // Stops the time, days and steps tickers. The location ticker is stopped by the composite
        // dispose below.
        stopTimeRemoteViews();
        if (mDaysDisposable != null) mDaysDisposable.dispose();
        if (mStepsDisposable != null) mStepsDisposable.dispose();
        // Relies on sensorManager having been set by regStepListener, which is also where
        // mStepListener is first created.
        unRegStepListener();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Builds the ongoing notification that keeps the service in the foreground; tapping it opens
     * MainActivity.
     */
    private Notification createNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the one given to NotificationCompat.Builder below; before Android
            // O channels do not exist and the builder ignores it.
            String channelId = "notification_channel_id_01";
            String channelName = "Foreground Service Notification";
            // Once a channel with this id exists, later calls cannot change its importance, lights
            // or vibration; only name and description can still be updated.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "notification_channel_id_01");
        // VISIBILITY_SECRET hides the notification on a secure lock screen, and setShowWhen(false)
        // hides the timestamp even though setWhen supplies one.
        notificationBuilder
                .setSmallIcon(R.mipmap.ic_app_icon_white)
                .setContentTitle(AppUtils.getAppName() + "正在运行")
                .setContentText("点击即刻打开")
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET);

        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_UPDATE_CURRENT with request code 1 means repeated calls update the same
        // PendingIntent rather than creating new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        return notificationBuilder.build();
    }

    /**
     * 以2000ms的时间间隔更新桌面上的时间组件
     */
    private void updateTimeRemoteViews() {
        // Without this, each onStartCommand would add another 2000 ms ticker and the time widgets
        // would get duplicate broadcasts.
        stopTimeRemoteViews();
        // The first tick fires at once, then every 2000 ms, on an io thread: ticks at 0, 2000,
        // 4000 ms and so on, until disposed.
        Observable.interval(0, 2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // This is the only ticker kept in mTimeDisposable, so stopTimeRemoteViews
                        // ends just this one.
                        mTimeDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Each tick sends six explicit broadcasts, one per time widget provider
                        // class; the component plus the custom action picks exactly one receiver
                        // each time.
                        Intent intentHill = new Intent(Utils.getApp(), RvTimeHill.class);
                        intentHill.setAction("com.dorvalia.desktopwidgets.rvtimehill.update");
                        Utils.getApp().sendBroadcast(intentHill);

                        Intent intentPink = new Intent(Utils.getApp(), RvTimePink.class);
                        intentPink.setAction("com.dorvalia.desktopwidgets.rvtimepink.update");
                        Utils.getApp().sendBroadcast(intentPink);

                        Intent intentLightGreen = new Intent(Utils.getApp(), RvTimeLightGreen.class);
                        intentLightGreen.setAction("com.dorvalia.desktopwidgets.rvtimelightgreen.update");
                        Utils.getApp().sendBroadcast(intentLightGreen);

                        Intent intentDarkBlue = new Intent(Utils.getApp(), RvTimeDarkBlue.class);
                        intentDarkBlue.setAction("com.dorvalia.desktopwidgets.rvtimedarkblue.update");
                        Utils.getApp().sendBroadcast(intentDarkBlue);

                        Intent intentBW = new Intent(Utils.getApp(), RvTimeBW.class);
                        intentBW.setAction("com.dorvalia.desktopwidgets.rvtimebw.update");
                        Utils.getApp().sendBroadcast(intentBW);

                        Intent intentBlackFlip = new Intent(Utils.getApp(), RvTimeBlackFlip.class);
                        intentBlackFlip.setAction("com.dorvalia.desktopwidgets.rvtimeblackflip.update");
                        Utils.getApp().sendBroadcast(intentBlackFlip);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // After onError the interval has ended, and the time widgets get no more
                        // ticks until updateTimeRemoteViews runs again on the next onStartCommand.
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void updateDaysRemoteViews() {
        // Default period is 60000 ms, so day, calendar, sentence and similar widgets refresh once
        // a minute; when the RomUtils check is true the period drops to 2000 ms. Either way the
        // first tick is at 0 ms.
        long updateRate = 60000;
        if (RomUtils.isHuawei())
            updateRate = 2000;
        // Disposes the previous days ticker, as updateTimeRemoteViews does for the time ticker.
        if (mDaysDisposable != null) mDaysDisposable.dispose();
        Observable.interval(0, updateRate, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDaysDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {

                        // The first two broadcasts go through the application context and the rest
                        // through this service; both send the same explicit intent.
                        Intent intentHill = new Intent(Utils.getApp(), RvDaysHill.class);
                        intentHill.setAction("com.dorvalia.desktopwidgets.rvdayshill.update");
                        Utils.getApp().sendBroadcast(intentHill);

                        Intent intentBunny = new Intent(Utils.getApp(), RvDaysBunny.class);
                        intentBunny.setAction("com.dorvalia.desktopwidgets.rvdaysbunny.update");
                        Utils.getApp().sendBroadcast(intentBunny);

                        Intent intentRvCalBlueStripe = new Intent(Utils.getApp(), RvCalBlueStripe.class);
                        intentRvCalBlueStripe.setAction("com.dorvalia.desktopwidgets.rvcalbluestripe.update");
                        MainService.this.sendBroadcast(intentRvCalBlueStripe);

                        Intent intentRvCalFlip = new Intent(Utils.getApp(), RvCalFlip.class);
                        intentRvCalFlip.setAction("com.dorvalia.desktopwidgets.rvcalflip.update");
                        MainService.this.sendBroadcast(intentRvCalFlip);

                        Intent intentRvCalGreenWhite = new Intent(Utils.getApp(), RvCalGreenWhite.class);
                        intentRvCalGreenWhite.setAction("com.dorvalia.desktopwidgets.rvcalgreenwhite.update");
                        MainService.this.sendBroadcast(intentRvCalGreenWhite);

                        Intent intentRvCalWhite = new Intent(Utils.getApp(), RvCalWhite.class);
                        intentRvCalWhite.setAction("com.dorvalia.desktopwidgets.rvcalwhite.update");
                        MainService.this.sendBroadcast(intentRvCalWhite);

                        Intent intentAliPay = new Intent(Utils.getApp(), RvAliPay.class);
                        intentAliPay.setAction("com.dorvalia.desktopwidgets.rvalipay.update");
                        MainService.this.sendBroadcast(intentAliPay);

                        Intent intentWechatPay = new Intent(Utils.getApp(), RvWechatPay.class);
                        intentWechatPay.setAction("com.dorvalia.desktopwidgets.rvwechatpay.update");
                        MainService.this.sendBroadcast(intentWechatPay);

                        Intent intentPhoto = new Intent(Utils.getApp(), RvPhoto.class);
                        intentPhoto.setAction("com.dorvalia.desktopwidgets.rvphoto.update");
                        MainService.this.sendBroadcast(intentPhoto);

                        Intent intentRvSentenceBunny = new Intent(Utils.getApp(), RVSentenceBunny.class);
                        intentRvSentenceBunny.setAction("com.dorvalia.desktopwidgets.rvsenbunny.update");
                        MainService.this.sendBroadcast(intentRvSentenceBunny);

                        Intent intentRvSentenceBW = new Intent(Utils.getApp(), RvSentenceBW.class);
                        intentRvSentenceBW.setAction("com.dorvalia.desktopwidgets.rvsenbw.update");
                        MainService.this.sendBroadcast(intentRvSentenceBW);

                        Intent intentRvSentenceHill = new Intent(Utils.getApp(), RvSentenceHill.class);
                        intentRvSentenceHill.setAction("com.dorvalia.desktopwidgets.rvsenhill.update");
                        MainService.this.sendBroadcast(intentRvSentenceHill);

                        Intent intentRvSentenceLightBlue = new Intent(Utils.getApp(), RvSentenceLightBlue.class);
                        intentRvSentenceLightBlue.setAction("com.dorvalia.desktopwidgets.rvsenlightblue.update");
                        MainService.this.sendBroadcast(intentRvSentenceLightBlue);

                        Intent intentNoteWood = new Intent(Utils.getApp(), RvNoteWood.class);
                        intentNoteWood.setAction("com.dorvalia.desktopwidgets.rvnotewood.update");
                        MainService.this.sendBroadcast(intentNoteWood);

                        // RvSteps is refreshed here at the days rate and also by the faster steps
                        // ticker.
                        Intent intentSteps = new Intent(Utils.getApp(), RvSteps.class);
                        intentSteps.setAction("com.dorvalia.desktopwidgets.rvsteps.update");
                        MainService.this.sendBroadcast(intentSteps);

                        Intent intentClock = new Intent(Utils.getApp(), RvClock.class);
                        intentClock.setAction("com.dorvalia.desktopwidgets.rvclock.update");
                        MainService.this.sendBroadcast(intentClock);

                        // The weather widgets are redrawn here from whatever is cached, on top of
                        // the refresh that follows each successful weather fetch.
                        Intent intentWeatherDarkBlue = new Intent(Utils.getApp(), RvWeatherDarkBlue.class);
                        intentWeatherDarkBlue.setAction("com.dorvalia.desktopwidgets.rvweatherdarkblue.update");
                        MainService.this.sendBroadcast(intentWeatherDarkBlue);

                        Intent intentWeatherDarkBlueForecast = new Intent(Utils.getApp(), RvWeatherDarkBlueForecast.class);
                        intentWeatherDarkBlueForecast.setAction("com.dorvalia.desktopwidgets.rvweatherdarkblueforecast.update");
                        MainService.this.sendBroadcast(intentWeatherDarkBlueForecast);

                        Intent intentWeatherLightBlue = new Intent(Utils.getApp(), RvWeatherLightBlue.class);
                        intentWeatherLightBlue.setAction("com.dorvalia.desktopwidgets.rvweatherlightblue.update");
                        MainService.this.sendBroadcast(intentWeatherLightBlue);

                        Intent intentWeatherPink = new Intent(Utils.getApp(), RvWeatherPink.class);
                        intentWeatherPink.setAction("com.dorvalia.desktopwidgets.rvweatherpink.update");
                        MainService.this.sendBroadcast(intentWeatherPink);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void updateSportAppWidgets() {
        // The first step refresh comes 2000 ms after start, then every 2000 ms. RvSteps is also
        // refreshed by the slower ticker in updateDaysRemoteViews. The previous steps ticker is
        // disposed first.
        if (mStepsDisposable != null) mStepsDisposable.dispose();
        Observable.interval(2000, 2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mStepsDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Uses the service as the component's context, where the time ticker uses
                        // the application context; both resolve to the same package.
                        Intent intentSteps = new Intent(MainService.this, RvSteps.class);
                        intentSteps.setAction("com.dorvalia.desktopwidgets.rvsteps.update");
                        MainService.this.sendBroadcast(intentSteps);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only touches the time ticker; the days and steps tickers are disposed separately in
     * onDestroy and in their own start methods.
     */
    private void stopTimeRemoteViews() {
        if (mTimeDisposable != null && !mTimeDisposable.isDisposed())
            mTimeDisposable.dispose();
    }

    /**
     * The listener object is created once and kept, but the sensor manager and step-counter sensor
     * are looked up again on every call.
     */
    private void regStepListener() {
        if (mStepListener == null)
            mStepListener = new StepListener(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Returns null on devices without a step counter; registerListener then returns false and
        // no readings arrive.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        sensorManager.registerListener(mStepListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    private void unRegStepListener() {
        // unregisterListener with only the listener removes it from every sensor it was registered
        // for.
        if (mStepListener != null)
            sensorManager.unregisterListener(mStepListener);
    }

    /**
     * Static nested class, so it holds no implicit reference to the service; the service is
     * reached only through the weak reference.
     */
    private static class StepListener implements SensorEventListener {

        private WeakReference<MainService> reference;

        public StepListener(MainService mainService) {
            reference = new WeakReference<>(mainService);
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // The step counter reports total steps since the last reboot as a float; the cast
            // truncates, so 1234.0 becomes 1234 and is stored as the string "1234". Each reading
            // overwrites the previous value under the same key.
            int stepSum = (int) sensorEvent.values[0];
            Log.d(TAG, "onSensorChanged: " + stepSum);
            CacheDiskUtils.getInstance("CACHE_APP_WIDGET_STEPS")
                    .put("KEY_CACHE_AW_STEPS_STEPS", String.valueOf(stepSum));
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    // **********************     小部件位置更新    **************************************
    private void initLocation() {
        // Assigned on each onStartCommand, then read by the location ticker in updateLocation.
        locationManager = LocationManager.getInstance(this);
        locationManager.init();
        locationManager.addListener(mLocationListener);
    }

    private void updateLocation() {
        // The first location request runs 1000 ms after start, then every 180000 ms (3 minutes).
        // With no scheduler given, interval emits on RxJava's computation scheduler, so
        // startLocation is called from that thread.
        Observable.interval(1000, 1000 * 180, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registered in the composite so that onDestroy ends this ticker.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        Log.d(TAG, "onNext: 每隔5min更新天气: ");
                        locationManager.startLocation();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Bridges LocationManager callbacks to a weather fetch, holding the service only weakly.
     */
    public static class LocationListener implements ILocationListener {

        private WeakReference<MainService> reference;

        public LocationListener(MainService service) {
            reference = new WeakReference<>(service);
        }

        @Override
        public void onChanged(LocationBO location) {
            Log.d(TAG, "onChanged: " + location);
            // 获取天气数据
            reference.get().requestWeatherByGeo(location)
                    .map(new Function<WeatherVO, WeatherVO>() {
                        @Override
                        public WeatherVO apply(WeatherVO weatherVO) throws Throwable {
                            // 缓存数据
                            String weatherJson = GsonUtils.getGson().toJson(weatherVO);
                            // Written inside map, before onNext calls updateWeatherWidgets, so the
                            // new JSON is stored before any weather widget broadcast goes out.
                            CacheDiskUtils.getInstance("dc_app_widget_weather").put("key_dc_aw_weather_json", weatherJson);
                            return weatherVO;
                        }
                    })
                    .subscribe(new Observer<WeatherVO>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull WeatherVO weatherVO) {
                            Log.d(TAG, "onNext: " + weatherVO);
                            updateWeatherWidgets();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // A failure in the city lookup, either weather request or the zip
                            // function all ends here with only a log, and the cache keeps the
                            // previous JSON.
                            Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }


        /**
         * Sends the four weather widget broadcasts on an io thread. The emitter emits one Unit and
         * never completes, and subscribe() is given no handlers.
         */
        private void updateWeatherWidgets() {
            Observable.create((ObservableOnSubscribe<Unit>) emitter -> {
                        Intent intentWeatherPink = new Intent(reference.get(), RvWeatherPink.class);
                        intentWeatherPink.setAction("com.dorvalia.desktopwidgets.rvweatherpink.update");
                        Utils.getApp().sendBroadcast(intentWeatherPink);

                        Intent intentWeatherLightBlue = new Intent(reference.get(), RvWeatherLightBlue.class);
                        intentWeatherLightBlue.setAction("com.dorvalia.desktopwidgets.rvweatherlightblue.update");
                        Utils.getApp().sendBroadcast(intentWeatherLightBlue);

                        Intent intentWeatherDarkBlue = new Intent(reference.get(), RvWeatherDarkBlue.class);
                        intentWeatherDarkBlue.setAction("com.dorvalia.desktopwidgets.rvweatherdarkblue.update");
                        Utils.getApp().sendBroadcast(intentWeatherDarkBlue);

                        Intent intentWeatherDarkBlueForecast = new Intent(reference.get(), RvWeatherDarkBlueForecast.class);
                        intentWeatherDarkBlueForecast.setAction("com.dorvalia.desktopwidgets.rvweatherdarkblueforecast.update");
                        Utils.getApp().sendBroadcast(intentWeatherDarkBlueForecast);
                        emitter.onNext(Unit.INSTANCE);
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    /**
     * Ticks every 1000 ms from time 0 and only logs; its disposable goes into the composite so
     * onDestroy stops it.
     */
    private void updateOtherAppwidgets() {
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        Log.d(TAG, "onNext: 更新其他组件: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * @param location 用户当前位置
     */
    private Observable<WeatherVO> requestWeatherAndForecast(LocationBO location, CityBO city) {
        // zip操作符
        Observable<LocationBO> locOB = Observable.just(location);

        // Uses the key of the first city in the lookup result. An empty list throws inside
        // requestWeatherByGeo's flatMap function, which turns into onError in LocationListener.
        // setAppSign's returned map replaces params0.
        Map<String, String> params0 = new HashMap<>();
        params0.put("locationKey", city.getData().get(0).getKey());
        params0.put("details", Boolean.toString(true));
        params0 = HttpSignUtil.setAppSign(params0);
        Observable<CurrentWeatherBO> cwOB = mWeatherService.getCurrentWeather(params0);

        // Same key and details flag as the current-weather request, plus a ten-day range and
        // metric units, then signed the same way.
        Map<String, String> params1 = new HashMap<>();
        params1.put("locationKey", city.getData().get(0).getKey());
        params1.put("details", Boolean.toString(true));
        params1.put("day", "10day");
        params1.put("metric", Boolean.toString(true));
        params1 = HttpSignUtil.setAppSign(params1);
        Observable<ForecastWeatherBO> fwOB = mWeatherService.getForecastWeather(params1);

        // zip waits for one item from each source. The two just sources emit at once, so a
        // WeatherVO appears only after both network calls return, and an error in either one fails
        // the whole result.
        Observable<WeatherVO> weatherVOOB = Observable.zip(locOB, Observable.just(city), cwOB, fwOB, new Function4<LocationBO, CityBO, CurrentWeatherBO, ForecastWeatherBO, WeatherVO>() {
            @Override
            public WeatherVO apply(LocationBO locationBO, CityBO cityBO, CurrentWeatherBO currentWeatherBO, ForecastWeatherBO forecastWeatherBO) throws Throwable {
                WeatherVO weatherVO = new WeatherVO();
                // Only the first current entry and forecast days 0, 1 and 2 (today, tomorrow, the
                // day after) are read. Fewer than three daily entries makes get throw, which zip
                // passes on as onError.
                CurrentWeatherBO.DataBean currentWeather = currentWeatherBO.getData().get(0);
                ForecastWeatherBO.DataBean.DailyForecastsBean forecastToday = forecastWeatherBO.getData().getDailyForecasts().get(0);
                ForecastWeatherBO.DataBean.DailyForecastsBean forecastTom = forecastWeatherBO.getData().getDailyForecasts().get(1);
                ForecastWeatherBO.DataBean.DailyForecastsBean forecastTwoDays = forecastWeatherBO.getData().getDailyForecasts().get(2);

                weatherVO.setCity(cityBO);
                weatherVO.setLocationBO(locationBO);

                // The metric value is used, matching the metric=true sent with the forecast
                // request.
                weatherVO.setTemperature(currentWeather.getTemperature().getMetric().getValue());

                weatherVO.setTemperatureHigh(forecastToday.getTemperature().getMaximum().getValue());
                weatherVO.setTemperatureLow(forecastToday.getTemperature().getMinimum().getValue());

                weatherVO.setWeatherIcon(currentWeather.getWeatherIcon());
                weatherVO.setWeatherText(currentWeather.getWeatherText());

                weatherVO.setWindDirection(currentWeather.getWind().getDirection().getLocalized());
                weatherVO.setWindLevel(currentWeather.getWind().getSpeed().getMetric().getValue());

                // The numbering is shifted by one: forecast 0 holds tomorrow and forecast 1 the
                // day after, because today's high and low already sit in TemperatureHigh and
                // TemperatureLow.
                weatherVO.setForecastTempLow0(forecastTom.getTemperature().getMinimum().getValue());
                weatherVO.setForecastTempHigh0(forecastTom.getTemperature().getMaximum().getValue());

                weatherVO.setForecastTempLow1(forecastTwoDays.getTemperature().getMinimum().getValue());
                weatherVO.setForecastTempHigh1(forecastTwoDays.getTemperature().getMaximum().getValue());

                return weatherVO;
            }
        });
        // Network work is done on io threads and results are delivered on the main thread; this is
        // why the callers' map and onNext run on the main thread.
        return weatherVOOB.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通过地理信息获取天气
     */
    public Observable<WeatherVO> requestWeatherByGeo(LocationBO location) {
        // Builds the city-lookup query from the position; lat 31.2 and lon 121.5 give q =
        // "31.2,121.5".
        Map<String, String> geoMap = new HashMap<>();
        geoMap.put("details", Boolean.toString(false));
        geoMap.put("q", location.getLat() + "," + location.getLon());
        HttpSignUtil.setAppSign(geoMap);
        // The city lookup runs on an io thread, and each CityBO it returns is expanded by flatMap
        // into the zipped current and forecast request for that city and the original location.
        return mWeatherService.getCityByGeo(geoMap).subscribeOn(Schedulers.io())
                .flatMap(new Function<CityBO, ObservableSource<WeatherVO>>() {
                    @Override
                    public ObservableSource<WeatherVO> apply(CityBO city) throws Throwable {
                        Log.d(TAG, "apply: " + city);
                        return requestWeatherAndForecast(location, city);
                    }
                });
    }
}
