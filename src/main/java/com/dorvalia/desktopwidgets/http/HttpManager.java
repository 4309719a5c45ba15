package com.dorvalia.desktopwidgets.http;

import com.ihsanbal.logging.LoggingInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP client of the content server (wallpapers, icons).
 */
public class HttpManager {

    private static final String BASE_URL = "http://api.dorvalia.example/";

    /**
     * Names the server that stands in for all of the app's servers where the app runs on a
     * development machine (README); unset on a device.
     */
    private static final String SERVER_SETTING = "desktopwidgets.server";

    private static volatile HttpManager sInstance;

    private final Retrofit mRetrofit;

    private HttpManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor.Builder().build()).build();
        mRetrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(serverUrl(BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    public static HttpManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager();
                }
            }
        }
        return sInstance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    /**
     * The given URL, or, when the server setting is set, the same path on that server: with
     * "http://127.0.0.1:8731/" set, "https://weather.service.example/WeatherService/" becomes
     * "http://127.0.0.1:8731/WeatherService/".
     */
    public static String serverUrl(String givenUrl) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.isEmpty()) {
            return givenUrl;
        }
        int pathStart = givenUrl.indexOf('/', givenUrl.indexOf("//") + 2);
        String path = pathStart < 0 ? "" : givenUrl.substring(pathStart + 1);
        return (server.endsWith("/") ? server : server + "/") + path;
    }
}
