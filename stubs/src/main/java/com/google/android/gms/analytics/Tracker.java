// Stand-in for the analytics library's tracker (com.google.android.gms.analytics.Tracker).
// Nothing is sent anywhere: each hit passed to send() is recorded, as a copy with the current
// screen name under "&cd" (when one is set), in the public list sentHits so a test can see it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** Every hit "sent" so far, oldest first. */
    public final List<Map<String, String>> sentHits = new ArrayList<>();

    private String screenName;

    Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> recorded = new HashMap<>(hit);
        if (screenName != null) {
            recorded.put("&cd", screenName);
        }
        sentHits.add(recorded);
    }
}
