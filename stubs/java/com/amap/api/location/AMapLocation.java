// Replacement for the AMap location SDK (not served): a fix with the city it lies in.
package com.amap.api.location;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapLocation extends Location {

    private String mCity;

    public AMapLocation(Location location, String city) {
        super(location);
        mCity = city;
    }

    /**
     * The fix as JSON: lat, lon and city.
     */
    public String toStr() {
        try {
            return new JSONObject()
                    .put("lat", getLatitude())
                    .put("lon", getLongitude())
                    .put("city", mCity == null ? "" : mCity)
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
