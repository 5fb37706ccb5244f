// Stand-in for the store's in-app update check (com.c.a.a.a_2). The real check asks the app
// store's server for a newer version; that server can't be had here, so a() always finds no
// update and only logs that.
package com.c.a.a;

import android.app.Activity;
import android.util.Log;

public class a_2 {

    private static final String TAG = "UpdateCheck";

    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** Runs the update check: the stand-in store never has an update. */
    public void a() {
        Log.i(TAG, "no update available for " + activity.getPackageName());
    }
}
