// Stand-in for the Audience Network SDK's NativeAdView: render builds a small plain view in code
// with the content description "audience_network_ad" and the rendered NativeAd as its tag.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdView {

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setContentDescription("audience_network_ad");
        view.setTag(nativeAd);
        TextView label = new TextView(context);
        label.setText("Sponsored \u00b7 Audience Network stand-in");
        view.addView(label);
        return view;
    }
}
