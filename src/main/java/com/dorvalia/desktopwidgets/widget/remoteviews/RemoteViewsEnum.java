/*
 * Catalogs each desktop widget style the app offers. Each style pairs a display label, a numeric
 * code, a size class, a preview image resource, a layout resource and the AppWidgetProvider
 * subclass that draws it. Constants are built once through the constructor and only read back
 * through getters, since no setters exist. getByCode turns a stored integer back into a style by
 * scanning the constants in declaration order, and it falls back to a default style when nothing
 * matches.
 */
package com.dorvalia.desktopwidgets.widget.remoteviews;

import android.appwidget.AppWidgetProvider;

import com.dorvalia.desktopwidgets.R;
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

public enum RemoteViewsEnum {
    /**
     * Placeholder entry. Its code -1 lies outside every category block and its provider is the
     * base AppWidgetProvider class, so it names no concrete widget. It shares its preview image
     * with TIME_DARK_BLUE and points at a list-item layout instead of a widget layout.
     */
    NONE("无", -1, AppWidgetSizeEnum.S, R.mipmap.ic_rv_time_dark_blue_preview, R.layout.item_icon_list, AppWidgetProvider.class),

    /**
     * Codes are grouped by category in blocks of a thousand: 1xxx time, 2xxx calendar, 3xxx
     * sentence, 4xxx pay, 5xxx photo, 6xxx weather, 7xxx days, 8xxx notes, 9xxx clock, and 10001
     * steps. Each code must stay unique, because getByCode returns the first match in declaration
     * order.
     */
    TIME_BLACK_FLIP("时间黑色翻页", 1001, AppWidgetSizeEnum.M, R.mipmap.ic_rv_time_black_flip_preview, R.layout.rv_time_black_flip, RvTimeBlackFlip.class),
    TIME_BLACK_WHITE("时间黑白", 1002, AppWidgetSizeEnum.M, R.mipmap.ic_rv_time_bw_preview, R.layout.rv_time_bw, RvTimeBW.class),
    TIME_DARK_BLUE("时间深蓝", 1003, AppWidgetSizeEnum.S, R.mipmap.ic_rv_time_dark_blue_preview, R.layout.rv_time_dark_blue, RvTimeDarkBlue.class),
    TIME_HILL("时间山峰背景", 1004, AppWidgetSizeEnum.S, R.mipmap.ic_rv_time_hill_preview, R.layout.rv_time_hill, RvTimeHill.class),
    TIME_LIGHT_GREEN("时间浅绿", 1005, AppWidgetSizeEnum.S, R.mipmap.ic_rv_time_lightgreen_preview, R.layout.rv_time_light_green, RvTimeLightGreen.class),
    TIME_PINK("时间粉色", 1006, AppWidgetSizeEnum.S, R.mipmap.ic_rv_time_pink_preview, R.layout.rv_time_pink, RvTimePink.class),

    CALENDAR_BLUE_STRIPE("日历蓝色条纹", 2001, AppWidgetSizeEnum.S, R.mipmap.ic_rv_cal_blue_stripe_preview, R.layout.rv_cal_blue_stripe, RvCalBlueStripe.class),
    CALENDAR_RED_FLIP("日历红色翻页", 2002, AppWidgetSizeEnum.S, R.mipmap.ic_rv_cal_flip_preview, R.layout.rv_cal_flip, RvCalFlip.class),
    CALENDAR_GREEN_WHITE("日历绿白", 2003, AppWidgetSizeEnum.S, R.mipmap.ic_rv_cal_greenwhite_preview, R.layout.rv_cal_greenwhite, RvCalGreenWhite.class),
    CALENDAR_WHITE("日历纯白", 2004, AppWidgetSizeEnum.S, R.mipmap.ic_rv_cal_white_preview, R.layout.rv_cal_white, RvCalWhite.class),

    SENTENCE_BUNNY("句子兔子",3001, AppWidgetSizeEnum.M, R.mipmap.ic_rv_sentence_bunny_preview, R.layout.rv_sentence_bunny, RVSentenceBunny.class),
    SENTENCE_BW("句子黑白", 3002, AppWidgetSizeEnum.M, R.mipmap.ic_rv_sentence_bw_preview, R.layout.rv_sentence_bw, RvSentenceBW.class),
    SENTENCE_HILL("句子山峰背景", 3003, AppWidgetSizeEnum.M, R.mipmap.ic_rv_sentence_hill_preview, R.layout.rv_sentence_hill, RvSentenceHill.class),
    SENTENCE_LIGHT_BLUE("句子浅蓝", 3004, AppWidgetSizeEnum.M, R.mipmap.ic_rv_sentence_lightblue_preview, R.layout.rv_sentence_lightblue, RvSentenceLightBlue.class),

    PAY_ALI("支付宝", 4001, AppWidgetSizeEnum.S, R.mipmap.ic_alipay, R.layout.rv_pay_ali, RvAliPay.class),
    PAY_WECHAT("微信支付", 4002, AppWidgetSizeEnum.S, R.mipmap.ic_wechat_pay, R.layout.rv_pay_wechat, RvWechatPay.class),

    PHOTO("照片", 5001, AppWidgetSizeEnum.S, R.mipmap.ic_rv_photo_preview, R.layout.rv_photo, RvPhoto.class),

    WEATHER_PINK("天气粉色", 6001, AppWidgetSizeEnum.S, R.mipmap.ic_rv_weather_pink_preview, R.layout.rv_weather_pink, RvWeatherPink.class),
    WEATHER_LIGHT_BLUE("天气浅蓝", 6002, AppWidgetSizeEnum.S, R.mipmap.ic_rv_weather_lightblue_preview, R.layout.rv_weather_lightblue, RvWeatherLightBlue.class),
    WEATHER_DARK_BLUE("天气深蓝", 6003, AppWidgetSizeEnum.S, R.mipmap.ic_rv_weather_darkblue_preview, R.layout.rv_weather_darkblue, RvWeatherDarkBlue.class),
    WEATHER_DARk_BLUE_FORECAST("天气深蓝带预报", 6004, AppWidgetSizeEnum.S, R.mipmap.ic_rv_weather_darkblue_forecast_preview, R.layout.rv_weather_darkblue_forecast, RvWeatherDarkBlueForecast.class),

    DAY_BUNNY("纪念日兔子", 7001, AppWidgetSizeEnum.S, R.mipmap.ic_rv_days_bunny_preview, R.layout.rv_days_bunny, RvDaysBunny.class),
    DAY_HILL("纪念日山峰", 7002, AppWidgetSizeEnum.S, R.mipmap.ic_rv_days_hill_preview, R.layout.rv_days_hill, RvDaysHill.class),

    NOTE_WOOD("便签木纹", 8001, AppWidgetSizeEnum.S, R.mipmap.ic_rv_note_wood_preview, R.layout.rv_note_wood, RvNoteWood.class),

    CLOCK_BW("钟表黑白", 9001, AppWidgetSizeEnum.S, R.mipmap.ic_rv_clock_preview, R.layout.rv_clock, RvClock.class),

    STEPS_GREEN("步数绿色", 10001, AppWidgetSizeEnum.S, R.mipmap.ic_rv_steps_preview, R.layout.rv_sport_steps, RvSteps.class),

    ;

    /**
     * Label text for the style; toString includes it verbatim.
     */
    private String desc;
    /**
     * Identifier that getByCode compares with ==; every shown constant has a distinct value.
     */
    private int code;
    /**
     * Size class from AppWidgetSizeEnum; the shown constants use only S and M, never L.
     */
    private AppWidgetSizeEnum size;

    /**
     * Mipmap resource id of the preview image for the style.
     */
    private int thumb;

    /**
     * Layout resource id; for CALENDAR_BLUE_STRIPE and CALENDAR_RED_FLIP it is the same layout
     * their providers inflate into RemoteViews.
     */
    private int layout;

    /**
     * Provider class bound to the style; the bounded wildcard lets only AppWidgetProvider
     * subclasses be stored here.
     */
    private Class<? extends AppWidgetProvider> clz;

    /**
     * Enum constructors are implicitly private, so the constant list above is the only place
     * values are created; the argument order desc, code, size, thumb, layout, clz must match each
     * constant.
     */
    RemoteViewsEnum(String desc, int code, AppWidgetSizeEnum size, int thumb, int layout, Class<? extends AppWidgetProvider> clz) {
        this.desc = desc;
        this.code = code;
        this.size = size;
        this.thumb = thumb;
        this.layout = layout;
        this.clz = clz;
    }

    public int getThumb() {
        return thumb;
    }

    public String getDesc() {
        return desc;
    }

    public int getCode() {
        return code;
    }

    public AppWidgetSizeEnum getSize() {
        return size;
    }

    public int getLayout() {
        return layout;
    }

    public Class<? extends AppWidgetProvider> getClz() {
        return clz;
    }

    /**
     * 尺寸
     */
    public enum AppWidgetSizeEnum {
        S,
        M,
        L
    }

    @Override
    public String toString() {
        // Prints all six fields, with resource ids as raw integers and the class via
        // Class.toString.
        return "RemoteViewsEnum{" +
                "desc='" + desc + '\'' +
                ", code=" + code +
                ", size=" + size +
                ", thumb=" + thumb +
                ", layout=" + layout +
                ", clz=" + clz +
                '}';
    }

    /**
     * Finds a style by linear scan over values(), returning the first constant whose code equals
     * pCode. For example, getByCode(2002) gives CALENDAR_RED_FLIP and getByCode(-1) gives NONE.
     * getByCode(42) matches nothing and falls through to CALENDAR_BLUE_STRIPE.
     */
    public static RemoteViewsEnum getByCode(int pCode) {
        // Kept as the result when no code matches, so callers never receive null and an unknown
        // code maps to CALENDAR_BLUE_STRIPE rather than NONE.
        RemoteViewsEnum rv_enum = RemoteViewsEnum.CALENDAR_BLUE_STRIPE;
        for (RemoteViewsEnum value : RemoteViewsEnum.values()) {
            if (value.getCode() == pCode) {
                rv_enum = value;
                // Stops at the first hit; later constants with the same code would never be
                // returned.
                break;
            }
        }
        return rv_enum;
    }
}
