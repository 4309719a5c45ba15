package com.dorvalia.desktopwidgets.http.response;

import java.util.List;

/**
 * The icon index of the content server: categories, each with its icon series.
 */
public class IconBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        private List<SeriesBean> series;

        public String getName() {
            return name;
        }

        public List<SeriesBean> getSeries() {
            return series;
        }

        /**
         * A series of icons: its id for the detail call, its style name, how many icons it holds
         * and the URL of its cover.
         */
        public static class SeriesBean {
            private String id;
            private String style;
            private int count;
            private String img;

            public String getId() {
                return id;
            }

            public String getStyle() {
                return style;
            }

            public int getCount() {
                return count;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
