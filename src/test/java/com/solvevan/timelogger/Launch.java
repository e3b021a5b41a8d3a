/*
 * Starts whichever activity the manifest marks as the launcher and prints its date line, each
 * laid-out task row and its total line to standard output; nothing is asserted, so it fails only
 * if the launch or a lookup throws.
 */
package com.solvevan.timelogger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app in its host, Robolectric, and prints what its screen shows: mvn -B test -Dtest=Launch */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        // Robolectric's clock is set to real time so the screen shows today rather than the
        // clock's default day.
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(pkg);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Idling lets the list lay out rows; without it getChildCount below would be zero.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println(((TextView) activity.findViewById(R.id.date)).getText());
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText());
        }
        System.out.println(((TextView) activity.findViewById(R.id.time)).getText());
    }
}
