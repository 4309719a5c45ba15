/*
 * End-to-end test of the weather path. A geocoder shadow names whatever city the test sets in
 * sCity, and the location manager shadow delivers a position once the service has asked for
 * updates. Each step waits until the cached weather JSON changes and the dark blue widget shows
 * the city. It then checks all four weather widgets against the WeatherVO parsed from the cache.
 * Two cities in turn must change what the widgets show. A point with an empty city must only log
 * an error and leave the widgets and cache unchanged.
 */
package com.dorvalia.desktopwidgets.service;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.SystemClock;
import android.widget.ImageView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.dorvalia.desktopwidgets.Await;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.orm.vo.WeatherVO;
import com.dorvalia.desktopwidgets.util.weathers.WeatherHelper;
import com.dorvalia.desktopwidgets.widget.remoteviews.weather.RvWeatherDarkBlue;
import com.dorvalia.desktopwidgets.widget.remoteviews.weather.RvWeatherDarkBlueForecast;
import com.dorvalia.desktopwidgets.widget.remoteviews.weather.RvWeatherLightBlue;
import com.dorvalia.desktopwidgets.widget.remoteviews.weather.RvWeatherPink;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12 end to end: MainService, a fix given to the device, the stub server's weather (started
 * by the build, see README), the cache and the four weather widgets.
 */
@Config(shadows = MainServiceWeatherTest.CityGeocoder.class)
public class MainServiceWeatherTest extends MainServiceTestBase {

    /**
     * The device's geocoder: every point lies in the city the test names.
     */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static so the test can set it; Robolectric creates shadow instances itself and the test
         * holds none.
         */
        static String sCity;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(sCity);
            return Collections.singletonList(address);
        }
    }

    private ShadowLocationManager mLocations;
    /**
     * Ids of one widget per weather provider, created anew before each test.
     */
    private int mPink, mLightBlue, mDarkBlue, mForecast;

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test in Robolectric's shared sandbox: start the location
        // one anew, as a fresh process would.
        Field instance = com.dorvalia.desktopwidgets.service.location.LocationManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // A null instance makes the next use build a new location singleton.
        instance.set(null, null);
        // With the fine location permission granted, the service can register for updates.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mLocations = shadowOf((android.location.LocationManager) mApp.getSystemService(Application.LOCATION_SERVICE));
        mPink = mWidgets.createWidget(RvWeatherPink.class, R.layout.rv_weather_pink);
        mLightBlue = mWidgets.createWidget(RvWeatherLightBlue.class, R.layout.rv_weather_lightblue);
        mDarkBlue = mWidgets.createWidget(RvWeatherDarkBlue.class, R.layout.rv_weather_darkblue);
        mForecast = mWidgets.createWidget(RvWeatherDarkBlueForecast.class, R.layout.rv_weather_darkblue_forecast);
    }

    @Test
    public void fixShowsItsCitysWeatherInTheFourWidgets() throws Exception {
        WeatherVO harbin = fix(45.75, 126.63, "哈尔滨市");
        // The widgets drop the trailing 市, so 哈尔滨市 is shown as 哈尔滨.
        assertEquals("哈尔滨", text(mLightBlue, R.id.tv_rwlb_city));
        assertEquals("哈尔滨", text(mDarkBlue, R.id.tv_rwd_city));
        assertShows(harbin);
        // Snapshot of the texts shown for the first city, compared after the second.
        List<String> shownInHarbin = shown();

        WeatherVO haikou = fix(20.02, 110.35, "海口市");
        assertEquals("海口", text(mForecast, R.id.tv_rwd_city));
        assertShows(haikou);
        // The second city's weather must change at least one of the five sampled texts.
        assertNotEquals(shownInHarbin, shown());

        // A point in the sea, far from any city the server knows: the error is logged and the
        // widgets and the cache keep the last weather.
        List<String> shownInHaikou = shown();
        // An empty locality stands for a point outside any city.
        CityGeocoder.sCity = "";
        giveFix(30.0, 135.0);
        // The failure shows up only as a log line under the MainFGService tag starting with
        // onError, so that line is what the test waits for.
        Await.until(15, () -> ShadowLog.getLogsForTag("MainFGService").stream().anyMatch(log -> log.msg.startsWith("onError")));
        // Idling runs any redraw the error path posted before the widgets are compared.
        ShadowLooper.idleMainLooper();
        assertEquals(shownInHaikou, shown());
        // The cache must still hold the second city's weather, serialised with the same Gson as
        // before.
        assertEquals(GsonUtils.toJson(haikou), cachedJson());
    }

    private WeatherVO fix(double lat, double lon, String city) throws Exception {
        CityGeocoder.sCity = city;
        // The earlier cache value, so the wait below can see a new weather arrive.
        String before = cachedJson();
        giveFix(lat, lon);
        Await.until(15, () -> cachedJson() != null && !cachedJson().equals(before)
                && text(mDarkBlue, R.id.tv_rwd_city).equals(city.replace("市", "")));
        WeatherVO weather = GsonUtils.fromJson(cachedJson(), WeatherVO.class);
        // The cached latitude must equal the one sent, within 1e-9.
        assertEquals(lat, weather.getLocationBO().getLat(), 1e-9);
        // The current temperature must lie between the day's low and high.
        assertTrue(weather.getTemperatureLow() <= weather.getTemperature()
                && weather.getTemperature() <= weather.getTemperatureHigh());
        return weather;
    }

    /**
     * Starts the service (again), which asks for a fix a second later, and gives the device one.
     */
    private void giveFix(double lat, double lon) throws Exception {
        // Each start makes the service request a location again, so a listener appears for the
        // position sent below.
        mService.startCommand(0, 1);
        // A location simulated before a listener is registered would reach no one.
        Await.until(15, () -> !mLocations.getLocationUpdateListeners().isEmpty());
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        // A new Location has both timestamps at 0, so it is given the current wall-clock and
        // elapsed time.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow hands the location to every registered listener.
        mLocations.simulateLocation(location);
    }

    private void assertShows(WeatherVO w) {
        // intValue truncates toward zero; for example, a low of -2.6 and a high of 12.8 give
        // "-2°/12°".
        String temps = w.getTemperatureLow().intValue() + "°/" + w.getTemperatureHigh().intValue() + "°";
        assertEquals(temps, text(mPink, R.id.tv_rwp_temps));
        assertEquals(temps, text(mLightBlue, R.id.tv_rwlb_temps));
        assertEquals(w.getTemperature().intValue() + "°", text(mDarkBlue, R.id.tv_rwd_temp));
        // The wind text is the direction, the character 风, a space and the level as WeatherHelper
        // formats it.
        assertEquals(w.getWindDirection() + "风 " + WeatherHelper.INSTANCE.parseWindLevel(w.getWindLevel()),
                text(mDarkBlue, R.id.tv_rwd_wind));
        // The icon is compared by the drawable resource id its image was created from.
        int icon = WeatherHelper.INSTANCE.parseCuteWeatherIcon(w.getWeatherIcon());
        assertEquals(icon, shadowOf(((ImageView) mWidgets.getViewFor(mLightBlue).findViewById(R.id.iv_rwd_weather))
                .getDrawable()).getCreatedFromResId());
        // Forecast days 0 and 1 use the same truncated low/high form as the current temperatures.
        assertEquals(w.getForecastTempLow0().intValue() + "°/" + w.getForecastTempHigh0().intValue() + "°",
                text(mForecast, R.id.tv_rwdf_wf0));
        assertEquals(w.getForecastTempLow1().intValue() + "°/" + w.getForecastTempHigh1().intValue() + "°",
                text(mForecast, R.id.tv_fwdf_wf1));
    }

    private List<String> shown() {
        // Five texts across the four widgets, sampled to tell whether the shown weather changed.
        return Arrays.asList(text(mPink, R.id.tv_rwp_temps), text(mLightBlue, R.id.tv_rwlb_temp),
                text(mDarkBlue, R.id.tv_rwd_wind), text(mForecast, R.id.tv_rwdf_wf0), text(mForecast, R.id.tv_fwdf_wf1));
    }

    private static String cachedJson() {
        // The cache name and key the service writes the weather JSON to; the value is null until a
        // first weather is stored.
        return CacheDiskUtils.getInstance("dc_app_widget_weather").getString("key_dc_aw_weather_json");
    }

}
