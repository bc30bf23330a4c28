/*
 * Test helper: start launches the weather service from stubs/ once and publishes its address as
 * weather.api, which fetchWeatherCurrent reads per request; settle lets the app's background
 * fetches finish before asserts.
 */
package com.weather.christopher.weatherapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs the weather service stand-in from stubs/ for the tests and the start, and waits for the
 * app's fetch threads.
 */
final class StandIn {

    /** Starts the stand-in once per run on a free loopback port and points weather.api at it. */
    static synchronized void start() throws IOException {
        // Any set value means already started, so all test classes share one process.
        if (System.getProperty("weather.api") != null) {
            return;
        }
        Process service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/WeatherService.java", "0")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(service::destroy));
        // Its first line is the address it serves on.
        System.setProperty("weather.api", new BufferedReader(new InputStreamReader(service.getInputStream())).readLine());
    }

    /** Waits for every fetch thread the app started, then runs what they posted to the main thread. */
    static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads whose class lies in the app's package count, such as current_outlook's
            // anonymous Thread subclass; each gets at most ten seconds.
            if (thread.getClass().getName().startsWith(StandIn.class.getPackage().getName() + ".")) {
                thread.join(10000);
            }
        }
        // Runs the runnables those threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
