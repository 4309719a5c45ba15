package com.dorvalia.desktopwidgets.orm.bo;

import java.util.List;

/**
 * The weather server's current conditions of a city.
 */
public class CurrentWeatherBO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String weatherText;
        /**
         * The weather code, 1 to 44; WeatherHelper turns it into an icon.
         */
        private int weatherIcon;
        private ValueBean temperature;
        private WindBean wind;

        public String getWeatherText() {
            return weatherText;
        }

        public int getWeatherIcon() {
            return weatherIcon;
        }

        public ValueBean getTemperature() {
            return temperature;
        }

        public WindBean getWind() {
            return wind;
        }
    }

    /**
     * A measure in metric units.
     */
    public static class ValueBean {
        private UnitBean metric;

        public UnitBean getMetric() {
            return metric;
        }
    }

    public static class UnitBean {
        private Double value;

        public Double getValue() {
            return value;
        }
    }

    public static class WindBean {
        private DirectionBean direction;
        /**
         * In km/h.
         */
        private ValueBean speed;

        public DirectionBean getDirection() {
            return direction;
        }

        public ValueBean getSpeed() {
            return speed;
        }
    }

    public static class DirectionBean {
        /**
         * The direction in words, such as "东北".
         */
        private String localized;

        public String getLocalized() {
            return localized;
        }
    }
}
