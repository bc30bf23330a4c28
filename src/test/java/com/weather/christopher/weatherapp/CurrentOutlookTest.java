/*
 * Drives current_outlook under Robolectric against the local weather service that StandIn starts
 * once for the class. search types a city, clicks search and waits in StandIn.settle for the fetch
 * thread and its posted render; started clicks a button and returns the intent the screen
 * launched.
 */
package com.weather.christopher.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CurrentOutlookTest {

    @BeforeClass
    public static void service() throws Exception {
        StandIn.start();
    }

    static void search(current_outlook screen, String city) throws InterruptedException {
        screen.cityInput.setText(city);
        screen.findViewById(R.id.search).performClick();
        // Without this wait the asserts would read the views before the background fetch had
        // rendered.
        StandIn.settle();
    }

    static Intent started(current_outlook screen, int button) {
        screen.findViewById(button).performClick();
        // Returns and removes the next recorded start, or null if there is none.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void searchShowsCurrentWeatherAndAFailedOneAToast() throws Exception {
        current_outlook screen = Robolectric.setupActivity(current_outlook.class);
        search(screen, "london");
        assertEquals("LONDON, GB", screen.cityName.getText().toString());
        // London is 18.4 in metric, rounded to "18" by renderWeather.
        assertEquals("18°C", screen.currentTemp.getText().toString());
        assertEquals("clear sky", screen.currentDesc.getText().toString());

        search(screen, "Atlantis");
        assertEquals("We Could not find the requested location: Atlantis please try again", ShadowToast.getTextOfLatestToast());
        // An empty city fails too, giving the second toast, and neither failure clears London from
        // the views.
        search(screen, "");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("LONDON, GB", screen.cityName.getText().toString());
        assertEquals("18°C", screen.currentTemp.getText().toString());
    }

    @Test
    public void fahrenheitRefetchesTheShownCityAndLastsAcrossLaunches() throws Exception {
        current_outlook screen = Robolectric.setupActivity(current_outlook.class);
        search(screen, "Miami, US");
        // The click flips the toggle, saves "f" and refetches the shown "MIAMI, US" in imperial,
        // hence the settle.
        screen.unitsToggle.performClick();
        StandIn.settle();
        assertEquals("84°F", screen.currentTemp.getText().toString());

        // A fresh activity reads "f" back from unitsPref, so the choice outlives the first screen.
        current_outlook again = Robolectric.setupActivity(current_outlook.class);
        assertTrue(again.unitsToggle.isChecked());
        assertEquals("°F", started(again, R.id.weekly).getStringExtra("unit"));
    }

    @Test
    public void buttonsOpenOutlookAndSettingsWithUnitAndLocation() throws Exception {
        current_outlook screen = Robolectric.setupActivity(current_outlook.class);
        Intent toSettings = started(screen, R.id.openSettings);
        assertEquals(settings.class.getName(), toSettings.getComponent().getClassName());
        assertEquals("°C", toSettings.getStringExtra("unit"));
        settings before = Robolectric.buildActivity(settings.class, toSettings).setup().get();
        // No search has run yet, so cityLoc is "" and settings shows N/A.
        assertEquals("Current Location: N/A", before.cLocation.getText().toString());

        search(screen, "oslo,no");
        Intent toWeekly = started(screen, R.id.weekly);
        assertEquals(weeklyOutlook.class.getName(), toWeekly.getComponent().getClassName());
        assertEquals("°C", toWeekly.getStringExtra("unit"));
        // "oslo,no" is matched ignoring case and comes back formatted as "OSLO, NO", which becomes
        // cityLoc.
        assertEquals("OSLO, NO", toWeekly.getStringExtra("cityLoc"));
    }
}
