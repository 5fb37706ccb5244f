// Stand-in for the push notification library's notification payload (OSNotificationPayload).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    /** Additional data sent with the notification, or null. */
    public JSONObject additionalData;

    /** Launch URL, or null. */
    public String launchURL;

    public OSNotificationPayload() {
    }
}
