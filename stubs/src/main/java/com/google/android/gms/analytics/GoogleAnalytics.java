// Stand-in for the analytics library's entry point (GoogleAnalytics).
// Sends nothing anywhere: it only hands out trackers that record their hits (see Tracker).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /** The single instance. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker; the configuration resource is not read. */
    public Tracker newTracker(int xmlResId) {
        return new Tracker();
    }
}
