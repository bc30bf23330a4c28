/*
 * Fetches a seven-day daily forecast through fetchWeatherCurrent.request, with the
 * "/forecast/daily" path and "&cnt=7" appended.
 */
package com.weather.christopher.weatherapp;

import org.json.JSONObject;

/**
 * Seven-day daily forecast for one city from the weather web service, through the same request
 * code as fetchWeatherCurrent.
 */
public class fetchWeatherWeekly {

    public static JSONObject getJSON(String city, String unit) {

        return fetchWeatherCurrent.request("/forecast/daily", city, unit, "&cnt=7");

    }

}
