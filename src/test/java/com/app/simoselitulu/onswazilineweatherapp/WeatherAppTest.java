package com.app.simoselitulu.onswazilineweatherapp;

import static org.junit.Assert.assertEquals;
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
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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

    /** One town or day as the server sends it, with every key. */
    static final String SITEKI = "{\"town_name\":\"Siteki\",\"town_minTemp\":\"20\",\"town_maxTemp\":\"31\","
            + "\"weather_description\":\"Cloudy\",\"weather_date\":\"2026-03-02\"}";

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

    /** The banner loads; a tap opens the website that it fetches, not one cached before. */
    static void assertAdvertOpens(Activity screen, int card, int banner, String cacheName, String url) throws Exception {
        ImageView image = screen.findViewById(banner);
        waitFor(() -> image.getDrawable() != null);
        store(cacheName, "earlier.example");
        screen.findViewById(card).performClick();
        Intent[] web = new Intent[1];
        waitFor(() -> (web[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, web[0].getAction());
        assertEquals(url, web[0].getDataString());
    }

    /**
     * Until closed, every plain http request goes through a proxy here that answers with this
     * status and body, as a failing or faulty back end would.
     */
    static AutoCloseable answerHttp(int status, String body) throws IOException {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        proxy.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
        return () -> {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxy.stop(0);
        };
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
