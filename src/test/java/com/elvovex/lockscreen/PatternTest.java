/*
 * Robolectric tests of setting, changing and checking a pattern through the real screens. draw
 * sends synthetic touch events to LockPatternView, so cells are chosen by the view's own hit
 * logic. storedPattern reads the saved cell string and settings the lock settings file. Setup
 * takes two drawings: first a drawing and Continue, then the same drawing and Confirm. The static
 * view and info text in LockPatternActivity belong to whichever screen was set up last, so the
 * helpers always act on the newest screen.
 */
package com.elvovex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import bb.zottrik.ladybugandcatnoirlockpattern.R;

@RunWith(RobolectricTestRunner.class)
public class PatternTest {

    /** Drags a finger over the pattern view through the centres of the given cells (row * 3 + column). */
    static void draw(LockPatternView view, int... cells) {
        // All events share one timestamp.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The centre of the cell with no padding: cell 5 on a 300 by 300 view gives x 250 and
            // y 150.
            float x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
            float y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
            // The first cell is a down and the rest are moves; the view walks the line between
            // them, so dots on that line are added too.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // The up at the last point is what reports the pattern.
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    static String storedPattern() {
        // Read from the default preferences under the key city; the tests expect plain cell
        // strings such as 0125.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("city", null);
    }

    static android.content.SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
    }

    /** Opens the setup screen from a row of the settings screen, as a tap on the row does. */
    static FirstChangePatternActivity openSetup(SettingActivity setting, int row) {
        setting.findViewById(row).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(FirstChangePatternActivity.class.getName(), intent.getComponent().getClassName());
        // The setup screen is built from the started intent, so it gets the same extras as the
        // real start.
        return Robolectric.buildActivity(FirstChangePatternActivity.class, intent).setup().get();
    }

    static Button confirm(Activity setup) {
        return (Button) setup.findViewById(R.id.insert_pattern_continue);
    }

    /** Draws a pattern, presses Continue, draws it again and presses Confirm. */
    static void setPattern(FirstChangePatternActivity setup, int... cells) {
        draw(LockPatternActivity.lockPatternView, cells);
        confirm(setup).performClick();
        draw(LockPatternActivity.lockPatternView, cells);
        // Confirm is enabled only once the second drawing matches the first.
        assertTrue(confirm(setup).isEnabled());
        confirm(setup).performClick();
        assertTrue(setup.isFinishing());
    }

    @Test
    public void turnLockOn() throws Exception {
        SettingActivity setting = (SettingActivity) Launcher.start();
        setting.findViewById(R.id.screenlock).performClick();
        // The switch starts the setup screen for a result with request code 1.
        ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        FirstChangePatternActivity setup = Robolectric.buildActivity(FirstChangePatternActivity.class, started.intent).setup().get();

        draw(LockPatternActivity.lockPatternView, 0, 1, 2, 5);
        assertEquals("pattern_record_message", LockPatternActivity.lockTextInfo.getText().toString());
        // A four-dot drawing is accepted, so Continue becomes enabled.
        assertTrue(confirm(setup).isEnabled());
        confirm(setup).performClick();
        // After Continue, the button reads Confirm and stays disabled until the pattern is drawn
        // again.
        assertEquals("Confirm", confirm(setup).getText().toString());
        assertFalse(confirm(setup).isEnabled());
        draw(LockPatternActivity.lockPatternView, 0, 1, 2, 5);
        confirm(setup).performClick();

        assertTrue(setup.isFinishing());
        // Cells 0, 1, 2 and 5 are stored as the string 0125, and the lock settings are turned on.
        assertEquals("0125", storedPattern());
        assertTrue(settings().getBoolean("LockScreen", false));
        assertEquals(2, settings().getInt("finishActivity", 1));

        // Even a RESULT_CANCELED result turns the switch on and starts the service, because the
        // saved settings already say the lock is on.
        shadowOf(setting).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.on, shadowOf(((android.widget.ImageView) setting.findViewById(R.id.lock_off_on)).getDrawable()).getCreatedFromResId());
        assertTrue(PreferenceData.getLockerStatus(setting));
        assertEquals(LockScreenService.class.getName(), shadowOf(setting).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cancelSavesNothing() throws Exception {
        SettingActivity setting = (SettingActivity) Launcher.start();
        FirstChangePatternActivity setup = openSetup(setting, R.id.screenlock);
        draw(LockPatternActivity.lockPatternView, 0, 1, 2, 5);
        ((ViewGroup) confirm(setup).getParent()).getChildAt(0).performClick();

        // The first child of the button row, clicked above, closes the screen without saving, and
        // the switch stays off.
        assertTrue(setup.isFinishing());
        assertEquals(null, storedPattern());
        shadowOf(setting).receiveResult(setup.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.of, shadowOf(((android.widget.ImageView) setting.findViewById(R.id.lock_off_on)).getDrawable()).getCreatedFromResId());
        assertFalse(PreferenceData.getLockerStatus(setting));
        assertEquals(null, shadowOf(setting).getNextStartedService());
    }

    @Test
    public void changePatternThenOnlyTheNewOneUnlocks() throws Exception {
        SettingActivity setting = (SettingActivity) Launcher.start();
        setPattern(openSetup(setting, R.id.changekey), 0, 1, 2, 5);
        setPattern(openSetup(setting, R.id.changekey), 6, 7, 8, 5);
        assertEquals("6785", storedPattern());

        PatternActive lock = Robolectric.buildActivity(PatternActive.class).setup().get();
        // The old pattern must no longer unlock; only the new one finishes the lock screen.
        draw(LockPatternActivity.lockPatternView, 0, 1, 2, 5);
        assertFalse(lock.isFinishing());
        draw(LockPatternActivity.lockPatternView, 6, 7, 8, 5);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void unlock() {
        // The stored string 03478 stands for cells 0, 3, 4, 7 and 8.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("city", "03478").commit();
        PatternActive lock = Robolectric.buildActivity(PatternActive.class).setup().get();

        // Three dots are too few, five wrong dots are refused, and only the stored order unlocks.
        draw(LockPatternActivity.lockPatternView, 0, 3, 4);
        assertEquals("connect_4dots_message", LockPatternActivity.lockTextInfo.getText().toString());
        draw(LockPatternActivity.lockPatternView, 8, 7, 4, 3, 0);
        assertEquals("redraw_pattern_to_confirm_message", LockPatternActivity.lockTextInfo.getText().toString());
        assertFalse(lock.isFinishing());

        draw(LockPatternActivity.lockPatternView, 0, 3, 4, 7, 8);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void shortPatternIsRefused() throws Exception {
        FirstChangePatternActivity setup = openSetup((SettingActivity) Launcher.start(), R.id.screenlock);
        // A three-dot first drawing keeps Continue disabled.
        draw(LockPatternActivity.lockPatternView, 0, 1, 4);
        assertEquals("connect_4dots_message", LockPatternActivity.lockTextInfo.getText().toString());
        assertFalse(confirm(setup).isEnabled());
    }

    @Test
    public void mismatchAtConfirmKeepsConfirmDisabled() throws Exception {
        FirstChangePatternActivity setup = openSetup((SettingActivity) Launcher.start(), R.id.screenlock);
        draw(LockPatternActivity.lockPatternView, 0, 1, 2, 5);
        confirm(setup).performClick();
        // This drawing differs from the first only in its last cell.
        draw(LockPatternActivity.lockPatternView, 0, 1, 2, 4);
        assertEquals("redraw_pattern_to_confirm_message", LockPatternActivity.lockTextInfo.getText().toString());
        assertFalse(confirm(setup).isEnabled());
        // The first drawing still stands after the mismatch.
        draw(LockPatternActivity.lockPatternView, 0, 1, 2, 5);
        assertTrue(confirm(setup).isEnabled());
    }

    @Test
    public void newFirstDrawingBeforeContinueReplacesTheOld() throws Exception {
        FirstChangePatternActivity setup = openSetup((SettingActivity) Launcher.start(), R.id.screenlock);
        draw(LockPatternActivity.lockPatternView, 0, 1, 2, 5);
        // The drawing made before Continue is replaced by the first drawing in setPattern, so only
        // 3458 is saved.
        setPattern(setup, 3, 4, 5, 8);
        assertEquals("3458", storedPattern());
    }

    @Test
    public void passedDotsAreAddedOnce() throws Exception {
        FirstChangePatternActivity setup = openSetup((SettingActivity) Launcher.start(), R.id.screenlock);
        // 0 to 2 passes 1, 2 to 8 passes 5, and 8 back to 0 passes 4.
        setPattern(setup, 0, 2, 8, 0);
        // The closing 0 is already in the list, so it is skipped and the string has six cells
        // rather than seven.
        assertEquals("012584", storedPattern());
    }

    @Test
    public void patternStringRoundTrip() {
        // 8 maps to row 8 / 3 = 2 and column 8 % 3 = 2, and 0 maps to row 0, column 0; an empty
        // string gives an empty list.
        java.util.List<LockPatternView.Cell> cells = LockPatternUtils.stringToPattern("840");
        assertEquals(new LockPatternView.Cell(2, 2), cells.get(0));
        assertEquals(new LockPatternView.Cell(0, 0), cells.get(2));
        assertEquals("840", LockPatternUtils.patternToString(cells));
        assertTrue(LockPatternUtils.stringToPattern("").isEmpty());
    }
}
