// Stand-in for the Audience Network SDK's NativeBannerAd: loads like the NativeAd stand-in.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAd {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
