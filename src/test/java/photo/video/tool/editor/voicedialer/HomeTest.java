/*
 * Robolectric tests for ActivityHome: its title, the four tiles that open the voice dial, dialpad,
 * contact search and favourites screens, the way a newly created home reopens the last chosen
 * screen, the chain of permission requests, and the publisher ad shown on back. Each test builds a
 * fresh home through the home helper and reads the next started activity through started, which
 * returns null when nothing was started. Publisher ads on back only appear once SkipActivity has
 * loaded them into PublisherInterstitial.ads.
 */
package photo.video.tool.editor.voicedialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import photo.video.tool.editor.voicedialer.SplashExit.activity.SkipActivity;
import photo.video.tool.editor.voicedialer.SplashExit.pubads.PublisherInterstitial;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    private static ActivityHome home() {
        return Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    private static String started(ActivityHome home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        // A null intent means nothing was started; every intent checked here names a component.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void titledVoiceDialerAndEachTileOpensItsScreenWhichANewHomeReopens() {
        // Both permissions are granted up front, so this test looks only at tile navigation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        ActivityHome home = home();
        assertEquals("Voice Dialer", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        int[] tiles = {R.id.voice_call_layout, R.id.dialpad_layout, R.id.cont_ser_layout, R.id.fav_cont_layout};
        Class<?>[] screens = {ActivityVoiceDial.class, ActivityDialpad.class, ActivityContactSearch.class, ActivityFavContact.class};
        for (int i = 0; i < 4; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), started(home));
            ActivityHome recreated = home();
            // A home created right after a tile click starts that same screen by itself, and the
            // following null shows it starts it only once.
            assertEquals(screens[i].getName(), started(recreated));
            assertNull(started(recreated));
        }
        // Back on home from a screen, a recreated home stays on home.
        ActivityController<ActivityHome> returned = Robolectric.buildActivity(ActivityHome.class).setup();
        returned.get().findViewById(tiles[0]).performClick();
        assertEquals(screens[0].getName(), started(returned.get()));
        // Going through stop and restart brings the user back to home, after which a new home
        // starts nothing.
        returned.pause().stop().restart().start().resume();
        assertNull(started(home()));

        // Back finishes home, and even then a new home does not jump to a screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(started(home()));
    }

    @Test
    public void contactsPermissionIsAskedWith1005AndItsGrantAsksThePhonePermissions() {
        ActivityHome home = home();
        PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Contacts access is asked first, with code 1005 and READ_CONTACTS alone.
        assertEquals(1005, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);

        // A denial or another request code asks nothing more.
        home.onRequestPermissionsResult(1005, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        home.onRequestPermissionsResult(1005, asked.requestedPermissions, new int[0]);
        home.onRequestPermissionsResult(7, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After a denial, an empty result array or another request code, the last request is still
        // the first 1005 one.
        assertEquals(1005, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.onRequestPermissionsResult(1005, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        asked = shadowOf(home).getLastRequestedPermission();
        // Only a grant under 1005 moves on to READ_CALL_LOG under code 100.
        assertEquals(100, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CALL_LOG}, asked.requestedPermissions);

        // Already granted: a new home goes straight to the phone permissions.
        assertEquals(100, shadowOf(home()).getLastRequestedPermission().requestCode);

        // With a rationale due, the explanation dialog asks again with 1005 when it closes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        // With a rationale due, checkContactsPermission shows the explanation dialog without
        // asking yet, so the last request is still 100.
        home.checkContactsPermission();
        Dialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(100, shadowOf(home).getLastRequestedPermission().requestCode);
        rationale.dismiss();
        // Idling lets the dialog's close handler run, which asks again with 1005.
        AppTestSupport.idle();
        assertEquals(1005, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backShowsAPublisherAdOnlyWhenSkipActivityHasLoadedSome() {
        home().onBackPressed();
        // Before SkipActivity has loaded any ads, back shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        Robolectric.buildActivity(SkipActivity.class).setup();
        // Waits until SkipActivity has filled PublisherInterstitial.ads with two entries.
        AppTestSupport.await(() -> PublisherInterstitial.ads.size() == 2);

        ActivityHome home = home();
        home.onBackPressed();
        home.onBackPressed();
        // Two quick back presses still show only one ad dialog.
        assertEquals("one ad at a time", 1, ShadowDialog.getShownDialogs().size());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ArrayList<View> names = new ArrayList<>();
        ad.getWindow().getDecorView().findViewsWithText(names, "Photo Editor", View.FIND_VIEWS_WITH_TEXT);
        String link = "market://details?id=com.example.photoeditor";
        // Which of the two loaded ads is shown is not fixed, so the test looks for either name and
        // expects that ad's own store link.
        if (names.isEmpty()) {
            ad.getWindow().getDecorView().findViewsWithText(names, "Video Maker", View.FIND_VIEWS_WITH_TEXT);
            link = "market://details?id=com.example.videomaker";
        }
        // Clears earlier starts so that the next intent is the one opened by clicking the ad name.
        shadowOf(home).clearNextStartedActivities();
        names.get(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());

        // Closed, the next back loads and shows another.
        ad.dismiss();
        AppTestSupport.idle();
        home.onBackPressed();
        // After the dialog is closed and the looper idles, another back shows a second ad.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
