/*
 * Stand-in for Tapjoy's SDK (not served): keeps the push-disabled flag;
 * a connect fails, as there is no Tapjoy server here.
 */
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {

    private static boolean pushNotificationDisabled = false;

    public static boolean isPushNotificationDisabled() {
        return pushNotificationDisabled;
    }

    public static void setPushNotificationDisabled(boolean disabled) {
        pushNotificationDisabled = disabled;
    }

    public static void connect(Context context, String sdkKey, Hashtable flags, TJConnectListener listener) {
        // Runs before connect returns; real Tapjoy answers later.
        listener.onConnectFailure();
    }
}
