/*
 * Shared setup and helpers for the Robolectric tests. setUp starts the ad server and points
 * AppSettings at it, installs the contacts provider, clears the static lists and flags the screens
 * fill, and goes online. online flips the shadow network and broadcasts the change as Android
 * does. await and idle run the main looper so that results posted from background loads are
 * delivered. The insert and speak helpers feed contacts, calls and recognizer answers to the
 * screen under test.
 */
package photo.video.tool.editor.voicedialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import photo.video.tool.editor.voicedialer.SplashExit.activity.ExitActivity;
import photo.video.tool.editor.voicedialer.SplashExit.global.AppSettings;
import photo.video.tool.editor.voicedialer.SplashExit.pubads.PublisherInterstitial;
import photo.video.tool.editor.voicedialer.host.AdServerStub;
import photo.video.tool.editor.voicedialer.host.ContactsProviderStub;

/** What the tests share: the stand-ins in place, the network switch, and waiting on loads. */
public final class AppTestSupport {

    /**
     * Holds only static helpers, so it has no instances.
     */
    private AppTestSupport() {
    }

    /** The ad server and the phone's contacts in place, and the app's static state as at a start. */
    public static void setUp() {
        AdServerStub.pointAppSettingsAt(AdServerStub.start());
        ContactsProviderStub.install();
        // Static fields keep their values across tests in the same runtime, so each list gets a
        // fresh instance to keep one test's loads out of the next.
        AppSettings.pendingItems = new ArrayList<>();
        AppSettings.startItems = new ArrayList<>();
        AppSettings.skipItems = new ArrayList<>();
        AppSettings.exitItems = new ArrayList<>();
        AppSettings.isRated = false;
        PublisherInterstitial.ads = new ArrayList<>();
        ExitActivity.thankYouItems.clear();
        ActivityHome.launchTarget = 0;
        // online(true) comes last, so its broadcast and looper idle run with everything above
        // already in place.
        online(true);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets the network state and sends the sticky connectivity broadcast, as Android does. */
    public static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is exactly what AppSettings.isNetworkAvailable treats as offline.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast is sticky, so screens registered later still get it on registration, as on
        // a device.
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast now to receivers that are already registered, so their reloads
        // start before the caller goes on.
        idle();
    }

    public static void idle() {
        // Runs only the main-looper tasks that are due at the current clock time. Delayed tasks
        // stay queued until the clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background loads post their results there). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void insertContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        app().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    /**
     * type is a CallLog.Calls type constant, date is in epoch milliseconds and duration is in
     * seconds, as in the call log.
     */
    public static void insertCall(String number, int type, long date, int duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Answers the recognizer that the activity started for a result with the given words. */
    public static void speak(Activity activity, String words) {
        // Requires that the activity has already started a speech-recognizer request. Other
        // for-result intents queued before it are skipped and discarded.
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request;
        do {
            request = shadow.getNextStartedActivityForResult();
        } while (!RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(request.intent.getAction()));
        // The whole string becomes one result entry; it is not split into separate words.
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(words)));
        // Delivers the answer to the activity's onActivityResult as RESULT_OK with the
        // recognizer's intent. The idle after it lets any follow-up work run.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }
}
