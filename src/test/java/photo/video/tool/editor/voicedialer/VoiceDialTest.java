/*
 * Drives ActivityVoiceDial over contact and call-log rows that AppTestSupport inserts before
 * start() builds the activity. One test checks which recent calls are listed, in what order and
 * how, and that a tap places a call. The other checks the spoken path: a number or name gets a
 * countdown dialog and then a call, Back cancels it, and other speech gives a Not Found toast.
 */
package photo.video.tool.editor.voicedialer;

import static android.provider.CallLog.Calls.INCOMING_TYPE;
import static android.provider.CallLog.Calls.MISSED_TYPE;
import static android.provider.CallLog.Calls.OUTGOING_TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceDialTest {

    /**
     * One hour in milliseconds (60 × 60 × 1000), for call times set relative to now.
     */
    private static final long HOUR = 3600000L;
    private ActivityVoiceDial activity;

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        // Every test has Alice Smith on 5550001, and the call rows and spoken cases below expect
        // that name for that number.
        AppTestSupport.insertContact("Alice Smith", "5550001");
    }

    private ActivityVoiceDial start() {
        return activity = Robolectric.buildActivity(ActivityVoiceDial.class).setup().get();
    }

    /** The next ACTION_CALL started (other intents, like the recognizer's, are passed over), or null. */
    private Intent nextCall() {
        Intent i;
        // Each getNextStartedActivity call removes the intent it returns, so intents skipped here
        // are gone and the next nextCall() starts after them.
        while ((i = shadowOf(activity).getNextStartedActivity()) != null && !Intent.ACTION_CALL.equals(i.getAction())) {
        }
        return i;
    }

    @Test
    public void recentCallsOfThreeDaysAreListedAndATapCallsThatNumber() {
        long now = System.currentTimeMillis();
        AppTestSupport.insertCall("5559876", MISSED_TYPE, now - 50 * HOUR, 7);
        AppTestSupport.insertCall("5550001", INCOMING_TYPE, now - HOUR, 42);
        AppTestSupport.insertCall("5554444", OUTGOING_TYPE, now - 2 * HOUR, 3);
        AppTestSupport.insertCall("5553333", INCOMING_TYPE, now - 80 * HOUR, 9);
        // "Alice" is also in "Alice Smith": her row calls her own number.
        AppTestSupport.insertContact("Alice", "5550007");
        AppTestSupport.insertCall("5550007", OUTGOING_TYPE, now - 3 * HOUR, 5);
        start();

        ListView list = activity.findViewById(R.id.rec_cont_list);
        // Five calls go in but four are listed: the one 80 hours back is past the 72 hours of
        // three days, while 50 hours is inside.
        assertEquals(4, list.getAdapter().getCount());
        // Expected newest first (1, 2, 3, 50 hours ago). A saved number shows its contact's name
        // and an unknown one its digits. Columns are name, type icon, call time, duration text and
        // tel: URI.
        Object[][] rows = {
                {"Alice Smith", R.drawable.incoming, now - HOUR, "42 Sec", "tel:5550001"},
                {"5554444", R.drawable.outgoing, now - 2 * HOUR, "3 Sec", "tel:5554444"},
                {"Alice", R.drawable.outgoing, now - 3 * HOUR, "5 Sec", "tel:5550007"},
                {"5559876", R.drawable.missed, now - 50 * HOUR, "7 Sec", "tel:5559876"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.number)).getText().toString());
            assertEquals(rows[i][1], shadowOf(((ImageView) row.findViewById(R.id.img_type)).getDrawable())
                    .getCreatedFromResId());
            assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date((Long) rows[i][2])),
                    ((TextView) row.findViewById(R.id.date)).getText().toString());
            assertEquals(rows[i][3], ((TextView) row.findViewById(R.id.duration)).getText().toString());

            // Tapping each row in turn must produce an ACTION_CALL whose data is that row's tel:
            // URI.
            list.performItemClick(row, i, 0);
            assertEquals(rows[i][4], nextCall().getDataString());
        }
    }

    @Test
    public void spokenNumberOrNameCountsDownThenCallsAndAnythingElseIsNotFound() {
        start();
        // Each case is the spoken text, a regex the dialog's timer text must match, and the tel:
        // URI expected when the countdown ends.
        String[][] cases = {
                {"5551234", "Calling 5551234 in \\dSec", "tel:5551234"},
                {"5550001", "Calling Alice Smith in \\dSec", "tel:5550001"},
                {"Alice", "Calling Alice Smith in \\d sec", "tel:5550001"}};
        for (String[] c : cases) {
            activity.findViewById(R.id.mic_img).performClick();
            AppTestSupport.speak(activity, c[0]);
            TextView timer = ShadowDialog.getLatestDialog().findViewById(R.id.txt_timer);
            assertTrue(timer.getText().toString(), timer.getText().toString().matches(c[1]));
            // Nothing at 4.9 s and a call by 5.1 s pins the countdown at five seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
            assertNull(nextCall());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(c[2], nextCall().getDataString());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        // Back on the countdown cancels the call (checked with "Not Found" below).
        activity.findViewById(R.id.mic_img).performClick();
        AppTestSupport.speak(activity, "Alice");
        // Without Back this round would call 5550001 five seconds later, so seeing no call in the
        // six seconds idled at the end shows it was cancelled.
        ShadowDialog.getLatestDialog().onBackPressed();

        activity.findViewById(R.id.mic_img).performClick();
        // This text is neither a number nor a contact name.
        AppTestSupport.speak(activity, "hello there");
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextCall());
    }
}
