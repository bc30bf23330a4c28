/*
 * Turns a wind bearing, given as a string of whole degrees, into one of 16 compass-point labels.
 * Each label covers a 22.5-degree sector centred on its point. setWindDirection stores the label
 * and getWindDirection returns the last label stored.
 */
package com.weather.christopher.weatherapp;

public class windDirectionConverter {

    /**
     * Keeps its initial value until setWindDirection succeeds, and keeps the previous label if a
     * later call throws.
     */
    private String windDirection = "";

    /**
     * deg must parse as an int: "12.5" or "" throws NumberFormatException before any label
     * changes. The int is compared against fractional bounds, so the sectors round to whole
     * degrees: 11 gives N and 12 gives NNE.
     */
    public void setWindDirection(String deg) {

        // North wraps around 0 degrees
        if (Integer.parseInt(deg) >= 348.75 || Integer.parseInt(deg) <= 11.25) {

            windDirection = "N";

        }

        if (Integer.parseInt(deg) > 11.25 && Integer.parseInt(deg) <= 33.75) {

            windDirection = "NNE";

        }

        if (Integer.parseInt(deg) > 33.75 && Integer.parseInt(deg) <= 56.25) {

            windDirection = "NE";

        }

        if (Integer.parseInt(deg) > 56.25 && Integer.parseInt(deg) <= 78.75) {

            windDirection = "ENE";

        }

        if (Integer.parseInt(deg) > 78.75 && Integer.parseInt(deg) <= 101.25) {

            windDirection = "E";

        }

        if (Integer.parseInt(deg) > 101.25 && Integer.parseInt(deg) <= 123.75) {

            windDirection = "ESE";

        }

        if (Integer.parseInt(deg) > 123.75 && Integer.parseInt(deg) <= 146.25) {

            windDirection = "SE";

        }

        if (Integer.parseInt(deg) > 146.25 && Integer.parseInt(deg) <= 168.75) {

            windDirection = "SSE";

        }

        if (Integer.parseInt(deg) > 168.75 && Integer.parseInt(deg) <= 191.25) {

            windDirection = "S";

        }

        if (Integer.parseInt(deg) > 191.25 && Integer.parseInt(deg) <= 213.75) {

            windDirection = "SSW";

        }

        if (Integer.parseInt(deg) > 213.75 && Integer.parseInt(deg) <= 236.25) {

            windDirection = "SW";

        }

        if (Integer.parseInt(deg) > 236.25 && Integer.parseInt(deg) <= 258.75) {

            windDirection = "WSW";

        }

        if (Integer.parseInt(deg) > 258.75 && Integer.parseInt(deg) <= 281.25) {

            windDirection = "W";

        }

        if (Integer.parseInt(deg) > 281.25 && Integer.parseInt(deg) <= 303.75) {

            windDirection = "WNW";

        }

        if (Integer.parseInt(deg) > 303.75 && Integer.parseInt(deg) <= 326.25) {

            windDirection = "NW";

        }

        // The strict upper bound leaves 349 and above to N, while 348 gives NNW. The conditions
        // cover every integer, negatives and values over 360 included, because N takes anything at
        // or below 11 or at or above 349: -5 and 400 both give N.
        if (Integer.parseInt(deg) > 326.25 && Integer.parseInt(deg) < 348.75) {

            windDirection = "NNW";

        }

    }

    public String getWindDirection() {

        return windDirection;

    }

}
