/*
 * Stores a units string in the given activity's private preferences under "units", returning "c"
 * when nothing has been saved.
 */
package com.weather.christopher.weatherapp;

import android.app.Activity;
import android.content.SharedPreferences;

public class unitsPref {
    // SHARED PREFERENCES HOLDING THE SELECTED UNITS
    SharedPreferences prefs;

    public unitsPref(Activity activity) {

        prefs = activity.getPreferences(activity.MODE_PRIVATE);

    }

    public String getUnits() {

        return prefs.getString("units", "c");

    }

    public void setUnits(String units) {

        // apply updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putString("units", units).apply();

    }
}
