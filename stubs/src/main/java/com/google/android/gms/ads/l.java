// Stand-in for the Mobile Ads SDK's VideoOptions: only keeps the start-muted choice; no video is
// ever played.
package com.google.android.gms.ads;

public class l {

    private final boolean startMuted;

    private l(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class a_2 {

        private boolean startMuted = true;

        public a_2 a(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public l a() {
            return new l(startMuted);
        }
    }
}
