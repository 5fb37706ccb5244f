// Stand-in for the Audience Network SDK's NativeAd (and, through NativeBannerAd, its native
// banner): no ads are fetched; a load fills or fails as AudienceNetworkAds.fills says.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {

    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The result is posted to the main thread, never delivered inside this call, and the listener
     * is read when it is delivered. onAdLoaded and onError get this same object.
     */
    public void loadAd() {
        final boolean fill = AudienceNetworkAds.fills;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void unregisterView() {
    }
}
