package com.dorvalia.desktopwidgets.lifecycle;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dorvalia.desktopwidgets.FullVideoActivity;
import com.dorvalia.desktopwidgets.app.BaseApp;
import com.dorvalia.desktopwidgets.sp.SPManager;

/**
 * Hot start: when the app comes back to the foreground after at least the fetch-AD time (in
 * seconds) in the background, it shows FullVideoActivity, unless the activity on show is one of
 * the limited names or a full video is already on.
 */
public class ProcessLifecycleObserver implements LifecycleEventObserver {

    private final Application mApplication;
    private String[] mLimitNames = new String[0];
    private String mNowShowActivityName = "";
    /**
     * When the app last went to the background; -1 until it first has.
     */
    private long mBackgroundTime = -1;

    public ProcessLifecycleObserver(Application application) {
        mApplication = application;
    }

    public void setLimitName(String[] names) {
        mLimitNames = names;
    }

    public void setNowShowActivityName(String name) {
        mNowShowActivityName = name;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            mBackgroundTime = System.currentTimeMillis();
        } else if (event == Lifecycle.Event.ON_START && mBackgroundTime != -1) {
            long awaySeconds = (System.currentTimeMillis() - mBackgroundTime) / 1000;
            if (awaySeconds >= SPManager.INSTANCE.getFetchADTime() && !isLimited() && !BaseApp.Companion.isFullVideoIng()) {
                Intent intent = new Intent(mApplication, FullVideoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mApplication.startActivity(intent);
            }
        }
    }

    /**
     * The names are simple class names; the activity's local class name may carry its package
     * below the application's.
     */
    private boolean isLimited() {
        String simpleName = mNowShowActivityName.substring(mNowShowActivityName.lastIndexOf('.') + 1);
        for (String name : mLimitNames) {
            if (simpleName.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
