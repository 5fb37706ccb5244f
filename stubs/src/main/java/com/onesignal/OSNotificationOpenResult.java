// Stand-in for the push notification library's opened-notification result
// (OSNotificationOpenResult).
// A new result starts with an empty notification.
package com.onesignal;

public class OSNotificationOpenResult {

    /** The notification. */
    public OSNotification notification = new OSNotification();

    public OSNotificationOpenResult() {
    }
}
