package com.dorvalia.desktopwidgets.util.weathers

import com.dorvalia.desktopwidgets.R

/**
 * Turns the weather server's values into what the widgets show.
 */
object WeatherHelper {

    /**
     * The icon of a weather code (1 to 44): sun, clouds, fog, showers, thunder, rain, snow, sleet,
     * hot, cold, wind; the clear-night codes show the sun's icon too.
     */
    fun parseCuteWeatherIcon(code: Int): Int = when (code) {
        1, 2, 3, 4, 5, 33, 34, 35, 36, 37 -> R.mipmap.ic_weather_sunny
        6, 7, 38 -> R.mipmap.ic_weather_cloudy
        8 -> R.mipmap.ic_weather_overcast
        11 -> R.mipmap.ic_weather_fog
        12, 13, 14, 39, 40 -> R.mipmap.ic_weather_shower
        15, 16, 17, 41, 42 -> R.mipmap.ic_weather_thunder
        18 -> R.mipmap.ic_weather_rain
        19, 20, 21, 22, 23, 43, 44 -> R.mipmap.ic_weather_snow
        24, 25, 26, 29 -> R.mipmap.ic_weather_sleet
        30 -> R.mipmap.ic_weather_hot
        31 -> R.mipmap.ic_weather_cold
        32 -> R.mipmap.ic_weather_wind
        else -> R.mipmap.ic_weather_unknown
    }

    /**
     * The Beaufort level of a wind speed in km/h, as "3级"; 0 when the speed is unknown.
     */
    fun parseWindLevel(speedKmh: Double?): String {
        val speed = speedKmh ?: 0.0
        val upperBounds = doubleArrayOf(1.0, 6.0, 12.0, 20.0, 29.0, 39.0, 50.0, 62.0, 75.0, 89.0, 103.0, 118.0)
        var level = 0
        while (level < upperBounds.size && speed >= upperBounds[level]) {
            level++
        }
        return "${level}级"
    }
}
