/*
 * Checks WeatherHelper's two lookups: weather codes to icon resources, with codes that fall back
 * to the unknown icon, and wind speeds in km/h to Beaufort level strings, with null and the
 * open-ended top level.
 */
package com.dorvalia.desktopwidgets.util.weathers;

import com.dorvalia.desktopwidgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WeatherHelperTest {

    @Test
    public void weatherCodesGiveTheirIcons() {
        WeatherHelper helper = WeatherHelper.INSTANCE;
        assertEquals(R.mipmap.ic_weather_sunny, helper.parseCuteWeatherIcon(1));
        assertEquals(R.mipmap.ic_weather_sunny, helper.parseCuteWeatherIcon(33));
        assertEquals(R.mipmap.ic_weather_cloudy, helper.parseCuteWeatherIcon(38));
        assertEquals(R.mipmap.ic_weather_overcast, helper.parseCuteWeatherIcon(8));
        assertEquals(R.mipmap.ic_weather_thunder, helper.parseCuteWeatherIcon(15));
        assertEquals(R.mipmap.ic_weather_rain, helper.parseCuteWeatherIcon(18));
        assertEquals(R.mipmap.ic_weather_snow, helper.parseCuteWeatherIcon(44));
        assertEquals(R.mipmap.ic_weather_sleet, helper.parseCuteWeatherIcon(29));
        // Codes without an icon of their own, 0 among them, give the unknown icon.
        assertEquals(R.mipmap.ic_weather_unknown, helper.parseCuteWeatherIcon(9));
        assertEquals(R.mipmap.ic_weather_unknown, helper.parseCuteWeatherIcon(0));
    }

    /**
     * km/h to the Beaufort level: each level starts at its lower bound.
     */
    @Test
    public void windSpeedsGiveBeaufortLevels() {
        WeatherHelper helper = WeatherHelper.INSTANCE;
        // A missing speed counts as calm, level 0.
        assertEquals("0级", helper.parseWindLevel(null));
        assertEquals("0级", helper.parseWindLevel(0.9));
        assertEquals("1级", helper.parseWindLevel(1.0));
        assertEquals("2级", helper.parseWindLevel(6.0));
        // 19.9 is just under the 20 km/h where level 4 starts on the Beaufort scale, so it stays
        // at 3.
        assertEquals("3级", helper.parseWindLevel(19.9));
        assertEquals("6级", helper.parseWindLevel(39.0));
        assertEquals("11级", helper.parseWindLevel(117.9));
        // 118 km/h is where level 12 starts, and the top level has no upper bound, as 200 shows.
        assertEquals("12级", helper.parseWindLevel(118.0));
        assertEquals("12级", helper.parseWindLevel(200.0));
    }
}
