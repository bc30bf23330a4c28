/*
 * Shows a six-day outlook for the city named in the launching intent, and lets the user open
 * detail dialogs about current conditions. onCreate binds the views, reads the "unit" and
 * "cityLoc" extras, shows a blocking progress dialog and calls updateWeather. updateWeather
 * fetches forecast JSON on a worker thread and posts the rendering back to the UI thread through
 * the shared handler. renderCurrentWeather fills the top block from list entry 0, and
 * renderForecastWeather fills the six rows from entries 1 to 6, picking each icon from the entry's
 * condition id and a day/night split on the device clock. The detail buttons fetch current
 * conditions through updateWeatherBtns, sending the location text rendered earlier, and each opens
 * one AlertDialog.
 */
package com.weather.christopher.weatherapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Activity that keeps every view reference in a field, because the render methods run later inside
 * posted runnables and need to reach them; onCreate assigns every field before any fetch starts.
 */
public class weeklyOutlook extends AppCompatActivity {

    /**
     * The top block holds today's max, min, location and the separator between them; each forecast
     * row has a weekday label and a "max / min" text, and rows 2 to 6 get their weekday labels
     * from the data.
     */
    TextView currentWTemp, wLocation, currentWMin, dateOne, dateTwo, dateThree, dateFour, dateFive, dateSix, fTemp1, fTemp2, fTemp3, fTemp4, fTemp5, fTemp6, slash;
    ImageView backgroundWeek, fIcon1, fIcon2, fIcon3, fIcon4, fIcon5, fIcon6;
    Button pressure, humidity, windSpeed, windDir, cloudCover, desc;
    /**
     * Shown in onCreate and dismissed only by the runnables that updateWeather posts; it cannot be
     * cancelled, so the screen stays covered until the fetch returns with or without data.
     */
    ProgressDialog progressDialog;
    /**
     * Unit text from the launching intent; it is compared with "°C" and "°F" and appended as-is to
     * the forecast temperatures, and the wind dialog also accepts "c" and "f".
     */
    String unit;
    /**
     * One instance serves every wind-direction dialog: each call sets the degree text and then
     * reads the direction back, so its state reflects the latest request.
     */
    windDirectionConverter wDC;

    /**
     * Built with no arguments while the activity instance is constructed on the main thread, so it
     * is bound to the main looper; the worker threads post through it because views may only be
     * changed from the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window so the background image fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_weekly_outlook);

        // findViewById returns null when an id is absent from activity_weekly_outlook, and the
        // first later use of that field would then throw.
        backgroundWeek = (ImageView) findViewById(R.id.backgroundWeek);
        currentWTemp = (TextView) findViewById(R.id.currentWTemp);
        wLocation = (TextView) findViewById(R.id.wLocation);
        currentWMin = (TextView) findViewById(R.id.currentWMin);
        slash = (TextView) findViewById(R.id.slash);
        dateOne = (TextView) findViewById(R.id.dateOne);
        dateTwo = (TextView) findViewById(R.id.dateTwo);
        dateThree = (TextView) findViewById(R.id.dateThree);
        dateFour = (TextView) findViewById(R.id.dateFour);
        dateFive = (TextView) findViewById(R.id.dateFive);
        dateSix = (TextView) findViewById(R.id.dateSix);
        fTemp1 = (TextView) findViewById(R.id.fTemp1);
        fTemp2 = (TextView) findViewById(R.id.fTemp2);
        fTemp3 = (TextView) findViewById(R.id.fTemp3);
        fTemp4 = (TextView) findViewById(R.id.fTemp4);
        fTemp5 = (TextView) findViewById(R.id.fTemp5);
        fTemp6 = (TextView) findViewById(R.id.fTemp6);
        fIcon1 = (ImageView) findViewById(R.id.fIcon1);
        fIcon2 = (ImageView) findViewById(R.id.fIcon2);
        fIcon3 = (ImageView) findViewById(R.id.fIcon3);
        fIcon4 = (ImageView) findViewById(R.id.fIcon4);
        fIcon5 = (ImageView) findViewById(R.id.fIcon5);
        fIcon6 = (ImageView) findViewById(R.id.fIcon6);
        pressure = (Button) findViewById(R.id.pressure);
        humidity = (Button) findViewById(R.id.humidity);
        windSpeed = (Button) findViewById(R.id.windSpeed);
        windDir = (Button) findViewById(R.id.windDir);
        cloudCover = (Button) findViewById(R.id.cloudCover);
        desc = (Button) findViewById(R.id.description);
        // A single converter lives as long as the activity; only renderWindDir uses it.
        wDC = new windDirectionConverter();


        // getExtras() must be non-null and contain "unit", or this line throws; the same value
        // goes to both fetch helpers and to every render method.
        unit = getIntent().getExtras().getString("unit");


        // Indeterminate and not cancellable, so the back key cannot close it; both result paths in
        // updateWeather dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The separator between max and min stays hidden until rendering succeeds, so it only
        // appears next to filled-in temperatures.
        slash.setVisibility(View.INVISIBLE);

        // Starts the asynchronous fetch and returns at once; the background below is set right
        // away from the clock, without waiting for data.
        updateWeather(getIntent().getExtras().getString("cityLoc"), unit);
        changeBackground();
    }

    /**
     * Calls fetchWeatherWeekly.getJSON on a new thread because the call blocks, then hands the
     * result to the UI thread through handler. A null result is treated as no connectivity: the
     * dialog is dismissed and a toast appears, and the views keep their layout values.
     */
    public void updateWeather(final String city, final String unit) {

        new Thread() {
            public void run() {
                // The result is held in a final local so the anonymous runnables posted below can
                // capture it.
                final JSONObject json = fetchWeatherWeekly.getJSON(city, unit);
                if (json == null) {
                    // Dismissal has to happen here as well, or the non-cancellable dialog would
                    // cover the screen for good.
                    handler.post(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(weeklyOutlook.this, "There seems to be no internet connection!", Toast.LENGTH_LONG).show();

                        }
                    });
                } else {
                    // The current block is rendered first, then the forecast rows, then the
                    // separator, then the dialog is dismissed. Each render method catches its own
                    // exceptions, so the dialog is dismissed even when the JSON lacks fields.
                    handler.post(new Runnable() {
                        public void run() {
                            renderCurrentWeather(json);
                            renderForecastWeather(json);
                            slash.setVisibility(View.VISIBLE);
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Sets the location text and today's max and min from list entry 0, and turns the top-block
     * texts white at night. A missing key stops the rest of the method and is only logged; views
     * set before the failure keep their new values.
     */
    public void renderCurrentWeather(JSONObject jsonObj) {

        // Hour from 0 to 23 on the device clock; night means 21 or later or before 3, so 22 and 2
        // count as night and 3 counts as day.
        final int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        try {
            JSONObject temp0 = jsonObj.getJSONArray("list").getJSONObject(0).getJSONObject("temp");
            // The city name is upper-cased with an English locale so the result does not depend on
            // the device language, giving text like "PARIS, FR". The detail buttons later send
            // this exact text back as the city for the current-conditions fetch.
            wLocation.setText(jsonObj.getJSONObject("city").getString("name").toUpperCase(Locale.ENGLISH) + ", " + jsonObj.getJSONObject("city").getString("country"));

            // White text matches the dark night background that changeBackground picks; there is
            // no else branch, so in daytime the layout colours stay.
            if (time >= 21 || time < 3) {
                currentWTemp.setTextColor(Color.parseColor("#ffffff"));
                currentWMin.setTextColor(Color.parseColor("#ffffff"));
                wLocation.setTextColor(Color.parseColor("#ffffff"));
                pressure.setTextColor(Color.parseColor("#ffffff"));
                humidity.setTextColor(Color.parseColor("#ffffff"));
                windSpeed.setTextColor(Color.parseColor("#ffffff"));
                windDir.setTextColor(Color.parseColor("#ffffff"));
                cloudCover.setTextColor(Color.parseColor("#ffffff"));
                desc.setTextColor(Color.parseColor("#ffffff"));
                slash.setTextColor(Color.parseColor("#ffffff"));
            }

            // %.0f rounds half up to a whole number, so a max of 17.5 shows as "18°C". A unit
            // other than these two leaves both texts unchanged.
            if (unit.equals("°C")) {
                currentWTemp.setText(String.format("%.0f", temp0.getDouble("max")) + "°C");
                currentWMin.setText(String.format("%.0f", temp0.getDouble("min")) + "°C");
            }
            // Same rounding as above, and the suffix is joined without a space.
            if (unit.equals("°F")) {
                currentWTemp.setText(String.format("%.0f", temp0.getDouble("max")) + "°F");
                currentWMin.setText(String.format("%.0f", temp0.getDouble("min")) + "°F");
            }

        } catch (Exception e) {
            // Only logged at error level; updateWeather still calls renderForecastWeather
            // afterwards.
            Log.e("Error", "One or more of the fields are not found in the JSON data");
        }
    }

    /**
     * Fills forecast rows 1 to 6 from list entries 1 to 6 in order. A single try block covers
     * every row, so a missing field or an unparsable id in row n stops the method and leaves rows
     * n to 6 as they were. Every row uses the same night test to choose white text and a night or
     * day icon.
     */
    public void renderForecastWeather(JSONObject jsonObj) {
        final Calendar c = Calendar.getInstance();
        // Read once so all six rows agree on day or night, even if the clock crosses 21 or 3 while
        // they render.
        int time = c.get(Calendar.HOUR_OF_DAY);


        // Only changes colours; in daytime the layout colours stay, matching renderCurrentWeather.
        if (time >= 21 || time < 3) {
            dateOne.setTextColor(Color.parseColor("#ffffff"));
            fTemp1.setTextColor(Color.parseColor("#ffffff"));
            dateTwo.setTextColor(Color.parseColor("#ffffff"));
            fTemp2.setTextColor(Color.parseColor("#ffffff"));

            dateThree.setTextColor(Color.parseColor("#ffffff"));
            fTemp3.setTextColor(Color.parseColor("#ffffff"));

            dateFour.setTextColor(Color.parseColor("#ffffff"));
            fTemp4.setTextColor(Color.parseColor("#ffffff"));

            dateFive.setTextColor(Color.parseColor("#ffffff"));
            fTemp5.setTextColor(Color.parseColor("#ffffff"));

            dateSix.setTextColor(Color.parseColor("#ffffff"));
            fTemp6.setTextColor(Color.parseColor("#ffffff"));

        }
        try {
            // day 1
            JSONObject weatherDetails1 = jsonObj.getJSONArray("list").getJSONObject(1).getJSONArray("weather").getJSONObject(0);
            // Row 1 reads the temp object and the first weather element of entry 1.
            JSONObject temp1 = jsonObj.getJSONArray("list").getJSONObject(1).getJSONObject("temp");

            // The text has the form "max unit / min unit": max 21.4 and min 12.6 with unit "°C"
            // give "21 °C / 13 °C".
            fTemp1.setText(String.format("%.0f", temp1.getDouble("max")) + " " + unit + " / " + String.format("%.0f", temp1.getDouble("min")) + " " + unit);

            // getString returns the condition id as text and parseInt turns it into an int; a
            // non-numeric id throws and jumps to the catch. The ranges in these independent ifs do
            // not overlap, so at most one sets the icon, and an id outside all of them, such as
            // 100 or 900, keeps the layout's icon.
            if (Integer.parseInt(weatherDetails1.getString("id")) >= 200 && Integer.parseInt(weatherDetails1.getString("id")) <= 232) {

                if (time >= 21 || time < 3) {
                    fIcon1.setImageResource(R.drawable.thunder_night);
                } else {
                    fIcon1.setImageResource(R.drawable.thunder_day);

                }
            }
            // 300 to 321 use the light-rain pair; ids from 322 to 499 match no check in the chain.
            if (Integer.parseInt(weatherDetails1.getString("id")) >= 300 && Integer.parseInt(weatherDetails1.getString("id")) <= 321) {

                if (time >= 21 || time < 3) {
                    fIcon1.setImageResource(R.drawable.light_rain_night);
                } else {
                    fIcon1.setImageResource(R.drawable.light_rain_day);

                }
            }
            if (Integer.parseInt(weatherDetails1.getString("id")) >= 500 && Integer.parseInt(weatherDetails1.getString("id")) <= 531) {

                if (time >= 21 || time < 3) {
                    fIcon1.setImageResource(R.drawable.rain_night);
                } else {
                    fIcon1.setImageResource(R.drawable.rain);

                }
            }
            if (Integer.parseInt(weatherDetails1.getString("id")) >= 600 && Integer.parseInt(weatherDetails1.getString("id")) <= 622) {

                if (time >= 21 || time < 3) {
                    fIcon1.setImageResource(R.drawable.snow_night);
                } else {
                    fIcon1.setImageResource(R.drawable.snow_day);
                }
            }
            // The range starts at 701, so an id of exactly 700 matches nothing.
            if (Integer.parseInt(weatherDetails1.getString("id")) >= 701 && Integer.parseInt(weatherDetails1.getString("id")) <= 781) {


                if (time >= 21 || time < 3) {
                    fIcon1.setImageResource(R.drawable.mist_night);
                } else {
                    fIcon1.setImageResource(R.drawable.mist_day);

                }
            }
            // The 800s are split into four cloud levels by exact value: 800 clear, 801 partly, 802
            // scattered, and 803 or 804 broken.
            if (Integer.parseInt(weatherDetails1.getString("id")) == 800) {

                if (time >= 21 || time < 3) {
                    fIcon1.setImageResource(R.drawable.clear_night);
                } else {
                    fIcon1.setImageResource(R.drawable.clear_day);

                }
            }
            if (Integer.parseInt(weatherDetails1.getString("id")) == 801) {

                if (time >= 21 || time < 3) {
                    fIcon1.setImageResource(R.drawable.partly_nigh);
                } else {
                    fIcon1.setImageResource(R.drawable.partly_day);

                }
            }
            if (Integer.parseInt(weatherDetails1.getString("id")) == 802) {

                if (time >= 21 || time < 3) {
                    fIcon1.setImageResource(R.drawable.scaterd_clouds_night);
                } else {
                    fIcon1.setImageResource(R.drawable.scaterd_clouds);

                }
            }
            if (Integer.parseInt(weatherDetails1.getString("id")) >= 803 && Integer.parseInt(weatherDetails1.getString("id")) <= 804) {

                if (time >= 21 || time < 3) {
                    fIcon1.setImageResource(R.drawable.broken_clouds_night);
                } else {
                    fIcon1.setImageResource(R.drawable.broken_clouds);

                }
            }
            // day 2
            JSONObject weatherDate2 = jsonObj.getJSONArray("list").getJSONObject(2);
            // From row 2 on, entry n also supplies its dt timestamp for the weekday label.
            JSONObject weatherDetails2 = jsonObj.getJSONArray("list").getJSONObject(2).getJSONArray("weather").getJSONObject(0);
            JSONObject temp2 = jsonObj.getJSONArray("list").getJSONObject(2).getJSONObject("temp");

            // "EEEE" formats the full weekday name in the device's default locale and time zone,
            // such as "Tuesday".
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");

            // dt is in seconds and Date expects milliseconds, so a dt of 86400 becomes 86400000;
            // the multiplication is done on a long, so it does not overflow int.
            Date date = new Date(weatherDate2.getLong("dt")*1000);

            String weekday = sdf.format(date);
            dateTwo.setText(weekday);
            // Same "max unit / min unit" format as row 1.
            fTemp2.setText(String.format("%.0f", temp2.getDouble("max")) + " " + unit + " / " + String.format("%.0f", temp2.getDouble("min")) + " " + unit);

            if (Integer.parseInt(weatherDetails2.getString("id")) >= 200 && Integer.parseInt(weatherDetails2.getString("id")) <= 232) {

                if (time >= 21 || time < 3) {
                    fIcon2.setImageResource(R.drawable.thunder_night);
                } else {
                    fIcon2.setImageResource(R.drawable.thunder_day);

                }
            }
            if (Integer.parseInt(weatherDetails2.getString("id")) >= 300 && Integer.parseInt(weatherDetails2.getString("id")) <= 321) {

                if (time >= 21 || time < 3) {
                    fIcon2.setImageResource(R.drawable.light_rain_night);
                } else {
                    fIcon2.setImageResource(R.drawable.light_rain_day);

                }
            }
            if (Integer.parseInt(weatherDetails2.getString("id")) >= 500 && Integer.parseInt(weatherDetails2.getString("id")) <= 531) {

                if (time >= 21 || time < 3) {
                    fIcon2.setImageResource(R.drawable.rain_night);
                } else {
                    fIcon2.setImageResource(R.drawable.rain);

                }
            }
            if (Integer.parseInt(weatherDetails2.getString("id")) >= 600 && Integer.parseInt(weatherDetails2.getString("id")) <= 622) {

                if (time >= 21 || time < 3) {
                    fIcon2.setImageResource(R.drawable.snow_night);
                } else {
                    fIcon2.setImageResource(R.drawable.snow_day);
                }
            }
            if (Integer.parseInt(weatherDetails2.getString("id")) >= 701 && Integer.parseInt(weatherDetails2.getString("id")) <= 781) {


                if (time >= 21 || time < 3) {
                    fIcon2.setImageResource(R.drawable.mist_night);
                } else {
                    fIcon2.setImageResource(R.drawable.mist_day);

                }
            }
            if (Integer.parseInt(weatherDetails2.getString("id")) == 800) {

                if (time >= 21 || time < 3) {
                    fIcon2.setImageResource(R.drawable.clear_night);
                } else {
                    fIcon2.setImageResource(R.drawable.clear_day);

                }
            }
            if (Integer.parseInt(weatherDetails2.getString("id")) == 801) {

                if (time >= 21 || time < 3) {
                    fIcon2.setImageResource(R.drawable.partly_nigh);
                } else {
                    fIcon2.setImageResource(R.drawable.partly_day);

                }
            }
            if (Integer.parseInt(weatherDetails2.getString("id")) == 802) {

                if (time >= 21 || time < 3) {
                    fIcon2.setImageResource(R.drawable.scaterd_clouds_night);
                } else {
                    fIcon2.setImageResource(R.drawable.scaterd_clouds);

                }
            }
            if (Integer.parseInt(weatherDetails2.getString("id")) >= 803 && Integer.parseInt(weatherDetails2.getString("id")) <= 804) {

                if (time >= 21 || time < 3) {
                    fIcon2.setImageResource(R.drawable.broken_clouds_night);
                } else {
                    fIcon2.setImageResource(R.drawable.broken_clouds);

                }
            }
            // day 3
            JSONObject weatherDate3 = jsonObj.getJSONArray("list").getJSONObject(3);
            // Row 3 repeats the steps of row 2 on entry 3; a list with fewer than four entries
            // throws here, and rows 3 to 6 stay unchanged.
            JSONObject weatherDetails3 = jsonObj.getJSONArray("list").getJSONObject(3).getJSONArray("weather").getJSONObject(0);
            JSONObject temp3 = jsonObj.getJSONArray("list").getJSONObject(3).getJSONObject("temp");

            // A new formatter per row, with the same pattern, locale and zone as row 2.
            SimpleDateFormat sdf3 = new SimpleDateFormat("EEEE");

            Date date3 = new Date(weatherDate3.getLong("dt")*1000);
            String weekday3 = sdf3.format(date3);
            dateThree.setText(weekday3);


            fTemp3.setText(String.format("%.0f", temp3.getDouble("max")) + " " + unit + " / " + String.format("%.0f", temp3.getDouble("min")) + " " + unit);

            if (Integer.parseInt(weatherDetails3.getString("id")) >= 200 && Integer.parseInt(weatherDetails3.getString("id")) <= 232) {

                if (time >= 21 || time < 3) {
                    fIcon3.setImageResource(R.drawable.thunder_night);
                } else {
                    fIcon3.setImageResource(R.drawable.thunder_day);

                }
            }
            if (Integer.parseInt(weatherDetails3.getString("id")) >= 300 && Integer.parseInt(weatherDetails3.getString("id")) <= 321) {

                if (time >= 21 || time < 3) {
                    fIcon3.setImageResource(R.drawable.light_rain_night);
                } else {
                    fIcon3.setImageResource(R.drawable.light_rain_day);

                }
            }
            if (Integer.parseInt(weatherDetails3.getString("id")) >= 500 && Integer.parseInt(weatherDetails3.getString("id")) <= 531) {

                if (time >= 21 || time < 3) {
                    fIcon3.setImageResource(R.drawable.rain_night);
                } else {
                    fIcon3.setImageResource(R.drawable.rain);

                }
            }
            if (Integer.parseInt(weatherDetails3.getString("id")) >= 600 && Integer.parseInt(weatherDetails3.getString("id")) <= 622) {

                if (time >= 21 || time < 3) {
                    fIcon3.setImageResource(R.drawable.snow_night);
                } else {
                    fIcon3.setImageResource(R.drawable.snow_day);
                }
            }
            if (Integer.parseInt(weatherDetails3.getString("id")) >= 701 && Integer.parseInt(weatherDetails3.getString("id")) <= 781) {


                if (time >= 21 || time < 3) {
                    fIcon3.setImageResource(R.drawable.mist_night);
                } else {
                    fIcon3.setImageResource(R.drawable.mist_day);

                }
            }
            if (Integer.parseInt(weatherDetails3.getString("id")) == 800) {

                if (time >= 21 || time < 3) {
                    fIcon3.setImageResource(R.drawable.clear_night);
                } else {
                    fIcon3.setImageResource(R.drawable.clear_day);

                }
            }
            if (Integer.parseInt(weatherDetails3.getString("id")) == 801) {

                if (time >= 21 || time < 3) {
                    fIcon3.setImageResource(R.drawable.partly_nigh);
                } else {
                    fIcon3.setImageResource(R.drawable.partly_day);

                }
            }
            if (Integer.parseInt(weatherDetails3.getString("id")) == 802) {

                if (time >= 21 || time < 3) {
                    fIcon3.setImageResource(R.drawable.scaterd_clouds_night);
                } else {
                    fIcon3.setImageResource(R.drawable.scaterd_clouds);

                }
            }
            if (Integer.parseInt(weatherDetails3.getString("id")) >= 803 && Integer.parseInt(weatherDetails3.getString("id")) <= 804) {

                if (time >= 21 || time < 3) {
                    fIcon3.setImageResource(R.drawable.broken_clouds_night);
                } else {
                    fIcon3.setImageResource(R.drawable.broken_clouds);
                }
            }
            // day 4
            JSONObject weatherDate4 = jsonObj.getJSONArray("list").getJSONObject(4);
            // Row 4 repeats the same steps on entry 4.
            JSONObject weatherDetails4 = jsonObj.getJSONArray("list").getJSONObject(4).getJSONArray("weather").getJSONObject(0);
            JSONObject temp4 = jsonObj.getJSONArray("list").getJSONObject(4).getJSONObject("temp");

            SimpleDateFormat sdf4 = new SimpleDateFormat("EEEE");

            Date date4 = new Date(weatherDate4.getLong("dt")*1000);
            String weekday4 = sdf4.format(date4);
            dateFour.setText(weekday4);


            fTemp4.setText(String.format("%.0f", temp4.getDouble("max")) + " " + unit + " / " + String.format("%.0f", temp4.getDouble("min")) + " " + unit);

            if (Integer.parseInt(weatherDetails4.getString("id")) >= 200 && Integer.parseInt(weatherDetails4.getString("id")) <= 232) {

                if (time >= 21 || time < 3) {
                    fIcon4.setImageResource(R.drawable.thunder_night);
                } else {
                    fIcon4.setImageResource(R.drawable.thunder_day);

                }
            }
            if (Integer.parseInt(weatherDetails4.getString("id")) >= 300 && Integer.parseInt(weatherDetails4.getString("id")) <= 321) {

                if (time >= 21 || time < 3) {
                    fIcon4.setImageResource(R.drawable.light_rain_night);
                } else {
                    fIcon4.setImageResource(R.drawable.light_rain_day);

                }
            }
            if (Integer.parseInt(weatherDetails4.getString("id")) >= 500 && Integer.parseInt(weatherDetails4.getString("id")) <= 531) {

                if (time >= 21 || time < 3) {
                    fIcon4.setImageResource(R.drawable.rain_night);
                } else {
                    fIcon4.setImageResource(R.drawable.rain);

                }
            }
            if (Integer.parseInt(weatherDetails4.getString("id")) >= 600 && Integer.parseInt(weatherDetails4.getString("id")) <= 622) {

                if (time >= 21 || time < 3) {
                    fIcon4.setImageResource(R.drawable.snow_night);
                } else {
                    fIcon4.setImageResource(R.drawable.snow_day);
                }
            }
            if (Integer.parseInt(weatherDetails4.getString("id")) >= 701 && Integer.parseInt(weatherDetails4.getString("id")) <= 781) {


                if (time >= 21 || time < 3) {
                    fIcon4.setImageResource(R.drawable.mist_night);
                } else {
                    fIcon4.setImageResource(R.drawable.mist_day);

                }
            }
            if (Integer.parseInt(weatherDetails4.getString("id")) == 800) {

                if (time >= 21 || time < 3) {
                    fIcon4.setImageResource(R.drawable.clear_night);
                } else {
                    fIcon4.setImageResource(R.drawable.clear_day);

                }
            }
            if (Integer.parseInt(weatherDetails4.getString("id")) == 801) {

                if (time >= 21 || time < 3) {
                    fIcon4.setImageResource(R.drawable.partly_nigh);
                } else {
                    fIcon4.setImageResource(R.drawable.partly_day);

                }
            }
            if (Integer.parseInt(weatherDetails4.getString("id")) == 802) {

                if (time >= 21 || time < 3) {
                    fIcon4.setImageResource(R.drawable.scaterd_clouds_night);
                } else {
                    fIcon4.setImageResource(R.drawable.scaterd_clouds);

                }
            }
            if (Integer.parseInt(weatherDetails4.getString("id")) >= 803 && Integer.parseInt(weatherDetails4.getString("id")) <= 804) {

                if (time >= 21 || time < 3) {
                    fIcon4.setImageResource(R.drawable.broken_clouds_night);
                } else {
                    fIcon4.setImageResource(R.drawable.broken_clouds);

                }
            }
            // day 5
            JSONObject weatherDate5 = jsonObj.getJSONArray("list").getJSONObject(5);
            // Row 5 repeats the same steps on entry 5.
            JSONObject weatherDetails5 = jsonObj.getJSONArray("list").getJSONObject(5).getJSONArray("weather").getJSONObject(0);
            JSONObject temp5 = jsonObj.getJSONArray("list").getJSONObject(5).getJSONObject("temp");

            SimpleDateFormat sdf5 = new SimpleDateFormat("EEEE");

            Date date5 = new Date(weatherDate5.getLong("dt")*1000);
            String weekday5 = sdf5.format(date5);
            dateFive.setText(weekday5);


            fTemp5.setText(String.format("%.0f", temp5.getDouble("max")) + " " + unit + " / " + String.format("%.0f", temp5.getDouble("min")) + " " + unit);

            if (Integer.parseInt(weatherDetails5.getString("id")) >= 200 && Integer.parseInt(weatherDetails5.getString("id")) <= 232) {

                if (time >= 21 || time < 3) {
                    fIcon5.setImageResource(R.drawable.thunder_night);
                } else {
                    fIcon5.setImageResource(R.drawable.thunder_day);

                }
            }
            if (Integer.parseInt(weatherDetails5.getString("id")) >= 300 && Integer.parseInt(weatherDetails5.getString("id")) <= 321) {

                if (time >= 21 || time < 3) {
                    fIcon5.setImageResource(R.drawable.light_rain_night);
                } else {
                    fIcon5.setImageResource(R.drawable.light_rain_day);

                }
            }
            if (Integer.parseInt(weatherDetails5.getString("id")) >= 500 && Integer.parseInt(weatherDetails5.getString("id")) <= 531) {

                if (time >= 21 || time < 3) {
                    fIcon5.setImageResource(R.drawable.rain_night);
                } else {
                    fIcon5.setImageResource(R.drawable.rain);

                }
            }
            if (Integer.parseInt(weatherDetails5.getString("id")) >= 600 && Integer.parseInt(weatherDetails5.getString("id")) <= 622) {

                if (time >= 21 || time < 3) {
                    fIcon5.setImageResource(R.drawable.snow_night);
                } else {
                    fIcon5.setImageResource(R.drawable.snow_day);
                }
            }
            if (Integer.parseInt(weatherDetails5.getString("id")) >= 701 && Integer.parseInt(weatherDetails5.getString("id")) <= 781) {


                if (time >= 21 || time < 3) {
                    fIcon5.setImageResource(R.drawable.mist_night);
                } else {
                    fIcon5.setImageResource(R.drawable.mist_day);

                }
            }
            if (Integer.parseInt(weatherDetails5.getString("id")) == 800) {

                if (time >= 21 || time < 3) {
                    fIcon5.setImageResource(R.drawable.clear_night);
                } else {
                    fIcon5.setImageResource(R.drawable.clear_day);

                }
            }
            if (Integer.parseInt(weatherDetails5.getString("id")) == 801) {

                if (time >= 21 || time < 3) {
                    fIcon5.setImageResource(R.drawable.partly_nigh);
                } else {
                    fIcon5.setImageResource(R.drawable.partly_day);

                }
            }
            if (Integer.parseInt(weatherDetails5.getString("id")) == 802) {

                if (time >= 21 || time < 3) {
                    fIcon5.setImageResource(R.drawable.scaterd_clouds_night);
                } else {
                    fIcon5.setImageResource(R.drawable.scaterd_clouds);

                }
            }
            if (Integer.parseInt(weatherDetails5.getString("id")) >= 803 && Integer.parseInt(weatherDetails5.getString("id")) <= 804) {

                if (time >= 21 || time < 3) {
                    fIcon5.setImageResource(R.drawable.broken_clouds_night);
                } else {
                    fIcon5.setImageResource(R.drawable.broken_clouds);

                }
            }
            // day 6
            JSONObject weatherDate6 = jsonObj.getJSONArray("list").getJSONObject(6);
            // Row 6 reads entry 6, the last one used, so the list must hold at least seven entries
            // for every row to render.
            JSONObject weatherDetails6 = jsonObj.getJSONArray("list").getJSONObject(6).getJSONArray("weather").getJSONObject(0);
            JSONObject temp6 = jsonObj.getJSONArray("list").getJSONObject(6).getJSONObject("temp");

            SimpleDateFormat sdf6 = new SimpleDateFormat("EEEE");

            Date date6 = new Date(weatherDate6.getLong("dt")*1000);
            String weekday6 = sdf6.format(date6);
            dateSix.setText(weekday6);


            fTemp6.setText(String.format("%.0f", temp6.getDouble("max")) + " " + unit + " / " + String.format("%.0f", temp6.getDouble("min")) + " " + unit);

            if (Integer.parseInt(weatherDetails6.getString("id")) >= 200 && Integer.parseInt(weatherDetails6.getString("id")) <= 232) {

                if (time >= 21 || time < 3) {
                    fIcon6.setImageResource(R.drawable.thunder_night);
                } else {
                    fIcon6.setImageResource(R.drawable.thunder_day);

                }
            }
            if (Integer.parseInt(weatherDetails6.getString("id")) >= 300 && Integer.parseInt(weatherDetails6.getString("id")) <= 321) {

                if (time >= 21 || time < 3) {
                    fIcon6.setImageResource(R.drawable.light_rain_night);
                } else {
                    fIcon6.setImageResource(R.drawable.light_rain_day);

                }
            }
            if (Integer.parseInt(weatherDetails6.getString("id")) >= 500 && Integer.parseInt(weatherDetails6.getString("id")) <= 531) {

                if (time >= 21 || time < 3) {
                    fIcon6.setImageResource(R.drawable.rain_night);
                } else {
                    fIcon6.setImageResource(R.drawable.rain);

                }
            }
            if (Integer.parseInt(weatherDetails6.getString("id")) >= 600 && Integer.parseInt(weatherDetails6.getString("id")) <= 622) {

                if (time >= 21 || time < 3) {
                    fIcon6.setImageResource(R.drawable.snow_night);
                } else {
                    fIcon6.setImageResource(R.drawable.snow_day);
                }
            }
            if (Integer.parseInt(weatherDetails6.getString("id")) >= 701 && Integer.parseInt(weatherDetails6.getString("id")) <= 781) {


                if (time >= 21 || time < 3) {
                    fIcon6.setImageResource(R.drawable.mist_night);
                } else {
                    fIcon6.setImageResource(R.drawable.mist_day);

                }
            }
            if (Integer.parseInt(weatherDetails6.getString("id")) == 800) {

                if (time >= 21 || time < 3) {
                    fIcon6.setImageResource(R.drawable.clear_night);
                } else {
                    fIcon6.setImageResource(R.drawable.clear_day);

                }
            }
            if (Integer.parseInt(weatherDetails6.getString("id")) == 801) {

                if (time >= 21 || time < 3) {
                    fIcon6.setImageResource(R.drawable.partly_nigh);
                } else {
                    fIcon6.setImageResource(R.drawable.partly_day);

                }
            }
            if (Integer.parseInt(weatherDetails6.getString("id")) == 802) {

                if (time >= 21 || time < 3) {
                    fIcon6.setImageResource(R.drawable.scaterd_clouds_night);
                } else {
                    fIcon6.setImageResource(R.drawable.scaterd_clouds);

                }
            }
            if (Integer.parseInt(weatherDetails6.getString("id")) >= 803 && Integer.parseInt(weatherDetails6.getString("id")) <= 804) {

                if (time >= 21 || time < 3) {
                    fIcon6.setImageResource(R.drawable.broken_clouds_night);
                } else {
                    fIcon6.setImageResource(R.drawable.broken_clouds);

                }
            }
        } catch (Exception e) {
            // Logged once for whichever row failed first; rows before it keep their new text and
            // icons.
            Log.e("Error", "One or more of the fields are not found in the JSON data");
        }
    }

    /**
     * Every detail handler sends the current location text and unit, and the clicked view tells
     * updateWeatherBtns which dialog to build. Until renderCurrentWeather has run, the location
     * text is whatever the layout holds.
     */
    public void onClickWindSpeed(View view) {
        String city = wLocation.getText().toString();
        updateWeatherBtns(city, unit, view);
    }

    /**
     * Same path as the wind-speed handler; the dialog is chosen from this view's id.
     */
    public void onClickWindDir(View view) {
        String city = wLocation.getText().toString();
        updateWeatherBtns(city, unit, view);
    }

    /**
     * Same path as the other handlers, dispatched by the cloudCover id.
     */
    public void onClickCloud(View view) {
        String city = wLocation.getText().toString();
        updateWeatherBtns(city, unit, view);
    }

    /**
     * Same path, dispatched by the description id.
     */
    public void onClickDesc(View view) {
        String city = wLocation.getText().toString();
        updateWeatherBtns(city, unit, view);
    }

    /**
     * Same path, dispatched by the humidity id.
     */
    public void onClickHumidity(View view) {
        String city = wLocation.getText().toString();
        updateWeatherBtns(city, unit, view);
    }

    /**
     * Same path, dispatched by the pressure id.
     */
    public void onClickPressure(View view) {
        String city = wLocation.getText().toString();
        updateWeatherBtns(city, unit, view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.weekly_menu, menu);
        // Returning true makes the weekly_menu items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false for refresh and for unknown items so the superclass still sees them; because
        // || short-circuits, super runs only when b is false.
        boolean b = false;

        int id = item.getItemId();

        if (id == R.id.home) {
            // Opens current_outlook as a new activity and does not finish this one.
            Intent i = new Intent(this, current_outlook.class);
            startActivity(i);
            b = true;
        } else if (id == R.id.wRefresh) {
            // restart the activity to reload the forecast
            finish();
            // getIntent() still carries the original "unit" and "cityLoc" extras, so the new
            // instance repeats the same fetch and shows the progress dialog again.
            startActivity(getIntent());
        }
        return b || super.onOptionsItemSelected(item);
    }

    /**
     * The four hour bands cover 0 to 23 without overlap, so exactly one image is set: 3–8 sunrise,
     * 9–16 daytime, 17–20 sunset, 21–2 night. The night band matches the white-text test in the
     * render methods.
     */
    public void changeBackground() {
        final int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (time >= 3 && time < 9) {
            backgroundWeek.setImageResource(R.drawable.sunrise_blur);
        }
        if (time >= 9 && time < 17) {
            backgroundWeek.setImageResource(R.drawable.daytime_blur);
        }
        if (time >= 17 && time < 21) {
            backgroundWeek.setImageResource(R.drawable.sunset_blur);
        }
        if (time >= 21 || time < 3) {
            backgroundWeek.setImageResource(R.drawable.star_two_blur);
        }
    }

    /**
     * Fetches with fetchWeatherCurrent rather than the weekly source, on a worker thread, so the
     * dialogs describe current conditions. A null result shows a toast naming the city text that
     * was sent; otherwise the view id picks one render method. Each click starts its own thread,
     * so repeated clicks can open several dialogs.
     */
    public void updateWeatherBtns(final String city, final String unit, final View view) {

        new Thread() {
            public void run() {
                // city is the rendered location text, such as "PARIS, FR", not the "cityLoc" extra
                // used for the weekly fetch.
                final JSONObject json = fetchWeatherCurrent.getJSON(city, unit);
                if (json == null) {
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(weeklyOutlook.this, "We Could not find the requested location: " + city + " please try again", Toast.LENGTH_LONG).show();

                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        public void run() {
                            // The ids are checked in independent ifs, so a view whose id matches
                            // none of them produces no dialog.
                            if (view.getId() == R.id.windSpeed) {
                                renderWindSpeed(json);
                            }
                            if (view.getId() == R.id.humidity) {
                                renderHumidity(json);
                            }
                            if (view.getId() == R.id.pressure) {
                                renderPressure(json);
                            }
                            if (view.getId() == R.id.windDir) {
                                renderWindDir(json);
                            }
                            if (view.getId() == R.id.cloudCover) {
                                renderCloudCover(json);
                            }
                            if (view.getId() == R.id.description) {
                                renderDescription(json);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Rounds value to the given number of decimal places, half up, through BigDecimal: 5 m/s ×
     * 2.24 = 11.200000000000001 becomes 11.2. A negative number of places is rejected with
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) holds the exact binary value of the double, and rounding is
        // applied to that value.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Shows the reported speed with its unit and a converted figure: a metric unit is multiplied
     * by 2.24 to get mph, an imperial one by 0.45 to get m/s, so 10 mph shows about 4.5 m/s. The
     * speed is parsed from its string form, and a missing or non-numeric value is only logged.
     */
    public void renderWindSpeed(JSONObject jsonObj) {

        try {

            JSONObject weatherExtra0 = jsonObj.getJSONObject("wind");

            // These defaults stay if the unit matches neither branch, and the message then shows
            // the bare speed with 0.0 and no units.
            String speedUnit = "";
            String convertedUnit = "";
            double convertedSpeed = 0;
            if (unit.equals("°C") || unit.equals("c")) {
                speedUnit = "m/s";
                convertedUnit = "mph";
                convertedSpeed = Double.parseDouble(weatherExtra0.getString("speed")) * 2.24;
            }
            if (unit.equals("°F") || unit.equals("f")) {
                speedUnit = "mph";
                convertedUnit = "m/s";
                convertedSpeed = Double.parseDouble(weatherExtra0.getString("speed")) * 0.45;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Wind Speed");
            // The speed string appears exactly as received; only the converted figure is rounded
            // to two places.
            builder.setMessage("Wind speed at: " + weatherExtra0.getString("speed") + speedUnit + " (" + round(convertedSpeed, 2) + convertedUnit + ")" + "\n\nWind Speed is measured with a '4-cup anemometer'");
            builder.show();


        } catch (Exception e) {
            Log.i("Error!", "One or more of the JSON fields are missing");
        }
    }

    /**
     * Reads main.humidity and shows it as a percentage in a dialog; a missing object or key skips
     * the dialog and logs at info level.
     */
    public void renderHumidity(JSONObject jsonObj) {
        //main>humidity

        try {

            JSONObject weatherExtra0 = jsonObj.getJSONObject("main");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Humidity");
            builder.setMessage("Humidity is at: " + weatherExtra0.getString("humidity") + "% today" + "\n\nHumidity is measured with a 'psychrometer', remember that humidity (absolute) is the amount of water vapour in the air");
            builder.show();


        } catch (Exception e) {
            Log.i("Error!", "One or more of the JSON fields are missing");
        }
    }

    /**
     * Reads main.pressure and shows it in hPa together with its value in bar.
     */
    public void renderPressure(JSONObject jsonObj) {
        //main > pressure

        try {

            JSONObject weatherExtra0 = jsonObj.getJSONObject("main");
            // One hPa is 0.001 bar, so 1013 hPa gives 1.013, which round(bar, 2) shows as 1.01
            // bar.
            double bar = (Double.parseDouble(weatherExtra0.getString("pressure")) * 0.001);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Pressure");
            builder.setMessage("Pressure is at: " + weatherExtra0.getString("pressure") + "hPa  (" + round(bar, 2) + " bar) today" + "\n\nPressure (Atmospheric) is measured with a 'barometer'");
            builder.show();


        } catch (Exception e) {
            Log.i("Error!", "One or more of the JSON fields are missing");
        }
    }

    /**
     * Passes the wind.deg text to wDC before calling getWindDirection, so the set has to come
     * first; the raw degree text is shown next to the result.
     */
    public void renderWindDir(JSONObject jsonObj) {
        //wind > deg

        try {

            JSONObject weatherExtra0 = jsonObj.getJSONObject("wind");
            wDC.setWindDirection(weatherExtra0.getString("deg"));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Wind Direction");
            builder.setMessage("Wind Direction is at: " + wDC.getWindDirection() + " (" + weatherExtra0.getString("deg") + "°) today" + "\n\nUnlike most of the values here, wind direction is not measured but is reported instead");
            builder.show();


        } catch (Exception e) {
            Log.i("Error!", "One or more of the JSON fields are missing");
        }
    }

    /**
     * Reads clouds.all and shows it as a percentage; a missing key only logs.
     */
    public void renderCloudCover(JSONObject jsonObj) {
        //clouds > all

        try {

            JSONObject weatherExtra0 = jsonObj.getJSONObject("clouds");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Cloud Cover");
            builder.setMessage("Cloud cover is at: " + weatherExtra0.getString("all") + "% today" + "\n\nCloud cover is measured by the observation of a patch of sky, normally by using computers and cameras");
            builder.show();


        } catch (Exception e) {
            Log.i("Error!", "One or more of the JSON fields are missing");
        }
    }

    /**
     * Shows the description of the first element of the weather array; an empty array or a missing
     * key skips the dialog and only logs.
     */
    public void renderDescription(JSONObject jsonObj) {
        //weather

        try {

            JSONObject weatherDetails0 = jsonObj.getJSONArray("weather").getJSONObject(0);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Observation");
            builder.setMessage("The current observation is: " + weatherDetails0.getString("description"));
            builder.show();


        } catch (Exception e) {
            Log.i("Error!", "One or more of the JSON fields are missing");
        }
    }

}
