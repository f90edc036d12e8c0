/*
 * Robolectric tests for SkipActivity, which loads seventeen apps into four row containers of 5, 5,
 * 5 and 2 and fills PublisherInterstitial.ads with two ads, while its Skip button leads to
 * SplashActivity. rowSizes reduces the four rows to a string of child counts, and loadedOnline
 * waits until both the rows and the ads are complete. Other tests cover the permission request
 * codes, rebuilding rows and ads offline from saved JSON, and failed or broken loads that must
 * leave Skip working.
 */
package photo.video.tool.editor.voicedialer.SplashExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.android.controller.ActivityController;

import photo.video.tool.editor.voicedialer.AppTestSupport;
import photo.video.tool.editor.voicedialer.R;
import photo.video.tool.editor.voicedialer.SplashExit.activity.SkipActivity;
import photo.video.tool.editor.voicedialer.SplashExit.activity.SplashActivity;
import photo.video.tool.editor.voicedialer.SplashExit.adapter.SkipAdapter;
import photo.video.tool.editor.voicedialer.SplashExit.global.AppSettings;
import photo.video.tool.editor.voicedialer.SplashExit.pubads.PublisherInterstitial;

@RunWith(RobolectricTestRunner.class)
public class SkipActivityTest {

    /**
     * The row containers in display order; rowSizes relies on this order, e.g. "5 5 5 2".
     */
    private static final int[] ROWS = {R.id.rvAppList1, R.id.rvAppList2, R.id.rvAppList3, R.id.rvAppList4};

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    private static String rowSizes(SkipActivity activity) {
        StringBuilder sizes = new StringBuilder();
        for (int row : ROWS) {
            sizes.append(((ViewGroup) activity.findViewById(row)).getChildCount()).append(' ');
        }
        return sizes.toString().trim();
    }

    private static ActivityController<SkipActivity> loadedOnline() {
        ActivityController<SkipActivity> controller = Robolectric.buildActivity(SkipActivity.class).setup();
        // The rows and the ads load separately, so the helper waits for both.
        AppTestSupport.await(() -> rowSizes(controller.get()).equals("5 5 5 2") && PublisherInterstitial.ads.size() == 2);
        return controller;
    }

    @Test
    public void onlineShowsSeventeenAppsInRowsOfFiveAndOpensTheTappedAppAndSkip() {
        ActivityController<SkipActivity> controller = loadedOnline();
        SkipActivity activity = controller.get();

        ((ViewGroup) activity.findViewById(R.id.rvAppList4)).getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.mirrorphoto", open.getDataString());

        activity.findViewById(R.id.tvSkip).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After 1000 ms of looper time, Skip's background has become a TransitionDrawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.findViewById(R.id.tvSkip).getBackground() instanceof TransitionDrawable);

        // An adapter built directly over grid1Items renders the first item's name, so row content
        // comes from that list.
        View row = new SkipAdapter(activity, AppSettings.grid1Items, false, true).getView(0, null, (ViewGroup) activity.findViewById(R.id.rvAppList1));
        assertEquals(AppSettings.grid1Items.get(0).getAppName(), ((TextView) row.findViewById(R.id.txtName)).getText().toString());

        controller.pause().stop().destroy();
        activity.findViewById(R.id.tvSkip).setBackground(null);
        // After destroy, the background reset by the test stays null through 2000 ms, so no timer
        // step touches the destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(activity.findViewById(R.id.tvSkip).getBackground());
    }

    @Test
    public void contactsGrantedAndCallLogDeniedAsksForTheCallLogNoMoreThanOnce() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_CONTACTS);
        SkipActivity activity = Robolectric.buildActivity(SkipActivity.class).setup().get();
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CALL_LOG}, new int[]{PackageManager.PERMISSION_DENIED});
        // With contacts granted, a denied call-log answer under code 100 leads to a request with
        // code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        app.denyPermissions(Manifest.permission.READ_CONTACTS);
        app.grantPermissions(Manifest.permission.READ_CALL_LOG);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CALL_LOG}, new int[]{PackageManager.PERMISSION_GRANTED});
        // With contacts denied and the call log granted, the grant under code 100 leads to a
        // request with code 101.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void offlineRebuildsTheRowsAndPublisherAdsFromWhatWasSaved() {
        loadedOnline().pause();
        AppTestSupport.online(false);
        // Clearing the ads proves that the offline screen rebuilds them from saved data rather
        // than reusing memory.
        PublisherInterstitial.ads.clear();

        SkipActivity offline = Robolectric.buildActivity(SkipActivity.class).setup().get();
        AppTestSupport.idle();

        assertEquals("5 5 5 2", rowSizes(offline));
        assertEquals(2, PublisherInterstitial.ads.size());
        // The saved order is kept, with "Photo Editor" first.
        assertEquals("Photo Editor", PublisherInterstitial.ads.get(0).getAppName());
    }

    @Test
    public void aFailedLoadHidesTheAppsAndABrokenSavedListLeavesSkipWorking() {
        AppSettings.skipDataUrl = AppSettings.serverUrl + "missing.json";
        SkipActivity failed = Robolectric.buildActivity(SkipActivity.class).setup().get();
        // A missing data file hides the app area with GONE.
        AppTestSupport.await(() -> failed.findViewById(R.id.llads).getVisibility() == View.GONE);

        AppTestSupport.online(false);
        AppSettings.saveValue(AppTestSupport.app(), "skip_json", "{\"data\": [");
        AppSettings.saveValue(AppTestSupport.app(), "ads_json", "not json");
        SkipActivity broken = Robolectric.buildActivity(SkipActivity.class).setup().get();
        AppTestSupport.idle();

        // With both saved strings broken, the rows stay empty and the screen still works.
        assertEquals("0 0 0 0", rowSizes(broken));
        broken.findViewById(R.id.tvSkip).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(broken).getNextStartedActivity().getComponent().getClassName());
    }
}
