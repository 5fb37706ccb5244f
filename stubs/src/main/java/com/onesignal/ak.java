// Stand-in for the push notification library's notification action (com.onesignal.ak).
package com.onesignal;

public class ak {

    /** The action type; Opened unless set. */
    public a_2 a = a_2.Opened;

    public ak() {
    }

    /** Action type. */
    public enum a_2 {
        Opened,
        ActionTaken
    }
}
