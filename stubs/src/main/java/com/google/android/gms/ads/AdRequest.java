// Stand-in for the Mobile Ads SDK's AdRequest: carries nothing, it only marks a load request.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
