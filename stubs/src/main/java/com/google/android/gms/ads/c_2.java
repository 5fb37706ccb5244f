// Stand-in for the Mobile Ads SDK's AdRequest: carries nothing, it only marks a load request.
package com.google.android.gms.ads;

public class c_2 {

    private c_2() {
    }

    public static class a_2 {

        public c_2 a() {
            return new c_2();
        }
    }
}
