/*
 * Shows the location and unit handed over by the launching intent and lets the user turn two
 * notifications on or off. Turning a switch on starts a worker thread that calls
 * fetchWeatherCurrent.getJSON with the current location and unit. The result is then posted
 * through handler to the UI thread, where it becomes either a temperature summary under id 1 or a
 * storm, snow or tornado alert under id 2. Turning a switch off cancels that id. Each switch's
 * state is written to its own SharedPreferences file and read back in onCreate, and onClickSave
 * opens current_outlook.
 */
package com.weather.christopher.weatherapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class settings extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    TextView cUnits, cLocation;
    Switch noteSwitch, switchAlerts;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the UI thread, so Runnables posted here from the worker threads run on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Unit symbol taken from the "unit" extra, or "N/A" when that extra is empty. It is both the
     * unit argument for the fetch and the selector for the symbol shown in the summary title.
     */
    String unit;
    String unitParams;

    /**
     * City taken from the "cityLoc" extra, or "N/A" when empty; it is the fetch query and appears
     * in every notification's text.
     */
    String cLoc;
    String newLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_settings);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);


            cUnits = (TextView) findViewById(R.id.cUnits);
            cLocation = (TextView) findViewById(R.id.cLocation);
            noteSwitch = (Switch) findViewById(R.id.noteSwitch);
            switchAlerts = (Switch) findViewById(R.id.switchAlerts);

            // Listeners are attached before the saved states are restored below, and unit and cLoc
            // are only set after this point. Restoring a saved true therefore fires
            // onCheckedChanged, which fetches the weather again and re-posts the notification each
            // time this screen opens; restoring false on a switch that is already off fires
            // nothing.
            noteSwitch.setOnCheckedChangeListener(this);
            switchAlerts.setOnCheckedChangeListener(this);

            // GETTING UNIT STRING FOR BACKGROUND PROCESS
           unit = getIntent().getExtras().getString("unit");
           cLoc = getIntent().getExtras().getString("cityLoc");

            // Empty extras become "N/A" for display, and that same text is what a later fetch
            // receives as its unit or city.
            if (unit.isEmpty()) {

                unit = "N/A";

            }

            if (cLoc.isEmpty()) {

                cLoc = "N/A";

            }

            // SETTING VALUES FOR CURRENT LOCATION AND CURRENT UNITS
            cLocation.setText("Current Location: " + cLoc);

            // Only the exact symbols "°C" and "°F" set this label; any other value, "N/A"
            // included, leaves cUnits unchanged.
            if (unit.equals("°C")) {

                cUnits.setText("Current Units: " + unit + " (metric)");

            }

            if (unit.equals("°F")) {

                cUnits.setText("Current Units: " + unit + " (imperial)");

            }

        // SETTING SHARED PREFERENCES STATE FOR switch
        SharedPreferences shared = getSharedPreferences("switchSettings", MODE_PRIVATE);
        // Defaults to false when nothing has been saved yet, so both switches start off on first
        // run.
        boolean switchState = shared.getBoolean("switchState", false);

            if (switchState) {

                noteSwitch.setChecked(switchState);

            } else {

                noteSwitch.setChecked(false);

            }

        // SETTING SHARED PREFERENCES STATE FOR switchAlerts
        SharedPreferences sharedAlert = getSharedPreferences("switchAlert", MODE_PRIVATE);
        boolean switchAlertState = sharedAlert.getBoolean("switchAlertState", false);

        if (switchAlertState) {

            switchAlerts.setChecked(switchAlertState);

        } else {

            switchAlerts.setChecked(false);

        }

    }

    // CHECKED CHANGE LISTENER METHOD FOR NOTIFICATION SWITCHES
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // One listener serves both switches, so each block is chosen by the id of the view that
        // changed.
        if (buttonView.getId() == R.id.noteSwitch) {

            if (isChecked) {

                updateWeatherNote(cLoc, unit);

            } else {

                // Id 1 is the id that renderWeatherNote posts with, so this removes the summary;
                // cancelling when no summary is shown has no effect.
                final int mNotificationId = 1;
                NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNM.cancel(mNotificationId);

            }

            // SAVING THE SWITCH STATE TO SHARED PREFERENCES

            SharedPreferences sharedSwitch = getSharedPreferences("switchSettings", MODE_PRIVATE);

            final SharedPreferences.Editor editor = sharedSwitch.edit();

            // The state is saved whether or not the fetch succeeds. A switch turned on while
            // offline therefore stays on and, through onCreate, tries again the next time the
            // screen opens.
            editor.putBoolean("switchState", isChecked);
            // commit writes synchronously before returning, so the value is stored by the time
            // this listener finishes.
            editor.commit();

        }

        
        if (buttonView.getId() == R.id.switchAlerts) {

            if (isChecked) {

                updateWeatherAlert(cLoc, unit);

            } else {

                // Every alert kind in renderWeatherAlert is posted under id 2, so this one cancel
                // clears whichever alert is showing.
                final int mNotificationId = 2;
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(mNotificationId);

            }

            // SAVING THE SWITCH STATE TO SHARED PREFERENCES

            SharedPreferences sharedSwitchAlert = getSharedPreferences("switchAlert", MODE_PRIVATE);

            final SharedPreferences.Editor editor = sharedSwitchAlert.edit();

            editor.putBoolean("switchAlertState", isChecked);
            editor.commit();

        }

    }

    // BUTTON CLICK LISTENER THAT RETURNS TO THE CURRENT OUTLOOK SCREEN
    public void onClickSave(View view) {

            // Starts a new current_outlook with no extras and does not finish this activity. The
            // switch states need no saving here because onCheckedChanged has already stored them.
            Intent i = new Intent(this,  current_outlook.class);

            startActivity(i);

    }

    // INITIALIZING BACKGROUND THREAD SYNCING, METHOD CALLED ONLY WHEN SWITCH IS PRESSED
    public void updateWeatherNote(final String city, final String unitParam){

            // getJSON runs on this worker thread; only the toast and the rendering, which touch
            // the UI, are posted back through handler.
            new Thread(){
                public void run(){

                    final JSONObject json = fetchWeatherCurrent.getJSON(city, unitParam);

                    // A null result is reported as a lost connection whatever its cause, and no
                    // notification is built.
                    if (json == null) {

                        handler.post(new Runnable(){
                            public void run(){

                                Toast.makeText(settings.this, "There seems to be no internet connection!", Toast.LENGTH_LONG).show();

                            }
                        });

                    } else {

                        handler.post(new Runnable(){
                            public void run(){

                                renderWeatherNote(json);

                            }
                        });

                    }
                }
            }.start();

    }

    /**
     * Follows the same fetch-and-post flow as updateWeatherNote, but a successful result goes to
     * renderWeatherAlert instead.
     */
    public void updateWeatherAlert(final String city, final String unitParam){

        new Thread(){
            public void run(){

                final JSONObject json = fetchWeatherCurrent.getJSON(city, unitParam);

                if (json == null) {

                    handler.post(new Runnable(){
                        public void run(){

                            Toast.makeText(settings.this, "There seems to be no internet connection!", Toast.LENGTH_LONG).show();

                        }
                    });

                } else {

                    handler.post(new Runnable(){
                        public void run(){

                                renderWeatherAlert(json);

                        }
                    });

                }
            }
        }.start();

    }

    // METHOD TO BUILD THE CURRENT WEATHER NOTIFICATION FROM THE JSON OBJECT
    public void renderWeatherNote(JSONObject jsonObj) {
        // initialize degree symbol as an empty String
        String unitSym = "";

        // unitSym stays empty for any other unit, such as "N/A", so the title then shows bare
        // numbers.
        if (unit.equals("°C")) {

            unitSym = "°C";

        }

        if (unit.equals("°F")) {

            unitSym = "°F";

        }

        try {

            // A missing "main", an empty "weather" array, or an absent temp_max, temp_min or
            // description throws and skips straight to the catch, so no notification appears.
            JSONObject temp = jsonObj.getJSONObject("main");

            JSONObject weather = jsonObj.getJSONArray("weather").getJSONObject(0);

            Intent i = new Intent(this, current_outlook.class);

            // Tapping the notification opens current_outlook as the root of a fresh task, clearing
            // any existing task first.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pIntent = PendingIntent.getActivity(this, 0, i, 0);

            // BUILD NOTIFICATION UI
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.clear_day)
                            .setContentTitle(String.format("%.0f", temp.getDouble("temp_max")) + unitSym + " / " + String.format("%.0f", temp.getDouble("temp_min")) + unitSym + " in " + cLoc)
                            .setContentText(weather.getString("description"))
                            .setContentIntent(pIntent)
                            .setAutoCancel(true)
                            .setOngoing(true);

            // SET UP NOTIFICATION
            final int mNotificationId = 1;
                // Reusing id 1 replaces an earlier summary instead of adding another. The title
                // rounds each temperature to a whole number: temp_max 21.6 and temp_min 14.4 with
                // "°C" in Paris give "22°C / 14°C in Paris". Being ongoing, the notification
                // cannot be swiped away, while auto-cancel removes it when tapped.
                NotificationManager mNoteM = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
                mNoteM.notify(mNotificationId, mBuilder.build());

            } catch (Exception e) {

            // Any exception in the block ends here, not only a missing field, leaving this log
            // line and no notification.
            Log.i("Error", "One or more of the JSON fields are missing");

        }


    }

    public void renderWeatherAlert(JSONObject jsonObj) {

        try {

            // The result is not kept; this call only makes a response without "main" throw before
            // any alert is built.
            jsonObj.getJSONObject("main");

            JSONObject weather = jsonObj.getJSONArray("weather").getJSONObject(0);

            // The weather "id" is read as text and parsed, and a non-numeric value throws and ends
            // in the catch. For example, "211" falls in 200 to 232 and produces the thunderstorm
            // alert.
            if (Integer.parseInt(weather.getString("id")) >= 200 && Integer.parseInt(weather.getString("id")) <= 232) {

                // BUILD NOTIFICATION UI
                NotificationCompat.Builder mBuilder2 =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.thunder_day)
                                .setContentTitle("Thunder Storms are predicted for your default location")
                                .setContentText("Default Location: " + cLoc);

                // SET UP NOTIFICATION
                final int mNotificationId2 = 2;
                // All three alerts use id 2, so a new alert replaces the previous one. None of
                // them sets a content intent, so tapping an alert opens nothing.
                NotificationManager mNoteM2 = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
                mNoteM2.notify(mNotificationId2, mBuilder2.build());

            }

            // The three conditions do not overlap, so at most one alert is posted per call. Any
            // other id posts nothing and leaves an earlier alert showing.
            if (Integer.parseInt(weather.getString("id")) >= 600 && Integer.parseInt(weather.getString("id")) <= 622) {

                // BUILD NOTIFICATION UI
                NotificationCompat.Builder mBuilder3 =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.snow_day)
                                .setContentTitle("Snow Showers are predicted for your default location")
                                .setContentText("Default Location: " + cLoc);

                // SET UP NOTIFICATION
                final int mNotificationId3 = 2;
                NotificationManager mNoteM3 = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
                mNoteM3.notify(mNotificationId3, mBuilder3.build());

            }

            if (Integer.parseInt(weather.getString("id")) == 781) {

                // BUILD NOTIFICATION UI
                NotificationCompat.Builder mBuilder4 =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.rain)
                                .setContentTitle("Tornado's are predicted for you default location")
                                .setContentText("Default Location: " + cLoc);

                // SET UP NOTIFICATION
                final int mNotificationId4= 2;
                NotificationManager mNoteM4 = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
                mNoteM4.notify(mNotificationId4, mBuilder4.build());

            }

        } catch (Exception e) {

            // Parse failures from any of the three checks also land here and are only logged.
            Log.i("Error", "One or more of the JSON fields are missing");

        }

    }

}
