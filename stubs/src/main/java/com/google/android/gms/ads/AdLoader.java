// Stand-in for the Mobile Ads SDK's AdLoader: no ads are fetched; a load fills with a plain
// stand-in native ad or fails with error code 3 (no fill), as MobileAds.fills says.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener;

public class AdLoader {

    /** AdMob's "no fill" error code, the only error the stand-in reports. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(OnUnifiedNativeAdLoadedListener nativeAdListener, AdListener adListener) {
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    /**
     * Loads. The result is posted to the main thread, never delivered inside this call: the
     * native ad listener gets a stand-in ad when filled, the ad listener gets onAdFailedToLoad(3)
     * when not.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = MobileAds.fills;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    if (nativeAdListener != null) {
                        nativeAdListener.onUnifiedNativeAdLoaded(new StandInNativeAd());
                    }
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {

        private OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(OnUnifiedNativeAdLoadedListener nativeAdListener) {
            this.nativeAdListener = nativeAdListener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdListener, adListener);
        }
    }

    /** The plain content a filled load delivers. It has no icon. */
    private static class StandInNativeAd extends UnifiedNativeAd {

        @Override
        public String getHeadline() {
            return "Stand-in ad";
        }

        @Override
        public String getBody() {
            return "No ad was fetched; this is stand-in content.";
        }

        @Override
        public UnifiedNativeAd.Image getIcon() {
            return null;
        }

        @Override
        public String getCallToAction() {
            return "Install";
        }

        @Override
        public String getAdvertiser() {
            return "Stand-in advertiser";
        }

        @Override
        public Double getStarRating() {
            return 4.0;
        }

        @Override
        public String getStore() {
            return "Stand-in store";
        }

        @Override
        public String getPrice() {
            return "Free";
        }
    }
}
