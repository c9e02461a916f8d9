/*
 * Stand-in for the OneSignal push SDK (com.onesignal): OSDeviceState, this device's push
 * state. Never subscribed, no user id.
 */
package com.onesignal;

public class OSDeviceState {

    public boolean isSubscribed() {
        return false;
    }

    public String getUserId() {
        return null;
    }
}
