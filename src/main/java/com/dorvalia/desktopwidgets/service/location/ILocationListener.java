/*
 * Receives each LocationBO that LocationManager parses from a location result.
 */
package com.dorvalia.desktopwidgets.service.location;

import com.dorvalia.desktopwidgets.orm.bo.LocationBO;

/**
 * 高德定位监听
 */
public interface ILocationListener {

    void onChanged(LocationBO locationBO);
}
