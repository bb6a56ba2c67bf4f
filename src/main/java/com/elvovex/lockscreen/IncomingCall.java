package com.elvovex.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Each received broadcast registers a new PhoneCallback for call state changes in place of the one
 * that the previous broadcast registered.
 */
public class IncomingCall extends BroadcastReceiver {
    private TelephonyManager mTelephonyManager;
    private static PhoneCallback mPhoneCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mPhoneCallback != null) {
            mTelephonyManager.listen(mPhoneCallback, PhoneStateListener.LISTEN_NONE);
        }
        mPhoneCallback = new PhoneCallback(context);
        mTelephonyManager.listen(mPhoneCallback, PhoneStateListener.LISTEN_CALL_STATE);
    }
    /**
     * Passing a null listener with LISTEN_NONE stops updates. This is not a BroadcastReceiver
     * callback, so it runs only when called explicitly.
     */
    public void onDestroy() {
        mTelephonyManager.listen(null, PhoneStateListener.LISTEN_NONE);
    }
}
