/*
 * Exercises the weekly forecast screen and its day popup under Robolectric: five days online with
 * icons and the cached seven-day answer, the cache or nothing offline, a tapped day opening the
 * popup, the advert banner, and the adapter's bitmap-to-base64 round trip. Dates are checked
 * against day(), which counts from the device clock, so the expected rows move with the day the
 * tests run.
 */
package com.app.simoselitulu.onswazilineweatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.simoselitulu.onswazilineweatherapp.adapters.WeeklyForecastAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WeeklyForecastTest extends WeatherAppTest {

    /**
     * Adds days through Calendar, so month and year roll over; day(1, pattern) on the last day of
     * a month gives the first of the next.
     */
    static String day(int fromToday, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    @Test
    public void onlineListsFiveDaysWithIconsAndCachesTheAnswer() throws Exception {
        store("MY PREFFERED CITY", "Manzini");
        Weekly_forecast weekly = start(Weekly_forecast.class);
        // The title is the preferred town followed by " Forecast".
        assertEquals("Manzini Forecast", weekly.getSupportActionBar().getTitle());
        ListView list = weekly.findViewById(R.id.forecast_list);
        // More than two children means rows 1 and 2 are laid out, which this test and the popup
        // test read.
        waitFor(() -> list.getAdapter().getCount() == 5 && list.getChildCount() > 2);
        // Row 1 is tomorrow, so row 0 is today and the list runs in day order from today.
        assertEquals(day(1, "EEEE, dd MMM yyyy"), row(list, 1, R.id.date));
        assertEquals("19°C / 27°C", row(list, 1, R.id.min));
        assertEquals("Light Rain", row(list, 1, R.id.forecast_description));
        ImageView icon = list.getChildAt(1).findViewById(R.id.forecast_icon);
        waitFor(() -> icon.getDrawable() != null);
        // The server sends seven days; the list shows five.
        assertEquals(7, new JSONObject(cache("MY_FORECAST_CACHEMENT").readCache()).getJSONArray("forecast").length());
    }

    @Test
    public void offlineListsTheCachedAnswerOrNothing() throws Exception {
        goOffline();
        // Offline with nothing cached, no adapter is set at all.
        assertNull(((ListView) start(Weekly_forecast.class).findViewById(R.id.forecast_list)).getAdapter());

        store("MY_FORECAST_CACHEMENT", "{\"forecast\":[" + SITEKI + "]}");
        ListView list = start(Weekly_forecast.class).findViewById(R.id.forecast_list);
        waitFor(() -> list.getChildCount() == 1);
        // SITEKI's weather_date, sent as yyyy-MM-dd, is shown in the weekday pattern "EEEE, dd MMM
        // yyyy".
        assertEquals("Monday, 02 Mar 2026", row(list, 0, R.id.date));
        assertEquals("20°C / 31°C", row(list, 0, R.id.min));
    }

    @Test
    public void aTappedDayOpensItsPopup() throws Exception {
        store("MY PREFFERED CITY", "Manzini");
        Weekly_forecast weekly = start(Weekly_forecast.class);
        ListView list = weekly.findViewById(R.id.forecast_list);
        waitFor(() -> list.getChildCount() > 2);
        // Row 2, the day after tomorrow, is tapped; its temperatures differ from row 1's because
        // it is another day.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent tapped = shadowOf(weekly).getNextStartedActivity();

        Forecast_popup popup = Robolectric.buildActivity(Forecast_popup.class, tapped).setup().get();
        // The popup drops the weekday: "dd MMM yyyy" only.
        assertEquals(day(2, "dd MMM yyyy"), text(popup, R.id.week_date));
        assertEquals("Light Rain", text(popup, R.id.week_description));
        // The popup's format has spaces after the colons, unlike the town popup's "Min:21°C".
        assertEquals("Min: 18°C - Max: 28°C", text(popup, R.id.week_temps));
        ImageView icon = popup.findViewById(R.id.week_weather_icon);
        waitFor(() -> icon.getDrawable() != null);
    }

    @Test
    public void aPopupWithoutItsDayShowsNothing() {
        // Started without a tapped day, the popup opens with empty fields instead of failing.
        Forecast_popup popup = start(Forecast_popup.class);
        assertEquals("", text(popup, R.id.week_date));
        assertEquals("", text(popup, R.id.week_temps));
    }

    @Test
    public void advertShowsItsBannerAndATapOpensTheFetchedWebsite() throws Exception {
        // The weekly screen reads the same MAJOR ADVERT cache name as the other-towns screen.
        assertAdvertOpens(start(Weekly_forecast.class), R.id.forecast2, R.id.forecast_ad, "MAJOR ADVERT",
                "https://www.weather-data.example/");
    }

    @Test
    public void bitmapsTurnIntoBase64TextAndBack() {
        // A null context and an empty list are enough, as the two conversion methods use neither.
        WeeklyForecastAdapter adapter = new WeeklyForecastAdapter(null, new ArrayList<>());
        // A 3×2 bitmap with one red pixel: size and that pixel survive the round trip, so the
        // encoding loses nothing here.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 1, Color.RED);
        Bitmap back = adapter.stringToBitMap(adapter.BitMapToString(bitmap));
        assertEquals(3, back.getWidth());
        assertEquals(2, back.getHeight());
        assertEquals(Color.RED, back.getPixel(1, 1));
        // Text that is not base64 gives null instead of an exception.
        assertNull(adapter.stringToBitMap("not base64!"));
    }
}
