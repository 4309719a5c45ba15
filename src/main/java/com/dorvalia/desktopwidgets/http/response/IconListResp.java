package com.dorvalia.desktopwidgets.http.response;

import java.util.List;

/**
 * The icons of one series: their image URLs.
 */
public class IconListResp {

    private List<String> icons;

    public List<String> getIcons() {
        return icons;
    }
}
