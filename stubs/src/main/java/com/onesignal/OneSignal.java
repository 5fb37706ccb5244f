// Stand-in for the push notification library's entry point (com.onesignal.ax). There is no push
// service here: init (ax.b(context)...a()) only keeps the opened-notification handler, and
// ax.openNotification(result) hands a notification to it, as the real service does when the user
// taps a push.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class ax {

    private static final String TAG = "PushStandIn";

    private static k openedHandler;

    private ax() {
    }

    /** Starts the init builder. */
    public static a_2 b(Context context) {
        return new a_2();
    }

    /** Hands an opened notification to the handler registered at init (nothing if none). */
    public static void openNotification(al result) {
        k handler;
        synchronized (ax.class) {
            handler = openedHandler;
        }
        if (handler == null) {
            Log.w(TAG, "notification opened but no handler was registered");
            return;
        }
        handler.a(result);
    }

    /** Receives opened notifications. */
    public interface k {
        void a(al result);
    }

    /** Init builder. */
    public static class a_2 {
        private k handler;

        a_2() {
        }

        /** The handler for opened notifications. */
        public a_2 a(k handler) {
            this.handler = handler;
            return this;
        }

        /** Service option: nothing to set without a push service. */
        public a_2 a(boolean enabled) {
            return this;
        }

        /** Finishes init: keeps the handler. */
        public void a() {
            synchronized (ax.class) {
                openedHandler = handler;
            }
            Log.d(TAG, "initialised (no push service in the stand-in)");
        }
    }
}
