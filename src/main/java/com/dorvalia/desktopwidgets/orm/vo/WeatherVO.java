/*
 * Holds one snapshot of what the weather widgets show: the location fix and city lookup, the
 * current conditions, and the lows and highs of the next two days. It is a plain set of getters
 * and setters with no logic other than toString. Every reading is a boxed Double or a String
 * except weatherIcon, so a value that was never set is null, not zero, and code that unboxes it
 * must check first.
 */
package com.dorvalia.desktopwidgets.orm.vo;

import com.dorvalia.desktopwidgets.orm.bo.CityBO;
import com.dorvalia.desktopwidgets.orm.bo.LocationBO;

/**
 * What the weather widgets show, cached as JSON by MainService. Temperatures in °C; the forecast
 * ...0 values are tomorrow's, the ...1 values the day after's.
 */
public class WeatherVO {

    private CityBO city;
    private LocationBO locationBO;
    /**
     * Left null when the current conditions carry no metric value, so the widgets can tell "no
     * reading" apart from 0 °C.
     */
    private Double temperature;
    private Double temperatureHigh;
    private Double temperatureLow;
    /**
     * A primitive, so it is 0 until set, which is not one of the server's codes from 1 to 44.
     */
    private int weatherIcon;
    private String weatherText;
    private String windDirection;
    /**
     * Wind speed in km/h.
     */
    private Double windLevel;
    /**
     * Low0 and High0 pair up as tomorrow's range, and Low1 and High1 as the day after's; each
     * setter only stores its value and checks nothing.
     */
    private Double forecastTempLow0;
    private Double forecastTempHigh0;
    private Double forecastTempLow1;
    private Double forecastTempHigh1;

    public void setCity(CityBO city) {
        this.city = city;
    }

    public LocationBO getLocationBO() {
        return locationBO;
    }

    public void setLocationBO(LocationBO locationBO) {
        this.locationBO = locationBO;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getTemperatureHigh() {
        return temperatureHigh;
    }

    public void setTemperatureHigh(Double temperatureHigh) {
        this.temperatureHigh = temperatureHigh;
    }

    public Double getTemperatureLow() {
        return temperatureLow;
    }

    public void setTemperatureLow(Double temperatureLow) {
        this.temperatureLow = temperatureLow;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public Double getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(Double windLevel) {
        this.windLevel = windLevel;
    }

    public Double getForecastTempLow0() {
        return forecastTempLow0;
    }

    public void setForecastTempLow0(Double forecastTempLow0) {
        this.forecastTempLow0 = forecastTempLow0;
    }

    public Double getForecastTempHigh0() {
        return forecastTempHigh0;
    }

    public void setForecastTempHigh0(Double forecastTempHigh0) {
        this.forecastTempHigh0 = forecastTempHigh0;
    }

    public Double getForecastTempLow1() {
        return forecastTempLow1;
    }

    public void setForecastTempLow1(Double forecastTempLow1) {
        this.forecastTempLow1 = forecastTempLow1;
    }

    public Double getForecastTempHigh1() {
        return forecastTempHigh1;
    }

    public void setForecastTempHigh1(Double forecastTempHigh1) {
        this.forecastTempHigh1 = forecastTempHigh1;
    }

    /**
     * Gives a short line for logs with only city, text and temperatures; wind, forecast and icon
     * are left out.
     */
    @Override
    public String toString() {
        // With nothing set, this yields "WeatherVO{ null null°C null/null}": the city part is
        // blank because locationBO is null, and each null field prints as "null".
        return "WeatherVO{" + (locationBO == null ? "" : locationBO.getCity()) + " " + weatherText + " "
                + temperature + "°C " + temperatureLow + "/" + temperatureHigh + "}";
    }
}
