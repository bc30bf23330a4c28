/*
 * Robolectric tests of weeklyOutlook against the local service. open starts it with the two
 * extras, waits for its fetch and checks that the progress dialog is gone. Day or night styling
 * follows the hour in the default time zone, so hour shifts that zone and zone puts the captured
 * original back after each test. drawn reads which drawable resource an ImageView was built from.
 */
package com.weather.christopher.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeeklyOutlookTest {

    /**
     * Captured at class load, before any test moves the zone.
     */
    static final TimeZone ZONE = TimeZone.getDefault();

    @BeforeClass
    public static void service() throws Exception {
        StandIn.start();
    }

    @After
    public void zone() {
        TimeZone.setDefault(ZONE);
    }

    /** Picks a zone where it is now the given hour; the screen takes its hour from that zone. */
    static void hour(int hour) {
        // Wraps the difference into -12..11 hours. With UTC at 15 and hour 12: floorMod(12 - 15 +
        // 12, 24) - 12 = -3, so GMT-03:00, where it is 12; %+03d writes the sign and two digits.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    static weeklyOutlook open(String unit, String city) throws InterruptedException {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), weeklyOutlook.class).putExtra("unit", unit).putExtra("cityLoc", city);
        weeklyOutlook screen = Robolectric.buildActivity(weeklyOutlook.class, i).setup().get();
        StandIn.settle();
        assertFalse(screen.progressDialog.isShowing());
        return screen;
    }

    static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void outlookShowsLocationTodayAndSixDays() throws Exception {
        hour(12);
        weeklyOutlook screen = open("°C", "London");
        assertEquals("LONDON, GB", text(screen.wLocation));
        // Today's row joins number and unit with no space; the forecast rows below put a space
        // before each unit.
        assertEquals("22°C", text(screen.currentWTemp));
        assertEquals("15°C", text(screen.currentWMin));
        assertEquals("Tomorrow", text(screen.dateOne));
        assertEquals("20 °C / 13 °C", text(screen.fTemp1));
        // The service stamps days at noon UTC and the offset stays within -12..11, so each stamp's
        // local date equals its UTC date, six days out here.
        assertEquals(LocalDate.now(ZoneOffset.UTC).plusDays(6).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()), text(screen.dateSix));
        assertEquals("15 °C / 10 °C", text(screen.fTemp6));
        assertEquals(R.drawable.partly_day, drawn(screen.fIcon1));
        assertEquals(R.drawable.rain, drawn(screen.fIcon6));
        // At 12 the daytime background is used.
        assertEquals(R.drawable.daytime_blur, drawn(screen.backgroundWeek));
    }

    @Test
    public void nightShowsNightIconsStarsAndWhiteText() throws Exception {
        // At 23 the icons switch to night versions, the background to stars and the text to white.
        hour(23);
        weeklyOutlook screen = open("°C", "Oslo");
        assertEquals(R.drawable.snow_night, drawn(screen.fIcon1));
        assertEquals(R.drawable.mist_night, drawn(screen.fIcon3));
        assertEquals(R.drawable.star_two_blur, drawn(screen.backgroundWeek));
        assertEquals(Color.WHITE, screen.fTemp1.getCurrentTextColor());
        assertEquals(Color.WHITE, screen.wLocation.getCurrentTextColor());
    }

    @Test
    public void fahrenheitRowsCarryTheScreensUnit() throws Exception {
        // The "°F" extra both asks for imperial and labels the rows; the city matches ignoring
        // case.
        weeklyOutlook screen = open("°F", "london, gb");
        assertEquals("71°F", text(screen.currentWTemp));
        assertEquals("68 °F / 56 °F", text(screen.fTemp1));
    }

    @Test
    public void windDirectionButtonShowsTheConvertedDirection() throws Exception {
        weeklyOutlook screen = open("°C", "Miami");
        screen.windDir.performClick();
        // The button starts a fetch; the dialog exists only once settle has run the posted result.
        StandIn.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // startsWith, since the message goes on after the direction.
        assertTrue(text((TextView) dialog.findViewById(android.R.id.message)).startsWith("Wind Direction is at: S (170°) today"));
    }

    @Test
    public void unknownCityGivesNoConnectionToastAndDetailsCouldNotFind() throws Exception {
        weeklyOutlook screen = open("°C", "Atlantis");
        // An unknown city surfaces on the first load as this connection toast.
        assertEquals("There seems to be no internet connection!", ShadowToast.getTextOfLatestToast());
        screen.pressure.performClick();
        StandIn.settle();
        // The details lookup for pressure fails too; its toast has no city name between the two
        // spaces.
        assertEquals("We Could not find the requested location:  please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuGoesHomeAndRefreshReopensWithTheSameExtras() throws Exception {
        weeklyOutlook screen = open("°F", "Moore");
        shadowOf(screen).clickMenuItem(R.id.home);
        assertEquals(current_outlook.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        shadowOf(screen).clickMenuItem(R.id.wRefresh);
        Intent again = shadowOf(screen).getNextStartedActivity();
        // Refresh starts a copy of this screen with the same extras and finishes this one.
        assertTrue(screen.isFinishing());
        assertEquals(weeklyOutlook.class.getName(), again.getComponent().getClassName());
        assertEquals("°F", again.getStringExtra("unit"));
        assertEquals("Moore", again.getStringExtra("cityLoc"));
    }
}
