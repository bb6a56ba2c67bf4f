package com.elvovex.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * Rewrites the lock screen's time and date on each broadcast it is registered for.
 */
public class TimeChangeReceiver extends BroadcastReceiver {
    private final TimeAndDateSetter timeAndDateSetter;

    public TimeChangeReceiver(TextView time, TextView date) {
        timeAndDateSetter = new TimeAndDateSetter(time, date);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked. Every broadcast this receiver is registered for
        // rewrites both fields.
        timeAndDateSetter.setTimeAndDate();
    }
}
