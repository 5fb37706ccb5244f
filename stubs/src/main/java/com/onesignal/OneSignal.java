// Stand-in for the push notification library's entry point (OneSignal). There is no push
// service here: init (OneSignal.startInit(context)...init()) only keeps the opened-notification
// handler, and OneSignal.openNotification(result) hands a notification to it, as the real service
// does when the user taps a push.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

    private static final String TAG = "PushStandIn";

    private static NotificationOpenedHandler openedHandler;

    private OneSignal() {
    }

    /** Starts the init builder. */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Hands an opened notification to the handler registered at init (nothing if none). */
    public static void openNotification(OSNotificationOpenResult result) {
        NotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            handler = openedHandler;
        }
        if (handler == null) {
            Log.w(TAG, "notification opened but no handler was registered");
            return;
        }
        handler.notificationOpened(result);
    }

    /** Receives opened notifications. */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /** Init builder. */
    public static class Builder {
        private NotificationOpenedHandler handler;

        Builder() {
        }

        /** The handler for opened notifications. */
        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /** Service option: nothing to set without a push service. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean enabled) {
            return this;
        }

        /** Finishes init: keeps the handler. */
        public void init() {
            synchronized (OneSignal.class) {
                openedHandler = handler;
            }
            Log.d(TAG, "initialised (no push service in the stand-in)");
        }
    }
}
