/*
 * Brings up the pattern lock screen in response to system broadcasts. After boot it opens
 * PatternActive and starts LockScreenService. When the screen turns off, it opens PatternActive
 * through a PendingIntent unless MyApplication reports the activity as visible. Nothing happens
 * unless the locker status is set or LockScreenService reports the receiver as registered.
 */
package com.elvovex.lockscreen;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ScreenStateReceiver extends BroadcastReceiver {
	SharedPreferences sharedPreferences;

	@Override
	public void onReceive(Context context, Intent intent) {

		sharedPreferences = context.getSharedPreferences("Preferences",
				Context.MODE_PRIVATE);
		// Either condition is enough; when both are false every broadcast, boot included, is
		// ignored.
		if (PreferenceData.getLockerStatus(context)
				|| LockScreenService.isScreenReceiverRegistered) {
			// Actions other than boot completed and screen off fall through with no effect.
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				Intent lockIntent = new Intent(context, PatternActive.class);
				lockIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
								| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(lockIntent);
				context.startService(new Intent(context,
						LockScreenService.class));
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				boolean lockactivityVisible = MyApplication.isActivityVisible();
				// Show the lock screen only if it is not already in front
				if (!lockactivityVisible) {
					Intent lockIntent = new Intent(context, PatternActive.class);
					lockIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
									| Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// The lock activity is launched by sending this PendingIntent, built with
					// request code 0 and no flags, rather than by calling startActivity directly.
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context, 0, lockIntent, 0);
					try {
						pendingIntent.send();
					} catch (PendingIntent.CanceledException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
