/*
 * Stand-in for the OneSignal push SDK (com.onesignal): a plain push service on which no device
 * is ever subscribed, so getDeviceState() reports isSubscribed() false and a null user id.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum LOG_LEVEL {
        NONE, VERBOSE
    }

    private static final OSDeviceState sDeviceState = new OSDeviceState();

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLogLevel) {
    }

    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
    }

    public static OSDeviceState getDeviceState() {
        return sDeviceState;
    }
}
