/*
 * Lets the user set a new unlock pattern by drawing it twice. The first drawing of at least four
 * cells is copied into lastPattern; pressing the button while it reads "Continue" clears the view
 * and relabels it "Confirm". The second drawing must give the same patternToSha1 result. Pressing
 * Confirm then saves the pattern string under "city" in the default preferences and sets the
 * "LockScreen" and "finishActivity" values in "SettingPreference". The activity then ends, after
 * an interstitial ad if one has loaded. The text label and pattern view are the views that
 * LockPatternActivity exposes.
 */
package com.elvovex.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import bb.zottrik.ladybugandcatnoirlockpattern.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class FirstChangePatternActivity extends LockPatternActivity {
    private Button confirmButton;
    /**
     * Static copy of the last saved pattern string, set only when Confirm is pressed.
     */
    public static String save;
    Intent intent;
    SharedPreferences prefs;
    InterstitialAd mInterstitialAd;
    /**
     * Null until a valid first drawing is recorded, then holds that drawing until it is replaced
     * or cleared in onPatternStart.
     */
    List<LockPatternView.Cell> lastPattern;
    Intent returnIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insert);

        prefs = this.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        // LockScreen is reset to false on every start, so it stays false unless this run reaches
        // Confirm and writes true.
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("LockScreen", false); //preference that identifies whether password is created or not
        ed.commit();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        requestNewInterstitial();

        // Once a shown ad closes, the next ad is loaded and the activity finishes, so ending is
        // put off until the ad is dismissed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                finish();
            }
        });

        returnIntent=new Intent();

        setLockTextInfo(R.id.lock_text_info);
        setLockPatternView(R.id.lock_pattern_view);

        confirmButton = (Button) findViewById(R.id.insert_pattern_continue);
        lockTextInfo.setText("draw_pattern_and_press_continue");
        lockPatternView.setOnPatternListener(mPatternViewListener);
    }



    /**
     * Only start and detection matter here; cell-added and cleared events are ignored.
     */
    private final LockPatternView.OnPatternListener mPatternViewListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            lockTextInfo.setText("release_finger_when_done_message");
            confirmButton.setEnabled(false);
            if ("Continue".equals(confirmButton.getText())) { //if we are in phase creating Second step of password
                // Drawing again before Continue is pressed drops the recorded first drawing, so
                // the next detected pattern is recorded fresh. After Continue the label is
                // "Confirm" and the first drawing is kept.
                lastPattern = null;
            }
        }
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            doCreatePattern(pattern);
        }
        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }
        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent last_event) {

        }
        @Override
        public void onPatternCleared() {
        }
    };

    /**
     * Handles each finished drawing. For example, a 3-cell drawing shows Wrong and leaves
     * lastPattern as it was. A 5-cell drawing with lastPattern null becomes the first step. With
     * lastPattern set, it is checked against the first drawing.
     */
    private void doCreatePattern(List<LockPatternView.Cell> pattern) {
        if (pattern.size() < 4) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            lockTextInfo.setText("connect_4dots_message");
        } else {
            if (lastPattern == null) {      // first step of creating password
                // Copies the cells into a list owned by this activity, so lastPattern does not
                // hold the listener's argument list.
                lastPattern = new ArrayList <LockPatternView.Cell>();
                lastPattern.addAll(pattern);
                lockTextInfo.setText("pattern_record_message");
                confirmButton.setEnabled(true);
            } else {                        //second step of creating password
                // Two drawings count as equal when their patternToSha1 strings match, which
                // enables the button for the final Confirm.
                if (LockPatternUtils.patternToSha1(lastPattern).equals(LockPatternUtils.patternToSha1(pattern))) {
                    lockTextInfo.setText("your_new_unlock_pattern_message");
                    confirmButton.setEnabled(true);
                }else{
                    lockTextInfo.setText("redraw_pattern_to_confirm_message");
                    confirmButton.setEnabled(false);
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                }

            }
        }
    }


    /**
     * Has two phases, chosen by the button label. "Continue" moves on to the confirmation drawing.
     * Any other label saves lastPattern. The button is only enabled after a matching second
     * drawing.
     */
    public void confirmButtonAction(View view) {
        if ("Continue".equals(confirmButton.getText())) {   //This checks if we are finished with creating the First step of password
            lockPatternView.clearPattern();
            lockTextInfo.setText("redraw_pattern_to_confirm_message");
            confirmButton.setText("Confirm");
            confirmButton.setEnabled(false);
        } else {
            save=LockPatternUtils.patternToString(lastPattern);
            SharedPreferences defaultPrefs =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor =defaultPrefs.edit();
            editor.putString("city",save);
            editor.commit();
            // Marks the pattern as created, which undoes the reset done in onCreate.
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("LockScreen",true);
            ed.commit();
            SharedPreferences.Editor ed1 = prefs.edit();
            ed1.putInt("finishActivity",2);
            ed1.commit();

            // If no ad has loaded yet, the activity finishes at once. Otherwise the listener
            // finishes it when the ad closes.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                finish();
            }
        }
    }
    /**
     * Back does nothing, so the screen is left only through the cancel or confirm actions.
     */
    @Override
    public void onBackPressed() {

    }

    public void cancelButtonAction(View view) {
        finish();
    }
    /**
     * Called once at start and again after each ad closes, so an ad may be ready for the next
     * show.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


}
