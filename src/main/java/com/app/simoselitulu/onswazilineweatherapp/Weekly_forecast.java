/*
 * Shows a week of forecasts for the user's saved town in an animated list. onCreate reads the town
 * from a file cache, or defaults to Mbabane and saves it. When offline, it rebuilds the list from
 * the last cached raw response; when online, it posts the town to the forecast endpoint with
 * Volley and fills the list when the reply arrives. Both paths feed the same list and adapter, and
 * tapping a row opens Forecast_popup with that day's entry. Tapping the advert card fetches advert
 * records, caches a website, and opens it in a browser.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.simoselitulu.onswazilineweatherapp.adapters.WeeklyForecastAdapter;
import com.app.simoselitulu.onswazilineweatherapp.models.Adverts;
import com.app.simoselitulu.onswazilineweatherapp.models.GoogleAnalyticsApplication;
import com.app.simoselitulu.onswazilineweatherapp.models.WeeklyForecast;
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

public class Weekly_forecast extends AppCompatActivity implements AdapterView.OnItemClickListener
{

    JazzyListView listView;
    /**
     * Backing list for the adapter: both loading paths append to it, and onItemClick indexes into
     * it by row position, so rows and entries must stay aligned.
     */
    private List<WeeklyForecast> weeklyforecast = new ArrayList<>();
    /**
     * Gains one entry for each advert record parsed, and entries build up across taps of the
     * advert card.
     */
    private List<Adverts> advertlist = new ArrayList<>();
    private WeeklyForecastAdapter weeklyForecastAdapter;
    /**
     * Holds the chosen town name, which is used for the toolbar title and as the request
     * parameter.
     */
    FileCacher<String> cache_my_city;
    /**
     * Holds the website value last written by an advert response; the click handler reads it back
     * to build the URL it opens.
     */
    FileCacher<String> advert_website;
    FileCacher<List<WeeklyForecast>> cache_my_array;
    ProgressDialog progressDialog;
    private Tracker tracker;
    GoogleAnalyticsApplication application;
    Adverts advert;
    String website = "";
    ImageView forecast_ad;
    CardView forecast2;
    /**
     * Holds the last raw forecast response that parsed, which isOffline replays when there is no
     * network.
     */
    FileCacher<String> cache_foroffline;


    private static final String advert_url = "http://www.weather-app.example/advert/WeeklyForecast_ad.php";
    /**
     * Stays empty until onCreate resolves it from the cache; getParams reads it when Volley builds
     * the request body.
     */
    String city = "";

    private static final String weekly_forecast_url = "http://www.weather-app.example/weekly_forecast.php";
    /**
     * Used as scratch: each loop iteration assigns a new instance before adding it, so the list
     * entries are distinct objects.
     */
    private WeeklyForecast forecast;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_forecast);
        setSupportActionBar(findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        forecast2 = findViewById(R.id.forecast2);
        forecast_ad = findViewById(R.id.forecast_ad);
        advert_website = new FileCacher<String>(this,"MAJOR ADVERT");

        cache_my_city = new FileCacher<String>(this,"MY PREFFERED CITY");
        cache_foroffline = new FileCacher<String>(this, "MY_FORECAST_CACHEMENT");
        cache_my_array = new FileCacher<List<WeeklyForecast>>(this,"MY_ARRAY_CACHE");
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Eswatini Weather");
        progressDialog.setMessage("Loading  "+ city+"Forecast, please wait...");
        progressDialog.setCancelable(false);

        application = (GoogleAnalyticsApplication) getApplication();
        //Get the default tracker
        tracker = application.getDefaultTracker();
        tracker.setScreenName("VIEWED WEEKLY " + city.toUpperCase() + "FORCAST");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        try {
            // A read failure is only printed and leaves the toolbar title as it was.
            getSupportActionBar().setTitle( cache_my_city.readCache() + " Forecast");
        } catch (IOException e) {
            e.printStackTrace();
        }

        Picasso.get().load("http://www.weather-app.example/advert/WeeklyForecastAd.jpg").into(forecast_ad);

        // On a first run no town is cached, so Mbabane becomes the default and is written back for
        // later reads.
        if (cache_my_city.hasCache())
        {
            try {
                city = cache_my_city.readCache();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
        {
            city = "Mbabane";
            try {
                cache_my_city.writeCache(city);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Offline, the data comes only from the cached response, so no progress dialog is shown
        // because nothing is awaited.
        if( !isConnected(this))
        {
            try {
                isOffline();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
        {
            // The dialog is not cancelable, so it blocks the screen until one of getMyForecast's
            // listeners dismisses it.
            progressDialog.show();
            getMyForecast();//CALLS THE METHOD THAT CONNECTS TO VOLLEY
        }

        // Each tap sends a fresh advert request; nothing opens until its reply arrives.
        forecast2.setOnClickListener(new View.OnClickListener()
                                     {

                                @Override
                                public void onClick(View v) {

                                    //FETCH THE ADVERT AND OPEN ITS WEBSITE
                                    JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, advert_url, null,
                                                new Response.Listener<JSONArray>()
                                                {
                                                    @Override
                                                    public void onResponse(JSONArray response) {
                                                        Log.d("MKV", "MY RESPONSE: " + response);

                                                        // Each record overwrites the cached website, so
                                                        // after the loop the cache holds the last good
                                                        // record's value; a record missing a key throws into
                                                        // the catch and is skipped.
                                                        for (int i = 0; i < response.length(); i++)
                                                        {
                                                            try
                                                            {
                                                                JSONObject jsonObject = response.getJSONObject(i);
                                                                advert = new Adverts();

                                                                advert.setAdvert_name(jsonObject.getString("advert_name"));
                                                                advert.setAdvert_banner(jsonObject.getString("advert_banner"));
                                                                advert.setAdvert_website(jsonObject.getString("advert_website"));

                                                                try {
                                                                    advert_website.writeCache(jsonObject.getString("advert_website"));
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                website = jsonObject.getString("advert_website");

                                                                advertlist.add(advert);
                                                                Log.d("MKV", "MY advert data1: " + jsonObject.getString("advert_name"));
                                                                Log.d("MKV", "MY advert data2: " + jsonObject.getString("advert_banner"));
                                                                Log.d("MKV", "MY advert data3: " + jsonObject.getString("advert_website"));
                                                            } catch (JSONException e)
                                                            {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // Opens the website that this response cached.
                                                        if(advert_website.hasCache())
                                                        {
                                                            try {
                                                                // An empty response still reaches this point and
                                                                // opens a website cached by an earlier tap, if there
                                                                // is one.
                                                                website = advert_website.readCache();
                                                                Log.d("MKV", "WEBSITE URL : " + website);
                                                                String url = "https://" + website + "/";
                                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                                i.setData(Uri.parse(url));
                                                                startActivity(i);
                                                            } catch (IOException e)
                                                            {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                },
                                             new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // A failed advert request is only printed, so the
                                                    // tap has no visible effect.
                                                    error.printStackTrace();
                                                }
                                            });
                                    // Volley delivers the response later; its listener opens the
                                    // website.
                                    MySingleton.getInstance(Weekly_forecast.this).addToRequestQueue(jsonArrayRequest);
                                }
                            }
            );


    }

    /**
     * Posts the town as the "town" form field, then binds the list view to the adapter right after
     * queuing the request. This order works because Volley delivers responses on the main thread,
     * and this method also runs there, so onResponse, which calls notifyDataSetChanged on the
     * adapter, cannot run before this method returns and the adapter exists.
     */
    private void getMyForecast()
    {
        //RUNNING STRING REQUEST
        //VOLLEY POST REQUEST - STORE DATA TO ARRAYLIST
        StringRequest volley = new StringRequest(Request.Method.POST, weekly_forecast_url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure does not leave the screen blocked
                // behind the dialog.
                progressDialog.dismiss();

                try {
                    Log.d("MKV", "WEEKLY FORECAST RESPONSE : " + response);
                    // Expects an object with a "forecast" array. Each entry needs town_name,
                    // town_minTemp, town_maxTemp, weather_description and weather_date. A missing
                    // key throws and stops the loop, keeping only the items added before it; the
                    // catch below still notifies the adapter.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("forecast");

                    for ( int i = 0; i<jsonArray.length(); i++)//read data from each JSONObject
                    {
                        forecast = new WeeklyForecast();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        forecast.setTown_name(jsonObject.getString("town_name"));
                        forecast.setMin_weather(jsonObject.getString("town_minTemp"));
                        forecast.setMax_weather(jsonObject.getString("town_maxTemp"));
                        forecast.setDescription(jsonObject.getString("weather_description"));
                        forecast.setDate(jsonObject.getString("weather_date"));


                        Log.d("MKV", "WEEKLY FORECAST REQUEST TOWN NAME: " + jsonObject.getString("town_name"));
                        Log.d("MKV", "WEEKLY FORECAST REQUEST TOWN MIN: " + jsonObject.getString("town_minTemp"));
                        Log.d("MKV", "WEEKLY FORECAST REQUEST TOWN MAX: " + jsonObject.getString("town_maxTemp"));

                        Log.d("MKV", "ARRAY LIST SIZE: " + weeklyforecast.size());
                        // Entries are appended to whatever the list already holds rather than
                        // replacing it.
                        weeklyforecast.add(forecast); //ADDDING DATA IN THE JSONOBJECTS TO THE LIST

                        try
                        {
                            // Rewrites the whole list cache after every added item, so once the
                            // loop completes the file holds the full list; a mid-loop JSON failure
                            // leaves the cache holding the items parsed so far.
                            cache_my_array.writeCache(weeklyforecast);

                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    weeklyForecastAdapter.notifyDataSetChanged();//NOTIFY THE ADAPTER THAT THE DATA HAS CHANGED

                    try {
                        // The raw text is saved once it has parsed, so isOffline later re-parses
                        // exactly the same JSON and a bad body keeps the previous copy.
                        cache_foroffline.writeCache(response);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e)//HANDLE THE JSONEXCEPTION IF NEED BE
                {
                    weeklyForecastAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Frees the screen; the list stays empty and the snackbar, anchored on the
                // snack_main view, asks the user to check the connection.
                progressDialog.dismiss();
                Log.d("MKV", "ERROR CONNECTING TO VOLLEY CURRENT WEATHER: " );
                Snackbar.make(findViewById(R.id.snack_main), "CHECK INTERNET CONNECTION!", Snackbar.LENGTH_LONG).show();
                error.printStackTrace();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley calls this when it builds the POST body, so it sends the city value at
                // that moment, after onCreate has resolved it.
                HashMap<String,String> hmap = new HashMap<>();
                hmap.put("town", city);
                return hmap;
            }
        };
        //CALLING INSTANCE OF THE MYSINGLETON CLASS
        MySingleton.getInstance(this).addToRequestQueue(volley);
        //INITIALIZING LIST VIEW
        listView = findViewById(R.id.forecast_list);

        listView.setTransitionEffect(new HelixEffect());
        // false makes every row play the helix effect each time it scrolls into view, not only
        // rows shown for the first time.
        listView.setShouldOnlyAnimateNewItems(false);

        weeklyForecastAdapter = new WeeklyForecastAdapter(Weekly_forecast.this, weeklyforecast); //instantiating the adapter

        listView.setAdapter(weeklyForecastAdapter);// set adapter to the ListView

        listView.setOnItemClickListener(this);// Allows onclick of the listview

    }


    /**
     * Replays the cached raw response through the same parsing as the online path, then binds the
     * list. With no cached response nothing is bound and the screen stays empty. A read or JSON
     * error is thrown before the binding, so onCreate prints it and the list also stays unbound.
     */
    public void isOffline() throws JSONException, IOException
    {
        if(cache_foroffline.hasCache() )
        {
            String cached = cache_foroffline.readCache();
            // Expects the same shape as the online response: an object holding a "forecast" array
            // with the same five keys per entry.
            JSONArray jsonArray = new JSONObject(cached).getJSONArray("forecast");

            for ( int i = 0; i<jsonArray.length(); i++) // read data from each JSONObject
            {
                forecast = new WeeklyForecast();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                forecast.setTown_name(jsonObject.getString("town_name"));
                forecast.setMin_weather(jsonObject.getString("town_minTemp"));
                forecast.setMax_weather(jsonObject.getString("town_maxTemp"));
                forecast.setDescription(jsonObject.getString("weather_description"));
                forecast.setDate(jsonObject.getString("weather_date"));


                Log.d("MKV", "WEEKLY FORECAST REQUEST TOWN NAME: " + jsonObject.getString("town_name"));
                Log.d("MKV", "WEEKLY FORECAST REQUEST TOWN MIN: " + jsonObject.getString("town_minTemp"));
                Log.d("MKV", "WEEKLY FORECAST REQUEST TOWN MAX: " + jsonObject.getString("town_maxTemp"));

                Log.d("MKV", "ARRAY LIST SIZE: " + weeklyforecast.size());
                weeklyforecast.add(forecast); //ADDDING DATA IN THE JSONOBJECTS TO THE LIST

            }

            //INITIALIZING LIST VIEW
            listView = findViewById(R.id.forecast_list);

            listView.setTransitionEffect(new HelixEffect());
            listView.setShouldOnlyAnimateNewItems(false);

            weeklyForecastAdapter = new WeeklyForecastAdapter(this, weeklyforecast); //instantiating the adapter

            listView.setAdapter(weeklyForecastAdapter);// set adapter to the ListView

            listView.setOnItemClickListener(this);// Allows onclick of the listview
        }
    }

    /**
     * Returns true only when there is an active network and the Wi-Fi or mobile network reports
     * connected or connecting. For example, an active network that is neither of the two gives
     * false, and a network that is only connecting gives true, so a request may still end in the
     * error listener.
     */
    public boolean isConnected(Context context)
    {
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connec.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnectedOrConnecting()) {
            android.net.NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting()))
            {
                return true;
            }
            else
            {
                return false;
            }

        }
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {

        // Position i maps straight into weeklyforecast because the adapter was built on this same
        // list.
        WeeklyForecast weekForecast = weeklyforecast.get(i);

        Intent intent = new Intent(Weekly_forecast.this, Forecast_popup.class);
        // Passing the object as an extra requires WeeklyForecast to be Serializable or Parcelable;
        // Forecast_popup reads it under the key "home".
        intent.putExtra("home", weekForecast);
        startActivity(intent);

    }

    /**
     * Does nothing beyond the superclass, so the list is not reloaded when the activity returns to
     * the front.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
    }


}
