// Replacement for the LoggingInterceptor library (not served): hands on to OkHttp's own
// logging-interceptor, which writes each request and response to the log.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {

    private final HttpLoggingInterceptor mDelegate;

    private LoggingInterceptor(HttpLoggingInterceptor delegate) {
        mDelegate = delegate;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return mDelegate.intercept(chain);
    }

    public static class Builder {

        public LoggingInterceptor build() {
            HttpLoggingInterceptor delegate = new HttpLoggingInterceptor(message -> Log.d("OkHttp", message));
            delegate.setLevel(HttpLoggingInterceptor.Level.BODY);
            return new LoggingInterceptor(delegate);
        }
    }
}
