package com.app.simoselitulu.onswazilineweatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kosalgeek.android.caching.FileCacher;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens under Robolectric against the stand-in server, which the test command
 * starts. Robolectric installs no content provider, so this starts Picasso's as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WeatherAppTest {

    static final String TODAY = new SimpleDateFormat("EEEE, dd MMM yyyy").format(new Date());

    @Before
    public void startPicassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper, where Volley and Picasso answer, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The banner loads; a first tap only fetches the adverts, a later one opens the cached website. */
    static void assertAdvertOpens(Activity screen, int card, int banner, String cacheName, String url) throws Exception {
        ImageView image = screen.findViewById(banner);
        waitFor(() -> image.getDrawable() != null);
        screen.findViewById(card).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        waitFor(() -> cache(cacheName).hasCache());
        screen.findViewById(card).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(url, web.getDataString());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    static FileCacher<String> cache(String name) {
        return new FileCacher<>(RuntimeEnvironment.getApplication(), name);
    }

    static void store(String name, String value) throws IOException {
        cache(name).writeCache(value);
    }

    static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }
}
