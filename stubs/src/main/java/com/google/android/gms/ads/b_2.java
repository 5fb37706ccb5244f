// Stand-in for the Mobile Ads SDK's AdLoader: no ads are fetched; a load fills with a plain
// stand-in native ad or fails with error code 3 (no fill), as i.fills says.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.j;

public class b_2 {

    /** AdMob's "no fill" error code, the only error the stand-in reports. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final j.a_2 nativeAdListener;
    private final com.google.android.gms.ads.a_2 adListener;

    private b_2(j.a_2 nativeAdListener, com.google.android.gms.ads.a_2 adListener) {
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    /**
     * Loads. The result is posted to the main thread, never delivered inside this call: the
     * native ad listener gets a stand-in ad when filled, the ad listener gets a(3) when not.
     */
    public void a(c_2 request) {
        final boolean fill = i.fills;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    if (nativeAdListener != null) {
                        nativeAdListener.a(new StandInNativeAd());
                    }
                } else if (adListener != null) {
                    adListener.a(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class a_2 {

        private j.a_2 nativeAdListener;
        private com.google.android.gms.ads.a_2 adListener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 a(j.a_2 nativeAdListener) {
            this.nativeAdListener = nativeAdListener;
            return this;
        }

        public a_2 a(com.google.android.gms.ads.formats.c_2 options) {
            return this;
        }

        public a_2 a(com.google.android.gms.ads.a_2 adListener) {
            this.adListener = adListener;
            return this;
        }

        public b_2 a() {
            return new b_2(nativeAdListener, adListener);
        }
    }

    /** The plain content a filled load delivers. It has no icon. */
    private static class StandInNativeAd extends j {

        @Override
        public String a() {
            return "Stand-in ad";
        }

        @Override
        public String c() {
            return "No ad was fetched; this is stand-in content.";
        }

        @Override
        public j.b_2 d() {
            return null;
        }

        @Override
        public String e() {
            return "Install";
        }

        @Override
        public String f() {
            return "Stand-in advertiser";
        }

        @Override
        public Double g() {
            return 4.0;
        }

        @Override
        public String h() {
            return "Stand-in store";
        }

        @Override
        public String i() {
            return "Free";
        }
    }
}
