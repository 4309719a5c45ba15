package com.dorvalia.desktopwidgets.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * The wallpapers of the content server, by type. Serializable, as a type travels in a page's
 * arguments.
 */
public class SkinListNewResp implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One type of wallpapers: its name and its images.
         */
        public static class ListBean implements Serializable {
            private String typename;
            private List<ListBean1> list;

            public String getTypename() {
                return typename;
            }

            public List<ListBean1> getList() {
                return list;
            }

            public static class ListBean1 implements Serializable {
                /**
                 * The image URL.
                 */
                private String img;
                /**
                 * 1 marks a new wallpaper.
                 */
                private int gFlag;

                public String getImg() {
                    return img;
                }

                public int getGFlag() {
                    return gFlag;
                }
            }
        }
    }
}
