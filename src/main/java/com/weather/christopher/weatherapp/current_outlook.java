/*
 * Shows the current weather for a typed city. onClickSearch hands the text to updateWeather, which
 * calls fetchWeatherCurrent.getJSON on a new thread and posts either a toast or renderWeather back
 * to the main thread through handler, so views are only touched there. The unit choice lives in
 * the unitsPref made in onCreate, and unitLabel turns it into "°C" or "°F", which both picks the
 * request's units and is appended to the temperature. openScreen passes that label and the shown
 * city name to weeklyOutlook and settings.
 */
package com.weather.christopher.weatherapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The launcher screen: the current weather for a city typed by the user, in the units kept by
 * unitsPref. It opens weeklyOutlook and settings with the extras "unit" and "cityLoc".
 */
public class current_outlook extends AppCompatActivity {

    EditText cityInput;
    TextView cityName, currentTemp, currentDesc;
    ToggleButton unitsToggle;
    unitsPref units;

    // Made on the main thread, so the runnables posted from the fetch thread run there.
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_outlook);

        cityInput = (EditText) findViewById(R.id.cityInput);
        cityName = (TextView) findViewById(R.id.cityName);
        currentTemp = (TextView) findViewById(R.id.currentTemp);
        currentDesc = (TextView) findViewById(R.id.currentDesc);
        unitsToggle = (ToggleButton) findViewById(R.id.unitsToggle);

        units = new unitsPref(this);
        // Any stored value other than "f" leaves the toggle off, meaning Celsius.
        unitsToggle.setChecked(units.getUnits().equals("f"));
    }

    // THE STORED "c" OR "f" AS THE UNIT LABEL THE OTHER SCREENS READ
    public String unitLabel() {
        return units.getUnits().equals("f") ? "°F" : "°C";
    }

    public void onClickSearch(View view) {
        // Empty input is still sent; the lookup then fails and only the toast appears.
        updateWeather(cityInput.getText().toString());
    }

    public void onClickUnits(View view) {
        // Saved first, so unitLabel, read by updateWeather below, already gives the new unit.
        units.setUnits(unitsToggle.isChecked() ? "f" : "c");
        // A city already shown is fetched again in the new units.
        String city = cityName.getText().toString();
        // cityName stays empty until a lookup succeeds, so toggling before any search only saves
        // the preference.
        if (!city.isEmpty()) {
            updateWeather(city);
        }
    }

    public void onClickWeekly(View view) {
        openScreen(weeklyOutlook.class);
    }

    public void onClickSettings(View view) {
        openScreen(settings.class);
    }

    // Both screens read "unit" and "cityLoc"; cityLoc is "" until a lookup has succeeded.
    public void openScreen(Class<?> screen) {
        Intent i = new Intent(this, screen);
        i.putExtra("unit", unitLabel());
        i.putExtra("cityLoc", cityName.getText().toString());
        startActivity(i);
    }

    public void updateWeather(final String city) {
        // Read once on the main thread; the thread asks for these units and renderWeather appends
        // the same label, so the suffix always matches the fetched numbers.
        final String unit = unitLabel();

        // The anonymous Thread subclass has its class in this package, which is how StandIn.settle
        // finds and joins it in tests.
        new Thread() {
            public void run() {
                final JSONObject json = fetchWeatherCurrent.getJSON(city, unit);
                if (json == null) {
                    handler.post(new Runnable() {
                        public void run() {
                            // The screen keeps what it showed before.
                            Toast.makeText(current_outlook.this, "We Could not find the requested location: " + city + " please try again", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        public void run() {
                            renderWeather(json, unit);
                        }
                    });
                }
            }
        }.start();
    }

    public void renderWeather(JSONObject jsonObj, String unit) {
        try {
            // "NAME, CC" as weeklyOutlook shows it, so the other screens can query it back.
            cityName.setText(jsonObj.getString("name").toUpperCase(Locale.ENGLISH) + ", " + jsonObj.getJSONObject("sys").getString("country"));
            // %.0f rounds to whole degrees: 18.4 becomes "18", then "18°C".
            currentTemp.setText(String.format("%.0f", jsonObj.getJSONObject("main").getDouble("temp")) + unit);
            currentDesc.setText(jsonObj.getJSONArray("weather").getJSONObject(0).getString("description"));
        } catch (Exception e) {
            Log.e("Error", "One or more of the fields are not found in the JSON data");
        }
    }
}
