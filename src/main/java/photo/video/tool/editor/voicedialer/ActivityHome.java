/*
 * Home screen of a voice dialer that opens one of four screens (voice dial, dialpad, contact
 * search, favorite contacts) from tapped tiles. A tap stores its choice in the static
 * launchTarget, and onCreate reopens that screen if it is still set, while onResume and the back
 * button reset it to 0. Two interstitials run alongside: the AdMob one is loaded in onCreate,
 * shown after a tile tap if ready and reloaded when closed, and the publisher one is loaded on
 * back press and shown as soon as it loads. onCreate also starts the contacts, then call log,
 * permission requests, and a network receiver lives from onResume to onPause.
 */
package photo.video.tool.editor.voicedialer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import photo.video.tool.editor.voicedialer.SplashExit.global.NetworkChangeReceiver;
import photo.video.tool.editor.voicedialer.SplashExit.pubads.PublisherInterstitial;

/**
 * Lint's API-level warnings are suppressed here; the direct checkSelfPermission and
 * requestPermissions calls are each guarded by an SDK_INT check against M.
 */
@SuppressLint("NewApi")
public class ActivityHome extends android.support.v7.app.AppCompatActivity {

    Toolbar toolbar;
    private TextView titleView;
    android.support.v7.app.ActionBar actionBar;
    Animation buttonAnimation;

    DisplayImageOptions displayOptions;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    SharedPreferences preferences;
    /**
     * Set in setupViews to the most recently created home instance.
     */
    static Activity currentActivity;

    LinearLayout voiceCallLayout, dialpadLayout, favContactLayout, contactSearchLayout;
    /**
     * 0 means no target; 1 to 4 map to voice dial, dialpad, contact search and favorites. Being
     * static, it outlives a destroyed home instance as long as the process lives.
     */
    public static int launchTarget = 0;

    /**
     * A new receiver is built on every onResume, and the same instance is unregistered in onPause.
     */
    private NetworkChangeReceiver networkReceiver;
    private com.google.android.gms.ads.InterstitialAd adInterstitial;
    private PublisherInterstitial publisherInterstitial;

    /**
     * Only onAdClosed adds behavior; the other callbacks just defer to the base listener.
     */
    private void initAdmob(Context context) {

        adInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        adInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reload right after closing so the next tile tap can find a ready ad.
                requestAdmobAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Relies on setContentView having run, because every findViewById here reads the activity_home
     * layout.
     */
    private void setupViews()
    {
        currentActivity = this;

        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // The loading, empty-URI and failure states all use the same placeholder, and RGB_565
        // drops alpha to halve bitmap memory.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.exit_sample_loading)
                .showImageForEmptyUri(R.drawable.exit_sample_loading).showImageOnFail(R.drawable.exit_sample_loading)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        voiceCallLayout = (LinearLayout)findViewById(R.id.voice_call_layout);
        contactSearchLayout = (LinearLayout)findViewById(R.id.cont_ser_layout);
        favContactLayout = (LinearLayout)findViewById(R.id.fav_cont_layout);
        dialpadLayout = (LinearLayout)findViewById(R.id.dialpad_layout);

        voiceCallLayout.setOnClickListener(new VoiceDialClickListener());
        dialpadLayout.setOnClickListener(new DialpadClickListener());
        contactSearchLayout.setOnClickListener(new ContactSearchClickListener());
        favContactLayout.setOnClickListener(new FavContactClickListener());
    }

    private void setupToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Voice Dialer");
        titleView.setGravity(Gravity.CENTER);
        // The toolbar must be installed before getSupportActionBar() is read, or the action bar
        // calls below have nothing to act on.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    /**
     * The four tile listeners follow one pattern: record the target, start the screen with a
     * right-to-left slide, then try the AdMob interstitial over it.
     */
    class VoiceDialClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Recorded before starting the screen so a recreated home can reopen voice dial in
            // onCreate.
            launchTarget = 1;
            startActivity(new Intent(ActivityHome.this, ActivityVoiceDial.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            // Does nothing unless an ad has finished loading, so a tap right after launch may show
            // no ad.
            showAdmobAd();
        }
    }

    class DialpadClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            launchTarget = 2;
            startActivity(new Intent(ActivityHome.this, ActivityDialpad.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            showAdmobAd();
        }
    }

    class ContactSearchClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            launchTarget = 3;
            startActivity(new Intent(ActivityHome.this, ActivityContactSearch.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            showAdmobAd();
        }
    }

    class FavContactClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            launchTarget = 4;
            startActivity(new Intent(ActivityHome.this, ActivityFavContact.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            showAdmobAd();
        }
    }

    /**
     * Clearing the target first keeps the next created home from reopening the last screen.
     */
    private void resetAndFinish()
    {
        launchTarget = 0;

        finish();
    }

    /**
     * Called from onCreate after initAdmob and again from onAdClosed; the null check covers calls
     * made before initAdmob.
     */
    private void requestAdmobAd() {
        if (adInterstitial != null) {
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adInterstitial.loadAd(adRequest);
        }
    }

    private void showAdmobAd() {
        if (adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show();
        }
    }

    /**
     * Unlike the AdMob ad, this one is shown the moment it loads rather than on a later event.
     */
    private void initPublisherAd() {
        publisherInterstitial = new PublisherInterstitial(this);
        publisherInterstitial.setAdListener(new PublisherInterstitial.Listener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("adload finish", " ");
                // The load is started from onBackPressed, so the ad appears while the home screen
                // is finishing.
                publisherInterstitial.show();
            }

            @Override
            public void onAdFailed(String error) {
                super.onAdFailed(error);
                Log.e("error", " " + error);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    private void loadPublisherAd() {
        // Starts a load only when isLoaded() is false, so repeated back presses do not stack
        // requests.
        if (publisherInterstitial != null && !publisherInterstitial.isLoaded()) {
            Log.e("adload start", " ");
            publisherInterstitial.loadAd();
        }
    }

    private void onContactsAccessGranted() {
    }

    /**
     * On M and above, each missing permission gets its own request, 101 for contacts and 100 for
     * call log. onRequestPermissionsResult only acts on 1005, so the results of these two are
     * ignored.
     */
    private void requestPhonePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 101);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, 100);
        }
    }

    /**
     * Below M, permissions are granted at install, so it goes straight to the granted path. On M
     * and above, a missing contacts permission is requested with code 1005, first through a
     * rationale dialog if the system asks for one, and the granted path then runs from
     * onRequestPermissionsResult.
     */
    public void checkContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Contacts access needed");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("please confirm Contacts access");
                    // The request fires on any dismissal, including the OK button, whose listener
                    // is null, so the user always reaches the system prompt.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            requestPermissions(new String[]
                                            {Manifest.permission.READ_CONTACTS},
                                    1005);
                        }
                    });
                    builder.show();
                } else {
                    android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1005);
                }
            } else {
                // Already granted: go on to the call log permission.
                onContactsAccessGranted();
                requestPhonePermissions();
            }
        } else {
            onContactsAccessGranted();
            requestPhonePermissions();
        }
    }

    /**
     * Resets the target, leaves with the reverse slide, then starts the publisher load, which
     * shows the ad itself from onAdLoaded.
     */
    @Override
    public void onBackPressed() {
        resetAndFinish();

        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        loadPublisherAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The interstitial must exist before requestAdmobAd, or its null check skips the load.
        initAdmob(this);
        requestAdmobAd();

        initPublisherAd();

        checkContactsPermission();

        // The toolbar and tiles are set up only after the permission check starts, so a rationale
        // dialog may open before the screen is wired.
        setupToolbar();
        setupViews();

        // Runs before onResume zeroes the target. For example, if launchTarget is 2 from an
        // earlier dialpad tap, a recreated home opens the dialpad again at once.
        if (launchTarget == 1)
        {
            startActivity(new Intent(ActivityHome.this, ActivityVoiceDial.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (launchTarget == 2)
        {
            startActivity(new Intent(ActivityHome.this, ActivityDialpad.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // A separate chain from the one above, but launchTarget holds one value, so at most one
        // screen is started.
        if (launchTarget == 3)
        {
            startActivity(new Intent(ActivityHome.this, ActivityContactSearch.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (launchTarget == 4)
        {
            startActivity(new Intent(ActivityHome.this, ActivityFavContact.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Matches the registration in onResume; both run on every pause and resume cycle.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1005: {
                // An empty results array means the request was interrupted, and it is treated like
                // a denial: nothing further is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onContactsAccessGranted();
                    requestPhonePermissions();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back on home, the last screen was left: a recreated home stays here.
        launchTarget = 0;

        // Registered for connectivity broadcasts only while the screen is in the foreground.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
