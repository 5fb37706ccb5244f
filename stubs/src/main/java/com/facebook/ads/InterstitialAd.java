// Stand-in for the Audience Network SDK's InterstitialAd: no ads are fetched; a load fills or
// fails as AudienceNetworkAds.fills says, and show() opens no activity.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean showing;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * The result is posted to the main thread, never delivered inside this call, and the listener
     * is read when it is delivered. A destroyed ad gets no result.
     */
    public void loadAd() {
        final boolean fill = AudienceNetworkAds.fills;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = fill;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    /**
     * Returns false, and does nothing, unless the ad is loaded, not destroyed and not already
     * showing.
     */
    public boolean show() {
        if (!loaded || destroyed || showing) {
            return false;
        }
        showing = true;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        return true;
    }

    /**
     * For tests: closes a showing ad as a user would, calling onInterstitialDismissed.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (listener != null) {
            listener.onInterstitialDismissed(this);
        }
    }

    /**
     * For tests: true between show() and dismiss().
     */
    public boolean isShowing() {
        return showing;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
