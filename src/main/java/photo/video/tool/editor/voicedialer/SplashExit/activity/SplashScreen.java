/*
 * Shows a splash layout while one interstitial ad is requested, then hands off to SkipActivity.
 * Three paths can do the handoff: the ad loads, the ad fails to load (after 3 s), or a 15 s timer
 * fires. The adPending flag lets only the first of these act, since each path checks it and clears
 * it. When the ad loads, SkipActivity is started before the ad is shown, and the splash stays open
 * until the ad closes.
 */
package photo.video.tool.editor.voicedialer.SplashExit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import photo.video.tool.editor.voicedialer.R;

public class SplashScreen extends AppCompatActivity {

    InterstitialAd interstitialAd;

    /**
     * True from the ad request until a path opens SkipActivity; a timer or callback that runs
     * after that sees false and does nothing.
     */
    boolean adPending = false;
    private int requestCode = 102;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        showSplashLayout();
    }

    private void showSplashLayout() {
        setContentView(R.layout.splash_screen);
        // Upper bound on the wait: if after 15000 ms neither the load nor the failure path has
        // opened SkipActivity, this one does and closes the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adPending)
                    openSkipActivityAndFinish();
            }
        }, 15000);
        loadInterstitial();
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        adPending = true;
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    if (adPending) {
                        // SkipActivity is started without finishing the splash. The splash
                        // finishes later in onAdClosed.
                        openSkipActivity();
                        adPending = false;
                        interstitialAd.show();
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // After a failed load, waits 3000 ms before leaving, unless the 15 s timer has
                // already done so.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adPending)
                            openSkipActivityAndFinish();
                    }
                }, 3000);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                // Only finishes here, because SkipActivity was already started in onAdLoaded.
                finish();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    private void openSkipActivity() {
        adPending = false;
        Intent intent = new Intent(SplashScreen.this, SkipActivity.class);
        startActivity(intent);
    }

    /**
     * Used by the timeout and failure paths, where no ad will be shown, so the splash closes at
     * once.
     */
    private void openSkipActivityAndFinish() {
        adPending = false;
        Intent intent = new Intent(SplashScreen.this, SkipActivity.class);
        startActivity(intent);
        finish();
    }
}
