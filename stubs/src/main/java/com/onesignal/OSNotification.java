// Stand-in for the push notification library's notification (OSNotification).
package com.onesignal;

public class OSNotification {

    /** The payload; an empty one unless set. */
    public OSNotificationPayload payload = new OSNotificationPayload();

    public OSNotification() {
    }
}
