package com.dorvalia.desktopwidgets.service.fetch_ad_service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.dorvalia.desktopwidgets.http.HttpManager;
import com.dorvalia.desktopwidgets.service.fetch_ad_service.bo.FetchADBO;
import com.dorvalia.desktopwidgets.sp.SPManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Runs one request for the remote config and stores a single value from it. Enqueue work through
 * enqueueWork() instead of starting the service directly.
 */
public class FetchADJobService extends JobIntentService {

    private static final String TAG = "FetchADJobService";
    /**
     * JobIntentService needs the same job ID on every enqueue for this class, and an ID that no
     * other job in the app uses.
     */
    public static final int JOB_ID = 1;

    /**
     * The extras in work are never read. Each enqueue only triggers another fetch.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, FetchADJobService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d(TAG, "onHandleWork: ");
        requestApi();
    }

    private void requestApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpManager.serverUrl("http://pdotools.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
        FetchADConfigService fetchADConfigService = retrofit.create(FetchADConfigService.class);
        // The request and its callbacks run on the job's own thread, which waits for them, so the
        // job ends only after the value is saved. The Disposable is not kept, so nothing cancels
        // the call.
        fetchADConfigService.getADConfig()
                .blockingSubscribe(new Observer<FetchADBO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FetchADBO fetchADBO) {
                        Log.d(TAG, "onNext: " + fetchADBO);
                        // Only ScreenRecording is kept from the response. The int widens to long
                        // and replaces any earlier fetch-AD time; a response without data keeps it.
                        if (fetchADBO.getData() != null)
                            SPManager.INSTANCE.setFetchADTime(fetchADBO.getData().getScreenRecording());
                        // Stop here, because onComplete does nothing. Both the success path and
                        // the error path end the service.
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

    /**
     * The path is relative to the base URL given to the Retrofit builder.
     */
    private interface FetchADConfigService {
        @GET("json/conf.json")
        Observable<FetchADBO> getADConfig();
    }
}
