// Stand-in for the push notification library's notification (com.onesignal.aj).
package com.onesignal;

public class aj {

    /** The payload; an empty one unless set. */
    public am d = new am();

    public aj() {
    }
}
