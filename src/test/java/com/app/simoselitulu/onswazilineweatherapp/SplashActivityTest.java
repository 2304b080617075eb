package com.app.simoselitulu.onswazilineweatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensMainActivityAndFinishesAfterTimeout() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // What the main screen then shows, for the README's start command.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView city = main.findViewById(R.id.city_field);
        for (long end = System.currentTimeMillis() + 20000; city.getText().length() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("Main screen: " + city.getText() + " | " + ((TextView) main.findViewById(R.id.day_date)).getText()
                + " | " + ((TextView) main.findViewById(R.id.current_temperature_field)).getText()
                + " | " + ((TextView) main.findViewById(R.id.details_field)).getText());
    }
}
