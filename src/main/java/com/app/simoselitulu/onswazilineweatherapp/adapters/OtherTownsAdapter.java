/*
 * Fills a list with up to 42 town rows, each showing the town name, min/max temperature, weather
 * description, today's date and a weather icon. getView writes the text straight from the Towns
 * model, then shows the icon name last cached under that row position, and posts the town's
 * description to the icon endpoint through the shared Volley queue. The response's icon name is
 * written back to the same per-position cache and loaded with Picasso. The reply arrives later, so
 * the view's tag decides whether the row still shows the same town.
 */
package com.app.simoselitulu.onswazilineweatherapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.simoselitulu.onswazilineweatherapp.R;
import com.app.simoselitulu.onswazilineweatherapp.models.Towns;
import com.app.simoselitulu.onswazilineweatherapp.net.MySingleton;
import com.kosalgeek.android.caching.FileCacher;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherTownsAdapter extends BaseAdapter {

    /**
     * Serves as the context for the inflater, the per-row file caches and the request queue.
     */
    private Activity activity;
    private List<Towns> townList;
    private LayoutInflater inflater;

    public OtherTownsAdapter(Activity activity, List<Towns> town_list) {
        this.activity = activity;
        this.townList = town_list;
    }

    @Override
    public int getCount() {
        // Caps the row count at 42: a list of 50 towns shows positions 0 to 41, and a list of 10
        // shows all 10.
        if (townList.size() > 42) {
            return 42;
        } else
            return townList.size();
    }

    @Override
    public Object getItem(int position) {
        return townList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes if the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on the first call and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its old views and content until they are overwritten below, and
        // only a missing row is inflated.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.layout_other_towns_row, null);

        ImageView weather_icon = convertView.findViewById(R.id.town_icon3);
        TextView city = convertView.findViewById(R.id.town_city);
        TextView min_max = convertView.findViewById(R.id.town_min_max);
        TextView description = convertView.findViewById(R.id.town_description);
        TextView town_date = convertView.findViewById(R.id.town_date);
        // Each row position has its own cache name, so the icon read below is the one this row
        // last showed.
        final FileCacher<String> cache_picasso_icon = new FileCacher<>(activity, "PICASSO ICON TOWNS " + position);

        final Towns town = townList.get(position);
        // A recycled row view shows a late icon only while it is still tagged with its town.
        weather_icon.setTag(town);

        min_max.setText(town.getTown_minTemp() + "\u00b0C" + " / " + town.getTown_maxtemp() + "\u00b0C");
        description.setText(town.getWeather_description());
        city.setText(town.getTown_name());

        // The date shown is always today, not a date from the town, formatted as the weekday name,
        // then "dd MMM yyyy".
        String current_date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String day = new SimpleDateFormat("EEEE").format(new Date());
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format2.parse(current_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String display_date = new SimpleDateFormat("dd MMM yyyy").format(date);
        town_date.setText(day + ", " + display_date);


        // Showing the cached icon first keeps the row from staying blank while the request runs;
        // on a row's first display nothing is cached and the image view keeps its current content.
        if (cache_picasso_icon.hasCache()) {
            String icon = null;
            try {
                icon = cache_picasso_icon.readCache();
                Picasso.get().load("http://www.weatherhost.example/icons/" + icon + ".png").into(weather_icon);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Ask the server for the icon matching this town's description, cache it and show it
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
                    // position reuses the icon even if this view now shows another town.
                    cache_picasso_icon.writeCache(icon);


                    Log.d("MKV", "MY ICON REQUEST  CONDITION: " + condition);
                    Log.d("MKV", "MY ICON REQUEST  ICON: " + icon);
                    Log.d("MKV", "ICON : " + icon);
                    // Identity comparison: it holds only while this view still carries the same
                    // Towns instance set in this call.
                    if (weather_icon.getTag() == town)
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

                // Both entries are sent as form fields of the POST body.
                Map<String, String> map = new HashMap<String, String>();

                String CONDITION_TOWN = town.getWeather_description();

                Log.d("MKA", "MY POST CONDITION AT THE MOMENT" + CONDITION_TOWN);

                map.put("description", CONDITION_TOWN);
                map.put("Accept", "application/json");

                return map;
            }
        };

        // Each getView call queues a new request, so scrolling a row back into view asks for its
        // icon again.
        MySingleton.getInstance(activity).addToRequestQueue(stringRequest);

        return convertView;
    }
}
