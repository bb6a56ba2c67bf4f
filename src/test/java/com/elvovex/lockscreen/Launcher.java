package com.elvovex.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the phone's launcher: starts the app's launch activity under Robolectric and prints what
 * its screen shows. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Starts the activity that the package manager names for the app's launch intent.
     */
    static Activity start() throws ClassNotFoundException {
        // Follows the manifest's launcher entry instead of naming a class. Without a launcher
        // activity the intent is null and this throws.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so its views are laid out
        // as on screen.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static void collectTexts(View view, StringBuilder out) {
        // A hidden view is skipped along with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons are TextViews too, so their labels are printed, each on its own line
            // indented by two spaces.
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launch() throws Exception {
        Activity activity = start();
        StringBuilder screen = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), screen);
        System.out.println("activity: " + activity.getClass().getName()
                + "\ntitle: " + activity.getTitle() + "\ntexts:\n" + screen);
    }
}
