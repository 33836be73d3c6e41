/*
 * Stand-in for the OneSignal push SDK under the names the app calls (a service that commands
 * devices is not rebuilt here): the builder starts nothing, and the subscription switch is kept
 * and logged, so the drawer's switch can be seen to act.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public final class ac {

    private static boolean subscribed = true;

    private ac() {
    }

    /** The in-app notification display options. */
    public enum h {
        a
    }

    public static Builder b(Context context) {
        return new Builder();
    }

    /** Turns the push subscription on or off. */
    public static void a(boolean subscribe) {
        subscribed = subscribe;
        Log.i("PushStandIn", "subscription " + subscribe);
    }

    public static boolean isSubscribed() {
        return subscribed;
    }

    public static final class Builder {

        public Builder a(h displayOption) {
            return this;
        }

        public Builder a(boolean unsubscribeWhenNotificationsDisabled) {
            return this;
        }

        public void a() {
            Log.i("PushStandIn", "started");
        }
    }
}
