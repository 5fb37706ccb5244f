// Stand-in for the Mobile Ads SDK's MobileAds: initialization does nothing, and the fills switch
// decides whether AdMob loads fill or fail.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Test switch. When false (the default) every AdMob load fails with error code 3 (no fill);
     * when true every load fills. The value is read when the load is requested.
     */
    public static boolean fills = false;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }
}
