/*
 * Stores and reads a Boolean lock status under Constant.LOCK_STATUS in the default shared
 * preferences. getLockerStatus returns false until a value is stored.
 */
package com.elvovex.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceData {
    public static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * A null value fails when it is unboxed for putBoolean, and commit writes synchronously.
     */
    public static void setLockerStatus(Context ctx, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(Constant.LOCK_STATUS, value);
        editor.commit();
    }

    public static Boolean getLockerStatus(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(Constant.LOCK_STATUS, false);    //default value false
    }
}
