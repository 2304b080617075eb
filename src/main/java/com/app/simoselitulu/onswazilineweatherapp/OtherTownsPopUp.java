/*
 * Shows one town's weather, taken from the Towns extra "home": name, description, a min/max
 * temperature line and the current date. It then POSTs the town's description to the icon service
 * and loads the returned icon into the image view with Picasso. With no extra, none of the views
 * are filled and no request is sent.
 */
package com.app.simoselitulu.onswazilineweatherapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.simoselitulu.onswazilineweatherapp.models.Towns;
import com.app.simoselitulu.onswazilineweatherapp.net.MySingleton;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherTownsPopUp extends AppCompatActivity {

    Towns home;
    TextView townpop_city;
    TextView townpop_description;
    TextView townpop_temps;
    ImageView weather_icon;
    TextView townpop_humidity;
    TextView townpop_wind_dr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_towns_pop_up);

        // Null when the starting intent has no "home" extra, which skips the whole block below.
        home = (Towns) getIntent().getSerializableExtra("home");
        townpop_city = findViewById(R.id.townpop_city);
        townpop_description = findViewById(R.id.townpop_description);
        townpop_temps = findViewById(R.id.townpop_temps);
        townpop_wind_dr = findViewById(R.id.townpop_wind_dr);
        weather_icon = findViewById(R.id.townpop_icon);
        if (home != null) {
            townpop_city.setText(home.getTown_name());
            townpop_description.setText(home.getWeather_description());
            // Min "12" and max "24" display as "Min:12°C - Max:24°C".
            townpop_temps.setText("Min:" + home.getTown_minTemp() + "\u00b0C - Max:" + home.getTown_maxtemp() + "\u00b0C");

            // Formats the device's current date and parses it straight back, which yields today at
            // midnight for the reformat below.
            String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            // Uses the default locale implicitly, so the weekday name follows the device language.
            String today = new SimpleDateFormat("EEEE").format(new Date());

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = formatter.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Gives two-digit day, short month name and four-digit year.
            SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yyyy");
            String finalString = newFormat.format(date);

            // The label shows today's date from the device, not the town's weather_date, under the
            // view named for wind direction.
            townpop_wind_dr.setText(today + ", " + finalString);

            // Runs after the text views are filled, so the text shows even if the icon request
            // fails.
            StringRequest iconrequest = new StringRequest(Request.Method.POST, "http://www.weather-host.example/icon.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        Log.d("MKV", "MY ICON REQUEST  REQUEST RESPONSE " + response);
                        JSONObject icon_object = new JSONObject(response);
                        JSONArray icon_array = icon_object.getJSONArray("icon");
                        // Only the first element of "icon" is used. An empty array throws
                        // JSONException, which is caught, and the image view stays empty.
                        JSONObject icons = icon_array.getJSONObject(0);

                        String conditions_desription = icons.getString("conditions_icon_description");
                        String conditions_icon = icons.getString("conditions_icon_image");

                        Log.d("MKV", "MY ICON REQUEST  CONDITION: " + conditions_desription);
                        Log.d("MKV", "MY ICON REQUEST  ICON: " + conditions_icon);

                        Log.d("MKV", "ICON : " + conditions_icon);
                        // The icon name from the reply becomes a file name on the icons path, with
                        // ".png" appended.
                        Picasso.get().load("http://www.weather-host.example/icons/" + conditions_icon + ".png").into(weather_icon);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("MKV", "ERROR CONNECTING TO VOLLEY FOR WEATHER ICON: ");
                    // Failures are only logged; the rest of the popup is unaffected.
                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // Read when Volley builds the request body, after onCreate has returned; home
                    // is non-null here because this request is only built inside the null check.
                    String condition = home.getWeather_description();
                    Log.d("MKA", "MY POST CONDITION AT THE MOMENT" + condition);
                    params.put("description", condition);
                    params.put("Accept", "application/json");
                    return params;
                }
            };

            MySingleton.getInstance(this).addToRequestQueue(iconrequest);
        }
    }
}
