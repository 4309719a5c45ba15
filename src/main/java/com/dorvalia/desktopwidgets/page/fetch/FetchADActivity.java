/*
 * Full-screen activity whose only job is to load and play one full-screen video ad through
 * TT_FullVideo. It closes itself when the ad is closed or fails. actionStart launches it, onCreate
 * loads the ad once, and onDestroy releases the ad object held in mAD.
 */
package com.dorvalia.desktopwidgets.page.fetch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import api.ttfullvideo.FullVideo_API_TT;

import com.dotools.toutiaolibrary.TT_FullVideo;
import com.dorvalia.desktopwidgets.R;

public class FetchADActivity extends AppCompatActivity {
    private static final String TAG = "FetchADActivity";
    private RelativeLayout mRlContainer;
    private TT_FullVideo mAD;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FetchADActivity.class);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // requires FLAG_ACTIVITY_NEW_TASK. Otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_ad);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAD is null if loadAD never ran, so the ad is only released when one was created.
        if (mAD != null) {
            mAD.onDestroy();
        }
    }

    private void initViews() {
        mRlContainer = findViewById(R.id.rl_afa_container);
    }

    private void initData() {
        loadAD();
    }

    private void loadAD() {
        // Guards against loading a second ad while one already exists. Each activity instance
        // loads at most one ad.
        if (mAD != null) {
            return;
        }
        mAD = new TT_FullVideo();
        // Loading is asynchronous, and the listener callbacks below report the ad's lifecycle.
        // Only onObClose and onError change behaviour; the others just log.
        mAD.LoadTTFullVideo(this, "YOUR_TT_APP_ID", "YOUR_TT_FULL_VIDEO_AD_ID",
                1, false, 1, new FullVideo_API_TT.TTFullVideoListener() {
                    @Override
                    public void onObShow() {
                        Log.d(TAG, "onObShow: ");
                    }

                    @Override
                    public void onObVideoBarClick() {
                        Log.d(TAG, "onObVideoBarClick: ");
                    }

                    @Override
                    public void onObClose() {
                        Log.d(TAG, "onObClose: ");
                        // Closing the ad ends the activity, so the user returns to whatever
                        // launched it.
                        finish();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "onVideoComplete: ");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "onSkippedVideo: ");
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.d(TAG, "onError: code: " + code + " msg: " + message);
                        // On a load or play failure the activity finishes at once instead of
                        // leaving an empty screen.
                        finish();
                    }

                });
    }
}
