package com.dorvalia.desktopwidgets.orm.bo;

/**
 * A location fix, parsed from the location client's JSON; the field names are its keys.
 */
public class LocationBO {

    private double lat;
    private double lon;
    private String city;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "LocationBO{lat=" + lat + ", lon=" + lon + ", city='" + city + "'}";
    }
}
