/*
 * Checks the splash screen under Robolectric: after five seconds of looper time it starts
 * MainActivity and finishes, and after back and destruction nothing is started. The first test
 * also loads the main screen from the splash's intent and prints what it shows.
 */
package com.app.simoselitulu.onswazilineweatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class SplashActivityTest extends WeatherAppTest {

    @Test
    public void opensMainActivityAndFinishesAfterTimeout() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        assertFalse(splash.isFinishing());

        // Advancing the looper clock by five seconds runs the delayed start without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // What the main screen then shows, for the README's start command.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> text(main, R.id.city_field).length() > 0);
        // Prints city, date, temperature and description in one line; nothing is asserted on them.
        System.out.println("Main screen: " + text(main, R.id.city_field) + " | " + text(main, R.id.day_date) + " | "
                + text(main, R.id.current_temperature_field) + " | " + text(main, R.id.details_field));
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().onBackPressed();
        // Destroying the splash before the delay ends must drop the pending start, as the empty
        // queue below shows.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
