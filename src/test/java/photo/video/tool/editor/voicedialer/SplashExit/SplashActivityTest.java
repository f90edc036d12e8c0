/*
 * Robolectric tests for SplashActivity, which shows a fallback app list in two grids (the second
 * in reverse order), keeps a primary list in AppSettings.pendingItems, switches panels with its
 * like and rate buttons, and leads to ActivityHome on skip and to ExitActivity on back. The names
 * helper forces a layout pass so that the grids create their item views, started returns either a
 * class name or a link, and icon reports the resource a drawable came from. Other tests cover
 * offline loading from saved JSON, the token service that runs only until a token is stored, and
 * failed or broken loads.
 */
package photo.video.tool.editor.voicedialer.SplashExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import photo.video.tool.editor.voicedialer.ActivityHome;
import photo.video.tool.editor.voicedialer.AppTestSupport;
import photo.video.tool.editor.voicedialer.R;
import photo.video.tool.editor.voicedialer.SplashExit.activity.ExitActivity;
import photo.video.tool.editor.voicedialer.SplashExit.activity.SkipActivity;
import photo.video.tool.editor.voicedialer.SplashExit.activity.SplashActivity;
import photo.video.tool.editor.voicedialer.SplashExit.global.AppSettings;
import photo.video.tool.editor.voicedialer.SplashExit.model.AdItem;
import photo.video.tool.editor.voicedialer.SplashExit.token.RegistrationIntentService;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The fallback names in list order; the second grid shows them in REVERSED order.
     */
    private static final String FALLBACK = "[Music Player, Slideshow Maker, Selfie Camera, Photo Frames, Video Cutter]";
    private static final String REVERSED = "[Video Cutter, Photo Frames, Selfie Camera, Slideshow Maker, Music Player]";

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    /** The app names that a grid shows after a layout pass. */
    private static String names(Activity activity, int grid) {
        RecyclerView view = activity.findViewById(grid);
        // The width is exact at 1080 px and the height unbounded, so the grid lays out a child for
        // every item instead of only those that would fit on screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            names.add(((TextView) view.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        return names.toString();
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents give their class name, and intents without a component, such as store
        // links, give their data string.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private static int icon(Activity activity, int id) {
        // The resource id the ImageView's current drawable was created from, so icon swaps can be
        // compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static ActivityController<SplashActivity> loadedOnline() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.ad_inter_recycle_view);
        // The adapter and the primary list arrive at different times, so the helper waits for
        // both.
        AppTestSupport.await(() -> grid.getAdapter() != null && AppSettings.pendingItems.size() > 0);
        return controller;
    }

    @Test
    public void onlineShowsTheFallbackListTwiceKeepsThePrimaryAndItsButtonsWork() {
        SplashActivity activity = loadedOnline().get();
        assertEquals(FALLBACK, names(activity, R.id.ad_inter_recycle_view));
        assertEquals(REVERSED, names(activity, R.id.ad_inter_recycle_view1));
        List<String> pending = new ArrayList<>();
        for (AdItem item : AppSettings.pendingItems) {
            pending.add(item.getAppName());
        }
        // The primary list is kept in pendingItems rather than shown in either grid.
        assertEquals("[Photo Editor, Video Maker, Collage Studio]", pending.toString());

        // Like Us shows rl_ad3, hides rl_ad1 and switches to the highlighted like icon.
        activity.findViewById(R.id.likeus).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_ad3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_ad1).getVisibility());
        assertEquals(R.drawable.ic_like_h, icon(activity, R.id.iv_likeus));

        // The first Rate Us click swaps the panels back and restores the plain like icon; the
        // second sets the highlighted rate icon.
        activity.findViewById(R.id.rateus).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_ad3).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_ad1).getVisibility());
        assertEquals(R.drawable.ic_like, icon(activity, R.id.iv_likeus));
        activity.findViewById(R.id.rateus).performClick();
        assertEquals(R.drawable.ic_rateapp_h, icon(activity, R.id.iv_rateus));
        String store = "market://details?id=" + activity.getPackageName();
        assertEquals(store, started(activity));
        // The next two started intents are both this package's store page.
        assertEquals(store, started(activity));

        activity.findViewById(R.id.ll_skip).performClick();
        assertEquals(ActivityHome.class.getName(), started(activity));
        activity.onBackPressed();
        assertEquals(ExitActivity.class.getName(), started(activity));
    }

    @Test
    public void offlineShowsTheSavedSplashListAndTakesItsLinks() {
        loadedOnline().pause();
        // Both values are cleared so that only the saved splash JSON can restore them offline.
        AppSettings.acLink = null;
        AppSettings.privacyPolicyUrl = null;
        AppTestSupport.online(false);

        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.idle();

        assertEquals(FALLBACK, names(offline, R.id.ad_inter_recycle_view));
        assertEquals(REVERSED, names(offline, R.id.ad_inter_recycle_view1));
        assertEquals("market://details?id=com.example.photoeditor", AppSettings.acLink);
        assertEquals(AppSettings.serverUrl + "privacy.html", AppSettings.privacyPolicyUrl);
    }

    @Test
    public void theTokenServiceStoresTheTokenAndIsNotStartedOnceOneIsStored() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first splash starts RegistrationIntentService.
        Intent service = shadowOf(first.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 1);
        // Running the service stores the Firebase token under "token" in the default shared
        // preferences.
        AppTestSupport.await(() -> AppSettings.hasStoredValue(first, "token"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                PreferenceManager.getDefaultSharedPreferences(first).getString("token", null));

        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(SkipActivity.class).setup();
        AppTestSupport.idle();
        // With a token stored, neither a new splash nor SkipActivity starts the service again.
        assertNull(shadowOf(first.getApplication()).getNextStartedService());
    }

    @Test
    public void aFailedLoadHidesTheAdsPartAndABrokenSavedListLeavesTheScreenUsable() {
        // With both data files missing, the ads area and both buttons are hidden with GONE.
        AppSettings.fallbackDataUrl = AppSettings.serverUrl + "missing.json";
        AppSettings.primaryDataUrl = AppSettings.serverUrl + "missing.json";
        SplashActivity failed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.await(() -> failed.findViewById(R.id.adspart).getVisibility() == View.GONE);
        assertEquals(View.GONE, failed.findViewById(R.id.likeus).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.rateus).getVisibility());

        AppTestSupport.online(false);
        // A saved splash string cut off mid-value leaves the grid empty, while skip still opens
        // ActivityHome.
        AppSettings.saveValue(failed, "splash_json", "{\"ac_link\": ");
        SplashActivity broken = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.idle();
        assertEquals("[]", names(broken, R.id.ad_inter_recycle_view));
        broken.findViewById(R.id.ll_skip).performClick();
        assertEquals(ActivityHome.class.getName(), started(broken));
    }
}
