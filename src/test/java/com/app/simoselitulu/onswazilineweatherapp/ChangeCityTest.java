/*
 * Drives the town-chooser screen under Robolectric. One test checks that a fetched town list is
 * cached, offered when the screen next opens, and that OK stores the chosen town in the
 * preferred-city cache that the main screen then reads. The other checks that OK with nothing
 * chosen shows an error, stays open and leaves that cache unwritten.
 */
package com.app.simoselitulu.onswazilineweatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChangeCityTest extends WeatherAppTest {

    @Test
    public void fetchedTownsAreOfferedAndOkStoresTheChosenTown() throws Exception {
        // The first opening only has to fetch and cache the list; this instance's spinner is never
        // checked.
        start(Change_city.class);
        waitFor(() -> cache("MY TOWN LIST").hasCache());

        // A fetched list is offered the next time the screen opens.
        Change_city change = start(Change_city.class);
        MaterialBetterSpinner towns = change.findViewById(R.id.pref_city);
        ListAdapter offered = towns.getAdapter();
        assertEquals(42, offered.getCount());
        assertEquals("Manzini", offered.getItem(22));
        // The drop-down popup must exist, and the looper must run so it is laid out, before
        // setListSelection can pick index 22 and performCompletion can commit it as a tap would.
        towns.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        towns.setListSelection(22);
        towns.performCompletion();
        change.findViewById(R.id.ok).performClick();
        assertTrue(change.isFinishing());
        assertEquals("Manzini", cache("MY PREFFERED CITY").readCache());

        // A fresh main screen shows the stored town, which proves the choice reaches it through
        // the cache alone.
        MainActivity main = start(MainActivity.class);
        waitFor(() -> text(main, R.id.city_field).equals("Manzini"));
    }

    @Test
    public void okWithNoTownShowsAnErrorAndStays() {
        Change_city change = start(Change_city.class);
        change.findViewById(R.id.ok).performClick();
        assertEquals("NO TOWN SELECTED!!!.", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        assertFalse(cache("MY PREFFERED CITY").hasCache());
    }
}
