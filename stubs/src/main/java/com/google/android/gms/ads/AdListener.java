// Stand-in for the Mobile Ads SDK's AdListener: every callback is a no-op to override. The
// stand-ins call onAdLoaded() when an interstitial loads, onAdOpened() when it is shown and
// onAdFailedToLoad(int) when a load fails; nothing closes a shown ad here, so onAdClosed() is
// never called.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
