/*
 * Stand-in for the OneSignal push SDK, under its own names (a service that commands devices is not
 * rebuilt here): the builder starts nothing, and the subscription switch is kept and logged, so the
 * drawer's switch can be seen to act.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public final class OneSignal {

    private static boolean subscribed = true;

    private OneSignal() {
    }

    /** The in-app notification display options. */
    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Turns the push subscription on or off. */
    public static void setSubscription(boolean subscribe) {
        subscribed = subscribe;
        Log.i("PushStandIn", "subscription " + subscribe);
    }

    public static boolean isSubscribed() {
        return subscribed;
    }

    public static final class Builder {

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            Log.i("PushStandIn", "started");
        }
    }
}
