// Stand-in for the Audience Network SDK's AudienceNetworkAds: initialize does nothing, and the
// fills switch decides whether this network's loads fill or fail.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Test switch. When false (the default) every Audience Network load fails with
     * AdError.NO_FILL; when true every load fills. The value is read when loadAd is called.
     */
    public static boolean fills = false;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
