package com.dorvalia.desktopwidgets.http.service;

import com.dorvalia.desktopwidgets.orm.bo.CityBO;
import com.dorvalia.desktopwidgets.orm.bo.CurrentWeatherBO;
import com.dorvalia.desktopwidgets.orm.bo.ForecastWeatherBO;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The weather server; every call takes its parameters signed by HttpSignUtil.
 */
public interface WeatherService {

    /**
     * q is "lat,lon".
     */
    @GET("locations/geoposition")
    Observable<CityBO> getCityByGeo(@QueryMap Map<String, String> params);

    @GET("currentconditions")
    Observable<CurrentWeatherBO> getCurrentWeather(@QueryMap Map<String, String> params);

    /**
     * day is the span, such as "10day".
     */
    @GET("forecasts/daily")
    Observable<ForecastWeatherBO> getForecastWeather(@QueryMap Map<String, String> params);
}
