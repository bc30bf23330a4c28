/*
 * Plain JUnit checks, without Robolectric, of windDirectionConverter, weeklyOutlook.round and the
 * two fetchers against the local service.
 */
package com.weather.christopher.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

    @BeforeClass
    public static void service() throws Exception {
        StandIn.start();
    }

    /**
     * Sets the angle as its decimal string and reads the point back.
     */
    static String direction(windDirectionConverter converter, int deg) {
        converter.setWindDirection(String.valueOf(deg));
        return converter.getWindDirection();
    }

    @Test
    public void windDirectionSectorEdgesAndWrapAround() {
        windDirectionConverter converter = new windDirectionConverter();
        assertEquals("", converter.getWindDirection());
        // Each angle pairs with the point at the same index; the pairs straddle sector edges, e.g.
        // 11 is N and 12 NNE, and 349, 360 and -5 all give N.
        int[] degrees = {0, 11, 12, 33, 34, 101, 102, 191, 192, 326, 327, 348, 349, 360, -5};
        String[] points = {"N", "N", "NNE", "NNE", "NE", "E", "ESE", "S", "SSW", "NW", "NNW", "NNW", "N", "N", "N"};
        for (int i = 0; i < degrees.length; i++) {
            assertEquals(degrees[i] + "°", points[i], direction(converter, degrees[i]));
        }
        direction(converter, 90);
        // A non-integer string throws and keeps E, set from 90 just before.
        assertThrows(NumberFormatException.class, () -> converter.setWindDirection("45.5"));
        assertEquals("E", converter.getWindDirection());
    }

    @Test
    public void roundIsHalfUpOnTheExactBinaryValue() {
        assertEquals(1.01, weeklyOutlook.round(1.013, 2), 0);
        // 0.125 is exact in binary and rounds up to 0.13, while 2.675 is stored just below it and
        // gives 2.67.
        assertEquals(0.13, weeklyOutlook.round(0.125, 2), 0);
        assertEquals(2.67, weeklyOutlook.round(2.675, 2), 0);
        assertThrows(IllegalArgumentException.class, () -> weeklyOutlook.round(1, -1));
    }

    @Test
    public void fetchAsksForTheUnitsAndGivesNullOnFailure() throws Exception {
        // London is 18.4 °C; "°F" asks for imperial, and 18.4 × 9 / 5 + 32 = 65.12.
        assertEquals(65.12, fetchWeatherCurrent.getJSON("London, GB", "°F").getJSONObject("main").getDouble("temp"), 0);
        assertEquals(18.4, fetchWeatherCurrent.getJSON("London", "N/A").getJSONObject("main").getDouble("temp"), 0);
        assertEquals(7, fetchWeatherWeekly.getJSON("LONDON, GB", "°C").getJSONArray("list").length());
        assertNull(fetchWeatherCurrent.getJSON("Atlantis", "°C"));
        assertNull(fetchWeatherWeekly.getJSON("Atlantis", "°C"));

        String api = System.getProperty("weather.api");
        try {
            System.setProperty("weather.api", "http://127.0.0.1:1");
            assertNull(fetchWeatherCurrent.getJSON("London", "°C"));
        } finally {
            // Restored in finally so later tests still reach the service.
            System.setProperty("weather.api", api);
        }
    }
}
