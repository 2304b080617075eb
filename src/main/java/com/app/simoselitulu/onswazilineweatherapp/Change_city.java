/*
 * Lets the user pick a preferred town from a drop-down, stores it in a file cache and then closes.
 * On start it posts a request for the town list and writes the returned names into a second file
 * cache. The drop-down itself is filled from that town cache as it stands when the screen opens.
 * The OK button writes the chosen text to the preferred-city cache and finishes the activity, and
 * other screens read that town by opening a FileCacher with the same key.
 */
package com.app.simoselitulu.onswazilineweatherapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.simoselitulu.onswazilineweatherapp.net.MySingleton;
import com.kosalgeek.android.caching.FileCacher;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Change_city extends AppCompatActivity {

    /**
     * Endpoint queried by POST for the town list; the parser below expects a JSON array of
     * objects, each with a town_name field.
     */
    private static final String url = "http://www.weather-host.example/townlist.php";
    ArrayAdapter<String> arrayAdapter;


    Button button_ok;
    String[] thisarray;

    /**
     * Persisted list of town names from the server, read back to fill the drop-down.
     */
    FileCacher<ArrayList<String>>cache_my_towns;
    /**
     * Persisted preferred town, opened in the forecast popup under the same key string.
     */
    FileCacher<String>cache_my_city;
    String replace_city;
    String  city;
    String[] datalist = {
            "Bhunya","Big Bend","Buhleni / Herefords","Bulembu","Dvokolwako / Croydon",
            "Ezulwini","Forbes Reef","Gege ","Hlathikhulu","Hluthi","Khubutha",
            "Kwaluseni","Lavumisa","Lobamba","Lomahasha","Lundzi","Luyengo",
            "Madlangempisi","Mahamba","Malkerns","Maloma","Mankayane","Manzini",
            "Matsapha","Mbabane","Mhlambanyatsi","Mhlosheni","Mhlume","Mliba","Ngonini",
            "Nhlangano","Nsoko","Piggs Peak","Sandlane","Sicunusa","Sidvokodvo / Nkonyeni",
            "Sikhuphe / Mpaka","Siphofaneni","Siteki","Sithobelweni","Tabankulu","Tshaneni"

    };

    ArrayList<String>townlist = new ArrayList<>();
    ArrayList<String>townlist2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> mylist = new ArrayList<>(Arrays.asList(datalist));
        setContentView(R.layout.activity_change_city);

        // The key strings must match exactly wherever the same data is read back, or a different,
        // empty cache is opened.
        cache_my_towns = new FileCacher<>(this,"MY TOWN LIST");
        cache_my_city = new FileCacher<>(this,"MY PREFFERED CITY");

        // The request has no body. Volley delivers onResponse on the main thread after onCreate
        // has returned, so the list cached here is not the one the adapter below is built from;
        // new names appear only the next time this screen opens.
        JsonArrayRequest jsonArrayRequest =  new JsonArrayRequest(Request.Method.POST, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("MKV","MY RESPONSE: "+response);
                // An element that fails to parse is logged and skipped while the loop continues.
                // For example, a three-element array whose second object lacks town_name leaves
                // two names, in server order.
                for(int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject json = response.getJSONObject(i);
                        townlist.add(json.getString("town_name"));
                        Log.d("MKI","MY TOWNS RESPONSE: "+json.getString("town_name"));
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }                }
                try {
                    // Replaces the cached list with everything collected from this response.
                    cache_my_towns.writeCache(townlist);
                    Log.d("MKI","MY TOWNS RESPONSE FROM MY VARIABLE: "+townlist);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error nothing is cached, so the drop-down keeps showing
                // the previously cached towns.
                error.printStackTrace();

            }
        });
        MySingleton.getInstance(this).addToRequestQueue(jsonArrayRequest);

        ArrayList<String> towny = new ArrayList<>();
        // Logs only; the list is read again below whether or not hasCache is true.
        if (cache_my_towns.hasCache()) {
            try {
                Log.d("MKI","MY MADOLOBHA FROM LIST: "+String.valueOf(cache_my_towns.readCache()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("MKI","MY TOWN CACHE IS EMPTY: ");
        }

        try {
            // If reading throws, towny stays the empty list created above and the drop-down shows
            // no towns.
            towny = cache_my_towns.readCache();
            Log.d("MKI", "MY TOWNS EISH NIYAHLUPHA: " + towny);
        } catch (IOException e) {
            e.printStackTrace();
        }
        final MaterialBetterSpinner materialBetterSpinner
                = findViewById(R.id.pref_city);

        // The adapter wraps towny, not townlist, so names added by the response above never reach
        // it.
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, towny);

        materialBetterSpinner.setAdapter(arrayAdapter);
        button_ok= findViewById(R.id.ok);

        // city is loaded only when a preference already exists; otherwise it stays null.
        if (cache_my_city.hasCache()) {
            try {
                city = cache_my_city.readCache();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text shown in the spinner field, which holds the picked town.
                String my_city = materialBetterSpinner.getText().toString();


                // An empty field means nothing was picked: show an error toast and keep the screen
                // open.
                if(my_city.equals("") || my_city.isEmpty())
                {
                    Toasty.error(Change_city.this, "NO TOWN SELECTED!!!.", Toast.LENGTH_SHORT, true).show();
                }
                else
                {
                    try {
                        // A failed write is only logged, yet the activity still finishes below, so
                        // the previous preference stays in place.
                        cache_my_city.writeCache(my_city);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.i("vkv", "CITY JUST CHANGED TO :" + my_city);
                    finish();
                }
            }
        });

    }
}
