package com.dorvalia.desktopwidgets.orm.bo;

import java.util.List;

/**
 * The weather server's answer to a city lookup by position: the cities found, nearest first.
 */
public class CityBO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The weather server's key of the city, which the weather calls take as locationKey.
         */
        private String key;

        public String getKey() {
            return key;
        }
    }

    @Override
    public String toString() {
        return "CityBO{data=" + (data == null ? "null" : data.size() + " cities") + "}";
    }
}
