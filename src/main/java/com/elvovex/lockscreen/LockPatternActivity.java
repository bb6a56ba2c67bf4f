package com.elvovex.lockscreen;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Base of the pattern setup screen. Holds the info text and the pattern view that the pattern
 * screens share.
 */
public class LockPatternActivity extends AppCompatActivity {
    /**
     * Static, so every pattern screen shares one info text and one pattern view, and each new
     * screen replaces the old references.
     */
    static TextView lockTextInfo;
    static LockPatternView lockPatternView;

    protected void setLockTextInfo(int resid) {
        lockTextInfo = (TextView) findViewById(resid);
    }

    protected void setLockPatternView(int resid) {
        lockPatternView = (LockPatternView) findViewById(resid);
    }
}
