// Stand-in for the Mobile Ads SDK's UnifiedNativeAd: the asset getters the app reads, plus the
// load listener and image types.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class j {

    /** Headline. */
    public abstract String a();

    /** Body. */
    public abstract String c();

    /** Icon, or null when the ad has none. */
    public abstract b_2 d();

    /** Call to action. */
    public abstract String e();

    /** Advertiser. */
    public abstract String f();

    /** Star rating. */
    public abstract Double g();

    /** Store. */
    public abstract String h();

    /** Price. */
    public abstract String i();

    /** Receives a loaded native ad. */
    public interface a_2 {
        void a(j ad);
    }

    /** An image asset. */
    public abstract static class b_2 {
        public abstract Drawable a();
    }
}
