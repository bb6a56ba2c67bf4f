/*
 * Shows the lock screen as a view added straight to WindowManager with keyguard-dismissing flags,
 * over a themed background, with a clock and a pattern view. A drawing of at least four cells
 * whose patternToSha1 matches that of the pattern stored under "city" sets unlockState to 1 and
 * finishes the activity. It rebinds LockPatternActivity's static lockTextInfo and lockPatternView
 * to views inside its own overlay, so code that reads those fields sees this screen's views.
 * Resume, pause and destroy are reported to MyApplication, and destroy reports finished only after
 * a correct unlock. The static mInstance lets closeActivity end the open screen from outside.
 */
package com.elvovex.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bb.zottrik.ladybugandcatnoirlockpattern.R;

import java.util.List;

@SuppressLint("NewApi")
public class PatternActive extends AppCompatActivity {
    private Button confirmButton;
    TextView tvTime,tvDate,tvformate;
    IntentFilter timeTickFilter;
    private TimeChangeReceiver timeChangeReceiver;
    Typeface face;
    WindowManager winMan;
    RelativeLayout wrapperView;
    SharedPreferences prefs;
    static Activity mInstance;
    /**
     * Static, so it is shared with closeActivity and with any other instance rather than kept per
     * screen.
     */
    private static int unlockState=0;

    ImageView backGround;
    int timeHour;
    /**
     * Created with the default constructor, so it posts to the looper of the thread that creates
     * the activity.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);


        WindowManager.LayoutParams localLayoutParams;
        // On API 23 and above the window type is TYPE_TOAST. Below that it is TYPE_SYSTEM_ALERT
        // with FLAG_FULLSCREEN added. Both keep the flags for dismissing the keyguard, showing
        // when locked and laying out in the screen.
        if (Build.VERSION.SDK_INT >= 23) //for sdk 23 and above
        {
            localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST,

                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else //for sdk below 23
        {
            localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        }

        // The overlay is added through the application's WindowManager rather than set as content,
        // so onDestroy must remove it.
        winMan = (WindowManager) getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
        wrapperView = new RelativeLayout(getBaseContext());

        // The same parameters are also applied to the activity's own window.
        getWindow().setAttributes(localLayoutParams);

        //intializing the layout so they can be used later
        View.inflate(this, R.layout.active, wrapperView);

        winMan.addView(wrapperView, localLayoutParams);

        backGround = (ImageView) wrapperView.findViewById(R.id.imgBackground);

        prefs = this.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);

        // Reads "selecttheme" from "SettingPreference", defaulting to 1. A missing key gives 1 and
        // shows cat1, and 4 shows cat4. Values outside 1 to 9 change no image, leaving whatever
        // the layout sets.
        if (prefs.getInt("selecttheme", 1) == 1) { //checking if the theme is 1
            backGround.setImageResource(R.drawable.cat1);
        } else if (prefs.getInt("selecttheme", 1) == 2) { //checking is the theme is 2
            backGround.setImageResource(R.drawable.cat2);
        } else if (prefs.getInt("selecttheme", 1) == 3) {   //checking if theme is 3 and so on
            backGround.setImageResource(R.drawable.cat3);
        } else if (prefs.getInt("selecttheme", 1) == 4) {
            backGround.setImageResource(R.drawable.cat4);
        } else if (prefs.getInt("selecttheme", 1) == 5) {
            backGround.setImageResource(R.drawable.cat5);
        }else if (prefs.getInt("selecttheme", 1) == 6) {
            backGround.setImageResource(R.drawable.cat6);
        } else if (prefs.getInt("selecttheme", 1) == 7) {
            backGround.setImageResource(R.drawable.cat7);
        } else if (prefs.getInt("selecttheme", 1) == 8) {
            backGround.setImageResource(R.drawable.cat8);
        } else if (prefs.getInt("selecttheme", 1) == 9) {
            backGround.setImageResource(R.drawable.cat9);
        }

        setLockTextInfo(R.id.lock_text_info);
        setLockPatternView(R.id.lock_pattern_view);

        RelativeLayout ld = (RelativeLayout) wrapperView.findViewById(R.id.ld);
        ld.setVisibility(View.GONE);

        // The button is looked up inside the overlay, since the activity never sets a content
        // view.
        confirmButton = (Button) wrapperView.findViewById(R.id.insert_pattern_continue);
        LockPatternActivity.lockTextInfo.setText("draw_pattern_and_press_continue");
        LockPatternActivity.lockPatternView.setOnPatternListener(mPatternViewListener);

        //intializing the time
        tvformate=(TextView) wrapperView.findViewById(R.id.textView1);
        tvTime=(TextView) wrapperView.findViewById(R.id.tvTime);
        tvDate=(TextView) wrapperView.findViewById(R.id.tvDate);
        face= Typeface.createFromAsset(getAssets(),"HelveticaNeue-Thin.otf");
        tvTime.setTypeface(face);

        // unlockState 0 means not yet unlocked. mInstance lets closeActivity finish this activity
        // from elsewhere.
        unlockState=0;
        mInstance=this;
        // for running the time and date
        timeDate();
        changeDateTime();
    }

    // method for time and data initialization
    private void timeDate() {
        this.timeTickFilter = new IntentFilter();
        this.timeTickFilter.addAction(Intent.ACTION_TIME_TICK);

        timeChangeReceiver = new TimeChangeReceiver(tvTime,tvDate);
        this.registerReceiver(this.timeChangeReceiver, this.timeTickFilter);

        new TimeAndDateSetter(tvTime,tvDate).setTimeAndDate();
    }
    //reschedules itself about every second without updating anything, until onDestroy cancels it
    private void changeDateTime() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeDateTime();
            }
        }, 999);  //basicly changes nothing
    }

    /**
     * Only start and detection are handled; cell-added and cleared events do nothing.
     */
    private final LockPatternView.OnPatternListener mPatternViewListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            LockPatternActivity.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            LockPatternActivity.lockTextInfo.setText("release_finger_when_done_message");
            confirmButton.setEnabled(false);
        }
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            doCreatePattern(pattern);  //check if the pattern is correct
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
     * Checks each finished drawing against the saved pattern. The saved string is read from the
     * default preferences again on every attempt. For example, a 3-cell drawing shows Wrong
     * without reading preferences. A longer drawing either unlocks or shows Wrong.
     */
    private void doCreatePattern(List<LockPatternView.Cell> pattern) {
        if (pattern.size() < 4) {  // if the pattern is less than 4
            LockPatternActivity.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            LockPatternActivity.lockTextInfo.setText("connect_4dots_message");
        } else {  //in case pattern is>=4
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String restoredText = defaultPrefs.getString("city", "");
            // The saved string is turned back into cells, then both patterns go through
            // patternToSha1, and the two strings are compared.
            if (LockPatternUtils.patternToSha1(LockPatternUtils.stringToPattern(restoredText)).equals(LockPatternUtils.patternToSha1(pattern))) {
                LockPatternActivity.lockTextInfo.setText("your_new_unlock_pattern_message");
                confirmButton.setEnabled(true);
                // unlockState 1 marks a correct unlock, so onDestroy reports finished rather than
                // paused.
                unlockState=1;
                // Finishing leads to onDestroy, which sees unlockState 1 and reports the activity
                // as finished.
                finish();    //finish the activity after pattern is correct
            }else{
                LockPatternActivity.lockTextInfo.setText("redraw_pattern_to_confirm_message");
                confirmButton.setEnabled(false);  //if pattern is not correct then do not enable "continue" botton
                LockPatternActivity.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            }
        }
    }


    public void cancelButtonAction(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Assigns a static field of LockPatternActivity, replacing any view another screen bound
     * there.
     */
    protected void setLockTextInfo(int resid) {
        LockPatternActivity.lockTextInfo = (TextView) wrapperView.findViewById(resid);
    }


    /**
     * Same shared static field rule as setLockTextInfo, here for the pattern view.
     */
    protected void setLockPatternView(int resid) {
        LockPatternActivity.lockPatternView=(LockPatternView)wrapperView.findViewById(resid);
        LockPatternActivity.lockPatternView.setTactileFeedbackEnabled(false);   //deactivate vibration when user touch the pattern
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unlock state is reported first, then the receiver, the repeating task, the instance and
        // the overlay view are released.
        if(unlockState==0) //checks if unlockState=0 (if person leaves without entering pattern)
        {
            // Reports paused when the screen closes without a correct drawing, including after
            // closeActivity resets the state.
            MyApplication.activityPaused();
        }else{
            MyApplication.activityFinished();
        }

        // The receiver from timeDate and the self-rescheduling task from changeDateTime are both
        // released here. Without this the task would keep posting after the activity is gone.
        unregisterReceiver(timeChangeReceiver);
        handler.removeCallbacksAndMessages(null);
        // Clears mInstance only if it still points here, so a newer screen created before this
        // destroy keeps its reference.
        if (mInstance == this) {
            mInstance = null;
        }
        // Removes the overlay added in onCreate. The view was added outside the activity's window,
        // so finishing alone does not remove it.
        winMan.removeView(wrapperView);
        wrapperView.removeAllViews();
    }

    @Override
    protected void onResume() {
        // Reported before super.onResume, and activityPaused below before super.onPause.
        MyApplication.activityResumed();
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyApplication.activityPaused();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns true and is consumed. The volume cases do nothing different from any
        // other key.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                break;
        }
        return true;
    }

    /**
     * Resets unlockState so the following destroy reports paused. Returns false when no lock
     * screen is open.
     */
    public static boolean closeActivity() {
         unlockState=0;
        // finish only starts the close. unlockState is already 0, so the resulting onDestroy
        // reports paused.
        if(mInstance!=null){
            mInstance.finish();
            return true;
        }
        return false;
    }
}
