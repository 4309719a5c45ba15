/*
 * Shows a bottom sheet that previews one home-screen widget, chosen by an integer code, and lets
 * the user either pin that widget to the launcher or open the customize screen for it.
 * onCreateView inflates the layout, initViews binds views and click handlers, and initData then
 * reads the code from the arguments and fills the preview container. The add button may first
 * request a runtime permission for the step widget, then passes a video-ad gate kept in
 * AppWidgetVideoADManager. After that gate, pinAppWidget runs on API 26 and above and checks a
 * background-pop permission before asking the system to pin. The customize button either shows a
 * toast for a fixed set of codes or starts WidgetCustomizeActivity and closes the sheet.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.widgets.bottomsheet;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseBottomSheet;
import com.dorvalia.desktopwidgets.page.widgetcustomize.WidgetCustomizeActivity;
import com.dorvalia.desktopwidgets.util.ad.AppWidgetVideoADManager;
import com.dorvalia.desktopwidgets.util.shortpermissions.ShortcutPermissionUtils;
import com.dorvalia.desktopwidgets.widget.dialog.ADDialog;
import com.dorvalia.desktopwidgets.widget.dialog.ShortCutPmsDialog;
import com.dorvalia.desktopwidgets.widget.dialog.VideoADDialog;
import com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum;

public class WidgetBottomSheet extends BaseBottomSheet {

    private static final String KEY_WIDGET_CODE = "key_widget_code";
    private static final String TAG = "WidgetBottomSheet";
    /**
     * The label under the preview takes one of these two texts. The first is used when the widget
     * can only be added as is, the second when customizing is also offered;
     * inflateAppWidgetPreview picks one per code.
     */
    private static final String TEXT_CUSTOMIZE_DISABLE = "可直接添加";
    private static final String TEXT_CUSTOMIZE_ENABLE = "可直接添加 或 自定义后添加";

    private View mRoot;
    private Button mBtnAdd;
    private Button mBtnCustomize;
    private RelativeLayout mRlContainer;
    /**
     * Set in initData, which runs after initClicks, so the click lambdas read this field only when
     * a click happens, not when they are registered.
     */
    private int mWidgetCode;
    private TextView mTvCustomize;

    /**
     * The code goes into the fragment arguments rather than a field so that it is restored when
     * the system re-creates the fragment; initData reads it back under the same key.
     */
    public static WidgetBottomSheet newInstance(int widgetCode) {
        WidgetBottomSheet fragment = new WidgetBottomSheet();
        Bundle args = new Bundle();
        args.putInt(KEY_WIDGET_CODE, widgetCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initViews must bind mBtnCustomize, mTvCustomize and mRlContainer
        // before initData, because initData's preview code writes to all three.
        mRoot = inflater.inflate(R.layout.bottom_sheet_widget, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected void initViews(View view) {
        // Peek height is half the app screen height, truncated to int; for example, a 2001 px
        // screen gives (int) 1000.5 = 1000 px.
        setPeekHeight((int) (ScreenUtils.getAppScreenHeight() * 0.5f));
        setDimAmount(0.35f);
        mBtnAdd = view.findViewById(R.id.btn_fwc_add);
        mBtnCustomize = view.findViewById(R.id.btn_fwc_save);
        mRlContainer = view.findViewById(R.id.rl_bsw_widget);
        mTvCustomize = view.findViewById(R.id.tv_bsw_customize);
        // The customize button reuses a view whose id says save, so its text is overwritten here
        // for this sheet.
        mBtnCustomize.setText("自定义");
        initClicks();
    }

    private void initClicks() {
        // 添加按钮
        ClickUtils.applySingleDebouncing(mBtnAdd, v -> {
            // The enum is looked up at click time, so it uses whatever code initData stored.
            RemoteViewsEnum remoteViewsEnum = RemoteViewsEnum.getByCode(mWidgetCode);
            if (remoteViewsEnum == RemoteViewsEnum.STEPS_GREEN) {
                // Only the step widget needs the activity-recognition runtime permission before
                // pinning. If it is denied, onDenied does nothing and no pin is attempted.
                PermissionUtils.permission("android.permission.ACTIVITY_RECOGNITION").callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // When an ad is due, pinning moves into the ad dialog's completion
                        // callback, which records and then pins. Otherwise the add is recorded
                        // right away. Either way, record is called once for each add that goes on
                        // to pinning.
                        if (AppWidgetVideoADManager.INSTANCE.needShowVideoAd()) {
                            showVideoADDialog(remoteViewsEnum.getClz());
                        } else {
                            AppWidgetVideoADManager.INSTANCE.record();
                            // The pin APIs used by pinAppWidget exist only from API 26. Below
                            // that, the add is still recorded but nothing is pinned.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                pinAppWidget(remoteViewsEnum.getClz());
                            }
                        }
                    }

                    @Override
                    public void onDenied() {
                    }
                }).request();

            } else {
                // 添加之前视频广告
                if (AppWidgetVideoADManager.INSTANCE.needShowVideoAd()) {
                    showVideoADDialog(remoteViewsEnum.getClz());
                } else {
                    AppWidgetVideoADManager.INSTANCE.record();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        pinAppWidget(remoteViewsEnum.getClz());
                    }
                }
            }
        });

        // 自定义按钮
        ClickUtils.applySingleDebouncing(mBtnCustomize, v -> {
            navToCustomizeByCode(mWidgetCode);
        });
    }

    @Override
    protected void initData() {
        // getInt returns 0 if the key is absent, so the sheet must be built through newInstance,
        // which is where the arguments are set.
        mWidgetCode = getArguments().getInt(KEY_WIDGET_CODE);
        inflateAppWidgetPreview(mWidgetCode);
    }

    private void navToCustomizeByCode(int widgetCode) {
        // For these codes inflateAppWidgetPreview also hides the customize button. When adding a
        // widget that cannot be customized, both this list and the preview branches decide what
        // the user sees.
        if (widgetCode == RemoteViewsEnum.WEATHER_DARk_BLUE_FORECAST.getCode()
                || widgetCode == (RemoteViewsEnum.WEATHER_DARK_BLUE.getCode())
                || widgetCode == (RemoteViewsEnum.WEATHER_PINK.getCode())
                || widgetCode == (RemoteViewsEnum.WEATHER_LIGHT_BLUE.getCode())

                || widgetCode == (RemoteViewsEnum.PAY_WECHAT.getCode())
                || widgetCode == (RemoteViewsEnum.PAY_ALI.getCode())

                || widgetCode == (RemoteViewsEnum.TIME_BLACK_WHITE.getCode())
                || widgetCode == (RemoteViewsEnum.TIME_DARK_BLUE.getCode())
        ) {
            ToastUtils.showLong("该小组件暂不支持自定义, 请直接添加");
        } else {
            // The sheet is dismissed after the activity is started, so it is not left open when
            // the user returns.
            WidgetCustomizeActivity.actionStart(getActivity(), widgetCode);
            dismiss();
        }
    }

    /**
     * Each branch adds exactly one preview view to the container and sets the customize button and
     * label together. A code that matches no branch adds no preview and leaves the button and
     * label as the layout defines them.
     */
    private void inflateAppWidgetPreview(int code) {
        // The photo widget is the only case that inflates a full layout. It loads the user's saved
        // border and photo instead of a static thumbnail.
        if (code == RemoteViewsEnum.PHOTO.getCode()) {
            inflatePhoto();
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.SENTENCE_BUNNY.getCode()) {
            inflateImg(R.mipmap.ic_rv_sentence_bunny_preview);
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.SENTENCE_BW.getCode()) {
            inflateImg(RemoteViewsEnum.SENTENCE_BW.getThumb());
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.SENTENCE_HILL.getCode()) {
            inflateImg(RemoteViewsEnum.SENTENCE_HILL.getThumb());
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.SENTENCE_LIGHT_BLUE.getCode()) {
            inflateImg(RemoteViewsEnum.SENTENCE_LIGHT_BLUE.getThumb());
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.TIME_BLACK_WHITE.getCode()) {
            inflateImg(R.mipmap.ic_rv_time_bw_preview);
            // INVISIBLE hides the button but keeps its space in the layout, so the surrounding
            // views do not shift the way they would with GONE.
            mBtnCustomize.setVisibility(View.INVISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_DISABLE);

        } else if (code == RemoteViewsEnum.TIME_BLACK_FLIP.getCode()) {
            inflateImg(RemoteViewsEnum.TIME_BLACK_FLIP.getThumb());
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.TIME_DARK_BLUE.getCode()) {
            inflateImg(RemoteViewsEnum.TIME_DARK_BLUE.getThumb());
            mBtnCustomize.setVisibility(View.INVISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_DISABLE);

        } else if (code == RemoteViewsEnum.TIME_HILL.getCode()) {
            inflateImg(RemoteViewsEnum.TIME_HILL.getThumb());
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.TIME_LIGHT_GREEN.getCode()) {
            inflateImg(RemoteViewsEnum.TIME_LIGHT_GREEN.getThumb());
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.TIME_PINK.getCode()) {
            inflateImg(RemoteViewsEnum.TIME_PINK.getThumb());
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.PAY_WECHAT.getCode()) {
            inflateImg(R.mipmap.ic_wechat_pay);
            mBtnCustomize.setVisibility(View.INVISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_DISABLE);

        } else if (code == RemoteViewsEnum.PAY_ALI.getCode()) {
            inflateImg(R.mipmap.ic_alipay);
            mBtnCustomize.setVisibility(View.INVISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_DISABLE);

        } else if (code == RemoteViewsEnum.CALENDAR_RED_FLIP.getCode()) {
            inflateImg(R.mipmap.ic_rv_cal_flip_preview);
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.CALENDAR_BLUE_STRIPE.getCode()) {
            inflateImg(R.mipmap.ic_rv_cal_blue_stripe_preview);
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.CALENDAR_GREEN_WHITE.getCode()) {
            inflateImg(RemoteViewsEnum.CALENDAR_GREEN_WHITE.getThumb());
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.CALENDAR_WHITE.getCode()) {
            inflateImg(RemoteViewsEnum.CALENDAR_WHITE.getThumb());
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.WEATHER_DARk_BLUE_FORECAST.getCode()) {
            // The forecast variant has no thumbnail branch of its own here and shows the dark-blue
            // weather thumbnail.
            inflateImg(RemoteViewsEnum.WEATHER_DARK_BLUE.getThumb());
            mBtnCustomize.setVisibility(View.INVISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_DISABLE);

        } else if (code == RemoteViewsEnum.WEATHER_DARK_BLUE.getCode()) {
            inflateImg(RemoteViewsEnum.WEATHER_DARK_BLUE.getThumb());
            mBtnCustomize.setVisibility(View.INVISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_DISABLE);

        } else if (code == RemoteViewsEnum.WEATHER_PINK.getCode()) {
            inflateImg(RemoteViewsEnum.WEATHER_PINK.getThumb());
            mBtnCustomize.setVisibility(View.INVISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_DISABLE);

        } else if (code == RemoteViewsEnum.WEATHER_LIGHT_BLUE.getCode()) {
            inflateImg(RemoteViewsEnum.WEATHER_LIGHT_BLUE.getThumb());
            mBtnCustomize.setVisibility(View.INVISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_DISABLE);

        } else if (code == RemoteViewsEnum.DAY_HILL.getCode()) {
            inflateImg(RemoteViewsEnum.DAY_HILL.getThumb());
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.DAY_BUNNY.getCode()) {
            inflateImg(RemoteViewsEnum.DAY_BUNNY.getThumb());
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.NOTE_WOOD.getCode()) {
            inflateImg(RemoteViewsEnum.NOTE_WOOD.getThumb());
            mBtnCustomize.setVisibility(View.VISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_ENABLE);

        } else if (code == RemoteViewsEnum.CLOCK_BW.getCode()) {
            inflateImg(RemoteViewsEnum.CLOCK_BW.getThumb());
            mBtnCustomize.setVisibility(View.INVISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_DISABLE);

        } else if (code == RemoteViewsEnum.STEPS_GREEN.getCode()) {
            inflateImg(RemoteViewsEnum.STEPS_GREEN.getThumb());
            mBtnCustomize.setVisibility(View.INVISIBLE);
            mTvCustomize.setText(TEXT_CUSTOMIZE_DISABLE);

        }
    }

    private void inflatePhoto() {
        // With attachToRoot true, the rv_photo views become children of mRlContainer, so the
        // lookups below search the container itself.
        LayoutInflater.from(getContext()).inflate(R.layout.rv_photo, mRlContainer, true);
        ImageView iv_photo_border = mRlContainer.findViewById(R.id.iv_rp_border);
        ImageView iv_photo = mRlContainer.findViewById(R.id.iv_rp_photo);

        // set photo border
        String photoBorderRes = CacheDiskUtils.getInstance("dc_app_widget_photo").getString("key_dc_aw_photo_border_res");
        if (!TextUtils.isEmpty(photoBorderRes)) {
            int photoBorderInt = Integer.parseInt(photoBorderRes);
            // Glide is given the application context, so this load is tied to the app's lifetime
            // rather than this fragment's.
            Glide.with(Utils.getApp()).load(photoBorderInt).into(iv_photo_border);
        }

        // set photo
        Uri uri = CacheDiskUtils.getInstance("dc_app_widget_photo").getParcelable("key_dc_aw_photo_uri", Uri.CREATOR);
        if (uri != null) {
            Glide.with(Utils.getApp()).load(uri).into(iv_photo);
        }
    }

    private void inflateImg(int imgDrawable) {
        // The view is wrap_content and has no layout rules, so RelativeLayout places it at the
        // container's top-left.
        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRlContainer.addView(imageView, params);
        Glide.with(Utils.getApp()).load(imgDrawable).into(imageView);
    }


    private void pinAppWidget(Class<? extends AppWidgetProvider> clz) {
        // This can be reached from the ad dialog's callback after the sheet has been detached.
        // Returning here avoids using a null activity or context.
        if (getActivity() == null) {
            return;
        }
        AppWidgetManager appWidgetManager = getActivity().getSystemService(AppWidgetManager.class);
        ComponentName myProvider = new ComponentName(getContext(), clz);

        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
            // A result of 0 shows the permission dialog instead of pinning, so the user must tap
            // add again after granting. Any other value goes on to request the pin.
            if (ShortcutPermissionUtils.checkBackstagePop(getContext()) == 0) {
                // 需要开启权限
                showPermissionDialog();
            } else {
                // 回调广播 (可空)
                Intent pinnedWidgetCallbackIntent = new Intent();
                // The callback intent carries no action or component. It uses request code 0 and
                // FLAG_UPDATE_CURRENT, so repeated adds reuse the same PendingIntent.
                PendingIntent successCallback = PendingIntent.getBroadcast(getContext(), 0,
                        pinnedWidgetCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // The null second argument means no extras are passed to the launcher. The
                // launcher then shows its own confirmation before the widget is placed.
                appWidgetManager.requestPinAppWidget(myProvider, null, successCallback);
            }

        } else {
            // Launchers that cannot pin widgets get a long toast asking the user to add the widget
            // by hand.
            Log.d(TAG, "test: isRequestPinAppWidgetSupported FALSE");
            ToastUtils.showLong("系统暂不支持小组件自动添加, 请前往桌面手动添加");
        }
    }

    private void showPermissionDialog() {
        // The dialog's click only opens the device's permission screen; it does not retry pinning
        // afterwards.
        ShortCutPmsDialog.newInstance(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到设置
                ShortcutPermissionUtils.openDevicesPermissionBoard(getContext());
            }
        }).show(getActivity().getSupportFragmentManager(), "scdialog");
    }

    private void showVideoADDialog(Class<? extends AppWidgetProvider> clz) {
        // Record and pin happen only in onVideoComplete. This dialog is the ad-path counterpart of
        // the direct branch in initClicks, and it also checks API 26 before pinning.
        VideoADDialog videoADDialog = VideoADDialog.newInstance("提示", "观看视频可添加更多的桌面小组件");
        videoADDialog.setListener(new VideoADDialog.VideoCompleteListener() {
            @Override
            public void onVideoComplete(VideoADDialog dialog) {
                // 记录频率数据
                AppWidgetVideoADManager.INSTANCE.record();

                // 添加桌面小组件
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    pinAppWidget(clz);
                }
            }
        });
        videoADDialog.show(getActivity().getSupportFragmentManager(), "videoaddialog");
    }

    private void showADDialog() {
        ADDialog adDialog = ADDialog.newInstance("恭喜应用成功", "", "确定", "查看桌面",
                view -> {
                    // cancel

                },
                view -> {
                    // check
                    pressHome();
                });
        if (null != adDialog)
            adDialog.show(getActivity().getSupportFragmentManager(), "addialog");
    }

    /**
     * Starting the HOME category with FLAG_ACTIVITY_NEW_TASK brings the launcher to the front,
     * where a pinned widget can be seen.
     */
    private void pressHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels a toast still showing, such as the one from navToCustomizeByCode, so it does not
        // stay on screen after the sheet closes.
        ToastUtils.cancel();
    }
}
