/*
 * Finds the app's launcher activity through the package manager's launch intent and runs it. It
 * then moves the main looper's clock forward to check three things: SkipActivity starts only once
 * 15 seconds have passed, the splash finishes itself, and nothing more starts in the next 30
 * seconds.
 */
package photo.video.tool.editor.voicedialer.SplashExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.video.tool.editor.voicedialer.AppTestSupport;
import photo.video.tool.editor.voicedialer.SplashExit.activity.SkipActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherOpensSkipActivityOnceItsFifteenSecondCapHasPassed() throws Exception {
        Intent launch = AppTestSupport.app().getPackageManager().getLaunchIntentForPackage(AppTestSupport.app().getPackageName());
        // The class comes from the manifest's launcher entry, so the test follows whichever
        // activity is made the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // Idling 14900 ms and then 200 more puts the clock at 14.9 s and then 15.1 s, on either
        // side of the 15 s cap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(SkipActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Thirty quiet seconds after the first start show the hop to SkipActivity happens once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
