/*
 * Edits one of two anniversary countdown widgets, the hill style or the default bunny style, and
 * shows a preview of it in mRlWidget. initData inflates the matching preview layout, reads that
 * style's start timestamp and title from its CacheDiskUtils store, and draws the day count (and
 * the hill title) as bitmaps through RemoteViewsUtil. The date picker changes only mSelectTs and
 * the date label. The save button writes mSelectTs and the title back to the cache, redraws the
 * preview and then offers to pin the widget. The add button pins directly, but first goes through
 * a video dialog when AppWidgetVideoADManager says one is due.
 */
package com.dorvalia.desktopwidgets.page.widgetcustomize;

import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseFragment;
import com.dorvalia.desktopwidgets.page.webview.WebViewActivity;
import com.dorvalia.desktopwidgets.util.RemoteViewsUtil;
import com.dorvalia.desktopwidgets.util.ad.AppWidgetVideoADManager;
import com.dorvalia.desktopwidgets.util.shortpermissions.ShortcutPermissionUtils;
import com.dorvalia.desktopwidgets.widget.dialog.ADDialog;
import com.dorvalia.desktopwidgets.widget.dialog.ShortCutPmsDialog;
import com.dorvalia.desktopwidgets.widget.dialog.VideoADDialog;
import com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum;

import java.util.Date;

import org.jaaksi.pickerview.picker.BasePicker;
import org.jaaksi.pickerview.picker.TimePicker;
import org.jaaksi.pickerview.widget.PickerView;
import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * 自定义纪念日
 */
public class WidgetCusDaysFrag extends BaseFragment {

    private static final String TAG = "WidgetCustomizeDaysFrag";
    /**
     * Argument key for the widget code. newInstance is where this class fills it, so a fragment
     * built any other way has null arguments and initData would fail.
     */
    private static final String KEY_WIDGET_CODE = "key_widget_code";

    private ImageView mIvBack;
    private TextView mTvTitle;
    private EditText mEtTitle;
    private TextView mTvDate;
    private Button mBtnAdd;
    private Button mBtnSave;
    private RelativeLayout mRlWidget;
    /**
     * Widget code from the arguments. DAY_HILL selects the hill preview, and every other value,
     * NONE included, gets the bunny preview; save writes the cache only for DAY_HILL and
     * DAY_BUNNY.
     */
    int mWidgetCode;
    /**
     * Hill preview image views, bound only when mWidgetCode is DAY_HILL.
     */
    private ImageView mIvHillDays;
    private ImageView mIvHillTitle;

    /**
     * Bunny preview views, bound only in the non-hill branch of initData.
     */
    private TextView mTvBunnyTitle;
    private TextView mTvBunnyDate;
    private ImageView mIvBunnyDays;

    /**
     * Start date in epoch milliseconds. initData loads it from the cache, the date picker replaces
     * it, and the save methods store it as a decimal string.
     */
    long mSelectTs;

    /**
     * The code travels in the arguments bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static WidgetCusDaysFrag newInstance(int widgetCode) {

        Bundle args = new Bundle();
        args.putInt(KEY_WIDGET_CODE, widgetCode);
        WidgetCusDaysFrag fragment = new WidgetCusDaysFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before initData, because initData inflates the preview into mRlWidget
        // and fills mEtTitle and mTvDate.
        mRoot = inflater.inflate(R.layout.fragment_widget_cus_days, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected void initViews(View view) {
        mIvBack = view.findViewById(R.id.iv_header_back);
        mTvTitle = view.findViewById(R.id.tv_header_title);
        mEtTitle = view.findViewById(R.id.et_fwcd_title);
        mTvDate = view.findViewById(R.id.tv_fwcp_date);
        mBtnAdd = view.findViewById(R.id.btn_fwc_add);
        mBtnSave = view.findViewById(R.id.btn_fwc_save);
        mRlWidget = view.findViewById(R.id.rl_fwcd_widget);
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mTvTitle.setText("自定义组件");

        // The click handlers need the views found above, so they are wired last.
        initClicks();
    }

    @Override
    protected void initData() {
        // If the argument is missing this falls back to NONE, which takes the bunny branch below.
        mWidgetCode = getArguments().getInt(KEY_WIDGET_CODE, RemoteViewsEnum.NONE.getCode());
        if (mWidgetCode == RemoteViewsEnum.DAY_HILL.getCode()) {
            // 山头日子
            LayoutInflater.from(getContext()).inflate(R.layout.rv_days_hill, mRlWidget, true);
            // The hill layout was attached to mRlWidget, so its image views are looked up inside
            // it.
            mIvHillTitle = mRlWidget.findViewById(R.id.iv_rdh_title);
            mIvHillDays = mRlWidget.findViewById(R.id.iv_rdh_days);

            // 缓存 ts
            String dateTs = CacheDiskUtils.getInstance("dc_app_widget_days_hill")
                    .getString("key_dc_aw_days_hill_ts", String.valueOf(DateTime.now().getMillis()));
            // The cache stores milliseconds as a string. A missing entry defaults to now, so a
            // first visit shows today and a count of 0; a non-numeric entry would make
            // Long.parseLong throw NumberFormatException.
            Date date = new Date(Long.parseLong(dateTs));
            mSelectTs = Long.parseLong(dateTs);
            mTvDate.setText(TimeUtils.date2String(date, "yyyy-MM-dd"));

            // 缓存 标题
            String dateTitle = CacheDiskUtils.getInstance("dc_app_widget_days_hill")
                    .getString("key_dc_aw_days_hill_title", "纪念日");
            mEtTitle.setText(dateTitle);
            // The title is drawn into a white 14dp bitmap with the bundled font asset rather than
            // set as plain text.
            RemoteViewsUtil.TextConfig titleConfig = new RemoteViewsUtil.TextConfig();
            titleConfig.text = dateTitle;
            titleConfig.textColor = ColorUtils.getColor(R.color.white);
            titleConfig.textSize = SizeUtils.dp2px(14);
            titleConfig.typefacePath = "fonts/yanshixieheiti.otf";
            Bitmap bmpTitle = RemoteViewsUtil.generateTextBmp(getActivity(), titleConfig);
            mIvHillTitle.setImageBitmap(bmpTitle);

            // 天数
            int diffDays = Days.daysBetween(new DateTime(Long.parseLong(dateTs)), DateTime.now()).getDays();
            RemoteViewsUtil.TextConfig daysConfig = new RemoteViewsUtil.TextConfig();
            // Days.daysBetween counts whole days from the start to now and drops any partial day:
            // a start 2 days 23 hours ago gives 2.
            daysConfig.text = String.valueOf(diffDays);
            daysConfig.textColor = ColorUtils.getColor(R.color.white);
            daysConfig.textSize = SizeUtils.dp2px(52);
            daysConfig.typefacePath = "fonts/yanshixieheiti.otf";
            Bitmap bmpDays = RemoteViewsUtil.generateTextBmp(getActivity(), daysConfig);
            mIvHillDays.setImageBitmap(bmpDays);
        } else {
            // 在一起啦 默认
            LayoutInflater.from(getContext()).inflate(R.layout.rv_days_bunny, mRlWidget, true);
            // Default branch for every code except DAY_HILL: the bunny layout is attached to
            // mRlWidget and its views are found there.
            mTvBunnyTitle = mRlWidget.findViewById(R.id.tv_rdb_title);
            mTvBunnyDate = mRlWidget.findViewById(R.id.tv_rdb_date);
            mIvBunnyDays = mRlWidget.findViewById(R.id.iv_rdb_days);

            // 缓存 ts
            String dateTs = CacheDiskUtils.getInstance("dc_app_widget_days_bunny")
                    .getString("key_dc_aw_days_bunny_ts", String.valueOf(DateTime.now().getMillis()));
            mSelectTs = Long.parseLong(dateTs);
            Log.d(TAG, "initData: " + dateTs);
            // This style shows dates with dots, for example 2020.05.01, in both mTvDate and the
            // preview, while the hill branch and the picker use dashes.
            String date = TimeUtils.date2String(new Date(Long.parseLong(dateTs)), "yyyy.MM.dd");
            mTvDate.setText(date);

            // 缓存 标题
            String cacheTitle = CacheDiskUtils.getInstance("dc_app_widget_days_bunny").getString("key_dc_aw_days_bunny_title", "在一起已经");
            // The same cached title fills the editor and the preview's text view; in this style
            // only the day count is a bitmap.
            mEtTitle.setText(cacheTitle);
            mTvBunnyTitle.setText(cacheTitle);
            mTvBunnyDate.setText(date);

            // Same whole-day count as the hill branch, drawn at 30dp in the DIN font with the
            // bunny text colour.
            int diffDays = Days.daysBetween(new DateTime(mSelectTs), DateTime.now()).getDays();
            RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
            textConfig.text = String.valueOf(diffDays);
            textConfig.textColor = ColorUtils.getColor(R.color.text_rv_days_bunny);
            textConfig.textSize = SizeUtils.dp2px(30);
            textConfig.typefacePath = "fonts/DIN Alternate Bold.ttf";
            Bitmap bitmap = RemoteViewsUtil.generateTextBmp(getActivity(), textConfig);
            mIvBunnyDays.setImageBitmap(bitmap);
            Log.d(TAG, "initData: 读取缓存: " + dateTs + " " + cacheTitle);
        }
    }

    @Override
    protected void initClicks() {
        // Enlarges the back arrow's touch area by 20dp so the small icon is easier to hit.
        ClickUtils.expandClickArea(mIvBack, SizeUtils.dp2px(20));
        // applySingleDebouncing drops repeated taps in quick succession, so one tap opens one
        // picker.
        ClickUtils.applySingleDebouncing(mTvDate, v -> {
            umFunc("DaoShuRiXuanZeRiQi", "DaoShuRiXuanZeRiQi");
            showTimePicker();
        });
        ClickUtils.applySingleDebouncing(mIvBack, v -> {
            getActivity().finish();
        });
        ClickUtils.applySingleDebouncing(mBtnSave, v -> {
            // 没输入标题, 没选择日期 不能保存
            if (mEtTitle.getText().toString().isEmpty()) {
                ToastUtils.showLong("请输入标题!");
                return;
            }
            if (mTvTitle.getText().equals("请选择日期")) {
                ToastUtils.showLong("请选择日期!");
                return;
            }
            // Only DAY_HILL and DAY_BUNNY are written to the cache. The dialog and toast below
            // still appear for other codes.
            if (mWidgetCode == RemoteViewsEnum.DAY_HILL.getCode()) {
                saveAppwidgetDaysHill();
            } else if (mWidgetCode == RemoteViewsEnum.DAY_BUNNY.getCode()) {
                saveAppWidgetDaysBunny();
            }
            // The save dialog receives this code's provider class so its first button can pin that
            // widget.
            showADDialog(RemoteViewsEnum.getByCode(mWidgetCode).getClz());
            umFunc("DaoShuRiBaoCunChengGong", "DaoShuRiBaoCunChengGong");
            ToastUtils.showLong("保存成功!");
        });

        ClickUtils.applySingleDebouncing(mBtnAdd, v -> {
            // When a video ad is due, recording and pinning wait for the video to finish;
            // otherwise the add is recorded at once and pinning follows.
            if (AppWidgetVideoADManager.INSTANCE.needShowVideoAd()) {
                // 先播放视频再 pin
                showVideoADDialog(RemoteViewsEnum.getByCode(mWidgetCode).getClz());
            } else {
                AppWidgetVideoADManager.INSTANCE.record();
                // isRequestPinAppWidgetSupported and requestPinAppWidget exist only from API 26
                // (O), so pinning is skipped on older systems, although the add was already
                // recorded above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    pinAppWidget(RemoteViewsEnum.getByCode(mWidgetCode).getClz());
                }
            }
            umFunc("TianJiaZuJian", "TianJiaZuJian");
        });
    }

    /**
     * Asks the launcher to pin the provider's widget, and callers must check for API 26 first. If
     * pinning is supported but ShortcutPermissionUtils.checkBackstagePop returns 0, the permission
     * dialog is shown instead of sending the request. Any other value sends the request with a
     * broadcast PendingIntent (request code 0, FLAG_UPDATE_CURRENT) as the callback the system
     * fires once the widget is pinned.
     */
    private void pinAppWidget(Class<? extends AppWidgetProvider> clz) {
        AppWidgetManager appWidgetManager = getActivity().getSystemService(AppWidgetManager.class);
        ComponentName componentName = new ComponentName(getContext(), clz);


            // 系统是否支持 pin 小组件
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                // 后台弹出权限
                if (ShortcutPermissionUtils.checkBackstagePop(getContext()) == 0) {
                    showPermissionDialog();
                } else {
                    Intent pinnedWidgetCallbackIntent = new Intent();
                    appWidgetManager.requestPinAppWidget(componentName, null,
                            PendingIntent.getBroadcast(getContext(), 0, pinnedWidgetCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                }
            } else {
                Log.d(TAG, "test: isRequestPinAppWidgetSupported FALSE");
                ToastUtils.showLong("系统暂不支持小组件自动添加, 请前往桌面手动添加");
            }
    }

    /**
     * The dialog's button opens the device permission screen through ShortcutPermissionUtils;
     * nothing here retries the pin, so the user has to tap add again.
     */
    private void showPermissionDialog() {
        ShortCutPmsDialog.newInstance(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortcutPermissionUtils.openDevicesPermissionBoard(getContext());
            }
        }).show(getActivity().getSupportFragmentManager(), "scdialog");
    }

    /**
     * Stores the bunny start time and title under the same cache name and keys that initData
     * reads. It then refreshes the preview title, dotted date and day count so the preview matches
     * what was saved.
     */
    private void saveAppWidgetDaysBunny() {
        String title = mEtTitle.getText().toString();
        CacheDiskUtils.getInstance("dc_app_widget_days_bunny").put("key_dc_aw_days_bunny_ts", String.valueOf(mSelectTs));
        CacheDiskUtils.getInstance("dc_app_widget_days_bunny").put("key_dc_aw_days_bunny_title", title);
        Log.d(TAG, "saveAppWidgetDaysBunny: " + mSelectTs + " " + title);

        // millis2String produces the same yyyy.MM.dd form that initData shows for this style.
        String dateText = TimeUtils.millis2String(mSelectTs, "yyyy.MM.dd");
        mTvBunnyTitle.setText(title);
        mTvBunnyDate.setText(dateText);

        int diffDays = Days.daysBetween(new DateTime(mSelectTs), DateTime.now()).getDays();
        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = String.valueOf(diffDays);
        textConfig.textColor = ColorUtils.getColor(R.color.text_rv_days_bunny);
        textConfig.textSize = SizeUtils.dp2px(30);
        textConfig.typefacePath = "fonts/DIN Alternate Bold.ttf";
        Bitmap bitmap = RemoteViewsUtil.generateTextBmp(getActivity(), textConfig);
        mIvBunnyDays.setImageBitmap(bitmap);
    }

    /**
     * Hill version of the bunny save: writes the timestamp and title to the hill cache keys read
     * by initData, then redraws both bitmaps with the same fonts, colours and sizes that initData
     * used.
     */
    private void saveAppwidgetDaysHill() {
        CacheDiskUtils.getInstance("dc_app_widget_days_hill")
                .put("key_dc_aw_days_hill_ts", String.valueOf(mSelectTs));

        String title = mEtTitle.getText().toString();
        CacheDiskUtils.getInstance("dc_app_widget_days_hill")
                .put("key_dc_aw_days_hill_title", mEtTitle.getText().toString());
        Log.d(TAG, "saveAppwidgetDaysHill: " + mSelectTs + " " + title);

        // 标题
        RemoteViewsUtil.TextConfig titleConfig = new RemoteViewsUtil.TextConfig();
        titleConfig.text = title;
        titleConfig.textColor = ColorUtils.getColor(R.color.white);
        titleConfig.textSize = SizeUtils.dp2px(14);
        titleConfig.typefacePath = "fonts/yanshixieheiti.otf";
        Bitmap bmpTitle = RemoteViewsUtil.generateTextBmp(getActivity(), titleConfig);
        mIvHillTitle.setImageBitmap(bmpTitle);

        // 天数
        int diffDays = Days.daysBetween(new DateTime(mSelectTs), DateTime.now()).getDays();
        RemoteViewsUtil.TextConfig daysConfig = new RemoteViewsUtil.TextConfig();
        daysConfig.text = String.valueOf(diffDays);
        daysConfig.textColor = ColorUtils.getColor(R.color.white);
        daysConfig.textSize = SizeUtils.dp2px(52);
        daysConfig.typefacePath = "fonts/yanshixieheiti.otf";
        Bitmap bmpDays = RemoteViewsUtil.generateTextBmp(getActivity(), daysConfig);
        mIvHillDays.setImageBitmap(bmpDays);
    }

    /**
     * 时间选择器
     */
    private void showTimePicker() {
        // 可选范围: 1970-01-01 到今天
        DateTime dateTimeFrom = new DateTime(1970, 1, 1, 0, 0, 0);
        // The upper bound and the first selection are both now, so the wheels open on today rather
        // than on the saved date. No future date can be picked, which keeps the resulting day
        // count at 0 or more; the lower bound is midnight 1970-01-01 in the device's default time
        // zone.
        DateTime dateTime = DateTime.now();

        new TimePicker.Builder(getActivity(),
                // 显示年月日
                TimePicker.TYPE_YEAR | TimePicker.TYPE_MONTH | TimePicker.TYPE_DAY,
                // 监听时间选择
                new TimePicker.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(TimePicker picker, Date date) {
                        Log.d(TAG, "onTimeSelect: " + date.toString());
                        ((Dialog) picker.dialog()).dismiss();

                        // Only the dashed label and mSelectTs change here; the preview and the
                        // cache update when Save is tapped.
                        mTvDate.setText(TimeUtils.date2String(date, "yyyy-MM-dd"));
                        mSelectTs = date.getTime();

                    }
                })
                .setRangDate(dateTimeFrom.getMillis(), dateTime.getMillis())
                .setSelectedDate(dateTime.getMillis())
                .setInterceptor(new BasePicker.Interceptor() {
                    @Override
                    public void intercept(PickerView pickerView, LinearLayout.LayoutParams layoutParams) {
                        // Every column shows 5 rows. The year and month columns do not wrap from
                        // their last value back to their first.
                        pickerView.setVisibleItemCount(5);
                        // Each column's tag is read as its TYPE_ constant to pick out the year and
                        // month wheels; the day wheel is left as the picker sets it up.
                        int tag = (int) pickerView.getTag();
                        if (tag == TimePicker.TYPE_YEAR || tag == TimePicker.TYPE_MONTH) {
                            pickerView.setIsCirculation(false);
                        }
                    }
                }).create().show();
    }

    @Override
    public void initImmersionBar() {

    }

    /**
     * Dialog shown after saving: its first button pins clz (only on API 26 and later), its second
     * opens the help page in WebViewActivity.
     */
    private void showADDialog(Class<? extends AppWidgetProvider> clz) {
        ADDialog adDialog = ADDialog.newInstance(
                "恭喜保存成功", "",
                "添加到桌面", "观看教程",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            pinAppWidget(clz);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.actionStart(getActivity(), "https://help.example/desktopwidgets/2387150", "如何设置小组件");
                    }
                });
        if (adDialog != null) {
            adDialog.show(getActivity().getSupportFragmentManager(), "addialog");
        }
    }

    private void showADDialogAdd() {
        ADDialog adDialog = ADDialog.newInstance(
                "恭喜应用成功", "",
                "确定", "查看桌面",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pressHome();
                    }
                });
        if (adDialog != null) {
            adDialog.show(getActivity().getSupportFragmentManager(), "addialog");
        }
    }

    /**
     * The add is recorded and the widget pinned only inside onVideoComplete, so both depend on the
     * dialog reporting a finished video.
     */
    private void showVideoADDialog(Class<? extends AppWidgetProvider> clz) {
        VideoADDialog videoADDialog = VideoADDialog.newInstance("提示", "观看视频可添加更多的桌面小组件");
        videoADDialog.setListener(new VideoADDialog.VideoCompleteListener() {
            @Override
            public void onVideoComplete(VideoADDialog dialog) {
                // 记录
                AppWidgetVideoADManager.INSTANCE.record();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    pinAppWidget(clz);
                }
            }
        });

        videoADDialog.show(getActivity().getSupportFragmentManager(), "videoaddialog");
    }

    /**
     * Starts the launcher's home activity in its own task, leaving this screen in the background.
     */
    private void pressHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
}
