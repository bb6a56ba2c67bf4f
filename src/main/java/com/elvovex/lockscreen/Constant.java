/*
 * Holds the preference key under which PreferenceData stores the lock status flag.
 */
package com.elvovex.lockscreen;

public class Constant {
    public static  String LOCK_STATUS="LockUnlock";

}
