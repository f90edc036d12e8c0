/*
 * Runs an exit screen that shows a four-column grid of promoted items and a slide-up confirmation
 * panel. Items come from AppSettings.exitItems when online, and are refreshed through AdLoader,
 * which reports back through onAdsLoaded. Offline, the grid is built from the stored "exit_json"
 * text instead. Pressing back reveals the panel: Yes shows an interstitial (if one is loaded) plus
 * a thank-you dialog that ends the process, No hides the panel, and Home relaunches the app. A
 * rate dialog may open shortly after creation, and a connectivity receiver is registered only
 * between onResume and onPause.
 */
package photo.video.tool.editor.voicedialer.SplashExit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.video.tool.editor.voicedialer.R;
import photo.video.tool.editor.voicedialer.SplashExit.adapter.SplashAdapter;
import photo.video.tool.editor.voicedialer.SplashExit.adapter.ThankYouAdapter;
import photo.video.tool.editor.voicedialer.SplashExit.model.AdItem;
import photo.video.tool.editor.voicedialer.SplashExit.loader.AdLoader;
import photo.video.tool.editor.voicedialer.SplashExit.global.AppSettings;
import photo.video.tool.editor.voicedialer.SplashExit.global.NetworkChangeReceiver;
import photo.video.tool.editor.voicedialer.SplashExit.smilerating.SmileRating;

/**
 * Implements AdLoader.AdLoadListener so the loader can hand fetched items back through
 * onAdsLoaded, which carries the same flags that loadData passed in.
 */
public class ExitActivity extends AppCompatActivity implements AdLoader.AdLoadListener {

    /**
     * Static, so one list is shared by every instance. showThankYouDialog clears and refills it
     * each time, and its adapter is given this same list.
     */
    public static ArrayList<AdItem> thankYouItems = new ArrayList<>();
    /**
     * A new receiver is created in each onResume, so the one unregistered in onPause is always the
     * one most recently registered.
     */
    BroadcastReceiver networkReceiver;
    LinearLayout privacyPolicyLayout;
    RelativeLayout exitDialogLayout;
    TextView btnNo;
    TextView btnYes;
    TextView btnHome;
    RecyclerView adInterRecycleView;
    private InterstitialAd interstitialAd;
    AdLoader dataLoader;
    /**
     * Holds the delayed rate-dialog runnable. It is created with the activity, so it posts to the
     * thread that built the activity, and onDestroy clears it.
     */
    Handler handler = new Handler();

    // Online: show cached items and refresh from the server; offline: fall back to the saved JSON.
    public void loadExitItems() {
        // The cached items are shown at once. A refresh is then requested with the first flag
        // true, which onAdsLoaded requires before it replaces the grid. Offline, only the
        // saved JSON is used.
        if (AppSettings.isNetworkAvailable(this)) {
            if (AppSettings.exitItems.size() > 0) {
                showExitItems(AppSettings.exitItems);
            }
            loadData(true, false);
            return;
        }
        loadSavedExitItems();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so back never closes the screen directly. It only
        // reveals the confirmation panel, and does nothing while the panel is already visible.
        if (exitDialogLayout.getVisibility() == View.GONE) {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        // The loader must exist before any load call. initInterstitialAd must run before
        // requestInterstitialAd, because the request is skipped while interstitialAd is null.
        dataLoader = new AdLoader();
        initInterstitialAd(this);
        requestInterstitialAd();

        adInterRecycleView = findViewById(R.id.ad_inter_recycle_view);
        adInterRecycleView.setHasFixedSize(true);
        // The layout is frozen, so the grid is not meant to scroll or relayout from user input.
        // Items appear only when showExitItems swaps in a new adapter.
        adInterRecycleView.setLayoutFrozen(true);
        //setLayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Four columns laid out top to bottom, so with 10 items the rows hold 4, 4 and 2.
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adInterRecycleView.setLayoutManager(layoutManager);

        privacyPolicyLayout = findViewById(R.id.ll_privacypolicy);
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(AppSettings.privacyPolicyUrl))));
            }
        });

        btnNo = findViewById(R.id.btnNo);
        btnYes = findViewById(R.id.btnYes);
        btnHome = findViewById(R.id.btnHome);
        exitDialogLayout = findViewById(R.id.exit_dialog);
        exitDialogLayout.setSelected(true);
        btnHome.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // The screen is finished and the app's launch intent is started with CLEAR_TOP,
                // which returns the user to the app's entry screen instead of closing it.
                finish();
                Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If no interstitial has loaded yet, this does nothing, and the thank-you dialog
                // still opens.
                showInterstitialAd();
                showThankYouDialog(ExitActivity.this);
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The visibility check keeps the slide-down animation from replaying when the
                // panel is already hidden.
                if (exitDialogLayout.getVisibility() == View.VISIBLE) {
                    exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this,
                            R.anim.anim_bottom_slide_down));
                    exitDialogLayout.setVisibility(View.GONE);
                }
            }
        });
        // The rate dialog appears at most once per process, because isRated is set when it is
        // shown. It never appears if the stored "isRate" flag is true. It opens 1500 ms after
        // creation, unless the screen is destroyed first.
        if (!AppSettings.isRated&&!AppSettings.getBoolean(this,"isRate")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRateDialog(ExitActivity.this);

                }
            }, 1500L);
        }
    }

    private void showRateDialog(final Context context) {

        // The flag is set before the dialog is built, so a later screen creation in the same
        // process skips the delayed call even if this dialog is closed without rating.
        AppSettings.isRated=true;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us_dailog);
        // The dialog cannot be cancelled by back or an outside touch. Only the close icon or "rate
        // now" dismisses it.
        dialog.setCancelable(false);
        ImageView close = (ImageView) dialog.findViewById(R.id.ivCloseRate);
        TextView tv_rate_now = (TextView) dialog.findViewById(R.id.tv_rateNow);
        final SmileRating smileRating = (SmileRating) dialog.findViewById(R.id.ratingView);
        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int rating, boolean reselected) {
                // Selections are only logged: 0 through 4 map to Terrible, Bad, Okay, Good and
                // Great, and -1 means nothing is selected.
                switch (rating) {
                    case 1:
                        Log.i(" ", "Bad");
                        break;
                    case 3:
                        Log.i(" ", "Good");
                        break;
                    case 4:
                        Log.i(" ", "Great");
                        break;
                    case 2:
                        Log.i(" ", "Okay");
                        break;
                    case 0:
                        Log.i(" ", "Terrible");
                        break;
                    case -1:
                        Log.i(" ", "None");
                        break;
                }
            }
        });
        smileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int level, boolean reselected) {
                Log.i( "", "Rated as: " + level + " - " + reselected);
            }
        });

        tv_rate_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 is the no-selection value, so the store page opens only after the user picks
                // a smiley.
                if (smileRating.getSelectedSmile() == -1) {
                    Toast.makeText(ExitActivity.this, "Please Select Rating.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // If no app handles the market: scheme, startActivity throws and the catch
                        // shows a toast instead.
                        Uri uri = Uri.parse("market://details?id=" + ExitActivity.this.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        ExitActivity.this.startActivity(goToMarket);
                    } catch (Exception e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    } finally {
                        // The dialog closes whether or not the store page opened.
                        dialog.dismiss();
                    }
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Both branches pass the same arguments to the loader. The refresh flag comes back unchanged
     * in onAdsLoaded, which only replaces the grid when it is true.
     */
    private void loadData(boolean refresh, boolean flag2) {
        if (refresh) {
            dataLoader.loadItems(this, AppSettings.exitDataUrl, refresh, flag2);
        } else {
            dataLoader.loadItems(this, AppSettings.exitDataUrl, refresh, flag2);
        }
    }

    private void showExitItems(ArrayList<AdItem> items) {
        adInterRecycleView.setAdapter(new SplashAdapter(this, items));
    }

    private void loadSavedExitItems() {
        // Reads the JSON stored under "exit_json". A null or empty value leaves the grid as it
        // was.
        String json = AppSettings.readStoredValue(this, "exit_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                // The stored text must be an object with a "data" array. Anything else throws
                // JSONException, which is only printed.
                JSONArray data = new JSONObject(json).getJSONArray("data");
                // An empty array leaves the grid untouched, rather than setting an empty adapter.
                if (data.length() != 0) {
                    showExitItems(dataLoader.parseItems(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showThankYouDialog(Context context) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thankyou);
        dialog.setCancelable(false);
        RecyclerView thankYouRecycleView = (RecyclerView) dialog.findViewById(R.id.thankyou_recycle_view);
        thankYouRecycleView.setHasFixedSize(true);
        thankYouRecycleView.setLayoutFrozen(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        thankYouRecycleView.setLayoutManager(layoutManager);

        // The shared list is emptied first, so items from an earlier dialog do not carry over.
        thankYouItems.clear();

        // The shuffle reorders the shared AppSettings.exitItems in place, so the exit grid's
        // source order changes too.
        Collections.shuffle(AppSettings.exitItems);

        // Show at most four random items
        if (AppSettings.exitItems.size() > 0) {
            // Only indices 0 to 3 are copied after the shuffle. With 10 items, 4 random ones are
            // shown; with 2 items, both are shown; with none, the dialog's grid stays empty.
            for (int i = 0; i < AppSettings.exitItems.size(); i++) {
                if (i < 4) {
                    thankYouItems.add(AppSettings.exitItems.get(i));
                }
            }

            Log.e("SIZE", "" + thankYouItems.size());

        }

        thankYouRecycleView.setAdapter(new ThankYouAdapter(context,
                thankYouItems));
        ((ImageView) dialog.findViewById(R.id.iv_finaldone)).setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Opens the home screen first, so the user lands there when the process ends.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // Ends the whole process, not just this activity.
                System.exit(0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        // Only onAdClosed adds behaviour: it requests a fresh ad, so a later Yes press can show
        // one again. The other callbacks just call super.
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
                requestInterstitialAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    @Override
    public void onAdsLoaded(ArrayList<AdItem> items, boolean refresh, boolean flag2) {
        // Results with the refresh flag false are ignored. With it true, a null list becomes an
        // empty one, which clears the grid instead of leaving stale items.
        if (refresh) {
            if (items != null) {
                AppSettings.exitItems = items;
            } else {
                AppSettings.exitItems = new ArrayList<>();
            }
            showExitItems(AppSettings.exitItems);
        }
    }

    private void requestInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showInterstitialAd() {
        // isLoaded guards against showing before an ad has finished loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume. Both must stay in this pair of callbacks, or the
        // unregister call has no matching registration.
        unregisterReceiver(this.networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is given this activity as its context and listens for connectivity changes
        // only while the screen is in the foreground.
        this.networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending rate-dialog runnable, so it cannot try to show a dialog after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
