/*
 * Robolectric tests for the favourites flow: rows tapped in ActivityContact's search list become
 * favourites, which ActivityFavContact lists, filters by typed or spoken text, calls and deletes
 * after a confirm dialog. The shared list field is the only state the helpers use, so row, rows,
 * call and delete always act on whichever screen's list was assigned last, and each test reassigns
 * it before it switches screens. Favourites are also stored directly through LockedContactDao to
 * check how stored numbers, phone contacts and names combine. A last test checks that the add
 * button shows a publisher ad loaded from saved data while offline.
 */
package photo.video.tool.editor.voicedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import photo.video.tool.editor.voicedialer.SplashExit.activity.SkipActivity;
import photo.video.tool.editor.voicedialer.SplashExit.global.AppSettings;
import photo.video.tool.editor.voicedialer.SplashExit.pubads.PublisherInterstitial;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Pointed first at the picker's list by addFavourites and then at the favourites list; every
     * helper below reads it.
     */
    private ListView list;

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        AppTestSupport.insertContact("Alice", "111");
        AppTestSupport.insertContact("Bob", "222");
        AppTestSupport.insertContact("Carol", "333");
    }

    /**
     * Builds a fresh row through the adapter with no view to reuse, so the result reflects the
     * adapter's current, possibly filtered, data.
     */
    private View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Each entry is "name number", in adapter order, e.g. "Alice 111".
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) row(i).findViewById(R.id.name)).getText() + " " + ((TextView) row(i).findViewById(R.id.no)).getText());
        }
        return rows;
    }

    /** Opens ActivityContact and taps the given rows, each checking its box and placing no call. */
    private void addFavourites(Intent intent, String search, int... positions) {
        ActivityContact picker = Robolectric.buildActivity(ActivityContact.class, intent).setup().get();
        list = picker.findViewById(R.id.search_cont_list);
        // The adapter may still be unset when setup returns, so the helper waits for it before
        // typing the filter.
        AppTestSupport.await(() -> list.getAdapter() != null);
        ((EditText) picker.findViewById(R.id.search_txt)).setText(search);
        // Positions count rows of the filtered list, not of the whole contact list.
        for (int p : positions) {
            list.performItemClick(null, p, p);
            assertTrue(((CheckBox) row(p).findViewById(R.id.check)).isChecked());
        }
        // Tapping rows only checks them; the picker starts no call.
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    /**
     * Clicks the row's call icon and returns the tel data of the call the list's activity started.
     */
    private String call(int i) {
        row(i).findViewById(R.id.img_call).performClick();
        Intent call = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getDataString();
    }

    /**
     * Opens the delete confirmation, presses the chosen button, then idles so that any queued list
     * refresh runs before rows are read.
     */
    private void delete(int i, int button) {
        row(i).findViewById(R.id.img_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void addedInActivityContactAFavouriteIsListedSearchedCalledAndDeletedOnlyOnDelete() {
        // The controller is kept so that the screen can later be paused and resumed.
        ActivityController<ActivityFavContact> fav = Robolectric.buildActivity(ActivityFavContact.class).setup();
        fav.get().findViewById(R.id.fav_add_btn).performClick();
        Intent add = shadowOf(fav.get()).getNextStartedActivity();
        assertEquals(ActivityContact.class.getName(), add.getComponent().getClassName());
        // With no ads saved, the add button opens ActivityContact and shows no dialog.
        assertNull("no ads, no ad", ShadowDialog.getLatestDialog());

        // Bob is tapped before Alice, yet Alice is listed first: the list follows the stored
        // numbers (111 before 222), not the tap order.
        addFavourites(add, "", 1, 0);
        // Pausing and resuming the favourites screen makes it show the newly stored rows; list is
        // then reassigned away from the picker.
        fav.pause().resume();
        list = fav.get().findViewById(R.id.fav_cont_list);
        assertEquals(Arrays.asList("Alice 111", "Bob 222"), rows());

        // The spoken "bo" becomes the filter, leaving only Bob, and the recognizer is destroyed
        // once it has delivered its result.
        fav.get().findViewById(R.id.mic_img).performClick();
        AppTestSupport.speak(fav.get(), "bo");
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
        assertEquals(Arrays.asList("Bob 222"), rows());
        assertEquals("tel:222", call(0));

        // The negative button keeps the row.
        delete(0, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Bob 222"), rows());
        // Filtered, row 0 is Bob, not the database's first record.
        delete(0, AlertDialog.BUTTON_POSITIVE);
        // The positive button deletes Bob, and the still-active "bo" filter then matches nothing.
        assertEquals(0, rows().size());
        ((EditText) fav.get().findViewById(R.id.search_txt)).setText("");
        // Clearing the filter shows that Alice is still stored, and a new screen confirms the
        // deletion was saved rather than only filtered out.
        assertEquals(Arrays.asList("Alice 111"), rows());
        list = Robolectric.buildActivity(ActivityFavContact.class).setup().get().findViewById(R.id.fav_cont_list);
        assertEquals(Arrays.asList("Alice 111"), rows());
    }

    @Test
    public void eachNumberIsListedOnceWithThePhonesNumberForItsNameAndTheTappedRowIsAddedAfterAFilter() {
        // Zoe is stored as a favourite but never inserted as a phone contact.
        Contact gone = new Contact();
        gone.name = "Zoe";
        gone.phoneNumber = "777";
        new LockedContactDao(AppTestSupport.app()).addContact(gone);
        // This Bob is stored under 999, while the phone contact named Bob has 222.
        Contact renumbered = new Contact();
        renumbered.name = "Bob";
        renumbered.phoneNumber = "999";
        new LockedContactDao(AppTestSupport.app()).addContact(renumbered);
        // "Al" is also in "Alice": Al shows his own number.
        AppTestSupport.insertContact("Al", "555");
        Contact al = new Contact();
        al.name = "Al";
        al.phoneNumber = "555";
        new LockedContactDao(AppTestSupport.app()).addContact(al);

        // Filtering by "ca" leaves Carol at row 0; tapping it twice keeps it checked, and the list
        // below holds Carol only once.
        addFavourites(new Intent(AppTestSupport.app(), ActivityContact.class), "ca", 0, 0);
        ActivityFavContact fav = Robolectric.buildActivity(ActivityFavContact.class).setup().get();
        list = fav.findViewById(R.id.fav_cont_list);
        // Ordered by stored number; Bob shows the phone's number, Zoe (not on the phone) her name.
        assertEquals(Arrays.asList("Carol 333", "Al 555", "Zoe Zoe", "Bob 222"), rows());
        // The call uses the displayed value, so Bob is dialled at 222 and Zoe by her name.
        assertEquals("tel:222", call(3));
        assertEquals("tel:Zoe", call(2));

        ((EditText) fav.findViewById(R.id.search_txt)).setText("ZO");
        // "ZO" still finds Zoe, so the filter ignores case.
        assertEquals(Arrays.asList("Zoe Zoe"), rows());
    }

    @Test
    public void addButtonShowsAPublisherAdFromTheSavedAdsOffline() {
        // Offline, the ads come only from the saved JSON, and SkipActivity turns its single entry
        // into one publisher ad.
        AppTestSupport.online(false);
        AppSettings.saveValue(AppTestSupport.app(), "ads_json", "{\"status\":true,\"data\":[{\"app_name\":\"Saved Ad\",\"banner\":\""
                + AppSettings.serverUrl + "banner1.png\",\"app_link\":\"market://details?id=saved\"}]}");
        Robolectric.buildActivity(SkipActivity.class).setup();
        assertEquals(1, PublisherInterstitial.ads.size());

        ActivityFavContact fav = Robolectric.buildActivity(ActivityFavContact.class).setup().get();
        // The add button both starts ActivityContact and shows an ad dialog naming the saved app.
        fav.findViewById(R.id.fav_add_btn).performClick();
        assertEquals(ActivityContact.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ArrayList<View> name = new ArrayList<>();
        ad.getWindow().getDecorView().findViewsWithText(name, "Saved Ad", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(name.isEmpty());
    }
}
