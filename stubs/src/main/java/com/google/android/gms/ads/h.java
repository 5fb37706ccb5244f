// Stand-in for the Mobile Ads SDK's InterstitialAd: no ads are fetched; a load fills or fails as
// i.fills says, and b() (show) opens no activity.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h {

    /** AdMob's "no fill" error code, the only error the stand-in reports. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private a_2 listener;
    private boolean loaded;

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    /**
     * Loads. The result is posted to the main thread, never delivered inside this call, and the
     * listener is read when it is delivered: e() when filled, a(3) when not.
     */
    public void a(c_2 request) {
        final boolean fill = i.fills;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.e();
                } else {
                    listener.a(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** isLoaded. */
    public boolean a() {
        return loaded;
    }

    /**
     * Show: does nothing unless loaded. Otherwise the ad is no longer loaded, and the listener's
     * a() (opened) is called.
     */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.a();
        }
    }
}
