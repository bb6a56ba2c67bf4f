package com.elvovex.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock is on and keeps a ScreenStateReceiver registered for screen off, a
 * broadcast that only a registered receiver gets.
 */
public class LockScreenService extends Service {
    /**
     * Static, so others can see whether the service currently holds the receiver. It is set on
     * create and cleared on destroy.
     */
    public static boolean isScreenReceiverRegistered;
    private ScreenStateReceiver screenStateReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenStateReceiver = new ScreenStateReceiver();
        // Registered once per service instance and unregistered in onDestroy.
        registerReceiver(screenStateReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        isScreenReceiverRegistered = true;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenStateReceiver);
        isScreenReceiverRegistered = false;
        super.onDestroy();
    }
}
