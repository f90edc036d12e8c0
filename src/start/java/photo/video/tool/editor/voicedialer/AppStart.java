/*
 * Runs the app once under Robolectric and saves what it shows. The single test adds two contacts
 * and sends a sticky connectivity broadcast. It then starts whatever activity the manifest names
 * as launcher and advances the looper clock. If that activity started another screen, that screen
 * is opened in turn. Finally it draws that screen over repeated looper rounds, writes the last
 * frame as a PNG and prints the activity's class name.
 */
package photo.video.tool.editor.voicedialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import photo.video.tool.editor.voicedialer.host.AdServerStub;
import photo.video.tool.editor.voicedialer.host.ContactsProviderStub;

/**
 * The start: runs the app under Robolectric (its host) with the stand-ins of the ad server and of
 * the phone's contacts provider in place. It launches the manifest's launcher activity, lets its
 * timers run, opens the screen it starts, saves a picture of that screen as
 * target/start-screen.png and prints its class name. Not a test.
 */
public class AppStart {

    /**
     * JUnitCore runs Run in-process. Failures are only printed here, and the exit code reports the
     * outcome.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits with 0 only when exactly one test ran and it passed, so a skipped or missing test
        // also exits with 1.
        System.exit(result.wasSuccessful() && result.getRunCount() == 1 ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // The ad server is started first and AppSettings is pointed at it, so every URL the
            // screens build goes to it.
            AdServerStub.pointAppSettingsAt(AdServerStub.start());
            ContactsProviderStub.install();
            // ContactsProviderStub.install runs above, before these inserts.
            addContact(app.getContentResolver(), "Anna Berg", "555 0101");
            addContact(app.getContentResolver(), "Tom Reed", "555 0102");
            // Android keeps the last connectivity broadcast sticky; a receiver registered later gets it.
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // The launcher is resolved from the manifest, so changing the launcher activity needs
            // no change here.
            String launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
            // setup drives the activity through create, start and resume and makes it visible, so
            // its views are attached and laid out.
            Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch)
                    .setup().get();
            // The splash's own timers (ad wait, 15 s cap) run as the clock advances.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));

            // Robolectric only records a startActivity call, so the recorded intent's class is
            // built and set up here by hand. When the launcher started nothing, the launcher
            // itself is drawn.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor's laid-out size, so the picture is exactly the size of
            // the window.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // Background loads (ad server, images) post their results to the main looper. Each
            // round also draws a frame, as a screen would, so that drawable transitions (Glide's
            // cross-fade starts on its first draw) run to their end; the last frame is the picture.
            for (int i = 0; i < 40; i++) {
                // The real sleep gives background threads time to finish. The looper is then
                // advanced 100 ms so their posted results run: 40 rounds make about 4 s of each.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Cleared before every draw so that each frame starts transparent and is not
                // painted over the previous one.
                bitmap.eraseColor(Color.TRANSPARENT);
                decor.draw(new Canvas(bitmap));
            }
            // This path is relative to the working directory, and the target directory must
            // already exist, or FileOutputStream throws.
            File file = new File("target", "start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The printed name says which screen the picture shows: the launcher, or the screen it
            // started.
            System.out.println(activity.getClass().getName());
        }

        private static void addContact(ContentResolver resolver, String name, String number) {
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, name);
            values.put(Phone.NUMBER, number);
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            resolver.insert(Phone.CONTENT_URI, values);
        }
    }
}
