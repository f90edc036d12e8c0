/*
 * Shows a full-screen page of four horizontal grids of promoted app items, a Skip button with a
 * cycling crossfade background, and an interstitial ad. It also requests several runtime
 * permissions. When the network is up, initContent starts the token service and both loaders.
 * Their results come back through onAdsLoaded and onPublisherAdsLoaded. When offline, it reads
 * JSON cached under "skip_json" and "ads_json". showGridLists splits items into the static
 * AppSettings grid lists, and both the adapters and the click handlers read those same lists.
 * onResume registers a connectivity receiver that onPause unregisters, and onDestroy stops the
 * background animation.
 */
package photo.video.tool.editor.voicedialer.SplashExit.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.video.tool.editor.voicedialer.R;
import photo.video.tool.editor.voicedialer.SplashExit.adapter.SkipAdapter;
import photo.video.tool.editor.voicedialer.SplashExit.model.AdItem;
import photo.video.tool.editor.voicedialer.SplashExit.loader.AdLoader;
import photo.video.tool.editor.voicedialer.SplashExit.global.AppSettings;
import photo.video.tool.editor.voicedialer.SplashExit.global.NetworkChangeReceiver;
import photo.video.tool.editor.voicedialer.SplashExit.horizontalgridview.AdapterGridView;
import photo.video.tool.editor.voicedialer.SplashExit.horizontalgridview.TwoWayGridView;
import photo.video.tool.editor.voicedialer.SplashExit.pubads.PublisherAd;
import photo.video.tool.editor.voicedialer.SplashExit.pubads.PublisherAdLoader;
import photo.video.tool.editor.voicedialer.SplashExit.pubads.PublisherInterstitial;
import photo.video.tool.editor.voicedialer.SplashExit.token.RegistrationIntentService;

/**
 * Implements both loader listener interfaces so that AdLoader delivers app items to onAdsLoaded
 * and PublisherAdLoader delivers publisher ads to onPublisherAdsLoaded.
 */
public class SkipActivity extends AppCompatActivity implements AdLoader.AdLoadListener, PublisherAdLoader.PublisherAdsListener {
    SkipAdapter adapter;
    LinearLayout list1Layout,list2Layout,list3Layout,list4Layout;
    TwoWayGridView appGrid1,appGrid2,appGrid3,appGrid4;
    SkipAdapter bottomAdapter;
    LinearLayout startLayout;
    /**
     * The value 1 is also used by the separate READ_EXTERNAL_STORAGE requests and by
     * pickRequestCode. onRequestPermissionsResult acts only on code 100, so results for code 1
     * reach no branch.
     */
    int permissionRequestCode = 1;
    /**
     * All seven permissions are asked for in one batch in onCreate whenever any one of them is not
     * granted.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE

    };
    TextView skipView;
    LinearLayout adsLayout;
    AdLoader dataLoader;
    private Context appContext;
    private int pickRequestCode = 1;
    private InterstitialAd interstitialAd;
    NetworkChangeReceiver networkReceiver;
    private PublisherAdLoader publisherAdLoader;
    Handler handler;
    /**
     * The crossfade in onCreate steps through these nine drawables in order and wraps from the
     * last index back to 0.
     */
    int[] backgroundImages = {R.drawable.original_state,R.drawable.new_state, R.drawable.new_state1, R.drawable.new_state2, R.drawable.new_state3, R.drawable.new_state4, R.drawable.new_state5
            , R.drawable.new_state6, R.drawable.new_state7};
    /**
     * Only builds the ad and attaches its listener; it loads nothing. requestInterstitial does the
     * loading and does nothing while interstitialAd is null, so this must run first.
     */
    private void loadInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        interstitialAd.setAdListener(new AdListener() {
            // All but onAdClosed only call through to the base class.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After onAdClosed, another interstitial is requested so a later showInterstitial
                // can find one loaded.
                requestInterstitial();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * The two flags go to the loader unchanged and come back in onAdsLoaded. The grids are filled
     * there only when showNow is true.
     */
    private void showStartAds(boolean hasCache,boolean showNow) {
        dataLoader.loadItems(this, AppSettings.skipDataUrl,hasCache,showNow);
    }
    /**
     * Returns true below Android M, or when context or permissions is null, because no check runs.
     * Otherwise it returns false at the first permission that is not granted, so one denial out of
     * seven gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Splits items by position: 0–4 go to grid1, 5–9 to grid2, 10–14 to grid3, and 15 onward to
     * grid4. For example, 12 items give 5, 5, 2 and 0, so list4Layout is hidden. The four lists
     * are cleared first so a repeated call replaces items rather than appending them.
     */
    private void showGridLists(ArrayList<AdItem> items){

        AppSettings.grid1Items.clear();
        AppSettings.grid3Items.clear();
        AppSettings.grid2Items.clear();
        AppSettings.grid4Items.clear();
        if (items.size()>0){
            for (int i =0;i<items.size();i++){
                if (i<5){
                    AppSettings.grid1Items.add(items.get(i));
                }else if (i>=5&&i<10){
                    AppSettings.grid2Items.add(items.get(i));
                }else if (i>=10&&i<15){
                    AppSettings.grid3Items.add(items.get(i));
                }else {
                    AppSettings.grid4Items.add(items.get(i));
                }
            }
        }
        // Each non-empty list gets a new adapter built on the same static list that its click
        // listener indexes. A list that is empty hides its whole row layout.
        if (AppSettings.grid1Items.size()>0){
            list1Layout.setVisibility(View.VISIBLE);
            appGrid1.setVisibility(View.VISIBLE);
            adapter = new SkipAdapter(this, AppSettings.grid1Items,true,false);
            appGrid1.setAdapter(adapter);
        }else list1Layout.setVisibility(View.GONE);
        if (AppSettings.grid2Items.size()>0){
            list2Layout.setVisibility(View.VISIBLE);
            appGrid2.setVisibility(View.VISIBLE);
            adapter = new SkipAdapter(this, AppSettings.grid2Items,false,false);
            appGrid2.setAdapter(adapter);
        }else list2Layout.setVisibility(View.GONE);
        if (AppSettings.grid3Items.size()>0){
            list3Layout.setVisibility(View.VISIBLE);
            appGrid3.setVisibility(View.VISIBLE);
            adapter = new SkipAdapter(this, AppSettings.grid3Items,true,false);
            appGrid3.setAdapter(adapter);
        }else list3Layout.setVisibility(View.GONE);
        if (AppSettings.grid4Items.size()>0){
            list4Layout.setVisibility(View.VISIBLE);
            appGrid4.setVisibility(View.VISIBLE);
            bottomAdapter = new SkipAdapter(this, AppSettings.grid4Items,false,false);
            appGrid4.setAdapter(bottomAdapter);
        }else list4Layout.setVisibility(View.GONE);
    }
    /**
     * Sends two separate requests, with code 101 for READ_CONTACTS and code 100 for READ_CALL_LOG,
     * each only when it is missing on Android M or later. Only code 100 is handled in
     * onRequestPermissionsResult.
     */
    private void requestContactPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    101);}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG},
                    100);
            // Permission is not granted

        }
    }
    /**
     * Starts the registration service only when no value is stored under "token", so it runs again
     * on later visits until a token is stored.
     */
    private void startTokenService(){
        if (!AppSettings.hasStoredValue(this,"token")){
            Intent intent = new Intent(this, RegistrationIntentService.class);
            this.startService(intent);
        }
    }
    /**
     * This is the offline path. It expects a stored object with a "data" array. An empty array
     * returns without changing any view. A null or empty parse hides adsLayout. A malformed string
     * or a missing "data" key throws JSONException, which is only printed.
     */
    private void loadSkipItems(){
        String json = AppSettings.readStoredValue(this,"skip_json");
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject response = new JSONObject(json);
                JSONArray data = response.getJSONArray("data");

                if (data.length()==0){
                    return;
                }

                ArrayList<AdItem> items = dataLoader.parseItems(data);

                if (items==null){adsLayout.setVisibility(View.GONE);}
                else if (items.size()<=0){adsLayout.setVisibility(View.GONE);}
                else showGridLists(items);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * If "status" is false, it returns before touching PublisherInterstitial.ads. A missing
     * "status" or "data" key throws into the catch.
     */
    private void loadAdsJson(){
        String json = AppSettings.readStoredValue(this,"ads_json");
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject response = new JSONObject(json);
                if (!response.getBoolean("status"))return;
                JSONArray data = response.getJSONArray("data");

                if (data.length()==0){
                    return;
                }

                ArrayList<PublisherAd> items = publisherAdLoader.parseJson(data);

                // A null parse still leaves PublisherInterstitial.ads as an empty list rather than
                // null.
                if (items!=null) {
                    PublisherInterstitial.ads = items;
                }else {
                    PublisherInterstitial.ads = new ArrayList<>();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    private void fetchPublisherAds(){
        publisherAdLoader.loadAds(this, AppSettings.publisherAdsUrl);
    }
    private void requestInterstitial(){
        if (interstitialAd!=null){
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
    /**
     * Shows the ad only once it has finished loading. Otherwise the call does nothing, and no load
     * is started here.
     */
    private void showInterstitial(){
        if (interstitialAd!=null&& interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    @Override
    public void onPublisherAdsLoaded(ArrayList<PublisherAd> ads) {
        if (ads!=null&&ads.size()>0){
            PublisherInterstitial.ads = ads;
        }else {
            PublisherInterstitial.ads = new ArrayList<>();
        }
    }

    @Override
    public void onAdsLoaded(ArrayList<AdItem> items,boolean hasCached,boolean showNow) {
        if (items==null){adsLayout.setVisibility(View.GONE);}
        else if (items.size()<=0){adsLayout.setVisibility(View.GONE);}
        else if (showNow){

            if (items!=null){
                AppSettings.skipItems = items;
                adsLayout.setVisibility(View.VISIBLE);
            }else AppSettings.skipItems = new ArrayList<>();
            showGridLists(AppSettings.skipItems);
        }
    }
    /**
     * When online, it first draws any AppSettings.startItems already held, then asks the loader
     * with hasCache false and showNow true. The result then redraws the grids through onAdsLoaded.
     * When offline, only the stored JSON strings are used.
     */
    public void initContent(){
        if (AppSettings.isNetworkAvailable(this)){
            startTokenService();
            fetchPublisherAds();
            if (AppSettings.startItems.size()>0){
                showGridLists(AppSettings.startItems);
            }
            showStartAds(false,true);
        }else {
            loadSkipItems();
            loadAdsJson();
        }
    }
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because a window feature
        // cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_skip);

        // The ad is created and its first load is requested here, so it may be ready by the time
        // Skip is tapped.
        loadInterstitial(this);
        requestInterstitial();

        appContext = this;
        // perform the following permission every time the
        // app opens
        if (!hasPermissions(this, permissions)) {
            // ask the user for the permissions you declared
            // in manifest
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
        // This asks for READ_EXTERNAL_STORAGE alone when it is not granted and no rationale is to
        // be shown. The rationale check is false both before the first request and after the user
        // chose not to be asked again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale
                (this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
        requestContactPermissions();

        publisherAdLoader = new PublisherAdLoader();

        dataLoader = new AdLoader();
        // When the launching intent carries the extra "new" as true, an image picker opens with
        // request code pickRequestCode. Any exception from starting it is printed, and setup
        // continues.
        try{
            if(getIntent().getBooleanExtra("new",false)){
                Intent intent = new Intent();
                // Show only images, no videos or anything else
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                // Always show the chooser (if there are multiple options available)
                startActivityForResult(Intent.createChooser(intent, "Select Picture"),pickRequestCode);
            }}catch (Exception e){
            e.printStackTrace();
        }

        // These lookups must follow setContentView. The click listeners and showGridLists below
        // use these fields directly.
        adsLayout = (LinearLayout)findViewById(R.id.llads);
        startLayout = (LinearLayout) findViewById(R.id.llstart);
        list1Layout = (LinearLayout)findViewById(R.id.llList1);
        list2Layout = (LinearLayout)findViewById(R.id.llList2);
        list3Layout = (LinearLayout)findViewById(R.id.llList3);
        list4Layout = (LinearLayout)findViewById(R.id.llList4);
        appGrid1 = (TwoWayGridView) findViewById(R.id.rvAppList1);
        appGrid2 = (TwoWayGridView) findViewById(R.id.rvAppList2);
        appGrid3 = (TwoWayGridView) findViewById(R.id.rvAppList3);
        appGrid4 = (TwoWayGridView) findViewById(R.id.rvAppList4);
        skipView = (TextView) findViewById(R.id.tvSkip);
        // Starts SplashActivity and then shows the interstitial if one has loaded. The activity
        // itself is not finished here.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SkipActivity.this ,SplashActivity.class));
                showInterstitial();
            }
        });

        // The position i indexes AppSettings.grid1Items, the same list passed to the grid's
        // adapter. That list must not change between showGridLists and a tap. A device with no app
        // able to open the link gets a toast instead of a crash.
        appGrid1.setOnItemClickListener(new AdapterGridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterGridView<?> adapterView, View view, int i, long l) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.grid1Items.get(i).getAppLink()));
                    startActivity(intent);
                }catch (ActivityNotFoundException anfe){
                    Toast.makeText(SkipActivity.this,"You don't have Google Play installed",Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same as grid 1, but indexes AppSettings.grid2Items.
        appGrid2.setOnItemClickListener(new AdapterGridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterGridView<?> adapterView, View view, int i, long l) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.grid2Items.get(i).getAppLink()));

                    startActivity(intent);
                }catch (ActivityNotFoundException anfe){
                    Toast.makeText(SkipActivity.this,"You don't have Google Play installed",Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same as grid 1, but indexes AppSettings.grid3Items.
        appGrid3.setOnItemClickListener(new AdapterGridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterGridView<?> adapterView, View view, int i, long l) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.grid3Items.get(i).getAppLink()));

                    startActivity(intent);
                }catch (ActivityNotFoundException anfe){
                    Toast.makeText(SkipActivity.this,"You don't have Google Play installed",Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same as grid 1, but indexes AppSettings.grid4Items, which holds every item from position
        // 15 onward.
        appGrid4.setOnItemClickListener(new AdapterGridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterGridView<?> adapterView, View view, int i, long l) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.grid4Items.get(i).getAppLink()));

                    startActivity(intent);
                }catch (ActivityNotFoundException anfe){
                    Toast.makeText(SkipActivity.this,"You don't have Google Play installed",Toast.LENGTH_LONG).show();
                }
            }
        });
        handler = new Handler();
        // One-element arrays let the anonymous Runnable change the indices, since captured locals
        // must be final.
        final int[] imageIndexFrom = {0};
        final int[] imageIndexTo = {1};
        // The first crossfade starts after 1000 ms, and each run reschedules itself 2000 ms later
        // until onDestroy removes it. Each transition is set to 4000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Resources resources = getApplicationContext().getResources();
                        // Fades from backgroundImages[from] to backgroundImages[to]. The pairs run
                        // 0→1, 1→2 and so on up to 7→8. At that point to reaches 9 and wraps to 0,
                        // giving 8→0. Then from reaches 9 and wraps, giving 0→1 again.
                        TransitionDrawable crossfader = new TransitionDrawable(new Drawable[]{resources.getDrawable(backgroundImages[imageIndexFrom[0]]), resources.getDrawable(backgroundImages[imageIndexTo[0]])});


                        crossfader.setCrossFadeEnabled(true);
                        skipView.setBackgroundDrawable(crossfader);
                        crossfader.startTransition(4000);
                        imageIndexFrom[0]++;
                        imageIndexTo[0]++;
                        if (imageIndexTo[0] == backgroundImages.length) imageIndexTo[0] = 0;
                        if (imageIndexFrom[0] == backgroundImages.length) imageIndexFrom[0] = 0;
                        // Here this is the inner Runnable, so the handler reposts that one
                        // directly. Later runs skip the outer wrapper.
                        handler.postDelayed(this, 2000);

                    }
                });
            }
        }, 1000);
        // Repeats the READ_EXTERNAL_STORAGE check from earlier in onCreate under the same
        // condition.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale
                (this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only logs the event and frees nothing.
        Log.e("Low_Memory","SplashActivity low memory jordan");
    }


    protected void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered. The two calls pair, so each resume
        // creates and registers a new receiver and each pause removes it.
        unregisterReceiver(networkReceiver);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, which stops the self-reposting
        // crossfade and keeps it from touching skipView after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Only code 100, the READ_CALL_LOG request from requestContactPermissions, is handled. Results
     * for codes 1 and 101 fall out of the switch unhandled.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                if (requestCode!=1) {
                    // The toast shows only when both READ_CONTACTS and READ_CALL_LOG are denied.
                    // Once READ_CALL_LOG is granted, a missing READ_CONTACTS is requested again; a
                    // denied READ_CALL_LOG is not, as each denial would bring another request.
                    if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED &&checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
                    }else if (checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                        requestContactPermissions();
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is built with this activity and listens for connectivity-change broadcasts
        // while the activity is in the foreground.
        networkReceiver = new NetworkChangeReceiver(SkipActivity.this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
