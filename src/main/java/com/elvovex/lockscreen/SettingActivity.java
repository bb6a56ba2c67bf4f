/*
 * Settings screen for the pattern lock. The toggle row turns the lock on by sending the user to
 * FirstChangePatternActivity for a result, or turns it off; other rows open pattern change,
 * background choice, the system password screen and store pages. State lives in the
 * "SettingPreference" file: "LockScreen" is read as the on flag (this class only writes false to
 * it), "finishActivity" is 2 once setup has finished, and "end_rate_app" records whether the rate
 * button was used. The lock is enabled only when finishActivity is 2, checked both in onCreate and
 * after the setup result; PreferenceData's locker status is then set and LockScreenService
 * started.
 */
package com.elvovex.lockscreen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bb.zottrik.ladybugandcatnoirlockpattern.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingActivity extends AppCompatActivity {

    /**
     * Rows of the settings layout; each gets its click handler in onCreate.
     */
    RelativeLayout screenlock, changekey, background, offdefaultlock,
            privacy;
    RelativeLayout shareapp, rateapp, moreapp;
    /**
     * Toggle icon showing drawable on or of to mirror the lock state.
     */
    ImageView lockoffon;
    SharedPreferences prefs;
    /**
     * Cached copy of "finishActivity" from prefs; 2 means pattern setup has completed, default 1.
     */
    int finishActivity;
    /**
     * Same object as this, set first in onCreate; the share handler uses it to get the package
     * name.
     */
    Context cn;
    /**
     * Requested under PERMISSION_REQUEST; isPermissionGranted inspects only the first grant
     * result, which matches this single entry.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    private static final int PERMISSION_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cn = this;
        setContentView(R.layout.activity_setting);
        // Requests the phone-state permission on API 23 and above.
        checkPhoneStatePermission(this);
        // Must follow setContentView, because InitAdmobBanner looks up R.id.adView in the inflated
        // layout.
        InitAdmobBanner();
        // This file is distinct from the "Preferences" file that ScreenStateReceiver opens.
        prefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        finishActivity = prefs.getInt("finishActivity", 1);
        lockoffon = (ImageView) findViewById(R.id.lock_off_on);

        screenlock = (RelativeLayout) findViewById(R.id.screenlock);
        changekey = (RelativeLayout) findViewById(R.id.changekey);
        background = (RelativeLayout) findViewById(R.id.background);
        offdefaultlock = (RelativeLayout) findViewById(R.id.default_lock);
        rateapp = (RelativeLayout) findViewById(R.id.rateapp);
        moreapp = (RelativeLayout) findViewById(R.id.moreapp);
        shareapp = (RelativeLayout) findViewById(R.id.shareapp);
        privacy = (RelativeLayout) findViewById(R.id.privacy);
        screenlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing key counts as off. Off starts setup with request code 1, handled in
                // onActivityResult; on turns everything off here.
                boolean lock = prefs.getBoolean("LockScreen", false);
                if (!lock) {
                    startActivityForResult((new Intent(SettingActivity.this,
                            FirstChangePatternActivity.class)), 1);
                } else {
                    // Two editors and two commits: the first clears the on flag, the second resets
                    // finishActivity to 1, so the next onCreate shows the lock off and does not
                    // restart the service.
                    Editor ed = prefs.edit();
                    ed.putBoolean("LockScreen", false);
                    ed.commit();
                    lockoffon.setImageResource(R.drawable.of);
                    Editor ed1 = prefs.edit();
                    ed1.putInt("finishActivity", 1);
                    ed1.commit();
                    // ScreenStateReceiver acts while this status is true, so it is cleared
                    // together with stopping the service.
                    PreferenceData.setLockerStatus(SettingActivity.this, false);
                    stopService(new Intent(SettingActivity.this,
                            LockScreenService.class));
                }
            }
        });

        changekey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result, so this screen does not update the toggle after a
                // pattern change.
                startActivity(new Intent(SettingActivity.this,
                        FirstChangePatternActivity.class));
            }
        });
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this,
                        WalpaerActivity.class));
            }
        });
        offdefaultlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the system screen for setting a device password; any exception from
                    // the launch is swallowed and the tap does nothing.
                    startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
                } catch (Exception e) {
                }
            }
        });
        rateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                try {
                    // Tries the store app's market: URI first; if no activity handles it, falls
                    // back to the web page for the same package id.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }
            }
        });
        shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = cn.getPackageName();
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    // Shares the web store link for this app's own package; for a package id p the
                    // text is the details URL ending in id=p.
                    i.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="
                            + appPackageName);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                }

            }
        });
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Unlike rateapp, this tries the https page first and falls back to the
                    // market: URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.otherapp")));

                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.otherapp")));

                }
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a store page for a fixed package id, https first and then market:,
                    // like moreapp.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.secondapp")));

                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.secondapp")));

                }
            }
        });
        // Restores the toggle from the cached setup state; when setup has completed, this also
        // sets the locker status again and restarts the service each time the screen is created.
        if (finishActivity == 2) {
            PreferenceData.setLockerStatus(this, true);
            startService(new Intent(this, LockScreenService.class));
            lockoffon.setImageResource(R.drawable.on);
        } else {
            lockoffon.setImageResource(R.drawable.of);
        }
    }

    public void checkPhoneStatePermission(Activity context) {
        checkPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // As in the click handler, a missing key means the lock is off.
            boolean lock = prefs.getBoolean("LockScreen", false);
            if (lock) {
                // Only switches the icon on; a false flag leaves the icon as it was.
                lockoffon.setImageResource(R.drawable.on);
            }
            finishActivity = prefs.getInt("finishActivity", 1);
            // The service starts only if the setup screen stored 2; cancelling setup leaves the
            // lock off.
            if (finishActivity == 2) {
                PreferenceData.setLockerStatus(this, true);
                startService(new Intent(this, LockScreenService.class));
            }
        }
        // When a result with request code 12 arrives, the permission check runs again.
        if (requestCode == 12) {
            checkPermissions();
        }
    }

    private void checkPermissions() {
        // requestPermissions exists only from API 23; below that the permission is granted at
        // install time.
        if (Build.VERSION.SDK_INT >= 23) {
            // PermissionUtils decides whether READ_PHONE_STATE is held; only a false answer
            // triggers the request, whose result arrives in onRequestPermissionsResult.
            Boolean canReadPhoneState = PermissionUtils.canReadPhoneState(this);

            if (canReadPhoneState == false) {
                requestPermissions(PERMISSIONS, PERMISSION_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int permRequestCode, String[] permissions, int[] grantResults) {
        // Request codes other than PERMISSION_REQUEST are ignored.
        switch (permRequestCode) {

            case PERMISSION_REQUEST: {
                isPermissionGranted(grantResults);
            }
            break;

        }
    }

    private void isPermissionGranted(int[] grantResults) {
        Boolean permissionGranted = false;
        // An empty result array leaves things unchanged; otherwise a denial of the first, and
        // only, permission goes to PermissionUtils.alertAndFinish.
        if (grantResults.length > 0) {
            permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permissionGranted == false) {
                PermissionUtils.alertAndFinish(this);
            }
        }
    }

    /**
     * Needs R.id.adView in the current layout, so it must run after setContentView; the request is
     * built with default settings.
     */
    public void InitAdmobBanner() {
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Back does not finish directly; it shows an exit dialog whose negative button finishes the
     * activity and whose positive button depends on end_rate_app.
     */
    @Override
    public void onBackPressed() {
        // All dialog building and styling sits in this try; if anything throws, the exception is
        // dropped and Back does nothing.
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(true);
            TextView myMsg = new TextView(this);
            myMsg.setText(getApplicationContext().getString(R.string.app_name));
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setTextSize(20);

            myMsg.setPadding(10, 25, 10, 10);
            myMsg.setTextColor(Color.WHITE);
            alertDialog.setCustomTitle(myMsg);

            alertDialog.setMessage("\n"
                    + getApplicationContext().getString(R.string.doyouexit)
                    + "\n");
            ColorDrawable color = new ColorDrawable(Color.BLACK);
            alertDialog.getWindow().setBackgroundDrawable(color);
            // 1, the default, until the rate button has been tapped once; after that the positive
            // button becomes a more-apps link instead.
            if (prefs.getInt("end_rate_app", 1) == 1) {
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getApplicationContext().getString(R.string.rate_app),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // open play store
                                final String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id="
                                                    + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id="
                                                    + appPackageName)));
                                }
                                // Stored as 2 once the store launch returns, so later exit dialogs
                                // no longer offer the rate button.
                                Editor ed = prefs.edit();
                                ed.putInt("end_rate_app", 2);
                                ed.commit();
                            }
                        });
            } else {
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getApplicationContext().getString(R.string.more_apps),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.otherapp")));

                                } catch (ActivityNotFoundException anfe) {

                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.otherapp")));

                                }
                            }
                        });
            }

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getApplicationContext().getString(R.string.exit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            SettingActivity.this.finish();
                        }
                    });
            // Buttons are styled after show because getButton returns null until the dialog has
            // been shown.
            alertDialog.show();
            Button nbutton = alertDialog
                    .getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setBackgroundColor(Color.rgb(46, 107, 204));
            Button pbutton = alertDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setBackgroundColor(Color.rgb(46, 107, 204));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(Color.WHITE);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(Color.WHITE);
            nbutton.setGravity(Gravity.CENTER);
            pbutton.setGravity(Gravity.CENTER);
            nbutton.setTextSize(15);
            pbutton.setTextSize(15);
            nbutton.setPadding(20, 0, 20, 0);
            // One params object is shared by both buttons, giving each wrap-content size and
            // 20-pixel margins on every side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 20, 20, 20);
            pbutton.setLayoutParams(params);
            nbutton.setLayoutParams(params);
        } catch (Exception e) {

        }
    }
}
