/*
 * Fetches the JSON config from a started Service rather than a job. Each start command builds a
 * Retrofit client whose OkHttp client has a logging interceptor, then requests json/conf.json
 * asynchronously. It logs the parsed FetchADBO or the error and then stops the service. Nothing
 * from the response is stored.
 */
package com.dorvalia.desktopwidgets.service.fetch_ad_service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ihsanbal.logging.LoggingInterceptor;
import com.dorvalia.desktopwidgets.http.HttpManager;
import com.dorvalia.desktopwidgets.service.fetch_ad_service.bo.FetchADBO;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

@Deprecated
public class FetchAdService extends Service {

    private static final String TAG = "FetchAdService";

    /**
     * startService runs onStartCommand on every call, even when the service is already running, so
     * each call sends its own request.
     */
    public static void actionStart(Context context) {
        context.startService(new Intent(context, FetchAdService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // requestApi only subscribes and returns at once, so this return happens before any
        // response arrives.
        requestApi();
        return super.onStartCommand(intent, flags, startId);
    }

    private void requestApi() {
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor
                .Builder()
                .build();
        OkHttpClient client = new OkHttpClient
                .Builder()
                .addInterceptor(loggingInterceptor)
                .build();
        // The base URL passes through HttpManager.serverUrl, and the path json/conf.json is
        // resolved against the result, so the base must end with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpManager.serverUrl("http://pdotools.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(client)
                .build();
        FetchADConfigService fetchADConfigService = retrofit.create(FetchADConfigService.class);
        // The request runs on the RxJava IO scheduler and the callbacks run on the Android main
        // thread, so stopSelf is called from the main thread.
        fetchADConfigService.getADConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FetchADBO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FetchADBO fetchADBO) {
                        // The response is only logged through FetchADBO.toString, with no check of
                        // code or data.
                        Log.d(TAG, "onNext: " + fetchADBO);
                        // stopSelf without a startId stops the service even if a later start
                        // command is still waiting for its own response.
                        stopSelf();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private interface FetchADConfigService {
        @GET("json/conf.json")
        Observable<FetchADBO> getADConfig();
    }
}
