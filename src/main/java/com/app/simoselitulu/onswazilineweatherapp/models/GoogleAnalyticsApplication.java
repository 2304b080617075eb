package com.app.simoselitulu.onswazilineweatherapp.models;

import android.app.Application;

import com.app.simoselitulu.onswazilineweatherapp.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * This is the analytics class that sends back the information to the server
 */
public class GoogleAnalyticsApplication extends Application {

    private Tracker mTracker;

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    public synchronized Tracker getDefaultTracker() {
        // Built lazily on first use. The method is synchronized so that concurrent callers share
        // one tracker instead of each creating their own.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.analytics_tracker);
        }
        return mTracker;
    }
}
