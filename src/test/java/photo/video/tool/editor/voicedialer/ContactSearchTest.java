/*
 * Tests the contact search screen against the contacts provider. Each test inserts phone rows and
 * opens the screen, then waits for the adapter. It reads rows back through the adapter's own views
 * and asserts the order, the filtering, tap-to-call, the voice input and the row pictures.
 */
package photo.video.tool.editor.voicedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Robolectric runner gives each test an emulated Android with a content resolver, so the
 * inserted contacts reach the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {

    private ActivityContactSearch screen;
    private ListView list;

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    private void open() {
        // setup runs the screen through create, start and resume. The list is then filled later,
        // from a posted background load.
        screen = Robolectric.buildActivity(ActivityContactSearch.class).setup().get();
        list = screen.findViewById(R.id.search_cont_list);
        // The adapter appears only after the load, so rows() must not run before this returns.
        AppTestSupport.await(() -> list.getAdapter() != null);
    }

    /** Each row as "name number", read from the views the adapter makes. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.no)).getText());
        }
        return rows;
    }

    private String tap(int position) {
        // The view argument is null. The screen's handler only needs the position, and it reads
        // the row from that.
        list.performItemClick(null, position, position);
        // getNextStartedActivity removes the recorded intent, so each tap asserts on its own call.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The data string has the form "tel:" plus the number, for example "tel:222".
        return call.getDataString();
    }

    private void search(String text) {
        ((EditText) screen.findViewById(R.id.search_txt)).setText(text);
    }

    @Test
    public void listsContactsByNameFiltersHearsAndCallsTheTappedContact() {
        AppTestSupport.insertContact("Carol", "333");
        AppTestSupport.insertContact("Alice", "111");
        AppTestSupport.insertContact("Bob", "222");
        open();
        // The contacts were inserted out of order, so this asserts that rows are sorted by name.
        assertEquals(Arrays.asList("Alice 111", "Bob 222", "Carol 333"), rows());
        assertEquals("tel:222", tap(1));

        // Lower-case "car" still matches the row for 333, so matching ignores case.
        search("car");
        assertEquals(Arrays.asList("Carol 333"), rows());
        assertEquals("tel:333", tap(0));

        screen.findViewById(R.id.mic_img).performClick();
        // The spoken answer fills the search box and, through it, the filter.
        AppTestSupport.speak(screen, "Bob");
        assertEquals("Bob", ((EditText) screen.findViewById(R.id.search_txt)).getText().toString());
        assertEquals(Arrays.asList("Bob 222"), rows());
    }

    @Test
    public void filterIgnoresCaseMatchesInsideNamesAndEmptyTextRestoresEveryPhoneRow() {
        AppTestSupport.insertContact("Dave", "444");
        AppTestSupport.insertContact("Alice", "111");
        AppTestSupport.insertContact("Malik", "555");
        // Two rows with the same name and different numbers must both appear, because each phone
        // number is its own row.
        AppTestSupport.insertContact("Dave", "446");
        open();
        List<String> all = rows();
        // With four sorted rows, 111 comes first and 555 last, and the two rows for 444 and 446
        // sit between them in an order that is not asserted.
        assertEquals(Arrays.asList("Alice 111", "Malik 555"), Arrays.asList(all.get(0), all.get(3)));

        search("LI");
        // "LI" matches in the middle of both names regardless of case, and the sorted order is
        // kept.
        assertEquals(Arrays.asList("Alice 111", "Malik 555"), rows());
        assertEquals("tel:555", tap(1));

        search("");
        // An empty filter brings back all four rows in the same order.
        assertEquals(all, rows());
        search("dave");
        // indexOf finds the row for 446, so the test does not depend on the order between the two
        // same-named rows.
        assertEquals("tel:446", tap(rows().indexOf("Dave 446")));

        // A spoken answer that is not OK leaves the search box as it was.
        screen.findViewById(R.id.mic_img).performClick();
        Intent recognizer = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A canceled answer carries no data, and the box has to stay as it was.
        shadowOf(screen).receiveResult(recognizer, Activity.RESULT_CANCELED, null);
        assertEquals("dave", ((EditText) screen.findViewById(R.id.search_txt)).getText().toString());
    }

    @Test
    public void aRowShowsItsContactsThumbnailElseThePlaceholder() {
        AppTestSupport.insertContact("Alice", "111");
        ContentValues bob = new ContentValues();
        bob.put(Phone.DISPLAY_NAME, "Bob");
        bob.put(Phone.NUMBER, "222");
        // This is a file URI relative to the working directory, so this test has to run from the
        // directory that contains "stubs".
        bob.put(Phone.PHOTO_THUMBNAIL_URI, Uri.fromFile(new File("stubs/adserver/icon1.png")).toString());
        AppTestSupport.app().getContentResolver().insert(Phone.CONTENT_URI, bob);
        open();
        // Row 0 has no thumbnail and gets a CircleBitmapDrawable. Row 1 has its thumbnail URI set
        // and gets a BitmapDrawable.
        assertTrue(((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.pic)).getDrawable() instanceof CircleBitmapDrawable);
        assertTrue(((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.pic)).getDrawable() instanceof BitmapDrawable);
    }
}
