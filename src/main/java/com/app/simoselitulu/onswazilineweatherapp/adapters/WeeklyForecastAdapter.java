/*
 * Fills a list with up to five forecast days, each showing the weekday and date parsed from the
 * model, min/max temperature, description and a weather icon. getView writes the text, shows the
 * icon name last cached for that row position, and posts the day's description to the icon
 * endpoint through the shared Volley queue. The reply's icon name is cached under the same
 * position and loaded with Picasso, but only while the view's tag still holds the same day. The
 * class also has helpers that turn a Bitmap into a Base64 PNG string and back, and a check for an
 * active Wi-Fi or mobile connection.
 */
package com.app.simoselitulu.onswazilineweatherapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.simoselitulu.onswazilineweatherapp.R;
import com.app.simoselitulu.onswazilineweatherapp.models.WeeklyForecast;
import com.app.simoselitulu.onswazilineweatherapp.net.MySingleton;
import com.kosalgeek.android.caching.FileCacher;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyForecastAdapter extends BaseAdapter {

    /**
     * Serves as the context for the inflater, the per-row file caches and the request queue.
     */
    private Activity activity;
    private List<WeeklyForecast> weekForecastList;
    private LayoutInflater inflater;
    LinearLayout adverts;
    private static HashSet<WeeklyForecast> forecastSet = new HashSet<>();

    public WeeklyForecastAdapter(Activity activity, List<WeeklyForecast> forecast_list) {
        this.activity = activity;
        this.weekForecastList = forecast_list;
    }

    @Override
    public int getCount() {
        // Caps the row count at five: a list of seven days shows only the first five.
        if (weekForecastList.size() > 5) {
            return 5;
        } else
            return weekForecastList.size();
    }

    @Override
    public Object getItem(int position) {
        return weekForecastList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes if the list's order changes.
        return position;
    }

    /**
     * The annotation marks getView as needing API level 26 for lint checks.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is looked up on the first call and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its old views and content until they are overwritten below, and
        // only a missing row is inflated.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.layout_forecast_row, null);


        ImageView weather_icon = convertView.findViewById(R.id.forecast_icon);

        TextView from = convertView.findViewById(R.id.date);
        TextView min = convertView.findViewById(R.id.min);
        TextView desc = convertView.findViewById(R.id.forecast_description);
        // Each row position has its own cache name (separate from the towns list's), so the icon
        // read below is the one this row last showed.
        final FileCacher<String> cache_picasso_icon = new FileCacher<>(activity, "PICASSO ICON " + position);



        final WeeklyForecast weekForecast = weekForecastList.get(position);
        // A recycled row view shows a late icon only while it is still tagged with its day.
        weather_icon.setTag(weekForecast);

        // Temperatures are joined as "min°C / max°C" from the model values as they are.
        min.setText(weekForecast.getMin_weather() + "\u00b0C" + " / " + weekForecast.getMax_weather() + "\u00b0C");
        desc.setText(weekForecast.getDescription());

        // The model's date must be in yyyy-MM-dd form; if parsing fails the weekday stays an empty
        // string.
        String dayOfTheWeek = "";
        try {
            String original_date = weekForecast.getDate();

            // Converting the input String to Date
            Date in = new SimpleDateFormat("yyyy-MM-dd").parse(original_date);

            // Changing the format of date and storing it in String
            dayOfTheWeek = new SimpleDateFormat("EEEE").format(in);
        } catch (ParseException pe) {// Date format is invalid
            pe.printStackTrace();
        }

        // The date is parsed again here; a parse failure skips both the date text and the cached
        // icon, since both sit in this one try block.
        String original_date = weekForecast.getDate();
        Date in = null;


        try {
            in = new SimpleDateFormat("yyyy-MM-dd").parse(original_date);


            String outputDateStr = new SimpleDateFormat("dd MMM yyyy").format(in);

            from.setText(dayOfTheWeek + ", " + outputDateStr);

            // Showing the cached icon first keeps the row from staying blank while the request
            // runs; on a row's first display nothing is cached.
            if (cache_picasso_icon.hasCache()) {
                String icon = cache_picasso_icon.readCache();
                Picasso.get().load("http://www.weatherhost.example/icons/" + icon + ".png").into(weather_icon);
            }

        } catch (ParseException pe) {// Date format is invalid
            pe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Ask the server for the icon matching this day's description, cache it and show it
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.weatherhost.example/icon.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("MKV", "MY ICON REQUEST  REQUEST RESPONSE " + response);

                    // Expects an object with an "icon" array and reads only its first element; a
                    // missing key or an empty array throws JSONException, so nothing is cached or
                    // shown.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("icon");
                    JSONObject obj = jsonArray.getJSONObject(0);

                    String condition = obj.getString("conditions_icon_description");
                    String icon = obj.getString("conditions_icon_image");

                    // The cache is written before the tag check, so the next binding of this
                    // position reuses the icon even if this view now shows another day.
                    cache_picasso_icon.writeCache(icon);


                    Log.d("MKV", "MY ICON REQUEST  CONDITION: " + condition);
                    Log.d("MKV", "MY ICON REQUEST  ICON: " + icon);
                    Log.d("MKV", "ICON : " + icon);

                    // Identity comparison: it holds only while this view still carries the same
                    // WeeklyForecast instance set in this call.
                    if (weather_icon.getTag() == weekForecast)
                        Picasso.get().load("http://www.weatherhost.example/icons/" + icon + ".png").into(weather_icon);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the row keeps whatever icon the cache supplied.
                Log.d("MKV", "ERROR CONNECTING TO VOLLEY FOR WEATHER ICON: ");
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Both entries are sent as form fields of the POST body, with the description read
                // at the moment the request is sent.
                Map<String, String> map = new HashMap<String, String>();

                String CONDITION_FOR_WEEK = weekForecast.getDescription();

                Log.d("MKA", "MY POST CONDITION AT THE MOMENT" + CONDITION_FOR_WEEK);

                map.put("description", CONDITION_FOR_WEEK);
                map.put("Accept", "application/json");

                return map;
            }
        };

        // Each getView call queues a new request, so scrolling a row back into view asks for its
        // icon again.
        MySingleton.getInstance(activity).addToRequestQueue(stringRequest);


        return convertView;

    }

    /**
     * Compresses the bitmap to PNG, which is lossless and ignores the quality of 100, then
     * Base64-encodes the bytes with the DEFAULT flag, which breaks the output into lines.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Reverses BitMapToString: any exception while decoding returns null, and decodeByteArray also
     * returns null when the bytes are not an image.
     */
    public Bitmap stringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }


    /**
     * Returns true only when an active network exists and is connected or connecting, and the
     * Wi-Fi or the mobile network is also connected or connecting; any other active network type
     * gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null
                    && wifiNetwork.isConnectedOrConnecting()))
                return true;
            else
                return false;
        } else
            return false;
    }


}
