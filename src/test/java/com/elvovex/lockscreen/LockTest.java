/*
 * Robolectric tests of when the lock screen appears and goes away. Screen off must start
 * PatternActive only while LockScreenService has its receiver registered and no lock screen is in
 * front; boot must start it, along with the service, only when the locker status is on. The clock
 * must update on time ticks and stop with the activity, and a call must close the lock.
 * broadcastAndNextActivity sends a broadcast, runs the main looper and reads the next started
 * activity, while lockOn saves lock-on settings and creates the service from the intent the
 * settings screen started.
 */
package com.elvovex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.stream.StreamSupport;

import bb.zottrik.ladybugandcatnoirlockpattern.R;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
    private Application app;
    private SettingActivity setting;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app's static flags outlive a test's activities and services.
        MyApplication.activityPaused();
        LockScreenService.isScreenReceiverRegistered = false;
    }

    /**
     * Returns the class name of the next activity the app started, or null if none; idling the
     * main looper lets receivers handle the broadcast before the check.
     */
    private String broadcastAndNextActivity(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** Starts the settings screen with a saved pattern, and the service that it starts. */
    private ServiceController<LockScreenService> lockOn() throws Exception {
        // With finishActivity at 2, SettingTest sees the settings screen show the switch on and
        // start the service.
        PatternTest.settings().edit().putInt("finishActivity", 2).putBoolean("LockScreen", true).commit();
        setting = (SettingActivity) Launcher.start();
        // Drops the starts made by the launch itself, so later checks see only what a broadcast
        // starts.
        shadowOf(app).clearNextStartedActivities();
        // Creating the service registers the screen-off receiver that the tests below rely on.
        return Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void screenOffLocksWhileTheLockIsOn() throws Exception {
        // Theme 5 is saved so the lock screen's background can be checked against cat5.
        PatternTest.settings().edit().putInt("selecttheme", 5).commit();
        ServiceController<LockScreenService> service = lockOn();

        assertEquals(PatternActive.class.getName(), broadcastAndNextActivity(Intent.ACTION_SCREEN_OFF));
        ActivityController<PatternActive> lock = Robolectric.buildActivity(PatternActive.class).setup();
        assertEquals(R.drawable.cat5, shadowOf(lock.get().backGround.getDrawable()).getCreatedFromResId());
        // The time must read as two digits, a colon and two digits, and the date as a word, a
        // comma, two digits and another word.
        assertTrue(lock.get().tvTime.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(lock.get().tvDate.getText().toString().matches("\\S+, \\d\\d \\S+"));
        // Destroying the lock screen first means it no longer counts as in front.
        lock.pause().stop().destroy();

        // With the lock on, tapping the switch stops the service; Robolectric only records the
        // stop, so the test destroys the service itself, which unregisters the receiver.
        setting.findViewById(R.id.screenlock).performClick();
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(LockScreenService.isScreenReceiverRegistered);
        assertNull(broadcastAndNextActivity(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void noSecondLockWhileTheLockScreenIsInFront() throws Exception {
        lockOn();
        // A lock screen that is set up and resumed counts as in front, so the screen off must not
        // start a second one.
        Robolectric.buildActivity(PatternActive.class).setup();
        assertNull(broadcastAndNextActivity(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void bootLocksOnlyWhileTheLockIsOn() {
        // With the locker status off, boot starts neither the lock screen nor the service.
        assertNull(broadcastAndNextActivity(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        PreferenceData.setLockerStatus(app, true);
        assertEquals(PatternActive.class.getName(), broadcastAndNextActivity(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void clockTicksUntilTheLockScreenIsDestroyed() {
        ActivityController<PatternActive> lock = Robolectric.buildActivity(PatternActive.class).setup();
        // Blanking the texts makes the assertions below prove that the tick rewrote them.
        lock.get().tvTime.setText("");
        lock.get().tvDate.setText("");
        broadcastAndNextActivity(Intent.ACTION_TIME_TICK);
        assertTrue(lock.get().tvTime.getText().toString().matches("\\d\\d:\\d\\d"));
        assertFalse(lock.get().tvDate.getText().toString().isEmpty());

        lock.pause().stop().destroy();
        // Two seconds of simulated time after destroy must leave nothing scheduled on the main
        // looper and no TimeChangeReceiver registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.broadcastReceiver instanceof TimeChangeReceiver);
        }
    }

    @Test
    public void incomingCallClosesTheLockUntilTheNextScreenOff() throws Exception {
        lockOn();
        ActivityController<PatternActive> lock = Robolectric.buildActivity(PatternActive.class).setup();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow now reports a ringing call; the broadcast below delivers the change to the
        // app.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");

        broadcastAndNextActivity(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        assertTrue(lock.get().isFinishing());
        // A second phone-state broadcast must still leave exactly one call-state listener, so
        // repeated broadcasts do not stack listeners.
        broadcastAndNextActivity(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf(telephony), "getListenersForFlags",
                ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        assertEquals(1, StreamSupport.stream(listeners.spliterator(), false).count());
        lock.pause().stop().destroy();
        // The service is still running, so the next screen off locks again.
        assertEquals(PatternActive.class.getName(), broadcastAndNextActivity(Intent.ACTION_SCREEN_OFF));
    }
}
