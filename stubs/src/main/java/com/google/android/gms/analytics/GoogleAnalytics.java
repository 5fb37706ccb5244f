// Stand-in for the analytics library's entry point (com.google.android.gms.analytics.d_2).
// Sends nothing anywhere: it only hands out trackers that record their hits (see Tracker).
package com.google.android.gms.analytics;

import android.content.Context;

public class d_2 {

    private static d_2 instance;

    private d_2() {
    }

    /** The single instance. */
    public static synchronized d_2 a(Context context) {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** A new tracker; the configuration resource is not read. */
    public Tracker a(int xmlResId) {
        return new Tracker();
    }
}
