/*
 * Call screening service that reads the incoming call's handle as a string, or null when the call
 * has none, and looks up the TelephonyManager system service in onDestroy only on Android 12 (API
 * S) and later.
 */
package com.evvetor.portsishys;

import android.os.Build;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telephony.TelephonyManager;

public final class CallScreenService extends CallScreeningService {

    @Override
    public void onScreenCall(Call.Details callDetails) {
        String callData = callDetails.getHandle() != null ? callDetails.getHandle().toString() : null;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            TelephonyManager telephonyManager = this.getTelephonyManager();
        }
    }

    private final TelephonyManager getTelephonyManager() {
        return getSystemService(TelephonyManager.class);
    }
}
