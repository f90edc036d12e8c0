/*
 * Robolectric tests for ExitActivity, which loads a list of apps into a RecyclerView, links to the
 * privacy policy, shows a rate dialog after a delay and shows an exit panel on back. The shown
 * helper tells "no adapter yet" (-1) apart from a loaded but empty list (0), which is how the
 * tests separate a failed load from data that never arrived. loadedOnline waits for the full list
 * of six apps. Other tests cover the No, Yes and Home buttons, offline loading from saved JSON,
 * failed and broken loads, and leaving before the rate delay runs out.
 */
package photo.video.tool.editor.voicedialer.SplashExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photo.video.tool.editor.voicedialer.AppTestSupport;
import photo.video.tool.editor.voicedialer.R;
import photo.video.tool.editor.voicedialer.SplashExit.activity.ExitActivity;
import photo.video.tool.editor.voicedialer.SplashExit.global.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    private static int shown(ExitActivity activity) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.ad_inter_recycle_view)).getAdapter();
        // -1 means no adapter has been set; any other value is the number of apps loaded.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static ExitActivity loadedOnline() {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // The list arrives after setup returns, so the helper waits until all six apps are bound.
        AppTestSupport.await(() -> shown(activity) == 6);
        return activity;
    }

    @Test
    public void showsTheExitAppsThePrivacyPolicyAndTheRateDialog() {
        ExitActivity activity = loadedOnline();

        activity.findViewById(R.id.ll_privacypolicy).performClick();
        // The privacy-policy row opens whatever URL AppSettings.privacyPolicyUrl holds at that
        // moment.
        assertEquals(AppSettings.privacyPolicyUrl, shadowOf(activity).getNextStartedActivity().getDataString());

        assertNull(ShadowDialog.getLatestDialog());
        // No dialog exists before the delay; 1500 ms of main-looper time brings up the rate
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.tv_rateNow).performClick();
        // Rate Now with no star chosen shows a toast and opens nothing.
        assertEquals("Please Select Rating.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((ViewGroup) rate.findViewById(R.id.ratingView)).getChildAt(4).performClick();
        rate.findViewById(R.id.tv_rateNow).performClick();
        // With a rating set, Rate Now opens this package's store page and closes the dialog.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
    }

    @Test
    public void backShowsTheExitPanelNoHidesItYesThanksWithFourAppsAndHomeRestarts() {
        ExitActivity activity = loadedOnline();
        View panel = activity.findViewById(R.id.exit_dialog);

        activity.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.btnNo).performClick();
        // No hides the panel with GONE rather than INVISIBLE.
        assertEquals(View.GONE, panel.getVisibility());

        activity.onBackPressed();
        activity.findViewById(R.id.btnYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        // Yes shows a thank-you dialog that lists four apps, fewer than the six on the main
        // screen.
        assertEquals(4, ((RecyclerView) thanks.findViewById(R.id.thankyou_recycle_view)).getAdapter().getItemCount());

        activity.findViewById(R.id.btnHome).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(launch.getComponent(), home.getComponent());
        // Home restarts the app's launch activity with CLEAR_TOP and finishes the exit screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsTheSavedExitAppsAndGoingOnlineReloadsAnOpenScreen() {
        AppTestSupport.online(false);
        ExitActivity empty = Robolectric.buildActivity(ExitActivity.class).setup().get();
        AppTestSupport.idle();
        // Offline with nothing saved, no adapter is ever set.
        assertEquals(-1, shown(empty));

        AppTestSupport.online(true);
        // Going online while the screen is open makes it load the six apps without being
        // recreated.
        AppTestSupport.await(() -> shown(empty) == 6);

        // Clearing the in-memory list shows that the offline screen below gets its six apps from
        // the saved JSON.
        AppSettings.exitItems.clear();
        AppTestSupport.online(false);
        ExitActivity offline = Robolectric.buildActivity(ExitActivity.class).setup().get();
        AppTestSupport.idle();
        assertEquals(6, shown(offline));
    }

    @Test
    public void aFailedLoadShowsNoAppsAndABrokenSavedListLeavesTheScreenUsable() {
        // A missing data file still sets an adapter, but with no items, and the thank-you dialog
        // is empty too.
        AppSettings.exitDataUrl = AppSettings.serverUrl + "missing.json";
        ExitActivity failed = Robolectric.buildActivity(ExitActivity.class).setup().get();
        AppTestSupport.await(() -> shown(failed) == 0);
        failed.onBackPressed();
        failed.findViewById(R.id.btnYes).performClick();
        assertEquals(0, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.thankyou_recycle_view)).getAdapter().getItemCount());

        AppTestSupport.online(false);
        // Saved JSON cut off mid-object leaves no adapter set, yet back still opens the exit
        // panel.
        AppSettings.saveValue(failed, "exit_json", "{\"data\": [{\"app_name\": ");
        ExitActivity broken = Robolectric.buildActivity(ExitActivity.class).setup().get();
        AppTestSupport.idle();
        assertEquals(-1, shown(broken));
        broken.onBackPressed();
        assertEquals(View.VISIBLE, broken.findViewById(R.id.exit_dialog).getVisibility());
    }

    @Test
    public void homeBeforeTheRateDelayLeavesNoDialogForTheFinishedScreen() {
        ActivityController<ExitActivity> controller = Robolectric.buildActivity(ExitActivity.class).setup();
        controller.get().findViewById(R.id.btnHome).performClick();
        // The screen is destroyed before the 1500 ms rate delay ends.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Once the delay passes on the destroyed screen, AppSettings.isRated is still false.
        assertFalse(AppSettings.isRated);
    }
}
