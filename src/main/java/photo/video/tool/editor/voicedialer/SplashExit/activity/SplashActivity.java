package photo.video.tool.editor.voicedialer.SplashExit.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.video.tool.editor.voicedialer.ActivityHome;
import photo.video.tool.editor.voicedialer.R;
import photo.video.tool.editor.voicedialer.SplashExit.adapter.SplashAdapter;
import photo.video.tool.editor.voicedialer.SplashExit.model.AdItem;
import photo.video.tool.editor.voicedialer.SplashExit.loader.AdLoader;
import photo.video.tool.editor.voicedialer.SplashExit.global.AppSettings;
import photo.video.tool.editor.voicedialer.SplashExit.global.NetworkChangeReceiver;
import photo.video.tool.editor.voicedialer.SplashExit.token.RegistrationIntentService;

/**
 * Splash hub. It shows the ad lists, the like/rate toggles and a skip button, and it refreshes the
 * lists whenever NetworkChangeReceiver reports a connectivity change.
 */
public class SplashActivity extends AppCompatActivity implements AdLoader.AdLoadListener {

    // Admob Interstitial ad object
    InterstitialAd interstitialAd;

    AdLoader adLoader;

    LinearLayout adsPart, likeUsLayout, skipLayout, rateUsLayout, rlAd1, rlAd3;

    ImageView likeUsIcon, rateUsIcon;

    TextView likeUsText, rateUsText;

    // Container for showing ads
    LinearLayout nativeAdContainer;

    // data ArrayList
    ArrayList<AdItem> adItems = new ArrayList<>();

    // RecyclerView
    RecyclerView interRecyclerView, interRecyclerViewReversed;

    NetworkChangeReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, because window features cannot be
        // requested once content has been added.
        super.onCreate(savedInstanceState);
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The interstitial request starts before any view lookup, so it has the whole splash time
        // to arrive.
        initInterstitial(this);
        loadInterstitialAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission requests only exist from API 23 (M) on. Earlier versions get the
            // permissions at install time.
            requestStoragePermissions();
        }
        // initialize ad loader
        adLoader = new AdLoader();

        // initialize container to show native ad.
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        adsPart = (LinearLayout) findViewById(R.id.adspart);
        rlAd1 = (LinearLayout) findViewById(R.id.rl_ad1);
        rlAd3 = (LinearLayout) findViewById(R.id.rl_ad3);
        likeUsLayout = (LinearLayout) findViewById(R.id.likeus);
        likeUsIcon = (ImageView) findViewById(R.id.iv_likeus);
        likeUsText = (TextView) findViewById(R.id.tv_likeus);
        skipLayout = (LinearLayout) findViewById(R.id.ll_skip);
        rateUsLayout = (LinearLayout) findViewById(R.id.rateus);
        rateUsIcon = (ImageView) findViewById(R.id.iv_rateus);
        rateUsText = (TextView) findViewById(R.id.tv_rateus);
        // Home is started first and the interstitial is shown afterwards. With no interstitial
        // ready, the click only opens home.
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(SplashActivity.this, ActivityHome.class);
                startActivity(myIntent);
                showInterstitialIfReady();
            }
        });
        likeUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // rlAd1 and rlAd3 are toggled as a pair, so after each click exactly one of them
                // is visible. The like icon is highlighted only while rlAd3 is shown.
                if (rlAd3.getVisibility() == View.VISIBLE) {
                    rlAd3.setVisibility(View.GONE);
                    rlAd1.setVisibility(View.VISIBLE);
                    likeUsIcon.setImageResource(R.drawable.ic_like);
                    likeUsText.setTextColor(getResources().getColor(R.color.normalcolor));

                    rateUsIcon.setImageResource(R.drawable.ic_rateapp);
                    rateUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                } else {
                    rlAd3.setVisibility(View.VISIBLE);
                    rlAd1.setVisibility(View.GONE);
                    likeUsIcon.setImageResource(R.drawable.ic_like_h);
                    likeUsText.setTextColor(getResources().getColor(R.color.selectedcolor));

                    rateUsIcon.setImageResource(R.drawable.ic_rateapp);
                    rateUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                }
            }
        });
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // Unlike the like button, the else branch leaves rlAd1 and rlAd3 as they are and
                // only highlights the rate icon. The store is opened in both branches.
                if (rlAd3.getVisibility() == View.VISIBLE) {
                    rlAd3.setVisibility(View.GONE);
                    rlAd1.setVisibility(View.VISIBLE);
                    likeUsIcon.setImageResource(R.drawable.ic_like);
                    likeUsText.setTextColor(getResources().getColor(R.color.normalcolor));

                    rateUsIcon.setImageResource(R.drawable.ic_rateapp);
                    rateUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                } else {
                    rateUsIcon.setImageResource(R.drawable.ic_rateapp_h);
                    rateUsText.setTextColor(getResources().getColor(R.color.selectedcolor));

                    likeUsIcon.setImageResource(R.drawable.ic_like);
                    likeUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                }

                Uri uri = Uri.parse("market://details?id=" + SplashActivity.this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Open the store page as a separate document that is not kept in history.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + SplashActivity.this.getPackageName())));
                }
            }
        });
        // init First recyclerview.
        interRecyclerView = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);
        // The layout is frozen, so the grid does not scroll or re-lay itself out while frozen.
        // Items are laid out four per row.
        interRecyclerView.setHasFixedSize(true);
        interRecyclerView.setLayoutFrozen(true);

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        interRecyclerView.setLayoutManager(layoutManager);

        // init second recyclerview.
        interRecyclerViewReversed = (RecyclerView) findViewById(R.id.ad_inter_recycle_view1);
        // The second grid gets the same items in reverse order. See setReversedAdapter.
        interRecyclerViewReversed.setHasFixedSize(true);
        interRecyclerViewReversed.setLayoutFrozen(true);

        final GridLayoutManager layoutManager1 = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        interRecyclerViewReversed.setLayoutManager(layoutManager1);
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            // 124 is the request code passed in requestStoragePermissions. Other codes go to the
            // base class.
            case 124:
                Map<String, Integer> perms = new HashMap<String, Integer>();

                // Both permissions start as granted. A permission that is missing from the result
                // arrays, because it was already held and not requested, therefore does not
                // trigger finish(). An empty result also leaves both as granted.
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // grantResults is read in parallel with permissions, index for index.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // quit the app if a storage permission is still not granted
                if (perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on every resume. onPause unregisters that same instance, so
        // the two calls must stay paired.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }


    // Init interstitial ad and its listener.
    private void initInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));

        // The callbacks only defer to the base class, except onAdClosed, which also issues a new
        // request through loadInterstitialAd.
        interstitialAd.setAdListener(new AdListener() {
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
                loadInterstitialAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    // Set in top recycler view adapter
    private void setFirstAdapter(ArrayList<AdItem> loadedAdsList) {
        // create a new adapter object with new ads list and set them to recycler view.
        interRecyclerView.setAdapter(new SplashAdapter(this, loadedAdsList));
    }

    // load ads from ad urls
    private void loadAds(boolean isPrimary, boolean isSplashData) {
        // if it is intended to load primary ad urls, in primary mode.
        if (isPrimary)
            adLoader.loadItems(this, AppSettings.primaryDataUrl, isPrimary, isSplashData);
        else
            adLoader.loadItems(this, AppSettings.fallbackDataUrl, isPrimary, isSplashData);
    }

    /* Check the passed permission */
    private boolean checkPermission(List<String> mPermissionList, String mPermission) {
        // The permission is added to the list whenever it is missing. The method returns false
        // only when it is missing and no rationale should be shown. In every other case, including
        // below API 23, it returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (SplashActivity.this.checkSelfPermission(mPermission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(mPermission);
                if (!SplashActivity.this.shouldShowRequestPermissionRationale(mPermission)) {
                    return false;
                }
            }
        }
        return true;
    }

    // set reversed ads in second recyclerview.
    private void setReversedAdapter(ArrayList<AdItem> loadedAdsList) {
        // Reverse the ads items.
        adItems.clear();
        // The items are copied into adItems before reversing, so the list held by the first grid
        // keeps its order. For example, [A, B, C] shows A, B, C on top and C, B, A below.
        adItems.addAll(loadedAdsList);
        Collections.reverse(adItems);
        // set reversed items to reversed ads recyclerview
        interRecyclerViewReversed.setAdapter(new SplashAdapter(this, adItems));
    }

    // Ask storage permissions
    @SuppressLint("NewApi")
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList();
            List<String> mPermissionNameList = new ArrayList<>();

            if (!checkPermission(mPermissionList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                mPermissionNameList.add("Read Storage");
            }
            if (!checkPermission(mPermissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mPermissionNameList.add("Write Storage");
            }
            // The dialog is requested only when at least one permission is missing.
            if (mPermissionList.size() > 0) {
                requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 124);
            }
        }
    }

    // Load FCM registration service to get token.
    private void startRegistrationService() {
        // The service is started only while no "token" value is stored, so it stops launching once
        // a token has been saved.
        if (!AppSettings.hasStoredValue(SplashActivity.this, "token")) {
            startService(new Intent(SplashActivity.this, RegistrationIntentService.class));
        }
    }

    // Load data from saved stored json array
    private void loadSplashJson() {
        // This is the offline path. It uses the JSON stored from an earlier session instead of the
        // network.
        String splashjson = AppSettings.readStoredValue(SplashActivity.this, "splash_json");
        if (!TextUtils.isEmpty(splashjson)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(splashjson);
                Log.e("xx", " " + obj.toString());

                // Update ac link
                if (obj.optString("ac_link") != null && !TextUtils.isEmpty(obj.optString("ac_link"))) {
                    // optString returns "" for a missing key. An absent or empty link therefore
                    // keeps the current AppSettings value rather than clearing it.
                    AppSettings.acLink = obj.optString("ac_link");
                }
                // Update privacy link
                if (obj.optString("privacy_link") != null && !TextUtils.isEmpty(obj.optString("privacy_link"))) {
                    AppSettings.privacyPolicyUrl = obj.optString("privacy_link");
                }

                // getJSONArray throws JSONException when "data" is missing. That goes to the catch
                // below and leaves all views unchanged.
                JSONArray data = obj.getJSONArray("data");
                // if the length of data is not zero, load images.
                if (data.length() != 0) {

                    // Parse ad items from the stored data.
                    ArrayList<AdItem> loadedAdsList = adLoader.parseItems(data);
                    // Hide the ads part when nothing was parsed
                    if (loadedAdsList == null) {
                        // A null or empty parse result hides the ads part together with the like
                        // and rate buttons. An empty "data" array never reaches here and changes
                        // nothing.
                        adsPart.setVisibility(View.GONE);
                        likeUsLayout.setVisibility(View.GONE);
                        rateUsLayout.setVisibility(View.GONE);
                    } else if (loadedAdsList.size() <= 0) {
                        adsPart.setVisibility(View.GONE);
                        likeUsLayout.setVisibility(View.GONE);
                        rateUsLayout.setVisibility(View.GONE);
                    } else {

                        // Show items in first list
                        setFirstAdapter(loadedAdsList);

                        // Show reversed items in second list
                        setReversedAdapter(loadedAdsList);

                    }
                }
            } catch (JSONException e) {
                // A malformed stored JSON is only logged. The splash stays usable without ads.
                e.printStackTrace();
            }

        }
    }

    // Request a new interstitial ad.
    private void loadInterstitialAd() {
        // This runs only after initInterstitial has created the object.
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    // Show the interstitial ad if it is ready.
    private void showInterstitialIfReady() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    // Callback method through which this activity gets to known that the ad response from urls has been parsed and converted into ArrayList
    // After getting parsed items from urls, we have to either put them into global objects i.e pendingItems or startItems or show them on Ui
    @Override
    public void onAdsLoaded(ArrayList<AdItem> loadedAdsList, boolean primary, boolean isSplashData) {
        // A null or empty result hides the ad sections and leaves pendingItems and startItems
        // untouched.
        if (loadedAdsList == null) {
            adsPart.setVisibility(View.GONE);
            likeUsLayout.setVisibility(View.GONE);
            rateUsLayout.setVisibility(View.GONE);
        } else if (loadedAdsList.size() <= 0) {
            adsPart.setVisibility(View.GONE);
            likeUsLayout.setVisibility(View.GONE);
            rateUsLayout.setVisibility(View.GONE);
        } else if (primary) {
            if (loadedAdsList != null) {
                // Results for the primary URL are only stored in pendingItems, never shown here.
                AppSettings.pendingItems = loadedAdsList;
            } else
                AppSettings.pendingItems = new ArrayList<>();
        } else {
            // and show these ad list using updated Ui.
            if (loadedAdsList != null) {
                // Results for the fallback URL are made visible, saved as startItems, and then
                // shown in both grids.
                adsPart.setVisibility(View.VISIBLE);
                likeUsLayout.setVisibility(View.VISIBLE);
                rateUsLayout.setVisibility(View.VISIBLE);
                AppSettings.startItems = loadedAdsList;
            } else
                AppSettings.startItems = new ArrayList<>();
            // Show on ads list received via splash and show these ad list using updated Ui.
            setFirstAdapter(AppSettings.startItems);
            setReversedAdapter(AppSettings.startItems);
        }
    }

    // Check if the network is available in device, response for this function
    // is got by networkchangereceiver
    public void loadAdsOrSplash() {
        // Items saved in startItems from an earlier load are shown at once, then refreshed by the
        // fallback-URL load. The primary-URL load runs only while pendingItems is still empty.
        if (AppSettings.isNetworkAvailable(this)) {
            // start registration service to register device for notifications.
            startRegistrationService();
            // Priority 0: show ads directly if values has been stored in AppSettings.
            if (AppSettings.startItems.size() > 0) {
                setFirstAdapter(AppSettings.startItems);
                setReversedAdapter(AppSettings.startItems);
            }
            // Priority 1: first try to load from AD url
            loadAds(false, false);
            // Priority 2: Load data from for ads items if it was not loaded in start.
            if (AppSettings.pendingItems.size() <= 0)
                loadAds(true, false);
        } else {
            // Without a network, only the stored splash JSON is used.
            loadSplashJson();
        }
    }

    // Open the exit screen instead of closing directly.
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen directly. It always goes through
        // ExitActivity with request code 1020.
        Intent myIntent = new Intent(SplashActivity.this, ExitActivity.class);
        startActivityForResult(myIntent, 1020);
    }
}
