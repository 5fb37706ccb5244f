// Stand-in for the Mobile Ads SDK's UnifiedNativeAd: the asset getters the app reads, plus the
// load listener and image types.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    /** Null when the ad has no icon. */
    public abstract Image getIcon();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract String getPrice();

    /** Receives a loaded native ad. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    /** An image asset. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
