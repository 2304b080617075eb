/*
 * Shows the current weather for one preferred town and keeps a file cache of it for offline use.
 * onCreate and onResume both read the preferred town from its cache, defaulting to Mbabane. They
 * then either fill the screen from cached values through isOffline, or show a non-cancellable
 * progress dialog and call myRequest. myRequest posts the town, caches and displays the returned
 * name, description and temperatures, then calls iconRequest, which posts the cached description
 * and loads the returned icon name as an image. Tapping the bottom card fetches the advert list,
 * caches its website and opens it in a browser; the drawer and menu start other screens, share the
 * installed package or restart this activity.
 */
package com.app.simoselitulu.onswazilineweatherapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.simoselitulu.onswazilineweatherapp.models.Adverts;
import com.app.simoselitulu.onswazilineweatherapp.models.GoogleAnalyticsApplication;
import com.app.simoselitulu.onswazilineweatherapp.models.Towns;
import com.app.simoselitulu.onswazilineweatherapp.net.MySingleton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kosalgeek.android.caching.FileCacher;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Endpoint that myRequest posts to with a town form field; it replies with a JSON object
     * holding a towns array.
     */
    private static final String url = "http://www.weather-data.example/towns.php";
    /**
     * Endpoint for the bottom-card advert; it is posted with no body and replies with a JSON array
     * of objects carrying advert_name, advert_banner and advert_website.
     */
    private static final String advert_url = "https://www.weather-data.example/advert/CurrentWeather_ad.php";


    private List<Towns> townlist = new ArrayList<>();
    Adverts advert;
    /**
     * Town sent by myRequest; it is set from cache_my_city in onCreate and again in each onResume,
     * before any request is queued.
     */
    String city = "";
    /**
     * Gets one entry per element of each advert response and is never cleared, so repeated taps
     * keep appending to it.
     */
    private List<Adverts> advertlist = new ArrayList<>();

    CardView myadvertcard;
    /**
     * Holds the last advert website; the click handler replaces it with the cached value before
     * building the browser address.
     */
    String website = "";
    TextView city_field,current_temperature_field,details_field,day_date,pressure_field,pref_city;
    ImageView weather_icon,currentadd;

    FileCacher<String> cache_city,cache_region,cache_min_temperature,cache_max_temperature,cache_description,
            cache_update,cache_pressure,cache_icon,cache_my_city,advert_website;

    /**
     * Shown before each myRequest and dismissed by either of its callbacks; because
     * setCancelable(false) is used, the user cannot close it while the request runs.
     */
    ProgressDialog progressDialog;

    Dialog myDialog;
    Button ok;
    TextView title,help;

    /**
     * Time of the previous back press in milliseconds. Being static, it outlives a single activity
     * instance; it starts at 0, so the first press can never exit.
     */
    private static long back_pressed;
    private Tracker tracker;

    /**
     * Wires the toolbar, drawer, dialogs, analytics screen hit and advert click, creates the
     * caches, then loads the weather. The caches are created before isOffline or myRequest runs,
     * since both of them read or write the caches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the title after setSupportActionBar, so the toolbar shows no text.
        toolbar.setTitle("");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toggle icon match the drawer's current open or closed state.
        toggle.syncState();

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Eswatini Weather");
        progressDialog.setMessage("Loading Current Weather, please wait...");
        progressDialog.setCancelable(false);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        advert_website = new FileCacher<>(this,"CURRENT ADVERT");

        myadvertcard = findViewById(R.id.mybottomcard);

        // The application object must be a GoogleAnalyticsApplication, or this cast throws
        // ClassCastException.
        tracker = ((GoogleAnalyticsApplication) this.getApplication()).getDefaultTracker();
        myDialog = new Dialog(this);

        tracker.setScreenName("VIEWED CURRENT WEATHER FORECAST");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        myadvertcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap posts a fresh request with a null JSON body; the reply must be an
                // array, not an object, for this request type to parse it.
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST,advert_url,null,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                Log.d("MKV", "MY RESPONSE: "+response);

                                // A malformed element is logged and skipped by the outer catch,
                                // and the loop goes on with the next one. On an empty array
                                // nothing is written, so the cache still holds the website from an
                                // earlier tap, if there was one.
                                for (int i = 0; i < response.length(); i++) {
                                    try{
                                        JSONObject element = response.getJSONObject(i);
                                        advert = new Adverts();
                                        advert.setAdvert_banner(element.getString("advert_banner"));
                                        advert.setAdvert_website(element.getString("advert_website"));

                                        try{
                                            // Every element overwrites the same cache, so the last
                                            // element in the array decides which website the tap
                                            // opens.
                                            advert_website.writeCache(element.getString("advert_website"));

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        website = element.getString("advert_website");

                                            advertlist.add(advert);

                                        // advert_name is read only for logging; if it is missing,
                                        // getString throws after the advert has already been added
                                        // to the list.
                                        Log.d("MKV", "MY advert data1: "+element.getString("advert_name"));
                                        Log.d("MKV", "MY advert data2: "+element.getString("advert_banner"));
                                        Log.d("MKV", "MY advert data3: "+element.getString("advert_website"));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Opens the website that this response cached.
                                if(advert_website.hasCache()) {
                                    try {

                                        website =advert_website.readCache();
                                        Log.d("MKV", "WEBSITE URL : "+website);

                                        String web_url = "https://"+website+"/";
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(web_url));
                                        // If no app handles ACTION_VIEW for this address,
                                        // startActivity throws ActivityNotFoundException, and
                                        // nothing here catches it.
                                        startActivity(i);

                                    }catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed advert fetch shows both a Snackbar anchored to current_snack
                        // and a Toast.
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Snackbar.make(findViewById(R.id.current_snack),"CHECK INTERNET CONNECTION!",Snackbar.LENGTH_LONG)
                                .show();
                        Toast.makeText(MainActivity.this, "Something went wrong",Toast.LENGTH_LONG).show();
                        error.printStackTrace();

                    }
                });
                // MySingleton supplies the shared request queue; Volley runs the callbacks above
                // later on the main thread.
                MySingleton.getInstance(MainActivity.this).addToRequestQueue(jsonArrayRequest);
            }
        });

        city_field = findViewById( R.id.city_field );
        current_temperature_field = findViewById( R.id.current_temperature_field );
        details_field = findViewById( R.id.details_field );
        day_date = findViewById( R.id.day_date );
        currentadd = findViewById(R.id.current_ad);

        weather_icon = findViewById( R.id.weather_icon );

        // Each name identifies the stored file, so renaming one leaves the data saved under the
        // old name unread.
        cache_my_city = new FileCacher<>(this,"MY PREFFERED CITY");
        cache_city = new FileCacher<>(this,"CITY CACHE");
        cache_region = new FileCacher<>(this,"REGION CACHE");
        cache_min_temperature = new FileCacher<>(this,"TEMPERATURE CACHE");
        // The file name is the one that earlier installs saved the maximum under.
        cache_max_temperature = new FileCacher<>(this,"HUMIDITY CACHE");
        cache_description = new FileCacher<>(this,"DESCRIPTION CACHE");
        cache_pressure = new FileCacher<>(this,"PRESSURE CACHE");
        cache_update = new FileCacher<>(this,"DATE UPDATE CACHE");
        cache_icon = new FileCacher<>(this,"ICON CACHE");

        // Picasso loads the banner image asynchronously, and the load does not depend on the
        // advert response.
        Picasso.get()
                .load("http://www.weather-data.example/advert/CurrentWeatherApp.jpg")
                .into(currentadd);

        // On first run there is no preferred town, so Mbabane is used and written back so that
        // later reads find it.
        if (cache_my_city.hasCache()) {
            try {
                city = cache_my_city.readCache();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            city = "Mbabane";
            try{
                cache_my_city.writeCache(city);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Offline shows cached values and does not show the progress dialog. That dialog cannot be
        // cancelled and is only closed by a response or error callback.
        if (!isConnected(MainActivity.this))
        {
            try{
                isOffline();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else{
            progressDialog.show();
            myRequest();
            Log.d("MKV", "B4 METHOD CALL");
        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting, and the
     * mobile or Wi-Fi network is as well. Mobile is checked first, but either one is enough. Any
     * other case, including an active network of some other type, falls through to false.
     */
    public boolean isConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(null!=activeNetwork)
        {
            if(activeNetwork.isConnectedOrConnecting())
            {
                // getNetworkInfo returns null for a network type the device does not support,
                // hence the null checks below.
                NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mi = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if(null!=mi) {
                    if (mi.isConnectedOrConnecting()) return true;
                }
                if(null!=ni) {
                    if (ni.isConnectedOrConnecting()) return true;
                }
            }
            else
                return false;
        }
        else
            return false;
        return false;
    }

    /**
     * Posts the preferred town, then on success caches and displays the first town in the reply
     * and chains iconRequest. Both callbacks dismiss the dialog first, so a parse failure does not
     * leave it on screen.
     */
    private void myRequest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    Log.d("MKV", "JSON RESPONSE : " + response);
                    JSONObject obj = new JSONObject(response);
                    // Only element 0 of towns is used. An empty array makes getJSONObject throw,
                    // so the catch below runs and neither the fields nor the date change.
                    JSONArray jsonArray = obj.getJSONArray("towns");

                        JSONObject element = jsonArray.getJSONObject(0);

                        String city_value = element.getString("town_name");
                        String min_temperature_value = element.getString("town_minTemp");
                        String max_temperature_value = element.getString("town_maxTemp");
                        String description_value = element.getString("weather_description");

                        // The four writes share one try, so if one fails the writes after it are
                        // skipped, while the text fields below are still set.
                        try{
                            cache_city.writeCache(city_value);
                            cache_description.writeCache(description_value);
                            cache_min_temperature.writeCache(min_temperature_value);
                            cache_max_temperature.writeCache(max_temperature_value);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Log.d("MKV", "CITY : " + city_value);
                        Log.d("MKV", "MIN TEMP : " + min_temperature_value);
                        Log.d("MKV", "DESC: " + description_value);

                        city_field.setText(city_value);
                        details_field.setText(description_value);
                        // Shows min then max; for example, 14 and 27 give 14°C / 27°C.
                        current_temperature_field.setText(min_temperature_value+"°C / "+max_temperature_value+"°C");
                        // Queued only after cache_description holds the new description, since
                        // iconRequest's getParams reads the description from there.
                        iconRequest();

                    // Today is formatted as yyyy-MM-dd, parsed back to a Date and formatted again
                    // as dd MMM yyyy. The full weekday name is put in front, giving a weekday, a
                    // comma, a two-digit day, a short month and a four-digit year.
                    SimpleDateFormat sdf_now = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String currentDate_now = sdf_now.format(new Date());

                    SimpleDateFormat day = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
                    Date d= new Date();
                    String currentDay = day.format(d);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = sdf.parse(currentDate_now);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    SimpleDateFormat sdf_ = new SimpleDateFormat("dd MMM yyyy");
                    String updateday = sdf_.format(date);

                    day_date.setText(currentDay + ", " + updateday);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("MKV", "ERROR CONNECTING TO VOLLEY CURRENT WEATHER: ");
                error.printStackTrace();
            }

        }){

            // Volley calls this when it builds the request body, so city is read at send time, not
            // when the request is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("town",city);

                return params;
            }
        };

        MySingleton.getInstance(MainActivity.this).addToRequestQueue(stringRequest);
        Log.d("MKV", "AFTER METHOD CALL");

    }

    /**
     * Sends the description that myRequest cached. myRequest's response calls this after caching
     * it, so the icon matches the weather just shown.
     */
    private void iconRequest(){

        String url_icon = "https://www.weather-data.example/icon.php";
        StringRequest stringREQ = new StringRequest(Request.Method.POST, url_icon, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("MKV", "MY ICON REQUEST  REQUEST RESPONSE " + response);
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray2 = obj.getJSONArray("icon");

                    // Only the first icon entry is used; an empty array throws and is caught
                    // below, leaving the previous icon on screen.
                    JSONObject element2 = jsonArray2.getJSONObject(0);

                    String icon_desc =  element2.getString("conditions_icon_description");
                    String icon_val =   element2.getString("conditions_icon_image");
                    Log.d("MKV", "MY ICON REQUEST  CONDITION: "+icon_desc);
                    Log.d("MKV", "MY ICON REQUEST  ICON: "+icon_val);

                    try{
                        // Cached so that isOffline can show the same image later.
                        cache_icon.writeCache(icon_val);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Log.d("MKV", "ICON : " + icon_val);
                    // The icon value becomes a file name; for example, a value X loads icons/X.png
                    // from the same host.
                    Picasso.get()
                            .load("https://www.weather-data.example/icons/"+icon_val+".png")
                            .into(weather_icon);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MKV", "ERROR CONNECTING TO VOLLEY FOR WEATHER ICON: "); error.printStackTrace();
            }

        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params_Icon = new HashMap<String, String>();

                // Without a cached description the body is empty. Both description and Accept go
                // into the form body, since getParams supplies body fields, not headers.
                if (cache_description.hasCache()) {
                    try {

                        String description = cache_description.readCache();
                        Log.d("MKA", "MY POST CONDITION AT THE MOMENT" +description);
                        params_Icon.put("description", description);
                        params_Icon.put("Accept", "application/json");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return params_Icon;
            }
        };

        MySingleton.getInstance(MainActivity.this).addToRequestQueue(stringREQ);

    }

    /**
     * Fills the screen from the caches and offers a Snackbar action that opens wireless settings.
     * A missing text cache leaves its field empty, so with no cache at all the temperature reads
     * °C / °C.
     */
    public void isOffline() throws IOException {

        // These locals shadow the city field, so the preferred town is left untouched; the town
        // shown here is the one the server last returned.
        String city = ""; String description = ""; String min_temperature= ""; String max_temperature ="";

        if (cache_city.hasCache())
        {
            try{
                city = cache_city.readCache();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (cache_description.hasCache())
        {
            try{
                description = cache_description.readCache();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (cache_min_temperature.hasCache())
        {
            try{
                min_temperature = cache_min_temperature.readCache();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (cache_max_temperature.hasCache())
        {
            try{
                max_temperature = cache_max_temperature.readCache();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Snackbar.make(findViewById(R.id.current_snack),"NO Internet Connection Turn ON Wifi/Data for updated weather!",Snackbar.LENGTH_LONG)
                        .setAction("Settings", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                startActivity(intent);
                            }

                        }).show();

        city_field.setText(city);
        details_field.setText(description);
        current_temperature_field.setText(min_temperature+"°C / "+max_temperature+"°C");

        // Builds the same date text as myRequest from the device clock, so when offline it shows
        // today rather than the day the cached data was fetched.
        SimpleDateFormat sdf_now = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate_now = sdf_now.format(new Date());

        SimpleDateFormat day = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
        Date d= new Date();
        String currentDay = day.format(d);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(currentDate_now);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf_ = new SimpleDateFormat("dd MMM yyyy");
        String updateday = sdf_.format(date);

        day_date.setText(currentDay + ", " + updateday);

        // Unlike the other reads, this one has no hasCache check. A failure leaves through the
        // throws clause after the text and date are already set, and both callers log it.
        String icon_code = cache_icon.readCache();

        Picasso.get()
                .load("https://www.weather-data.example/icons/"+icon_code+".png")
                .into(weather_icon);

    }

    /**
     * Closes an open drawer first; otherwise exiting takes two presses. For example, a press at
     * time t records t; a second press at t+1500 finds t+2000 greater and exits, while one at
     * t+2500 shows the toast again and records the new time.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else{
            // exit only on a second press within two seconds
            if (back_pressed + 2000 > System.currentTimeMillis()){
                super.onBackPressed();
            }else {
                Toasty.warning(this, "Press once again to exit!", Toast.LENGTH_SHORT, true).show();
            }
            // Recorded after both branches, so each press restarts the two-second window.
            back_pressed = System.currentTimeMillis();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Shares the installed package file from sourceDir as a file Uri through a chooser; the
        // share drawer item runs the same steps.
        if (id == R.id.action_settings) {

            String path = getApplicationInfo().sourceDir;

                // get a uri for the path file
                Uri myUri = Uri.fromFile(new File(path));

                // create an intent with the file as a extra
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/vnd.android.package-archive");

                intent.putExtra(Intent.EXTRA_STREAM, myUri);
                MainActivity.this.startActivity(Intent.createChooser(intent,"SHARE ESWATINI WEATHER APP VIA"));

            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Starts the matching screen or dialog, then closes the drawer. change_city returns early, so
     * the drawer is left open behind the new activity. Selecting current does nothing except close
     * the drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.current) {

        } else if (id == R.id.weekly) {

            Intent myintent = new Intent(this,Weekly_forecast.class);
            startActivity(myintent);

        } else if (id == R.id.towns) {

            Intent townintent = new Intent(this,Major_Towns.class);
            startActivity(townintent);

        } else if (id == R.id.about) {

            // The about layout is set again on every selection, and its views and click listener
            // are looked up fresh from it.
            myDialog.setContentView(R.layout.about_popup);
            title = myDialog.findViewById(R.id.about_title);
            help = myDialog.findViewById(R.id.about_provider);

            ok = myDialog.findViewById(R.id.about_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            // Removes the default dialog window background, so only the layout's own content is
            // drawn.
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.show();

        } else if (id == R.id.change_city) {
            Intent changeintent = new Intent(this, Change_city.class);
            startActivity(changeintent);
            return true;
        } else if (id == R.id.share) {
            String path = getApplicationInfo().sourceDir;

            // get a uri for the path file
            Uri myUri = Uri.fromFile(new File(path));

            // create an intent with the file as a extra
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/vnd.android.package-archive");

            intent.putExtra(Intent.EXTRA_STREAM, myUri);
            MainActivity.this.startActivity(Intent.createChooser(intent, "SHARE ESWATINI WEATHER APP VIA"));

        }else if (id == R.id.refresh){
            // Refresh restarts this activity with its own intent, so onCreate and onResume run
            // again and reload the weather.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Also runs right after onCreate, so on a fresh start the weather request is queued by both
     * methods. Each weather response then requests its icon.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The preferred town is read again here, so a value written to its cache while this
        // activity was in the background is used for the next request.
        if (cache_my_city.hasCache()) {
            try {
                city = cache_my_city.readCache();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            city = "Mbabane";
            try{
                cache_my_city.writeCache(city);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Makes the same choice as onCreate anew on each resume, so coming back once a network is
        // available triggers a fresh request.
        if (!isConnected(MainActivity.this))
        {
            try{
                isOffline();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else{
            progressDialog.show();
            myRequest();
            Log.d("MKV", "B4 METHOD CALL");
        }
    }
}
