/*
 * Maps the weather server's daily forecast JSON: data holds the list of days, each day holds a
 * temperature, and its minimum and maximum each carry one value.
 */
package com.dorvalia.desktopwidgets.orm.bo;

import java.util.List;

/**
 * The weather server's daily forecast of a city, today first.
 */
public class ForecastWeatherBO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DailyForecastsBean> dailyForecasts;

        public List<DailyForecastsBean> getDailyForecasts() {
            return dailyForecasts;
        }

        /**
         * Only each day's temperature is kept from the JSON; any other keys of a day are not
         * mapped.
         */
        public static class DailyForecastsBean {
            private TemperatureBean temperature;

            public TemperatureBean getTemperature() {
                return temperature;
            }
        }

        /**
         * The day's lowest and highest temperature in °C.
         */
        public static class TemperatureBean {
            private ValueBean minimum;
            private ValueBean maximum;

            public ValueBean getMinimum() {
                return minimum;
            }

            public ValueBean getMaximum() {
                return maximum;
            }
        }

        public static class ValueBean {
            /**
             * Boxed, so a value the JSON leaves out stays null rather than reading as 0, and
             * callers must check it before unboxing.
             */
            private Double value;

            public Double getValue() {
                return value;
            }
        }
    }
}
