/*
 * Shows a list of towns with minimum and maximum temperatures and weather descriptions, fetched
 * from a server for the user's preferred city, with a cached copy for offline use. On create and
 * on each resume it reads the city from a file cache, defaulting to Mbabane, and then takes one of
 * two paths. With a network it POSTs the city and parses the reply's "cities" array into
 * otherTownList. Without one it parses the last cached reply the same way. Both paths bind
 * otherTownList to an OtherTownsAdapter on the animated list, and tapping a row opens
 * OtherTownsPopUp with that Towns object; tapping the banner card fetches adverts and opens the
 * cached advert website in a browser.
 */
package com.app.simoselitulu.onswazilineweatherapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.simoselitulu.onswazilineweatherapp.adapters.OtherTownsAdapter;
import com.app.simoselitulu.onswazilineweatherapp.models.Adverts;
import com.app.simoselitulu.onswazilineweatherapp.models.GoogleAnalyticsApplication;
import com.app.simoselitulu.onswazilineweatherapp.models.Towns;
import com.app.simoselitulu.onswazilineweatherapp.net.MySingleton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kosalgeek.android.caching.FileCacher;
import com.squareup.picasso.Picasso;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.HelixEffect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Major_Towns extends AppCompatActivity implements AdapterView.OnItemClickListener {

    JazzyListView listView;
    Adverts advert;
    CardView majortowns2;
    ImageView towns_ad;

    private Tracker mTracker;
    FileCacher<List<Towns>> otherTowns_json;
    /**
     * Holds the last raw othertowns reply that parsed without error; isOffline reads it back when
     * there is no connection.
     */
    FileCacher<String> cache_foroffline;
    FileCacher<String> advert_website;
    /**
     * Preferred city, sent as the "town" POST parameter; onCreate and onResume write the default
     * here when it is empty.
     */
    FileCacher<String> cache_my_city;
    private List<Adverts> advertlist = new ArrayList<>();
    private static final String othertowns_url = "http://www.weather-host.example/othertowns.php";
    private static final String advert_url = "http://www.weather-host.example/advert/MajorTowns_ad.php";
    ProgressDialog progressDialog;

    GoogleAnalyticsApplication application;
    /**
     * Set from each advert in turn, then overwritten by the cached value just before the browser
     * opens.
     */
    String website = "";
    String city = "";
    String image_bitmap = "";
    private Towns otherTowns;
    /**
     * Shared by both parsing paths, the adapter and the row click listeners. It is cleared and
     * refilled in place, so an adapter holding this list sees the new rows after
     * notifyDataSetChanged.
     */
    private List<Towns> otherTownList = new ArrayList<>();

    private OtherTownsAdapter otherTownsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major__towns);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        advert_website = new FileCacher<>(this,"MAJOR ADVERT");
        cache_my_city = new FileCacher<>(this, "MY PREFFERED CITY");
        cache_foroffline = new FileCacher<>(this, "MY_OFFLINE_CACHE");

        progressDialog = new ProgressDialog(this);
        //Set progressbar title
        progressDialog.setTitle("Eswatini Weather");
        //Set progressbar message
        progressDialog.setMessage("Loading weather, please wait...");
        // The user cannot dismiss the dialog, so it closes only when getMajorTowns' success or
        // error listener runs; show it only just before that request is queued.
        progressDialog.setCancelable(false);

        application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("VIEWED MAJOR TOWNS WEATHER");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        majortowns2 = findViewById(R.id.major_towns2);
        towns_ad = findViewById(R.id.towns_ad);

        // Writing the default back means later reads, here and in onResume, find a cached city and
        // skip this branch.
        if (cache_my_city.hasCache()) {
            try {
                city = cache_my_city.readCache();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            city = "Mbabane";
            try {
                cache_my_city.writeCache(city);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Picks the data source: the offline cache when isConnected is false, otherwise a fresh
        // request that also refreshes that cache.
        if (!isConnected(this)){
            isOffline();
        }
        else {
            progressDialog.show();
            getMajorTowns();}
        Picasso.get().load("http://www.weather-host.example/advert/TownsWeatherAd.jpg").into(towns_ad);

        majortowns2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // POST with a null body; the reply is expected to be a JSON array of objects with
                // advert_name, advert_banner and advert_website.
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, advert_url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d("MKV", "MY RESPONSE: " + response);

                        // Each advert overwrites the same cache entry, so the website of the last
                        // array element is the one kept and opened below.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                advert = new Adverts();
                                advert.setAdvert_name(jsonObject.getString("advert_name"));
                                advert.setAdvert_banner(jsonObject.getString("advert_banner"));
                                advert.setAdvert_website(jsonObject.getString("advert_website"));

                                try {
                                    advert_website.writeCache( jsonObject.getString("advert_website"));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                website = jsonObject.getString("advert_website");
                                advertlist.add(advert);

                                Log.d("MKV", "MY advert data1: " + jsonObject.getString("advert_name"));
                                Log.d("MKV", "MY advert data2: " + jsonObject.getString("advert_banner"));
                                Log.d("MKV", "MY advert data3: " + jsonObject.getString("advert_website"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The cache check runs even if the array was empty, so an empty reply
                        // still opens the site cached by an earlier tap; with no earlier cache
                        // nothing opens.
                        if (advert_website.hasCache()) {
                            try {
                                website = advert_website.readCache();
                                Log.d("MKV", "WEBSITE URL : " + website);

                                String url = "https://" + website + "/";
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Errors are only logged; no browser opens and the cached website is left
                        // as it was.
                        error.printStackTrace();
                    }
                });
                MySingleton.getInstance(Major_Towns.this).addToRequestQueue(jsonArrayRequest);
            }
        });
    }

    /**
     * Returns true only when the active network is connected or connecting and the Wi-Fi or mobile
     * network is too. An active network of any other type, with neither of these up, gives false.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting())
                    || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
                return true;
            } else return false;
        } else
            return false;

    }
    /**
     * Queues the towns request, then builds a fresh adapter and click listener over otherTownList;
     * the response listener fills the list later.
     */
    private void getMajorTowns() {

        StringRequest othertownrequest = new StringRequest(Request.Method.POST, othertowns_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the body is not valid
                // JSON.
                progressDialog.dismiss();
                try {

                    Log.d("MKV", "OTHER TOWNS RESPONSE : " + response);
                    // Expects a body of the form {"cities":[{town_name, town_minTemp,
                    // town_maxTemp, weather_description, weather_date}, ...]}.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("cities");

                    // Clearing first keeps repeated loads, such as one per resume, from stacking
                    // duplicate rows.
                    otherTownList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        otherTowns = new Towns();
                        JSONObject object = jsonArray.getJSONObject(i);
                        // getString throws on any missing key, so one incomplete town ends the
                        // loop. Towns added before it stay in the list, and the adapter is
                        // notified in the catch below.
                        otherTowns.setTown_name(object.getString("town_name"));
                        otherTowns.setTown_minTemp(object.getString("town_minTemp"));
                        otherTowns.setTown_maxtemp(object.getString("town_maxTemp"));
                        otherTowns.setWeather_description(object.getString("weather_description"));
                        otherTowns.setDate(object.getString("weather_date"));

                        Log.d("MKV", "WEEKLY OTHER TOWNS REQUEST TOWN NAME: " + object.getString("town_name"));
                        Log.d("MKV", "WEEKLY OTHER TOWNS REQUEST TOWN MIN: " + object.getString("town_minTemp"));
                        Log.d("MKV", "WEEKLY OTHER TOWNS REQUEST TOWN MAX: " + object.getString("town_maxTemp"));
                        Log.d("MKV", "ARRAY LIST SIZE: " + otherTownList.size());
                        otherTownList.add(otherTowns);
                    }
                    otherTownsAdapter.notifyDataSetChanged();
                    try {
                        // The raw body is cached only once it has parsed, so a bad body keeps the
                        // previous offline copy.
                        cache_foroffline.writeCache(response);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    otherTownsAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("MKV", "ERROR CONNECTING TO VOLLEY CURRENT WEATHER: ");
                // Needs a view with id town_snack in this layout for the Snackbar to attach to.
                Snackbar.make(findViewById(R.id.town_snack), "CHECK INTERNET CONNECTION!", Snackbar.LENGTH_LONG).show();
                Toast.makeText(Major_Towns.this, "Something went wrong", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("town", city);
                return params;
            }
        };

        // The adapter below is created after queuing. Volley delivers responses on the main thread
        // after this method returns, so otherTownsAdapter is set by the time onResponse calls
        // notifyDataSetChanged.
        MySingleton.getInstance(this).addToRequestQueue(othertownrequest);

        // Logged before any response arrives, so this is the size left from the previous load, not
        // the new one.
        Log.d("MKI", "MAJOR TOWNS NUMBER " + otherTownList.size());

        listView = findViewById(R.id.othertowns_list);
        listView.setTransitionEffect(new HelixEffect());
        listView.setShouldOnlyAnimateNewItems(false);

        otherTownsAdapter = new OtherTownsAdapter(this, otherTownList);
        listView.setAdapter(otherTownsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The position indexes otherTownList directly. OtherTownsPopUp reads the extra
                // with getSerializableExtra under the same "home" key.
                Towns towns = otherTownList.get(position);
                Intent i = new Intent(Major_Towns.this, OtherTownsPopUp.class);
                i.putExtra("home", towns);
                startActivity(i);
            }
        });
    }
    /**
     * Rebuilds the list from the cached reply, using the same keys and order as getMajorTowns. Any
     * missing key throws JSONException, which skips the list setup below.
     */
    public void isOffline(){
        if (cache_foroffline.hasCache())
        {
            try {
                String data = cache_foroffline.readCache();

                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.getJSONArray("cities");

                otherTownList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {

                    otherTowns = new Towns();
                    JSONObject object = jsonArray.getJSONObject(i);
                    otherTowns.setTown_name(object.getString("town_name"));
                    otherTowns.setTown_minTemp(object.getString("town_minTemp"));
                    otherTowns.setTown_maxtemp(object.getString("town_maxTemp"));
                    otherTowns.setWeather_description(object.getString("weather_description"));
                    otherTowns.setDate(object.getString("weather_date"));

                    Log.d("MKV", "OFFLINE WEEKLY OTHER TOWNS REQUEST TOWN NAME: " + object.getString("town_name"));
                    Log.d("MKV", "OFFLINE WEEKLY OTHER TOWNS REQUEST TOWN MIN: " + object.getString("town_minTemp"));
                    Log.d("MKV", "OFFLINE WEEKLY OTHER TOWNS REQUEST TOWN MAX: " + object.getString("town_maxTemp"));
                    Log.d("MKV", "ARRAY LIST SIZE: " + otherTownList.size());
                    otherTownList.add(otherTowns);
                }

                listView = findViewById(R.id.othertowns_list);
                listView.setTransitionEffect(new HelixEffect());
                listView.setShouldOnlyAnimateNewItems(false);

                otherTownsAdapter = new OtherTownsAdapter(this, otherTownList);
                listView.setAdapter(otherTownsAdapter);
                listView.setOnItemClickListener(this);
                // Replaces the listener set on the line above, so taps open the popup for that
                // town instead of reaching this activity's empty onItemClick.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                        Towns towns = otherTownList.get(position);
                        Intent i = new Intent(Major_Towns.this, OtherTownsPopUp.class);
                        i.putExtra("home", towns);
                        startActivity(i);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (cache_my_city.hasCache()) {
            try {
                city = cache_my_city.readCache();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            city = "Mbabane";
            try {
                cache_my_city.writeCache(city);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!isConnected(this)){
            isOffline();
        }
        else {
            progressDialog.show();
            getMajorTowns();}
    }
}
