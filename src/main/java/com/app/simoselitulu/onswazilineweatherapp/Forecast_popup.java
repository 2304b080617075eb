/*
 * Shows one day of a weekly forecast handed over by the launching screen: its date, description,
 * min/max temperatures and a condition icon. The WeeklyForecast arrives as a serializable intent
 * extra. When it is present, the text views are filled at once and a POST request sends the day's
 * description to the server. The server's JSON reply names an icon image, which Picasso loads into
 * the image view. When the extra is missing, the views keep their layout contents and no request
 * is made.
 */
package com.app.simoselitulu.onswazilineweatherapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.simoselitulu.onswazilineweatherapp.models.WeeklyForecast;
import com.app.simoselitulu.onswazilineweatherapp.net.MySingleton;
import com.kosalgeek.android.caching.FileCacher;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Forecast_popup extends AppCompatActivity {

    /**
     * Forecast record for the day shown; null when the extra is absent.
     */
    WeeklyForecast home;
    TextView week_date, week_description,temperature,wind,cloudiness;
    ImageView weather_icon;

    FileCacher<String> cache_my_city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forecast_popup);

        Intent intent = getIntent();
        // The extra key must be home, matching the key the sender used.
        home =(WeeklyForecast) intent.getSerializableExtra("home");

         cache_my_city = new FileCacher<>(this,"MY PREFFERED CITY");

        week_date = findViewById(R.id.week_date);
        week_description = findViewById(R.id.week_description);
        temperature = findViewById(R.id.week_temps);
        cloudiness = findViewById(R.id.week_cloudiness);
        wind = findViewById(R.id.week_wind);
        weather_icon = findViewById(R.id.week_weather_icon);


        if(home!=null)
        {

            String forecast_date = home.getDate();

            //WEEKLY FORECAST DATE
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Dates arrive as year-month-day and are shown as a two-digit day, short month name
            // and four-digit year. An unparsable date leaves week_date unchanged, and the
            // remaining fields are still filled.
            try {
                Date date = sdf.parse(forecast_date);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
                week_date.setText(sdf2.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

             String description = home.getDescription();

            //WEEK DESCRIPTION AND TEMPERATURE
            week_description.setText(description);

            String min = home.getMin_weather();
            String max = home.getMax_weather();

            // For example, min 14 and max 27 give Min: 14°C - Max: 27°C. The values are used as
            // strings, so a null value prints as null.
            String minmax = String.format("Min: %s°C - Max: %s°C",min, max);

            temperature.setText(minmax);

            /*

            Getting Condition Icon And other info from the server

             */
            String url_icon_description = "http://www.weather-host.example/icon.php";

            // onResponse runs on the main thread, so setting weather_icon from it is allowed.
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, url_icon_description, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        Log.d("MKV", "MY ICON REQUEST  REQUEST RESPONSE " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Only the first element of the icon array is used. An empty array or a
                        // missing key throws JSONException, which is logged and leaves the icon
                        // unset.
                        JSONArray jsonArray = jsonObject.getJSONArray("icon");
                        JSONObject jsonObjectArray = jsonArray.getJSONObject(0);
                        String condition = jsonObjectArray.getString("conditions_icon_description");
                        String icon = jsonObjectArray.getString("conditions_icon_image");
                        Log.d("MKV", "MY ICON REQUEST  CONDITION: " + condition);
                        Log.d("MKV", "MY ICON REQUEST  ICON: " + icon);
                        Log.d("MKV", "ICON : " + icon);
                        // The icon name is joined to the server's icons path with a .png suffix;
                        // for example, the name rain loads rain.png.
                        Picasso.get().load("http://www.weather-host.example/icons/" + icon + ".png").into(weather_icon);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("MKV", "ERROR CONNECTING TO VOLLEY FOR WEATHER ICON: ");
                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Both entries go into the form-encoded POST body, not the request headers.
                    // home is non-null here because this request is only built inside the null
                    // check.
                    Map<String, String> params = new HashMap<>();
                    String conditions = home.getDescription();
                    Log.d("MKA", "MY POST CONDITION AT THE MOMENT" + conditions);
                    params.put("description", conditions);
                    params.put("Accept", "application/json");

                    return params;
                }
            };


            // Hands the request to the queue obtained from MySingleton, which sends it
            // asynchronously.
            MySingleton.getInstance(this).addToRequestQueue(stringRequest);



        }//End of IF IntentExtra is not null statement
    }
}
