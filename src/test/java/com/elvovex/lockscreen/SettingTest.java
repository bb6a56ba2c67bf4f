/*
 * Robolectric tests of the settings screen. They cover the switch icon that reflects saved state,
 * the phone-state permission request and what a denial does, turning the lock off, the background
 * picker, the outside pages and the exit dialog. Each test starts the app through Launcher.start,
 * which yields the SettingActivity launch screen. clickRow taps a row and returns the intent it
 * started; market holds the store link built from this package's name, which several rows are
 * expected to open.
 */
package com.elvovex.lockscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bb.zottrik.ladybugandcatnoirlockpattern.R;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
    private Application app;
    private String market;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        market = "market://details?id=" + app.getPackageName();
    }

    private static int switchIcon(SettingActivity setting) {
        // The switch state is read as the resource id of the icon it shows.
        return shadowOf(((ImageView) setting.findViewById(R.id.lock_off_on)).getDrawable()).getCreatedFromResId();
    }

    private static Intent clickRow(SettingActivity setting, int row) {
        setting.findViewById(row).performClick();
        return shadowOf(setting).getNextStartedActivity();
    }

    private static void clickDialogButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the main looper, so work the click queued, such as the dialog's dismiss callback,
        // is done before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheSavedSwitchAndAsksForThePermission() throws Exception {
        SettingActivity setting = (SettingActivity) Launcher.start();
        // With nothing saved, the switch shows off and the ad view is visible.
        assertEquals(R.drawable.of, switchIcon(setting));
        assertTrue(setting.findViewById(R.id.adView).isShown());
        ShadowActivity.PermissionsRequest request = shadowOf(setting).getLastRequestedPermission();
        // The request asks for READ_PHONE_STATE alone, with code 100, and no service starts while
        // the lock is off.
        assertEquals(100, request.requestCode);
        assertArrayEquals(PHONE_STATE, request.requestedPermissions);
        assertNull(shadowOf(app).getNextStartedService());

        // With finishActivity at 2, the next launch shows the switch on, sets the locker status
        // and starts the service.
        PatternTest.settings().edit().putInt("finishActivity", 2).commit();
        setting = (SettingActivity) Launcher.start();
        assertEquals(R.drawable.on, switchIcon(setting));
        assertTrue(PreferenceData.getLockerStatus(app));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void grantedPermissionIsNotAskedFor() throws Exception {
        // A permission granted in advance is not requested again.
        shadowOf(app).grantPermissions(PHONE_STATE);
        assertNull(shadowOf((SettingActivity) Launcher.start()).getLastRequestedPermission());
    }

    @Test
    public void deniedPermissionAlertsThenCloses() throws Exception {
        SettingActivity setting = (SettingActivity) Launcher.start();
        // A denial shows the alert from PermissionUtils.alertAndFinish; the screen closes only
        // once that alert is dismissed.
        setting.onRequestPermissionsResult(100, PHONE_STATE, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertTrue(shadowOf(alert).getMessage().toString().contains("phone-state permission"));
        assertFalse(setting.isFinishing());

        clickDialogButton(alert, DialogInterface.BUTTON_POSITIVE);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void grantedOrEmptyAnswerDoesNothing() throws Exception {
        SettingActivity setting = (SettingActivity) Launcher.start();
        // Neither a granted answer nor an empty results array shows an alert or closes the screen.
        setting.onRequestPermissionsResult(100, PHONE_STATE, new int[] {PackageManager.PERMISSION_GRANTED});
        setting.onRequestPermissionsResult(100, PHONE_STATE, new int[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(setting.isFinishing());
    }

    @Test
    public void lockOff() throws Exception {
        PatternTest.settings().edit().putBoolean("LockScreen", true).putInt("finishActivity", 2).commit();
        SettingActivity setting = (SettingActivity) Launcher.start();
        // With the lock on, one tap turns it off: LockScreen becomes false, finishActivity 1, the
        // locker status off, and the service is stopped.
        setting.findViewById(R.id.screenlock).performClick();

        assertFalse(PatternTest.settings().getBoolean("LockScreen", true));
        assertEquals(1, PatternTest.settings().getInt("finishActivity", 2));
        assertFalse(PreferenceData.getLockerStatus(app));
        assertEquals(R.drawable.of, switchIcon(setting));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backgroundChoice() throws Exception {
        // The background row opens WalpaerActivity; picking bg7 saves theme 7 and shows a toast.
        Intent intent = clickRow((SettingActivity) Launcher.start(), R.id.background);
        assertEquals(WalpaerActivity.class.getName(), intent.getComponent().getClassName());
        WalpaerActivity walpaer = Robolectric.buildActivity(WalpaerActivity.class, intent).setup().get();

        walpaer.findViewById(R.id.bg7).performClick();
        assertEquals(7, PatternTest.settings().getInt("selecttheme", 1));
        assertEquals("Background Selected", ShadowToast.getTextOfLatestToast());
        walpaer.onBackPressed();
        assertTrue(walpaer.isFinishing());
    }

    @Test
    public void outsidePages() throws Exception {
        SettingActivity setting = (SettingActivity) Launcher.start();
        // Rate opens the market link, share wraps a web link in a chooser, more apps and privacy
        // open fixed pages, and the default-lock row asks the system to set a new password.
        assertEquals(market, clickRow(setting, R.id.rateapp).getDataString());
        Intent chooser = clickRow(setting, R.id.shareapp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.otherapp", clickRow(setting, R.id.moreapp).getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.secondapp", clickRow(setting, R.id.privacy).getDataString());
        assertEquals("android.app.action.SET_NEW_PASSWORD", clickRow(setting, R.id.default_lock).getAction());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStore() throws Exception {
        SettingActivity setting = (SettingActivity) Launcher.start();
        String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // With checkActivities on, an intent that nothing resolves cannot be started; the market
        // link has no handler here while the web page has one, and the rate row must then open the
        // web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);

        assertEquals(web, clickRow(setting, R.id.rateapp).getDataString());
    }

    @Test
    public void backShowsTheExitDialog() throws Exception {
        SettingActivity setting = (SettingActivity) Launcher.start();
        setting.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The exit dialog has a custom title view and a message padded with newlines.
        assertEquals("Pattern Lock Screen", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        assertEquals("\nDo you want to exit?\n", shadowOf(dialog).getMessage().toString());

        // The negative button closes the settings screen.
        clickDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void rateIsOfferedOnceThenMoreApps() throws Exception {
        SettingActivity setting = (SettingActivity) Launcher.start();
        // The first back offers Rate app, which opens the market link; the second offers More apps
        // instead, so rating is offered only once.
        setting.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate app", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        clickDialogButton(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(market, shadowOf(setting).getNextStartedActivity().getDataString());

        setting.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("More apps", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        clickDialogButton(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.otherapp", shadowOf(setting).getNextStartedActivity().getDataString());
    }
}
