/*
 * Lets the user restyle one home-screen widget type: pick a text color, and, depending on the
 * type, a background or a custom text, with a live preview, then save the choice to disk cache.
 * The widget code from the arguments selects one of thirteen init methods. Each one re-inflates
 * its preview layout into one container, fills it with the current date, time or text, and records
 * the chosen color resource in shared fields. The color and background lists are built on an io
 * thread and delivered on the main thread, and a click on either list calls the same init method
 * again with the new choice. Saving writes the shared fields under per-widget cache keys that
 * initData reads back, and the add button pins the widget through AppWidgetManager, sometimes only
 * after a video dialog completes.
 */
package com.dorvalia.desktopwidgets.page.widgetcustomize;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nlf.calendar.Lunar;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseFragment;
import com.dorvalia.desktopwidgets.page.webview.WebViewActivity;
import com.dorvalia.desktopwidgets.util.MyTextWatcher;
import com.dorvalia.desktopwidgets.util.RemoteViewsUtil;
import com.dorvalia.desktopwidgets.util.ad.AppWidgetVideoADManager;
import com.dorvalia.desktopwidgets.util.datetime.MyDateTimeUtils;
import com.dorvalia.desktopwidgets.util.shortpermissions.ShortcutPermissionUtils;
import com.dorvalia.desktopwidgets.widget.dialog.ADDialog;
import com.dorvalia.desktopwidgets.widget.dialog.ShortCutPmsDialog;
import com.dorvalia.desktopwidgets.widget.dialog.VideoADDialog;
import com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 自定义文字颜色(或背景颜色)
 */
public class WidgetCusTextColorFrag extends BaseFragment {

    private static final String TAG = "WidgetCusTextColorFragm";
    
    /**
     * Bundle key for the widget code; newInstance writes it and initData reads it back.
     */
    private static final String KEY_WIDGET_CODE = "key_widget_code";

    /**
     * Starts the pin-to-home-screen flow set up in initClicks. When AppWidgetVideoADManager asks
     * for a video, that flow goes through the video dialog first.
     */
    private Button mBtnAdd;

    /**
     * Writes the current selection through the save method for mWidgetCode, then shows a toast and
     * the success dialog.
     */
    private Button mBtnSave;

    /**
     * Horizontal list of the ten colors from generateTextColorData. A click runs the current
     * widget's init method again with the clicked color resource.
     */
    private RecyclerView mRvTextColor;

    /**
     * Horizontal list of the twelve backgrounds from generateBgData. Its row, mLlBg, is shown by
     * the four time init methods and hidden by every other init method.
     */
    private RecyclerView mRvBg;

    private RvTextColorAdapter mRvTextColorAdapter;

    private RvBgAdapter mRvBgAdapter;

    /**
     * Row holding the text field. The five text init methods show it, and the calendar and time
     * init methods hide it.
     */
    private LinearLayout mLlInputText;

    /**
     * Source of the custom text. Each text init method first sets its content and then swaps
     * mTextWatcher, so that later edits redraw the preview.
     */
    private EditText mEtInputText;
    /**
     * Redraws the text preview as the text changes. Each color choice replaces it with a watcher
     * that draws in the new color.
     */
    private MyTextWatcher mTextWatcher;

    /**
     * Row holding mRvBg, toggled by the init methods as described on mRvBg.
     */
    private LinearLayout mLlBg;

    /**
     * Preview container. Every init method calls removeAllViews and inflates its own layout here,
     * so the preview view fields below point at live views only for the widget drawn last.
     */
    private RelativeLayout mRlWidget;

    /**
     * Color resource id, not an ARGB value, of the current text color. Every init method stores
     * its argument here, and views get the real color through ColorUtils.getColor. The save
     * methods write it as a decimal string that initData parses back with Integer.parseInt.
     */
    private int mSelectedTextColor;
    
    /**
     * Holds a drawable or mipmap resource id that is passed to setImageResource. It is loaded from
     * cache in initData for the time widgets and replaced on every background click. Only the
     * four time save methods persist it.
     */
    private int mSelectedBg;
    
    /**
     * Widget code from the arguments. It is compared with RemoteViewsEnum codes in initData, in
     * both list click listeners and in the save button, so a new widget type needs a branch in
     * each of those chains.
     */
    private int mWidgetCode;
    
    /**
     * Last text passed to a text watcher's onTextChanged, and the value the five text save methods
     * write. It is assigned only inside those watchers.
     */
    private String mCustomText;

    /**
     * redcal
     */
    TextView mTvCalRedWeek;
    /**
     * Day-of-month bitmap for the red flip calendar. It is looked up again on each initCalendarRed
     * call, because the layout is re-inflated each time.
     */
    ImageView mIvCalRedDate;

    /**
     * green white cal
     */
    TextView mTvCalGreenWeek;
    /**
     * Day-of-month bitmap for the green-white calendar, looked up again by each
     * initCalendarGreenWhite call.
     */
    ImageView mIvCalGreenDate;

    /**
     * white cal
     */
    TextView mTvCalWhiteYear;
    TextView mTvCalWhiteLunar;
    /**
     * Day-of-month bitmap for the white calendar, looked up again by each initCalendarWhite call
     * together with the year and lunar lines above it.
     */
    ImageView mIvCalWhiteDate;

    /**
     * blue stripe calendar
     */
    TextView mTvCalBlueStripeYear;
    TextView mTvCalBlueStripeLunar;
    /**
     * Day-of-month bitmap for the blue stripe calendar, looked up again by each
     * initCalendarBlueStripe call.
     */
    ImageView mIvCalBlueStripeDate;

    /**
     * time light green
     */
    TextView tvTimeGreenHour;
    TextView tvTimeGreenMinute;
    TextView tvTimeGreenWeek;
    /**
     * Background image of the light green time preview; initTimeGreen sets it from its bgRes
     * argument.
     */
    ImageView ivTimeGreenBg;

    /**
     * time hill
     */
    TextView tvTimeHillTime;
    TextView tvTimeHillDate;
    /**
     * Background image of the hill time preview; initTimeHill sets it from its bgRes argument.
     */
    ImageView ivTimeHillBg;

    /**
     * time pink
     */
    TextView tvTimePinkDate;
    TextView tvTimePinkTime;
    TextView tvTimePinkWeek;
    TextView tvTimePinkLunar;
    /**
     * Background image of the pink time preview; initTimePink sets it from its bgRes argument.
     */
    ImageView ivTimePinkBg;

    /**
     * time black and flip
     */
    TextView tvTimeBlackFlipHour;
    TextView tvTimeBlackFlipMinute;
    /**
     * Background image of the black flip time preview; initTimeBlackFlip sets it before it sets
     * the hour and minute text.
     */
    ImageView ivTimeBlackFlipBg;

    /**
     * sentence bunny
     */
    ImageView mIvSenBunnyText;

    /**
     * sentence light blue
     */
    ImageView mIvSenLightBlueText;

    /**
     * sentence black
     */
    ImageView mIvSenBlackText;
    
    /**
     * sentence hill
     */
    ImageView mIvSenHillText;

    /**
     * note wood
     */
    ImageView mIvNoteWood;

    /**
     * Puts the widget code into the argument bundle. initData draws a preview, and the save button
     * writes anything, only if the code equals one of the thirteen RemoteViewsEnum codes listed in
     * their chains.
     */
    public static WidgetCusTextColorFrag newInstance(int widgetCode) {
        Bundle args = new Bundle();
        args.putInt(KEY_WIDGET_CODE, widgetCode);
        WidgetCusTextColorFrag fragment = new WidgetCusTextColorFrag();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Header back icon. initClicks enlarges its touch area and makes it finish the host activity.
     */
    private ImageView mIvBack;

    private TextView mTvTitle;

    /**
     * Empty override: this fragment does no immersion bar setup of its own.
     */
    @Override
    public void initImmersionBar() {
    }

    /**
     * Order matters here. initViews binds the container, rows, text field and adapters that
     * initData's init methods and list subscriptions write to, so it must run first. The inflated
     * root is kept in the inherited mRoot.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_widget_cus_text_color, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }
    
    /**
     * Binds the views, builds both horizontal lists and their click listeners, sets the header
     * title, and ends by wiring the buttons through initClicks.
     */
    @Override
    protected void initViews(View root) {
        mRlWidget = root.findViewById(R.id.rl_fwcd_widget);
        mIvBack = root.findViewById(R.id.iv_header_back);
        mTvTitle = root.findViewById(R.id.tv_header_title);
        mBtnAdd = root.findViewById(R.id.btn_fwc_add);
        mBtnSave = root.findViewById(R.id.btn_fwc_save);
        mRvTextColor = root.findViewById(R.id.rv_fwcd);
        mLlInputText = root.findViewById(R.id.ll_fwcd_text);
        mEtInputText = root.findViewById(R.id.tv_fwcd_input_text);
        mLlBg = root.findViewById(R.id.ll_fwcd_bg);
        mRvBg = root.findViewById(R.id.rv_fwcd_bg);
        
        // The horizontal, non-reversed LinearLayoutManager shows the swatches left to right in
        // list order, which is the order generateTextColorData builds.
        mRvTextColor.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRvTextColorAdapter = new RvTextColorAdapter();
        mRvTextColorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes the adapter's current data, which is the list emitted by
                // generateTextColorData. The cast only restates the adapter's declared item and
                // holder types.
                TextColorVO vo = ((BaseQuickAdapter<TextColorVO, BaseViewHolder>) adapter).getData().get(position);
                Log.d(TAG, "onItemClick: " + vo.colorRes);
                // Each branch redraws the preview with the clicked color. Time widgets keep their
                // background by passing mSelectedBg, and text widgets keep what was typed by
                // passing the field's current text.
                if(mWidgetCode == RemoteViewsEnum.CALENDAR_GREEN_WHITE.getCode()){
                    initCalendarGreenWhite(vo.colorRes);
                } else if(mWidgetCode == RemoteViewsEnum.CALENDAR_RED_FLIP.getCode()){
                    initCalendarRed(vo.colorRes);
                } else if(mWidgetCode == RemoteViewsEnum.CALENDAR_WHITE.getCode()){
                    initCalendarWhite(vo.colorRes);
                } else if(mWidgetCode == RemoteViewsEnum.CALENDAR_BLUE_STRIPE.getCode()){
                    initCalendarBlueStripe(vo.colorRes);
                } else if(mWidgetCode == RemoteViewsEnum.TIME_LIGHT_GREEN.getCode()){
                    initTimeGreen(vo.colorRes, mSelectedBg);
                } else if(mWidgetCode == RemoteViewsEnum.TIME_HILL.getCode()){
                    initTimeHill(vo.colorRes, mSelectedBg);
                } else if(mWidgetCode == RemoteViewsEnum.TIME_PINK.getCode()){
                    initTimePink(vo.colorRes, mSelectedBg);
                } else if(mWidgetCode == RemoteViewsEnum.TIME_BLACK_FLIP.getCode()){
                    initTimeBlackFlip(vo.colorRes, mSelectedBg);
                } else if(mWidgetCode == RemoteViewsEnum.SENTENCE_BUNNY.getCode()){
                    initSentenceBunny(vo.colorRes, mEtInputText.getText().toString());
                } else if(mWidgetCode == RemoteViewsEnum.SENTENCE_LIGHT_BLUE.getCode()){
                    initSentenceLightBlue(vo.colorRes, mEtInputText.getText().toString());
                } else if(mWidgetCode == RemoteViewsEnum.SENTENCE_BW.getCode()){
                    initSentenceBlack(vo.colorRes, mEtInputText.getText().toString());
                } else if(mWidgetCode == RemoteViewsEnum.SENTENCE_HILL.getCode()){
                    initSentenceHill(vo.colorRes, mEtInputText.getText().toString());
                } else if(mWidgetCode == RemoteViewsEnum.NOTE_WOOD.getCode()){
                    initNoteWood(vo.colorRes, mEtInputText.getText().toString());
                }
            }
        });

        mRvTextColor.setAdapter(mRvTextColorAdapter);

        mRvBg.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRvBgAdapter = new RvBgAdapter();
        mRvBg.setAdapter(mRvBgAdapter);
        mRvBgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Same indexing as the color list, here into the twelve backgrounds emitted by
                // generateBgData.
                AppwidgetBgVO vo = ((BaseQuickAdapter<AppwidgetBgVO, BaseViewHolder>) adapter).getData().get(position);

                mSelectedBg = vo.res; // 重新赋值选中的背景
                
                // Only the four time widgets redraw here, and they keep the current text color
                // through mSelectedTextColor. For other widgets the background row is hidden by
                // their init methods.
                if(mWidgetCode == RemoteViewsEnum.TIME_LIGHT_GREEN.getCode()){
                    initTimeGreen(mSelectedTextColor, mSelectedBg);
                }  else if(mWidgetCode == RemoteViewsEnum.TIME_HILL.getCode()){
                    initTimeHill(mSelectedTextColor, mSelectedBg);
                }  else if(mWidgetCode == RemoteViewsEnum.TIME_BLACK_FLIP.getCode()){
                    initTimeBlackFlip(mSelectedTextColor, mSelectedBg);
                }  else if(mWidgetCode == RemoteViewsEnum.TIME_PINK.getCode()){
                    initTimePink(mSelectedTextColor, mSelectedBg);
                }
                
                // Passes a fixed pair of names to umFunc after every background click, whichever
                // widget is shown.
                umFunc("GengHuanZuJianBeiJing", "GengHuanZuJianBeiJing");

            }
        });
        mTvTitle.setText("自定义组件");
        
        initClicks();
    }

    @Override
    protected void initData() {
        // 初始化选中项
        // Requires the fragment to be created through newInstance. getArguments returns null
        // otherwise, and getInt then throws. A missing key reads as 0, which then matches none of
        // the branches below.
        mWidgetCode = getArguments().getInt(KEY_WIDGET_CODE);
        // Each branch reads the saved color resource id. Time widgets also read a background id,
        // and text widgets also read their text. When nothing is cached, CacheDiskUtils returns
        // the given default resource id or default string. Values are stored as strings, so a
        // cached entry that is not a decimal integer makes Integer.parseInt throw.
        if(mWidgetCode == RemoteViewsEnum.CALENDAR_GREEN_WHITE.getCode()){
            int textColor = Integer.parseInt(CacheDiskUtils.getInstance("cache_app_widget_cal_green_white").getString("KEY_CACHE_AW_CAL_GREEN_WHITE_TEXT_COLOR", String.valueOf(R.color.rv_text_color_cal_green_white_default)));
            initCalendarGreenWhite(textColor);
        } else if(mWidgetCode == RemoteViewsEnum.CALENDAR_RED_FLIP.getCode()){
            int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_CAL_RED").getString("KEY_CACHE_AW_CAL_RED_TEXT_COLOR", String.valueOf(R.color.rv_text_color_cal_red_default)));
            initCalendarRed(textColor);
        } else if(mWidgetCode == RemoteViewsEnum.CALENDAR_WHITE.getCode()){
            int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_CAL_WHITE").getString("KEY_CACHE_AW_CAL_WHITE_TEXT_COLOR", String.valueOf(R.color.rv_text_color_cal_white_default)));
            initCalendarWhite(textColor);
        } else if(mWidgetCode == RemoteViewsEnum.CALENDAR_BLUE_STRIPE.getCode()) {
            int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_CAL_BLUE_STRIPE").getString("KEY_CACHE_AW_CAL_BLUE_STRIPE_TEXT_COLOR", String.valueOf(R.color.rv_text_color_cal_blue_stripe_default)));
            initCalendarBlueStripe(textColor);
        } else if(mWidgetCode == RemoteViewsEnum.TIME_LIGHT_GREEN.getCode()){
            int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_GREEN").getString("KEY_CACHE_AW_TIME_GREEN_TEXT_COLOR", String.valueOf(R.color.rv_text_color_time_light_green_default)));
            // Loaded before the draw so that the background click handler and
            // saveAppwidgetTimeGreen start from the same background that the preview shows.
            mSelectedBg = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_GREEN").getString("KEY_CACHE_AW_TIME_GREEN_BG", String.valueOf(R.drawable.bg_rv_time_light_green)));
            initTimeGreen(textColor, mSelectedBg);
        } else if(mWidgetCode == RemoteViewsEnum.TIME_HILL.getCode()) {
            int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_HILL").getString("KEY_CACHE_AW_TIME_HILL_TEXT_COLOR", String.valueOf(R.color.rv_text_color_time_hill_default)));
            mSelectedBg = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_HILL").getString("KEY_CACHE_AW_TIME_HILL_BG", String.valueOf(R.mipmap.bg_rv_time_hill)));
            initTimeHill(textColor, mSelectedBg);
        } else if(mWidgetCode == RemoteViewsEnum.TIME_PINK.getCode()) {
            int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_PINK").getString("KEY_CACHE_AW_TIME_PINK_TEXT_COLOR", String.valueOf(R.color.rv_text_color_time_pink_default)));
            mSelectedBg = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_PINK").getString("KEY_CACHE_AW_TIME_PINK_BG", String.valueOf(R.drawable.bg_rv_time_pink)));
            initTimePink(textColor, mSelectedBg);
        } else if(mWidgetCode == RemoteViewsEnum.TIME_BLACK_FLIP.getCode()) {
            int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_BLACK_FLIP").getString("KEY_CACHE_AW_TIME_BLACK_FLIP_TEXT_COLOR", String.valueOf(R.color.rv_text_color_time_black_flip_default)));
            mSelectedBg = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_BLACK_FLIP").getString("KEY_CACHE_AW_TIME_BLACK_FLIP_BG", String.valueOf(R.drawable.bg_rv_time_black_flip)));
            initTimeBlackFlip(textColor, mSelectedBg);
        } else if(mWidgetCode == RemoteViewsEnum.SENTENCE_BUNNY.getCode()) {
            int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BUNNY").getString("KEY_CACHE_AW_SENTENCE_BUNNY_TEXT_COLOR", String.valueOf(R.color.black)));
            // Text widgets also take the preview text from their cache instance, and the init call
            // sets it into the text field.
            String text = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BUNNY").getString("KEY_CACHE_AW_SENTENCE_BUNNY_TEXT", "\"我是小兔子\n小兔子\"");
            initSentenceBunny(textColor, text);
        } else if(mWidgetCode == RemoteViewsEnum.SENTENCE_BW.getCode()) {
            int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BLACK").getString("KEY_CACHE_AW_SENTENCE_BLACK_TEXT_COLOR", String.valueOf(R.color.white)));
            String text = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BLACK").getString("KEY_CACHE_AW_SENTENCE_BLACK_TEXT", "没有人能随随便便成功！");
            initSentenceBlack(textColor, text);
        } else if(mWidgetCode == RemoteViewsEnum.SENTENCE_HILL.getCode()) {
            int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_HILL").getString("KEY_CACHE_AW_SENTENCE_HILL_TEXT_COLOR", String.valueOf(R.color.white)));
            String text = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_HILL").getString("KEY_CACHE_AW_SENTENCE_HILL_TEXT", "TOMORROW WILL COMING");
            initSentenceHill(textColor, text);
        } else if(mWidgetCode == RemoteViewsEnum.SENTENCE_LIGHT_BLUE.getCode()) {
            int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_LIGHT_BLUE").getString("KEY_CACHE_AW_SENTENCE_LIGHT_BLUE_TEXT_COLOR", String.valueOf(R.color.rv_text_color_sentence_light_blue_default)));
            String text = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_LIGHT_BLUE").getString("KEY_CACHE_AW_SENTENCE_LIGHT_BLUE_TEXT", "要啥子自行车");
            initSentenceLightBlue(textColor, text);
        } else if(mWidgetCode == RemoteViewsEnum.NOTE_WOOD.getCode()) {
            String text = CacheDiskUtils.getInstance("CACHE_APP_WIDGET_NOTE_WOOD").getString("KEY_CACHE_AW_NOTE_WOOD_TEXT", "天生我材\n必有用");
            int textColor = Integer.parseInt(CacheDiskUtils.getInstance("CACHE_APP_WIDGET_NOTE_WOOD").getString("KEY_CACHE_AW_NOTE_WOOD_TEXT_COLOR", String.valueOf(R.color.rv_text_color_note_wood)));
            initNoteWood(textColor, text);
        }
        
        // 生成数据
        generateTextColorData().subscribe(new Observer<List<TextColorVO>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<TextColorVO> value) {
                // observeOn in generateTextColorData delivers this on the main thread, and
                // asynchronously, so the adapter gets its data after initData has returned.
                mRvTextColorAdapter.setNewInstance(value);
            }

            // An error is dropped here, so the adapter keeps whatever data it had.
            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        generateBgData().subscribe(new Observer<List<AppwidgetBgVO>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<AppwidgetBgVO> appwidgetBgVOS) {
                // Same hand-off as the color list: the background adapter is filled on the main
                // thread after initData returns.
                mRvBgAdapter.setNewInstance(appwidgetBgVOS);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void initClicks() {
        // Grows the back icon's touch area by 20dp on each side and debounces it, so rapid
        // repeated taps call finish once.
        ClickUtils.expandClickArea(mIvBack, SizeUtils.dp2px(20));
        ClickUtils.applySingleDebouncing(mIvBack, v -> {
            // Closes the whole host activity, not just this fragment.
            getActivity().finish();
        });
        ClickUtils.applySingleDebouncing(mBtnAdd, v -> {
            // When a video is required, pinning waits for the video dialog's completion callback,
            // which also records the add. Otherwise the add is recorded at once and pinning
            // follows on API 26 and up, where the pin request exists in AppWidgetManager.
            boolean needShow = AppWidgetVideoADManager.INSTANCE.needShowVideoAd();
            if(needShow){ // 显示广告
                // The provider class comes from RemoteViewsEnum for the current code and is passed
                // through to pinAppWidget.
                showVideoADDialog(RemoteViewsEnum.getByCode(mWidgetCode).getClz());
            } else {
                AppWidgetVideoADManager.INSTANCE.record();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    pinAppWidget(RemoteViewsEnum.getByCode(mWidgetCode).getClz());
                }
            }
            umFunc("TianJiaZuJian", "TianJiaZuJian");
        });
        ClickUtils.applySingleDebouncing(mBtnSave, v -> {

            // Dispatches to the save method for the current widget. The toast, the success dialog
            // and the umFunc call after the chain run whichever branch matched, including when
            // none matched.
            if(mWidgetCode == RemoteViewsEnum.CALENDAR_GREEN_WHITE.getCode()){
                saveAppwidgetCalGreenWhite();
            } else if(mWidgetCode == RemoteViewsEnum.CALENDAR_RED_FLIP.getCode()){
                saveAppwidgetCalRed();
            } else if(mWidgetCode == RemoteViewsEnum.CALENDAR_WHITE.getCode()){
                saveAppwidgetCalWhite();
            } else if(mWidgetCode == RemoteViewsEnum.CALENDAR_BLUE_STRIPE.getCode()){
                saveAppWidgetCalBlueStripe();
            } else if(mWidgetCode == RemoteViewsEnum.TIME_BLACK_FLIP.getCode()){
                saveAppwidgetTimeBlackFlip();
            } else if(mWidgetCode == RemoteViewsEnum.TIME_HILL.getCode()){
                saveAppwidgetTimeHill();
            } else if(mWidgetCode == RemoteViewsEnum.TIME_LIGHT_GREEN.getCode()){
                saveAppwidgetTimeGreen();
            }  else if(mWidgetCode == RemoteViewsEnum.TIME_PINK.getCode()){
                saveAppwidgetTimePink();
            } else if(mWidgetCode == RemoteViewsEnum.SENTENCE_BUNNY.getCode()){
                saveAppwidgetSenBunny();
            } else if(mWidgetCode == RemoteViewsEnum.SENTENCE_LIGHT_BLUE.getCode()){
                saveAppwidgetSenLightBlue();
            } else if(mWidgetCode == RemoteViewsEnum.SENTENCE_BW.getCode()){
                saveAppwidgetSenBlack();
            } else if(mWidgetCode == RemoteViewsEnum.SENTENCE_HILL.getCode()){
                saveAppwidgetSenHill();
            } else if(mWidgetCode == RemoteViewsEnum.NOTE_WOOD.getCode()){
                saveAppwidgetNoteWood();
            }
            ToastUtils.showLong("保存成功!");
            // The success dialog offers to pin the same provider class that the add button would
            // use.
            showADDialog(RemoteViewsEnum.getByCode(mWidgetCode).getClz());

            umFunc("BaoCunZuJianXinXi", "BaoCunZuJianXinXi");
        });
    }

    /**
     * Asks the launcher to pin the provider given by clz. isRequestPinAppWidgetSupported and
     * requestPinAppWidget need API 26, and every shown caller checks SDK_INT first. A status of 0
     * from checkBackstagePop shows the permission dialog and pins nothing, so the user must
     * trigger pinning again afterwards.
     */
    private void pinAppWidget(Class<? extends AppWidgetProvider> clz) {
        AppWidgetManager appWidgetManager = getActivity().getSystemService(AppWidgetManager.class);
        ComponentName myProvider = new ComponentName(getContext(), clz);
        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
            // 没有后台弹出权限时先引导开启权限
            int permissionStatus = ShortcutPermissionUtils.checkBackstagePop(getContext());
            // Any status other than 0 goes straight to the pin request.
            if (permissionStatus == 0) {
                showPermissionDialog();
            } else {
                // Builds a broadcast PendingIntent with request code 0 and FLAG_UPDATE_CURRENT, so
                // repeated requests reuse and update one PendingIntent. It is passed as the
                // success callback of the pin request.
                Intent pinnedWidgetCallbackIntent = new Intent();
                PendingIntent successCallback = PendingIntent.getBroadcast(getContext(),
                        0,
                        pinnedWidgetCallbackIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                appWidgetManager.requestPinAppWidget(myProvider, null, successCallback);
            }
        } else {
            // When the default launcher does not support pin requests, the user gets a log line
            // and a toast asking them to add the widget by hand.
            Log.d(TAG, "test: isRequestPinAppWidgetSupported FALSE");
            ToastUtils.showLong("系统暂不支持小组件自动添加, 请前往桌面手动添加");
        }
    }

    /**
     * Shows the permission guidance dialog under the tag scdialog. Its button opens the device
     * permission page through ShortcutPermissionUtils.
     */
    private void showPermissionDialog() {
        ShortCutPmsDialog.newInstance(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShortcutPermissionUtils.openDevicesPermissionBoard(getContext());
            }
        }).show(getActivity().getSupportFragmentManager(), "scdialog");
    }

    /**
     * The four calendar previews share this pattern: hide both option rows, store the color
     * resource, re-inflate the layout, color the weekday text, and draw the day of month as a 60dp
     * bitmap in a bundled font.
     */
    private void initCalendarGreenWhite(int textColor){
        mLlInputText.setVisibility(View.GONE);

        mLlBg.setVisibility(View.GONE);

        mSelectedTextColor = textColor;
        // Clearing first keeps exactly one preview in the container; without it each click would
        // stack another inflated layout.
        mRlWidget.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.rv_cal_greenwhite, mRlWidget, true);

        mTvCalGreenWeek = mRlWidget.findViewById(R.id.tv_rcg_week);
        mIvCalGreenDate = mRlWidget.findViewById(R.id.iv_rcg_date);

        DateTime dateTime = DateTime.now();
        mTvCalGreenWeek.setTextColor(ColorUtils.getColor(textColor));
        mTvCalGreenWeek.setText(MyDateTimeUtils.INSTANCE.getWeekEN(dateTime.getMillis()));

        // The day number is drawn into a bitmap through RemoteViewsUtil and not shown as TextView
        // text. getDayOfMonth is not zero-padded, so the 7th renders "7". textSize is in pixels,
        // for example dp2px(60) is 180 px at 3x density.
        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = String.valueOf(dateTime.getDayOfMonth());
        textConfig.textColor = ColorUtils.getColor(textColor);
        textConfig.textSize = SizeUtils.dp2px(60);
        textConfig.typefacePath = "fonts/Milibus_Sb.ttf";
        Bitmap bitmap = RemoteViewsUtil.generateTextBmp(getActivity(), textConfig);
        mIvCalGreenDate.setImageBitmap(bitmap);

    }

    /**
     * Same steps as the green-white calendar, using the flip layout and its view ids.
     */
    private void initCalendarRed(int textColor){
        mLlInputText.setVisibility(View.GONE);

        mLlBg.setVisibility(View.GONE);

        mSelectedTextColor = textColor;

        mRlWidget.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.rv_cal_flip, mRlWidget, true);

        mTvCalRedWeek = mRlWidget.findViewById(R.id.tv_rcf_week);
        mIvCalRedDate = mRlWidget.findViewById(R.id.iv_rcf_date);

        DateTime dateTime = DateTime.now();
        mTvCalRedWeek.setTextColor(ColorUtils.getColor(textColor));
        mTvCalRedWeek.setText(MyDateTimeUtils.INSTANCE.getWeekEN(dateTime.getMillis()));

        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = String.valueOf(dateTime.getDayOfMonth());
        textConfig.textColor = ColorUtils.getColor(textColor);
        textConfig.textSize = SizeUtils.dp2px(60);
        textConfig.typefacePath = "fonts/Milibus_Sb.ttf";
        Bitmap bitmap = RemoteViewsUtil.generateTextBmp(getActivity(), textConfig);
        mIvCalRedDate.setImageBitmap(bitmap);
    }

    /**
     * Extends the calendar pattern with a year-month line and a lunar line, both in the chosen
     * color, above the day bitmap.
     */
    private void initCalendarWhite(int textColor){

        mLlInputText.setVisibility(View.GONE);

        mLlBg.setVisibility(View.GONE);

        mSelectedTextColor = textColor;

        mRlWidget.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.rv_cal_white, mRlWidget, true);

        mTvCalWhiteYear = mRlWidget.findViewById(R.id.tv_rcw_year);
        mTvCalWhiteLunar = mRlWidget.findViewById(R.id.tv_rcw_lunar);
        mIvCalWhiteDate = mRlWidget.findViewById(R.id.iv_rcw_date);

        mTvCalWhiteYear.setTextColor(ColorUtils.getColor(textColor));
        mTvCalWhiteLunar.setTextColor(ColorUtils.getColor(textColor));

        Lunar lunar = new Lunar();
        DateTime dateTime = DateTime.now();
        // The pattern puts the four-digit year and the two-digit month around fixed characters, so
        // month 3 appears as 03.
        String yearStr = TimeUtils.date2String(dateTime.toDate(), "yyyy年MM月");
        String weekStr = MyDateTimeUtils.INSTANCE.getWeekZH(dateTime.getMillis());
        // Joins the Chinese month from Lunar, a month character, the Chinese day, two spaces and
        // the Chinese weekday from MyDateTimeUtils.
        String lunarStr = lunar.getMonthInChinese() + "月" + lunar.getDayInChinese() + "  " + weekStr;
        mTvCalWhiteYear.setText(yearStr);
        mTvCalWhiteLunar.setText(lunarStr);

        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = String.valueOf(dateTime.getDayOfMonth());
        textConfig.textColor = ColorUtils.getColor(textColor);
        textConfig.textSize = SizeUtils.dp2px(60);
        textConfig.typefacePath = "fonts/Milibus_Sb.ttf";
        Bitmap bitmap = RemoteViewsUtil.generateTextBmp(getActivity(), textConfig);
        mIvCalWhiteDate.setImageBitmap(bitmap);

    }

    /**
     * Same content as the white calendar. Here the strings are built before the view lookups,
     * which changes nothing because they do not depend on the views.
     */
    private void initCalendarBlueStripe(int textColor){
        mLlInputText.setVisibility(View.GONE);

        mLlBg.setVisibility(View.GONE);

        mSelectedTextColor = textColor;

        mRlWidget.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.rv_cal_blue_stripe, mRlWidget, true);

        Lunar lunar = new Lunar();
        DateTime dateTime = DateTime.now();
        String yearStr = TimeUtils.date2String(dateTime.toDate(), "yyyy年MM月");
        String weekStr = MyDateTimeUtils.INSTANCE.getWeekZH(dateTime.getMillis());
        String lunarStr = lunar.getMonthInChinese() + "月" + lunar.getDayInChinese() + "  " + weekStr;
        
        mTvCalBlueStripeYear = mRlWidget.findViewById(R.id.tv_rcbs_year);
        mTvCalBlueStripeLunar = mRlWidget.findViewById(R.id.tv_rcbs_lunar);
        mIvCalBlueStripeDate = mRlWidget.findViewById(R.id.iv_rcbs_date);

        mTvCalBlueStripeYear.setTextColor(ColorUtils.getColor(textColor));
        mTvCalBlueStripeLunar.setTextColor(ColorUtils.getColor(textColor));
        mTvCalBlueStripeYear.setText(yearStr);
        mTvCalBlueStripeLunar.setText(lunarStr);

        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = String.valueOf(dateTime.getDayOfMonth());
        textConfig.textColor = ColorUtils.getColor(textColor);
        textConfig.textSize = SizeUtils.dp2px(60);
        textConfig.typefacePath = "fonts/Milibus_Sb.ttf";
        Bitmap bitmap = RemoteViewsUtil.generateTextBmp(getContext(), textConfig);
        mIvCalBlueStripeDate.setImageBitmap(bitmap);
    }
    
    /**
     * The four time previews show the background row and put bgRes into the layout's background
     * image with setImageResource, besides coloring the text and filling it from the current time.
     */
    private void initTimeGreen(int textColor, int bgRes){
        mLlInputText.setVisibility(View.GONE);

        mLlBg.setVisibility(View.VISIBLE);

        mSelectedTextColor = textColor;

        mRlWidget.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.rv_time_light_green, mRlWidget, true);

        tvTimeGreenHour = mRlWidget.findViewById(R.id.tv_rtlg_hour);
        tvTimeGreenMinute = mRlWidget.findViewById(R.id.tv_rtlg_minute);
        tvTimeGreenWeek = mRlWidget.findViewById(R.id.tv_rtlg_week);
        ivTimeGreenBg = mRlWidget.findViewById(R.id.iv_rtlg_bg);

        DateTime dateTime = DateTime.now();
        tvTimeGreenHour.setTextColor(ColorUtils.getColor(textColor));
        tvTimeGreenMinute.setTextColor(ColorUtils.getColor(textColor));
        tvTimeGreenWeek.setTextColor(ColorUtils.getColor(textColor));
        tvTimeGreenWeek.setText(MyDateTimeUtils.INSTANCE.getWeekZH(dateTime.getMillis()));
        // Both patterns end in a space, so 09:05 fills the hour and minute views with "09 " and
        // "05 ".
        String hourStr = TimeUtils.date2String(dateTime.toDate(), "HH ");
        String minuteStr = TimeUtils.date2String(dateTime.toDate(), "mm ");
        tvTimeGreenHour.setText(hourStr);
        tvTimeGreenMinute.setText(minuteStr);

        // bgRes may be a drawable or a mipmap id, since the background list and the defaults in
        // initData mix both.
        ivTimeGreenBg.setImageResource(bgRes);
    }

    /**
     * Shows HH:mm and MM月dd日 in the chosen color over bgRes. For example 21:07 on the 5th of month
     * 3 gives 21:07 and 03月05日.
     */
    private void initTimeHill(int textColor, int bgRes){
        mLlInputText.setVisibility(View.GONE);

        mLlBg.setVisibility(View.VISIBLE);

        mSelectedTextColor = textColor;

        mRlWidget.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.rv_time_hill, mRlWidget, true);

        tvTimeHillTime = mRlWidget.findViewById(R.id.tv_rth_time);
        tvTimeHillDate = mRlWidget.findViewById(R.id.tv_rth_date);
        ivTimeHillBg = mRlWidget.findViewById(R.id.iv_rth_bg);

        DateTime dateTime = DateTime.now();
        
        // Both strings come from one DateTime snapshot, so the date and the time agree even at
        // midnight.
        String dateStr = TimeUtils.date2String(dateTime.toDate(), "MM月dd日");
        String timeStr = TimeUtils.date2String(dateTime.toDate(), "HH:mm");
        
        tvTimeHillTime.setTextColor(ColorUtils.getColor(textColor));
        tvTimeHillDate.setTextColor(ColorUtils.getColor(textColor));
        tvTimeHillTime.setText(timeStr);
        tvTimeHillDate.setText(dateStr);

        ivTimeHillBg.setImageResource(bgRes);
    }

    /**
     * Resolves the color once and applies it to all four text views, then fills date, time,
     * weekday and lunar text over bgRes.
     */
    private void initTimePink(int textColor, int bgRes){
        mLlInputText.setVisibility(View.GONE);

        mLlBg.setVisibility(View.VISIBLE);

        mSelectedTextColor = textColor;

        mRlWidget.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.rv_time_pink, mRlWidget, true);

        tvTimePinkDate = mRlWidget.findViewById(R.id.tv_rtp_date);
        tvTimePinkTime = mRlWidget.findViewById(R.id.tv_rtp_time);
        tvTimePinkWeek = mRlWidget.findViewById(R.id.tv_rtp_week);
        tvTimePinkLunar = mRlWidget.findViewById(R.id.tv_rtp_lunar);
        ivTimePinkBg = mRlWidget.findViewById(R.id.iv_rtp_bg);

        // ColorUtils.getColor turns the stored resource id into the ARGB value that setTextColor
        // needs.
        int specifyTextColor = ColorUtils.getColor(textColor);
        
        tvTimePinkDate.setTextColor(specifyTextColor);
        tvTimePinkTime.setTextColor(specifyTextColor);
        tvTimePinkWeek.setTextColor(specifyTextColor);
        tvTimePinkLunar.setTextColor(specifyTextColor);

        DateTime dateTime = DateTime.now();

        Lunar lunar = new Lunar();

        String dateStr = TimeUtils.date2String(dateTime.toDate(), "MM月dd日");
        String timeStr = TimeUtils.date2String(dateTime.toDate(), "HH:mm");
        // Lunar line: the GanZhi year, then the Chinese month, a month character and the Chinese
        // day, with no separators.
        String lunarStr = lunar.getYearInGanZhi() + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
        String weekStr = MyDateTimeUtils.INSTANCE.getWeekZH(dateTime.getMillis());

        tvTimePinkDate.setText(dateStr);
        tvTimePinkTime.setText(timeStr);
        tvTimePinkWeek.setText(weekStr);
        tvTimePinkLunar.setText(lunarStr);

        ivTimePinkBg.setImageResource(bgRes);
    }

    /**
     * Colors hour and minute, sets the background, then fills the time. Here the hour comes from
     * getHourOfDay and not from a formatting pattern.
     */
    private void initTimeBlackFlip(int textColor, int bgRes){
        mLlInputText.setVisibility(View.GONE);

        mLlBg.setVisibility(View.VISIBLE);

        mSelectedTextColor = textColor;

        mRlWidget.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.rv_time_black_flip, mRlWidget, true);

        tvTimeBlackFlipHour = mRlWidget.findViewById(R.id.tv_rvtbf_hour);
        tvTimeBlackFlipMinute = mRlWidget.findViewById(R.id.tv_rvtbf_minute);
        ivTimeBlackFlipBg = mRlWidget.findViewById(R.id.iv_rvtbf_bg);

        tvTimeBlackFlipHour.setTextColor(ColorUtils.getColor(textColor));
        tvTimeBlackFlipMinute.setTextColor(ColorUtils.getColor(textColor));

        ivTimeBlackFlipBg.setImageResource(bgRes);

        DateTime dateTime = DateTime.now();

        String hourStr = String.valueOf(dateTime.getHourOfDay());
        // Pads only the minute. Hour 9 with minute 5 gives "9" and "05", and minute 45 stays "45".
        // The ternary yields either an Integer or a String, and String.valueOf turns either into
        // text.
        String minuteStr = String.valueOf(dateTime.getMinuteOfHour() >= 10 ? dateTime.getMinuteOfHour() : ("0" + dateTime.getMinuteOfHour()));

        tvTimeBlackFlipHour.setText(hourStr);
        tvTimeBlackFlipMinute.setText(minuteStr);
    }

    /**
     * The five text previews show the input row and draw the text as a multi-line bitmap of fixed
     * size, here 174 by 136 dp with 20dp text in its own font. The same TextConfig is built twice:
     * once in the watcher for later edits and once at the end for the first draw.
     */
    private void initSentenceBunny(int textColor, String text){
        mLlInputText.setVisibility(View.VISIBLE);

        mLlBg.setVisibility(View.GONE);

        mSelectedTextColor = textColor;

        mRlWidget.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.rv_sentence_bunny, mRlWidget, true);
        mIvSenBunnyText = mRlWidget.findViewById(R.id.iv_rvsb_text);


        // setText runs while the previous watcher, if any, is still attached, so it fires that
        // watcher, which draws in the previous color into the view just looked up and sets
        // mCustomText. The explicit draw at the end then replaces that bitmap with the new color.
        mEtInputText.setText(text);
        MyTextWatcher textWatcher = new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                Log.d(TAG, "onTextChanged: " + s);

                RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
                textConfig.text = s.toString();
                textConfig.textColor = ColorUtils.getColor(textColor);
                textConfig.textSize = SizeUtils.dp2px(20);
                textConfig.typefacePath = "fonts/yusei_magic.ttf";
                textConfig.width = SizeUtils.dp2px(174);
                textConfig.height = SizeUtils.dp2px(136);
                Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(getContext(), textConfig);
                mIvSenBunnyText.setImageBitmap(bitmap);
                // Keeps mCustomText in step with each edit, so the save method writes the text the
                // preview shows.
                mCustomText = s.toString();
            }
        };
        // Removing the stored watcher before adding the new one keeps a single preview watcher on
        // the field. Otherwise each color click would leave another watcher drawing in an older
        // color.
        mEtInputText.removeTextChangedListener(mTextWatcher);
        mTextWatcher = textWatcher;
        mEtInputText.addTextChangedListener(textWatcher);


        // First draw with the current color. The new watcher was attached after setText, so it has
        // not seen this text.
        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = text;
        textConfig.textColor = ColorUtils.getColor(textColor);
        textConfig.textSize = SizeUtils.dp2px(20);
        textConfig.typefacePath = "fonts/yusei_magic.ttf";
        textConfig.width = SizeUtils.dp2px(174);
        textConfig.height = SizeUtils.dp2px(136);
        Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(getContext(), textConfig);
        mIvSenBunnyText.setImageBitmap(bitmap);
        
    }
    
    /**
     * Same pattern as the bunny sentence, with a 310 by 136 dp area, 30dp text and its own font.
     */
    private void initSentenceLightBlue(int textColor, String text){
        mLlInputText.setVisibility(View.VISIBLE);

        mLlBg.setVisibility(View.GONE);

        mSelectedTextColor = textColor;

        mRlWidget.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.rv_sentence_lightblue, mRlWidget, true);
        mIvSenLightBlueText = mRlWidget.findViewById(R.id.iv_slb_text);

        mEtInputText.setText(text);
        MyTextWatcher textWatcher = new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                Log.d(TAG, "onTextChanged: " + s);

                RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
                textConfig.text = s.toString();
                textConfig.textColor = ColorUtils.getColor(textColor);
                textConfig.textSize = SizeUtils.dp2px(30);
                textConfig.typefacePath = "fonts/kuaileti.ttf";
                textConfig.width = SizeUtils.dp2px(310);
                textConfig.height = SizeUtils.dp2px(136);
                Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(getContext(), textConfig);
                mIvSenLightBlueText.setImageBitmap(bitmap);
                mCustomText = s.toString();
            }
        };
        mEtInputText.removeTextChangedListener(mTextWatcher);
        mTextWatcher = textWatcher;
        mEtInputText.addTextChangedListener(textWatcher);


        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = text;
        textConfig.textColor = ColorUtils.getColor(textColor);
        textConfig.textSize = SizeUtils.dp2px(30);
        textConfig.typefacePath = "fonts/kuaileti.ttf";
        textConfig.width = SizeUtils.dp2px(310);
        textConfig.height = SizeUtils.dp2px(136);
        Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(getContext(), textConfig);
        mIvSenLightBlueText.setImageBitmap(bitmap);
    }
    
    /**
     * Same pattern as the bunny sentence, with a 310 by 136 dp area, 20dp text and its own font.
     */
    private void initSentenceBlack(int textColor, String text){
        mLlInputText.setVisibility(View.VISIBLE);

        mLlBg.setVisibility(View.GONE);

        mSelectedTextColor = textColor;

        mRlWidget.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.rv_sentence_bw, mRlWidget, true);
        mIvSenBlackText = mRlWidget.findViewById(R.id.iv_rvsbw_text);


        mEtInputText.setText(text);
        MyTextWatcher textWatcher = new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                Log.d(TAG, "onTextChanged: " + s);

                RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
                textConfig.text = s.toString();
                textConfig.textColor = ColorUtils.getColor(textColor);
                textConfig.textSize = SizeUtils.dp2px(20);
                textConfig.typefacePath = "fonts/yanshixieheiti.otf";
                textConfig.width = SizeUtils.dp2px(310);
                textConfig.height = SizeUtils.dp2px(136);
                Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(getContext(), textConfig);
                mIvSenBlackText.setImageBitmap(bitmap);
                mCustomText = s.toString();
            }
        };
        mEtInputText.removeTextChangedListener(mTextWatcher);
        mTextWatcher = textWatcher;
        mEtInputText.addTextChangedListener(textWatcher);


        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = text;
        textConfig.textColor = ColorUtils.getColor(textColor);
        textConfig.textSize = SizeUtils.dp2px(20);
        textConfig.typefacePath = "fonts/yanshixieheiti.otf";
        textConfig.width = SizeUtils.dp2px(310);
        textConfig.height = SizeUtils.dp2px(136);
        Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(getContext(), textConfig);
        mIvSenBlackText.setImageBitmap(bitmap);
    }
    
    /**
     * Same pattern as the bunny sentence, with a 310 by 136 dp area and 20dp text in the font used
     * for the calendar day numbers.
     */
    private void initSentenceHill(int textColor, String text){
        mLlInputText.setVisibility(View.VISIBLE);

        mLlBg.setVisibility(View.GONE);

        mSelectedTextColor = textColor;

        mRlWidget.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.rv_sentence_hill, mRlWidget, true);
        mIvSenHillText = mRlWidget.findViewById(R.id.iv_rsh_text);


        mEtInputText.setText(text);
        MyTextWatcher textWatcher = new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                Log.d(TAG, "onTextChanged: " + s);

                RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
                textConfig.text = s.toString();
                textConfig.textColor = ColorUtils.getColor(textColor);
                textConfig.textSize = SizeUtils.dp2px(20);
                textConfig.typefacePath = "fonts/Milibus_Sb.ttf";
                textConfig.width = SizeUtils.dp2px(310);
                textConfig.height = SizeUtils.dp2px(136);
                Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(getContext(), textConfig);
                mIvSenHillText.setImageBitmap(bitmap);
                mCustomText = s.toString();
            }
        };
        mEtInputText.removeTextChangedListener(mTextWatcher);
        mTextWatcher = textWatcher;
        mEtInputText.addTextChangedListener(textWatcher);


        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = text;
        textConfig.textColor = ColorUtils.getColor(textColor);
        textConfig.textSize = SizeUtils.dp2px(20);
        textConfig.typefacePath = "fonts/Milibus_Sb.ttf";
        textConfig.width = SizeUtils.dp2px(310);
        textConfig.height = SizeUtils.dp2px(136);
        Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(getContext(), textConfig);
        mIvSenHillText.setImageBitmap(bitmap);
    }

    /**
     * Same pattern on a square 145 by 145 dp area with 16dp text, and fakeBold set for both the
     * watcher draw and the first draw.
     */
    private void initNoteWood(int textColor, String text){
        mLlInputText.setVisibility(View.VISIBLE);

        mLlBg.setVisibility(View.GONE);

        mSelectedTextColor = textColor;

        mRlWidget.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.rv_note_wood, mRlWidget, true);
        mIvNoteWood = mRlWidget.findViewById(R.id.iv_rnw_text);


        mEtInputText.setText(text);
        MyTextWatcher textWatcher = new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                Log.d(TAG, "onTextChanged: " + s);

                RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
                textConfig.text = s.toString();
                textConfig.textSize = SizeUtils.dp2px(16);
                textConfig.typefacePath = "fonts/huayuansongti.ttf";
                textConfig.textColor = ColorUtils.getColor(textColor);
                textConfig.fakeBold = true;
                textConfig.width = SizeUtils.dp2px(145);
                textConfig.height = SizeUtils.dp2px(145);
                Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(getContext(), textConfig);
                mIvNoteWood.setImageBitmap(bitmap);
                mCustomText = s.toString();
            }
        };
        mEtInputText.removeTextChangedListener(mTextWatcher);
        mTextWatcher = textWatcher;
        mEtInputText.addTextChangedListener(textWatcher);


        RemoteViewsUtil.TextConfig textConfig = new RemoteViewsUtil.TextConfig();
        textConfig.text = text;
        textConfig.textSize = SizeUtils.dp2px(16);
        textConfig.typefacePath = "fonts/huayuansongti.ttf";
        textConfig.textColor = ColorUtils.getColor(textColor);
        textConfig.fakeBold = true;
        textConfig.width = SizeUtils.dp2px(145);
        textConfig.height = SizeUtils.dp2px(145);
        Bitmap bitmap = RemoteViewsUtil.generateTextBmpMultiLines(getContext(), textConfig);
        mIvNoteWood.setImageBitmap(bitmap);
    }
    
    /**
     * Writes only the color. This widget's cache instance name is lowercase, and it must stay
     * identical to the name initData reads, or the saved color is not found.
     */
    private void saveAppwidgetCalGreenWhite(){
        CacheDiskUtils.getInstance("cache_app_widget_cal_green_white").put("KEY_CACHE_AW_CAL_GREEN_WHITE_TEXT_COLOR", String.valueOf(mSelectedTextColor));
        Log.d(TAG, "saveAppwidgetCalGreenWhite: " + mSelectedTextColor);
    }

    /**
     * Calendar saves store only the text color, as the decimal string of its resource id.
     */
    private void saveAppwidgetCalRed(){
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_CAL_RED").put("KEY_CACHE_AW_CAL_RED_TEXT_COLOR", String.valueOf(mSelectedTextColor));
    }

    /**
     * Instance name and key match the white calendar branch in initData.
     */
    private void saveAppwidgetCalWhite(){
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_CAL_WHITE").put("KEY_CACHE_AW_CAL_WHITE_TEXT_COLOR", String.valueOf(mSelectedTextColor));
    }

    /**
     * Instance name and key match the blue stripe branch in initData.
     */
    private void saveAppWidgetCalBlueStripe(){
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_CAL_BLUE_STRIPE").put("KEY_CACHE_AW_CAL_BLUE_STRIPE_TEXT_COLOR", String.valueOf(mSelectedTextColor));
    }

    private void saveAppwidgetTimeGreen(){
        // Time widgets persist both the text color and the background id; initData reads both back.
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_GREEN").put("KEY_CACHE_AW_TIME_GREEN_TEXT_COLOR", String.valueOf(mSelectedTextColor)); 
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_GREEN").put("KEY_CACHE_AW_TIME_GREEN_BG", String.valueOf(mSelectedBg));
    }

    /**
     * Same color and background pair as the other time saves, under the hill widget's instance and
     * keys.
     */
    private void saveAppwidgetTimeHill(){
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_HILL").put("KEY_CACHE_AW_TIME_HILL_TEXT_COLOR", String.valueOf(mSelectedTextColor));
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_HILL").put("KEY_CACHE_AW_TIME_HILL_BG", String.valueOf(mSelectedBg));
    }

    private void saveAppwidgetTimeBlackFlip(){
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_BLACK_FLIP").put("KEY_CACHE_AW_TIME_BLACK_FLIP_TEXT_COLOR", String.valueOf(mSelectedTextColor));
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_BLACK_FLIP").put("KEY_CACHE_AW_TIME_BLACK_FLIP_BG", String.valueOf(mSelectedBg));
    }

    private void saveAppwidgetTimePink(){
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_PINK").put("KEY_CACHE_AW_TIME_PINK_TEXT_COLOR", String.valueOf(mSelectedTextColor));
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_TIME_PINK").put("KEY_CACHE_AW_TIME_PINK_BG", String.valueOf(mSelectedBg));
    }

    /**
     * Text widgets persist the color and mCustomText. The text key is the one initData reads as
     * the preview text, with its own default when absent.
     */
    private void saveAppwidgetSenBunny(){
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BUNNY").put("KEY_CACHE_AW_SENTENCE_BUNNY_TEXT_COLOR", String.valueOf(mSelectedTextColor));
        // mCustomText holds the text from the last onTextChanged call of an attached watcher.
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BUNNY").put("KEY_CACHE_AW_SENTENCE_BUNNY_TEXT", mCustomText);
    }

    private void saveAppwidgetSenLightBlue(){
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_LIGHT_BLUE").put("KEY_CACHE_AW_SENTENCE_LIGHT_BLUE_TEXT_COLOR", String.valueOf(mSelectedTextColor));
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_LIGHT_BLUE").put("KEY_CACHE_AW_SENTENCE_LIGHT_BLUE_TEXT", mCustomText);
    }

    private void saveAppwidgetSenBlack(){
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BLACK").put("KEY_CACHE_AW_SENTENCE_BLACK_TEXT_COLOR", String.valueOf(mSelectedTextColor));
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_BLACK").put("KEY_CACHE_AW_SENTENCE_BLACK_TEXT", mCustomText);
    }
    
    private void saveAppwidgetSenHill(){
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_HILL").put("KEY_CACHE_AW_SENTENCE_HILL_TEXT_COLOR", String.valueOf(mSelectedTextColor));
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_SENTENCE_HILL").put("KEY_CACHE_AW_SENTENCE_HILL_TEXT", mCustomText);
    }

    /**
     * Instance name and both keys match the note wood branch in initData.
     */
    private void saveAppwidgetNoteWood(){
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_NOTE_WOOD").put("KEY_CACHE_AW_NOTE_WOOD_TEXT_COLOR", String.valueOf(mSelectedTextColor));
        CacheDiskUtils.getInstance("CACHE_APP_WIDGET_NOTE_WOOD").put("KEY_CACHE_AW_NOTE_WOOD_TEXT", mCustomText);
    }

    /**
     * Binds each color resource as a rounded swatch. The position of each swatch is the index the
     * click listener in initViews reads back.
     */
    private static class RvTextColorAdapter extends BaseQuickAdapter<TextColorVO, BaseViewHolder> {
        public RvTextColorAdapter() {
            this(R.layout.item_rv_text_color);
        }

        public RvTextColorAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TextColorVO item) {
            // Loads the color resource id as a drawable, tints it with its own resolved color
            // using SRC_IN, and hands it to Glide with center crop and 32 px rounded corners.
            ImageView ivTextColor = helper.getView(R.id.iv_irtc_text_color);
            Drawable drawable = getContext().getDrawable(item.colorRes);
            drawable.setColorFilter(ColorUtils.getColor(item.colorRes), PorterDuff.Mode.SRC_IN);
            // Glide is bound to the application and not to this fragment, so the load follows the
            // application lifecycle.
            Glide.with(Utils.getApp())
                    .load(drawable)
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(), new RoundedCorners(32)))
                    .into(ivTextColor);
        }
    }

    /**
     * Binds each background resource id through Glide with the same crop and corner transform as
     * the swatches.
     */
    private static class RvBgAdapter extends BaseQuickAdapter<AppwidgetBgVO, BaseViewHolder> {
        public RvBgAdapter() {
            this(R.layout.item_rv_customize_bg);
        }

        public RvBgAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, AppwidgetBgVO item) {
            ImageView ivBg = helper.getView(R.id.iv_irvcb_res);
            // The same id shown here is what a click stores in mSelectedBg and passes to
            // setImageResource.
            Glide.with(Utils.getApp())
                    .load(item.res)
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(), new RoundedCorners(32)))
                    .into(ivBg);
        }
    }

    /**
     * Item of the color list; colorRes is the resource id that a click passes to the current init
     * method.
     */
    public static class TextColorVO {
        public int colorRes;
        public boolean selected;

        public TextColorVO(){

        }

        public TextColorVO(int colorRes, boolean selected) {
            this.colorRes = colorRes;
            this.selected = selected;
        }

    }

    /**
     * Item of the background list; res is a drawable or mipmap id used by Glide here and by
     * setImageResource in the time previews.
     */
    public static class AppwidgetBgVO {
        public int res;
        public boolean selected;

        public AppwidgetBgVO(){

        }

        public AppwidgetBgVO(int res, boolean selected) {
            this.res = res;
            this.selected = selected;
        }
    }

    /**
     * Emits one fixed list of ten color resources, built on the io scheduler and delivered on the
     * main thread. List order is screen order, and it decides which item a click position maps to.
     */
    private Observable<List<TextColorVO>> generateTextColorData() {
        return Observable.create(new ObservableOnSubscribe<List<TextColorVO>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TextColorVO>> emitter) throws Throwable {
                List<TextColorVO> list = new ArrayList<>();
                TextColorVO vo1 = new TextColorVO(R.color.rv_text_color_white, false);
                TextColorVO vo2 = new TextColorVO(R.color.rv_text_color_black, false);
                TextColorVO vo3 = new TextColorVO(R.color.rv_text_color_dark_red, false);
                TextColorVO vo4 = new TextColorVO(R.color.rv_text_color_dark_green, false);
                TextColorVO vo5 = new TextColorVO(R.color.rv_text_color_purple, false);
                TextColorVO vo6 = new TextColorVO(R.color.rv_text_color_yellow, false);
                TextColorVO vo7 = new TextColorVO(R.color.rv_text_color_blue, false);
                TextColorVO vo8 = new TextColorVO(R.color.rv_text_color_cal_blue_stripe_default, false);
                TextColorVO vo9 = new TextColorVO(R.color.rv_text_color_cal_green_white_default, false);
                TextColorVO vo10 = new TextColorVO(R.color.rv_text_color_note_wood, false);

                // Adds the ten items in one call, in this order.
                Collections.addAll(list, vo1, vo2, vo3, vo4, vo5, vo6, vo7, vo8, vo9, vo10);

                // A single emission; the subscriber in initData sets it as the adapter's new data.
                emitter.onNext(list);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits one list of twelve backgrounds, ten drawables followed by two mipmaps, on the same
     * schedulers as the color list.
     */
    private Observable<List<AppwidgetBgVO>> generateBgData() {
        return Observable.create(new ObservableOnSubscribe<List<AppwidgetBgVO>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AppwidgetBgVO>> emitter) throws Throwable {
                List<AppwidgetBgVO> list = new ArrayList<>();
                AppwidgetBgVO vo1 = new AppwidgetBgVO(R.drawable.bg_rv_cal_white, false);
                AppwidgetBgVO vo2 = new AppwidgetBgVO(R.drawable.bg_rv_sentence_bw, false);
                AppwidgetBgVO vo3 = new AppwidgetBgVO(R.drawable.bg_rv_sentence_bunny, false);
                AppwidgetBgVO vo4 = new AppwidgetBgVO(R.drawable.bg_rv_weather_lightblue, false);
                AppwidgetBgVO vo5 = new AppwidgetBgVO(R.drawable.bg_rv_weather_darkblue, false);
                AppwidgetBgVO vo6 = new AppwidgetBgVO(R.drawable.bg_rv_time_black_flip, false);
                AppwidgetBgVO vo7 = new AppwidgetBgVO(R.drawable.bg_rv_time_bw, false);
                AppwidgetBgVO vo8 = new AppwidgetBgVO(R.drawable.bg_rv_time_dark_blue, false);
                AppwidgetBgVO vo9 = new AppwidgetBgVO(R.drawable.bg_rv_time_light_green, false);
                AppwidgetBgVO vo10 = new AppwidgetBgVO(R.drawable.bg_rv_time_pink, false);
                // The hill time default in initData is this same mipmap id, so it can be picked
                // again from the list.
                AppwidgetBgVO vo11 = new AppwidgetBgVO(R.mipmap.bg_rv_days_hill, false);
                AppwidgetBgVO vo12= new AppwidgetBgVO(R.mipmap.bg_rv_time_hill, false);

                list.add(vo1);
                list.add(vo2);
                list.add(vo3);
                list.add(vo4);
                list.add(vo5);
                list.add(vo6);
                list.add(vo7);
                list.add(vo8);
                list.add(vo9);
                list.add(vo10);
                list.add(vo11);
                list.add(vo12);

                emitter.onNext(list);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 保存成功后显示弹窗提示
     */
    private void showADDialog(Class<? extends AppWidgetProvider> clz) {
        // Builds the dialog shown after each save. Its first action pins clz on API 26 and up, and
        // its second opens a help page in WebViewActivity.
        ADDialog addialog = ADDialog.newInstance(
                "恭喜保存成功",
                "",
                "添加到桌面",
                "观看教程",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same API 26 guard as the add button, needed because pinAppWidget uses
                        // the pin request API.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            pinAppWidget(clz);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivity.actionStart(getActivity(), "https://help.example/widget-guide", "如何设置小组件");
                    }
                });
        // The dialog is shown, under the tag addialog, only when newInstance returned one.
        if (addialog != null) {
            addialog.show(getActivity().getSupportFragmentManager(), "addialog");
        }
    }

    /**
     * Shows the video prompt from the add button. Only its completion callback records the add and
     * pins the widget, so no pin request is made before the video completes.
     */
    private void showVideoADDialog(Class<? extends AppWidgetProvider> clz){
        VideoADDialog videoADDialog = VideoADDialog.newInstance(
                "提示",
                "观看视频可添加更多的桌面小组件"
        );
        videoADDialog.setListener(new VideoADDialog.VideoCompleteListener() {
            @Override
            public void onVideoComplete(VideoADDialog dialog) {
                // Records before pinning, as the add button does on its path without a video.
                AppWidgetVideoADManager.INSTANCE.record();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    pinAppWidget(clz);
                }
            }
        });
        videoADDialog.show(getActivity().getSupportFragmentManager(), "videoaddialog");
    }

    /**
     * Brings up the home screen by starting an ACTION_MAIN intent with CATEGORY_HOME.
     * FLAG_ACTIVITY_NEW_TASK launches it in its own task.
     */
    private void pressHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Another ADDialog whose first action has an empty click handler and whose second action goes
     * to the home screen through pressHome.
     */
    private void showADDialogAdd() {
        ADDialog addialog = ADDialog.newInstance(
                "恭喜应用成功",
                "",
                "确定",
                "查看桌面",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Leaves the app for the home screen so the user can see the widget there.
                        pressHome();
                    }
                });
        if (addialog != null) {
            addialog.show(getActivity().getSupportFragmentManager(), "addialog");
        }
    }
}
