package com.elvovex.lockscreen;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Closes the lock screen when a call rings or is taken, so the call can be answered.
 */
public class PhoneCallback extends PhoneStateListener {

    public PhoneCallback(Context context) {
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Ringing and off-hook close the lock screen. Idle and any other state leave it as it is.
        if (state == TelephonyManager.CALL_STATE_RINGING
                || state == TelephonyManager.CALL_STATE_OFFHOOK) {
            PatternActive.closeActivity();
        }
    }
}
