// Stand-in for the Mobile Ads SDK's NativeAdOptions: only keeps the video options; nothing reads
// them.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.l;

public class c_2 {

    private final l videoOptions;

    private c_2(l videoOptions) {
        this.videoOptions = videoOptions;
    }

    public static class a_2 {

        private l videoOptions;

        public a_2 a(l videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public c_2 a() {
            return new c_2(videoOptions);
        }
    }
}
