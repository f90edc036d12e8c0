/*
 * Robolectric tests that drive ActivityDialpad only through clicks and speech, then read its input
 * and contact-name text views and the intents it starts. setUp inserts two contacts before the
 * activity is built, so every number or name lookup the screen makes can find them. The helpers
 * text and press read a TextView's current text and click views in the given order. The tests
 * cover key entry and deletion, the empty-input call, the add-contact and call intents, and
 * filling the input from speech or from a picked contact.
 */
package photo.video.tool.editor.voicedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialpadTest {

    /**
     * Rebuilt for every test by setUp, so no test sees another's typed input.
     */
    private ActivityDialpad activity;

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        AppTestSupport.insertContact("Bob Jones", "5550002");
        AppTestSupport.insertContact("Carol White", "5550003");
        // Built only after both inserts, so whether the screen looks contacts up at creation or on
        // each key press, both rows are present.
        activity = Robolectric.buildActivity(ActivityDialpad.class).setup().get();
    }

    /**
     * Casts to TextView, so an id naming any other kind of view throws ClassCastException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks run in argument order, which is also the order the digits are appended; called with
     * no ids, it clicks nothing.
     */
    private void press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void keysAppendDeleteRemovesOneAndLongPressClears() {
        // Trace: the twelve keys give "1234567890*#", and the single delete tap removes only the
        // last character, leaving "1234567890*".
        press(R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b0,
                R.id.b_str, R.id.b_has, R.id.dial_pad_delete);
        assertEquals("1234567890*", text(R.id.dial_pad_inputtext));

        View delete = activity.findViewById(R.id.dial_pad_delete);
        // A long press on a non-empty input clears it all, hides add_contact and shows no toast;
        // only a long press on an already empty input shows the empty toast.
        delete.performLongClick();
        assertEquals("", text(R.id.dial_pad_inputtext));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.add_contact).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        delete.performLongClick();
        assertEquals("Empty..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedSavedNumberShowsNameAndAddContactAndCallUseIt() {
        // With nothing typed, call shows a toast and starts no activity.
        press(R.id.call_img1);
        assertEquals("Plese enter number!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The seven digits equal Bob's stored number exactly, so his name appears.
        press(R.id.b5, R.id.b5, R.id.b5, R.id.b0, R.id.b0, R.id.b0, R.id.b2);
        assertEquals("Bob Jones", text(R.id.contact_text));

        // Add-contact sends ACTION_INSERT, with the typed digits as the phone extra.
        press(R.id.add_contact);
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("5550002", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // The call intent carries the typed number under the tel scheme.
        press(R.id.call_img1);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550002", call.getDataString());

        // One more digit gives 55500029, which matches no contact, so the name is cleared; '#' is
        // then appended and the call keeps it, read through the decoded scheme-specific part.
        press(R.id.b9);
        assertEquals("", text(R.id.contact_text));
        press(R.id.b_has, R.id.call_img1);
        assertEquals("55500029#", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void spokenNameAndPickedContactFillNumberAndName() {
        // A recognised phrase that matches a contact name fills in that contact's number and name;
        // a phrase that matches no contact is put into the input unchanged.
        press(R.id.mic_img);
        AppTestSupport.speak(activity, "bob jones");
        assertEquals("5550002", text(R.id.dial_pad_inputtext));
        assertEquals("Bob Jones", text(R.id.contact_text));

        press(R.id.mic_img);
        AppTestSupport.speak(activity, "nobody");
        assertEquals("nobody", text(R.id.dial_pad_inputtext));

        // The picker returns content://com.android.contacts/contacts/<id>; Carol was inserted second.
        Intent pick = new Intent(Intent.ACTION_PICK);
        // The request is registered with code 1 so that receiveResult can hand the picker's reply
        // back to the activity, which then fills in the number and name of the contact behind the
        // returned URI.
        activity.startActivityForResult(pick, 1);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/2")));
        assertEquals("5550003", text(R.id.dial_pad_inputtext));
        assertEquals("Carol White", text(R.id.contact_text));
    }
}
