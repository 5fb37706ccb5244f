// Stand-in for the push notification library's opened-notification result (com.onesignal.al).
// A new al starts with an empty notification and an "Opened" action.
package com.onesignal;

public class al {

    /** The notification. */
    public aj a = new aj();

    /** The action taken on it. */
    public ak b = new ak();

    public al() {
    }
}
