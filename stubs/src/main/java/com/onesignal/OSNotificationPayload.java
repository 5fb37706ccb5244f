// Stand-in for the push notification library's notification payload (com.onesignal.am).
package com.onesignal;

import org.json.JSONObject;

public class am {

    /** Additional data sent with the notification, or null. */
    public JSONObject f;

    /** Launch URL, or null. */
    public String k;

    public am() {
    }
}
