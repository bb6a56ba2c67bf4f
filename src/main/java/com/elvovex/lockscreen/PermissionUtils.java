package com.elvovex.lockscreen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import bb.zottrik.ladybugandcatnoirlockpattern.R;

/**
 * The phone-state permission, which lets the lock screen close for an incoming call.
 */
public class PermissionUtils {

    /**
     * True only when READ_PHONE_STATE is granted.
     */
    public static Boolean canReadPhoneState(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tells the user that the permission is needed and closes the screen when the alert goes.
     */
    public static void alertAndFinish(final Activity activity) {
        // The dismiss listener runs however the alert goes away, whether by OK, back or an outside
        // tap. So every way out finishes the activity.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("This app needs the phone-state permission to step aside for incoming calls.")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                })
                .show();
    }
}
