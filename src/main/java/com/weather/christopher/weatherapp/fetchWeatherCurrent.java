/*
 * Fetches the current weather as JSON; getJSON only supplies the "/weather" path to request, which
 * fetchWeatherWeekly shares.
 */
package com.weather.christopher.weatherapp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Current weather for one city from the weather web service. The service's address is the system
 * property weather.api, read at each call, so a run can point it at another server.
 */
public class fetchWeatherCurrent {

    public static JSONObject getJSON(String city, String unit) {

        return request("/weather", city, unit, "");

    }

    /**
     * One GET of {base}{call}?q={city}&units={units}{extra}, also used by fetchWeatherWeekly. "°F"
     * or "f" asks for imperial units, anything else for metric. Returns null when the request
     * fails, the reply is not JSON, or its "cod" is not 200.
     */
    static JSONObject request(String call, String city, String unit, String extra) {

        try {

            // Anything else, such as "°C", "c" or "N/A", gives metric.
            String units = unit.equals("°F") || unit.equals("f") ? "imperial" : "metric";
            // The city is form-encoded, so "London, GB" goes out as London%2C+GB; extra is
            // appended unencoded and must begin with "&".
            URL url = new URL(System.getProperty("weather.api", "http://api.openweathermap.org/data/2.5") + call
                    + "?q=" + URLEncoder.encode(city, "UTF-8") + "&units=" + units + extra);
            // For an error status such as 404, getInputStream throws, which lands in the catch and
            // gives null.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line).append("\n");
            }
            reader.close();

            // The current-weather reply gives "cod" as a number, the forecast reply as a string.
            JSONObject data = new JSONObject(json.toString());
            // getInt also parses the string "200", so both forms pass; a reply without "cod"
            // throws and ends up as null.
            if (data.getInt("cod") != 200) {
                return null;
            }
            return data;

        } catch (Exception e) {

            // Every failure, from a bad URL to unparsable JSON, collapses to null without logging.
            return null;

        }

    }

}
