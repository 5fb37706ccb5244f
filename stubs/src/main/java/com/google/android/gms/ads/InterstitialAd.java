// Stand-in for the Mobile Ads SDK's InterstitialAd: no ads are fetched; a load fills or fails as
// MobileAds.fills says, and show() opens no activity.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    /** AdMob's "no fill" error code, the only error the stand-in reports. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loads. The result is posted to the main thread, never delivered inside this call, and the
     * listener is read when it is delivered: onAdLoaded() when filled, onAdFailedToLoad(3) when
     * not.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = MobileAds.fills;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Does nothing unless loaded. Otherwise the ad is no longer loaded, and the listener's
     * onAdOpened() is called.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
