/*
 * Exercises the main screen under Robolectric: the preferred or default town online, views kept on
 * a failed or empty answer, the caches shown offline, and the drawer, menu, about dialog, back
 * presses and analytics hits. Started activities are read back one at a time from the shadow's
 * queue, so each check consumes the intent it looks at. Tests that change the server's answer wrap
 * it in answerHttp and close it. Tests that need onResume to run again keep the ActivityController
 * instead of calling start.
 */
package com.app.simoselitulu.onswazilineweatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

public class MainActivityTest extends WeatherAppTest {

    /** Robolectric draws no frames, so the drawer's slide is stepped here as drawing would. */
    static void slide(DrawerLayout drawer) {
        // Five 200 ms steps give a second of animation time, and each computeScroll moves the
        // drawer's scroller on, so the drawer can settle closed.
        for (int frame = 0; frame < 5; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            drawer.computeScroll();
        }
    }

    @Test
    public void onlineShowsPreferredTownAndItsIcon() throws Exception {
        store("MY PREFFERED CITY", "Manzini");
        // The controller is kept so that pause().resume() can later make the screen load the newly
        // stored town.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> text(main, R.id.city_field).equals("Manzini"));
        assertEquals("18°C / 29°C", text(main, R.id.current_temperature_field));
        assertEquals("Sunny", text(main, R.id.details_field));
        assertEquals(TODAY, text(main, R.id.day_date));
        // The description and icon name are cached as they arrive, which is what the offline path
        // later reads.
        assertEquals("Sunny", cache("DESCRIPTION CACHE").readCache());
        ImageView icon = main.findViewById(R.id.weather_icon);
        waitFor(() -> icon.getDrawable() != null);
        assertEquals("sunny", cache("ICON CACHE").readCache());

        // Back from choosing another town, its icon replaces the earlier one.
        store("MY PREFFERED CITY", "Mbabane");
        // Resuming alone, with no new activity, must pick up the town stored just before.
        controller.pause().resume();
        waitFor(() -> {
            // readCache throws while nothing is cached, so the condition answers false and the
            // wait goes on instead of failing.
            try {
                return cache("ICON CACHE").readCache().equals("thunderstorms");
            } catch (IOException e) {
                return false;
            }
        });
        waitFor(() -> icon.getDrawable() != null);
        assertEquals("Thunderstorms", text(main, R.id.details_field));
    }

    @Test
    public void aFailedRequestClosesTheProgressDialog() throws Exception {
        // Closing in try-with-resources clears the proxy settings even when the wait times out, so
        // later tests reach the server again.
        try (AutoCloseable failing = answerHttp(500, "")) {
            MainActivity main = start(MainActivity.class);
            // Only the dialog closing is checked; without that the spinner would stay over the
            // screen after an error.
            waitFor(() -> !main.progressDialog.isShowing());
        }
    }

    @Test
    public void withNoSavedCityMbabaneIsShownAndSaved() throws Exception {
        // With no preferred town cached, Mbabane is both shown and written back as the preferred
        // town.
        MainActivity main = start(MainActivity.class);
        waitFor(() -> text(main, R.id.city_field).equals("Mbabane"));
        assertEquals("13°C / 24°C", text(main, R.id.current_temperature_field));
        assertEquals("Mbabane", cache("MY PREFFERED CITY").readCache());
    }

    @Test
    public void anEmptyAnswerLeavesTheViewsAsTheyWere() throws Exception {
        store("MY PREFFERED CITY", "Manzini");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> text(main, R.id.city_field).equals("Manzini"));

        // Atlantis is no town of the list, so its answer is the empty one the test is named for.
        store("MY PREFFERED CITY", "Atlantis");
        controller.pause().resume();
        // Checked before any looper run, so the dialog must be shown synchronously during
        // onResume.
        assertTrue(main.progressDialog.isShowing());
        waitFor(() -> !main.progressDialog.isShowing());
        assertEquals("Manzini", text(main, R.id.city_field));
        assertEquals("18°C / 29°C", text(main, R.id.current_temperature_field));
    }

    @Test
    public void offlineShowsTheCacheAndASettingsAction() throws Exception {
        // These five caches are everything the offline path reads.
        store("CITY CACHE", "Siteki");
        store("DESCRIPTION CACHE", "Cloudy");
        store("TEMPERATURE CACHE", "20");
        store("HUMIDITY CACHE", "31");
        store("ICON CACHE", "cloudy");
        goOffline();
        MainActivity main = start(MainActivity.class);
        assertEquals("Siteki", text(main, R.id.city_field));
        assertEquals("Cloudy", text(main, R.id.details_field));
        // The two values come from TEMPERATURE CACHE and HUMIDITY CACHE: "20" and "31" give "20°C
        // / 31°C".
        assertEquals("20°C / 31°C", text(main, R.id.current_temperature_field));
        // The date comes from the device clock, not a cache, so it shows offline too.
        assertEquals(TODAY, text(main, R.id.day_date));
        ImageView icon = main.findViewById(R.id.weather_icon);
        waitFor(() -> icon.getDrawable() != null);

        main.findViewById(R.id.snackbar_action).performClick();
        // The snackbar's action opens the wireless settings so the user can reconnect.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void offlineWithNothingCachedShowsEmptyFields() {
        goOffline();
        MainActivity main = start(MainActivity.class);
        assertEquals("", text(main, R.id.city_field));
        // The units are added even to missing values: two empty strings give "°C / °C".
        assertEquals("°C / °C", text(main, R.id.current_temperature_field));
        assertNull(((ImageView) main.findViewById(R.id.weather_icon)).getDrawable());
    }

    @Test
    public void advertShowsItsBannerAndATapOpensTheFetchedWebsite() throws Exception {
        assertAdvertOpens(start(MainActivity.class), R.id.mybottomcard, R.id.current_ad, "CURRENT ADVERT",
                "https://www.weather-app.example/");
    }

    @Test
    public void drawerItemsOpenTheirScreensAndRefreshRestarts() {
        MainActivity main = start(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // Opening without animation means only the closing needs slide.
        drawer.openDrawer(GravityCompat.START, false);
        // The current-weather item only closes the drawer and starts nothing.
        navigation.getMenu().performIdentifierAction(R.id.current, 0);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(shadowOf(main).getNextStartedActivity());

        // The two arrays pair up by index; each getNextStartedActivity pops one intent, so their
        // order must match the order of the clicks.
        int[] items = {R.id.weekly, R.id.towns, R.id.change_city};
        Class<?>[] screens = {Weekly_forecast.class, Major_Towns.class, Change_city.class};
        for (int i = 0; i < items.length; i++) {
            navigation.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Refresh finishes this screen and starts a new MainActivity rather than reloading in
        // place.
        navigation.getMenu().performIdentifierAction(R.id.refresh, 0);
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutOpensTheDialogAndOkClosesIt() {
        MainActivity main = start(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.about, 0);
        android.app.Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.about_ok).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void optionsMenuAndDrawerShareTheInstalledPackage() {
        MainActivity main = start(MainActivity.class);
        // The shared stream is the installed package file itself, built the same way here for
        // comparison.
        Uri apk = Uri.fromFile(new File(main.getApplicationInfo().sourceDir));
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.share, 0);
        // Two choosers are queued, the menu's first and the drawer's second; both must wrap the
        // same ACTION_SEND with the package as its stream.
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(apk, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void backClosesTheDrawerThenLeavesOnASecondPress() {
        MainActivity main = start(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it.
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // The first back press with the drawer shut only warns; the second within the run finishes
        // the screen.
        main.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void screensSendTheirScreenViews() {
        // Each screen sends one hit when started, so the log lines must come in the same order as
        // these starts.
        start(MainActivity.class);
        start(Weekly_forecast.class);
        start(Major_Towns.class);
        StringBuilder hits = new StringBuilder();
        // GAv4 is the tag the analytics tracker logs each hit under, with its tracking id and
        // screen name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            hits.append(item.msg).append('\n');
        }
        assertEquals("UA-00000000-0 screenview: VIEWED CURRENT WEATHER FORECAST\n"
                + "UA-00000000-0 screenview: VIEWED WEEKLY FORCAST\n"
                + "UA-00000000-0 screenview: VIEWED MAJOR TOWNS WEATHER\n", hits.toString());
    }
}
