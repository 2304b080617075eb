/*
 * Exercises the other-towns screen and its popup under Robolectric: the online list with icons and
 * its cached answer, the cache or nothing when offline, a faulty answer cut short, a tapped row
 * opening the popup, and the advert banner. The popup is built from the intent the tap started, so
 * the test checks what the list passes on as well as what the popup shows.
 */
package com.app.simoselitulu.onswazilineweatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MajorTownsTest extends WeatherAppTest {

    @Test
    public void onlineListsTheOtherTownsWithIconsAndCachesTheAnswer() throws Exception {
        store("MY PREFFERED CITY", "Manzini");
        Major_Towns towns = start(Major_Towns.class);
        ListView list = towns.findViewById(R.id.othertowns_list);
        // 41 rows, one fewer than the 42 towns offered in ChangeCityTest, since the preferred
        // Manzini is left out; more than one child means row 1 is laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 41 && list.getChildCount() > 1);
        assertEquals("Big Bend", row(list, 1, R.id.town_city));
        assertEquals("21°C / 36°C", row(list, 1, R.id.town_min_max));
        assertEquals("Partly Cloudy", row(list, 1, R.id.town_description));
        assertEquals(TODAY, row(list, 1, R.id.town_date));
        ImageView icon = list.getChildAt(1).findViewById(R.id.town_icon3);
        waitFor(() -> icon.getDrawable() != null);
        // The cached answer holds the same 41 towns the list shows.
        assertEquals(41, new JSONObject(cache("MY_OFFLINE_CACHE").readCache()).getJSONArray("cities").length());
    }

    @Test
    public void offlineListsTheCachedAnswerOrNothing() throws Exception {
        goOffline();
        // Offline with nothing cached, no adapter is set at all, rather than an empty one.
        assertNull(((ListView) start(Major_Towns.class).findViewById(R.id.othertowns_list)).getAdapter());

        store("MY_OFFLINE_CACHE", "{\"cities\":[" + SITEKI + "]}");
        ListView list = start(Major_Towns.class).findViewById(R.id.othertowns_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Siteki", row(list, 0, R.id.town_city));
        assertEquals("20°C / 31°C", row(list, 0, R.id.town_min_max));
    }

    @Test
    public void aTownWithAMissingKeyEndsTheList() throws Exception {
        // The second town has only a name; rows before the faulty town stay, and it and anything
        // after it are dropped.
        try (AutoCloseable faulty = answerHttp(200, "{\"cities\":[" + SITEKI + ",{\"town_name\":\"Lobamba\"}]}")) {
            ListView list = start(Major_Towns.class).findViewById(R.id.othertowns_list);
            waitFor(() -> list.getChildCount() == 1);
            assertEquals("Siteki", row(list, 0, R.id.town_city));
        }
    }

    @Test
    public void aTappedTownOpensItsPopup() throws Exception {
        store("MY PREFFERED CITY", "Manzini");
        Major_Towns towns = start(Major_Towns.class);
        ListView list = towns.findViewById(R.id.othertowns_list);
        waitFor(() -> list.getChildCount() > 1);
        // Position 1 is Big Bend, the same row whose views were checked above.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent tapped = shadowOf(towns).getNextStartedActivity();

        // Feeding the captured intent to the popup makes it read the town from the extras the list
        // put there.
        OtherTownsPopUp popup = Robolectric.buildActivity(OtherTownsPopUp.class, tapped).setup().get();
        assertEquals("Big Bend", text(popup, R.id.townpop_city));
        assertEquals("Partly Cloudy", text(popup, R.id.townpop_description));
        // The popup formats the same 21 and 36 as "Min:21°C - Max:36°C", unlike the list's "21°C /
        // 36°C".
        assertEquals("Min:21°C - Max:36°C", text(popup, R.id.townpop_temps));
        // townpop_wind_dr holds the date, today's as in the list.
        assertEquals(TODAY, text(popup, R.id.townpop_wind_dr));
        ImageView icon = popup.findViewById(R.id.townpop_icon);
        waitFor(() -> icon.getDrawable() != null);
    }

    @Test
    public void aPopupWithoutItsTownShowsNothing() {
        // Started without the tapped intent, the popup opens with empty fields instead of failing.
        OtherTownsPopUp popup = start(OtherTownsPopUp.class);
        assertEquals("", text(popup, R.id.townpop_city));
        assertEquals("", text(popup, R.id.townpop_temps));
    }

    @Test
    public void advertShowsItsBannerAndATapOpensTheFetchedWebsite() throws Exception {
        // This screen reads its advert website from the MAJOR ADVERT cache name.
        assertAdvertOpens(start(Major_Towns.class), R.id.major_towns2, R.id.towns_ad, "MAJOR ADVERT",
                "https://www.weather-host.example/");
    }
}
