// Stand-in for the Audience Network SDK's NativeBannerAdView: render builds a small plain view in
// code, 100dp high, with the content description "audience_network_ad" and the rendered
// NativeBannerAd as its tag.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeBannerAdView {

    public enum Type {
        HEIGHT_100
    }

    private NativeBannerAdView() {
    }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setContentDescription("audience_network_ad");
        view.setTag(nativeBannerAd);
        int height = Math.round(100 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        TextView label = new TextView(context);
        label.setText("Sponsored \u00b7 Audience Network stand-in");
        view.addView(label);
        return view;
    }
}
