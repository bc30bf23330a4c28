/*
 * Robolectric tests of the settings screen. open builds it with the "unit" and "cityLoc" extras
 * current_outlook sends, runs it through setup and waits for any fetch it starts. Notifications
 * are read back by id through the shadow of the app's NotificationManager: 1 is the weather note,
 * 2 the alert.
 */
package com.weather.christopher.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void service() throws Exception {
        StandIn.start();
    }

    static settings open(String unit, String city) throws InterruptedException {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), settings.class).putExtra("unit", unit).putExtra("cityLoc", city);
        // setup takes the activity through create, start and resume before settle waits.
        settings screen = Robolectric.buildActivity(settings.class, i).setup().get();
        StandIn.settle();
        return screen;
    }

    static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static ShadowNotificationManager notes() {
        return shadowOf(manager());
    }

    @Test
    public void showsLocationAndUnitsAndSaveReturnsToCurrentOutlook() throws Exception {
        settings screen = open("°F", "MIAMI, US");
        assertEquals("Current Location: MIAMI, US", screen.cLocation.getText().toString());
        // The screen spells the unit out: "°F" with "(imperial)".
        assertEquals("Current Units: °F (imperial)", screen.cUnits.getText().toString());
        screen.findViewById(R.id.save).performClick();
        assertEquals(current_outlook.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weatherNoteIsPostedCancelledAndRestored() throws Exception {
        settings screen = open("°C", "LONDON, GB");
        // Checking the switch starts a fetch, so the note is read only after settle.
        screen.noteSwitch.setChecked(true);
        StandIn.settle();
        Notification note = notes().getNotification(1);
        // The title joins the high and low with cityLoc as passed in, here "LONDON, GB".
        assertEquals("22°C / 15°C in LONDON, GB", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("clear sky", note.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the note opens current_outlook.
        assertEquals(current_outlook.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        screen.noteSwitch.setChecked(false);
        // Unchecking cancels note 1 at once; no wait is needed.
        assertNull(notes().getNotification(1));

        screen.noteSwitch.setChecked(true);
        StandIn.settle();
        // Clearing every notification means note 1 seen after reopening is posted by the new
        // screen, which finds the switch still on.
        manager().cancelAll();
        settings again = open("°C", "LONDON, GB");
        assertTrue(again.noteSwitch.isChecked());
        assertEquals("22°C / 15°C in LONDON, GB", notes().getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void alertIsPostedForAThunderstormAndNotForClearSky() throws Exception {
        // Miami's data carries a thunderstorm condition, London's a clear sky.
        settings screen = open("°C", "Miami");
        screen.switchAlerts.setChecked(true);
        StandIn.settle();
        assertEquals("Thunder Storms are predicted for your default location",
                notes().getNotification(2).extras.getString(Notification.EXTRA_TITLE));

        manager().cancelAll();
        settings clear = open("°C", "London");
        assertTrue(clear.switchAlerts.isChecked());
        // The alert setting outlived the screen, yet clear sky posts nothing under id 2.
        assertNull(notes().getNotification(2));
    }

    @Test
    public void alertIdRangesPostOnlyInsideTheirBounds() throws Exception {
        settings screen = open("°C", "Oslo");
        // Bounds are inclusive: 200–232, 600–622 and exactly 781 post, while their neighbours and
        // 800 do not.
        int[] posted = {200, 232, 600, 622, 781};
        int[] ignored = {199, 233, 599, 623, 780, 782, 800};
        for (int id : posted) {
            manager().cancelAll();
            // Called directly with just one weather id, so no fetch or settle is involved; size
            // counts every notification, hence cancelAll on each pass.
            screen.renderWeatherAlert(new JSONObject("{\"main\":{},\"weather\":[{\"id\":" + id + "}]}"));
            assertEquals(String.valueOf(id), 1, notes().size());
        }
        for (int id : ignored) {
            manager().cancelAll();
            screen.renderWeatherAlert(new JSONObject("{\"main\":{},\"weather\":[{\"id\":" + id + "}]}"));
            assertEquals(String.valueOf(id), 0, notes().size());
        }
    }
}
