/*
 * Shows one of the app's own ads as a dialog. loadAd picks a random ad from the static ads list
 * and reports the result through Listener. show draws that ad until the dialog closes, and closing
 * unloads it. The expected order is loadAd, then onAdLoaded, then show, then onAdClosed, and then
 * loadAd again before the next show.
 */
package photo.video.tool.editor.voicedialer.SplashExit.pubads;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

/**
 * The app's own interstitial. It shows one of the publisher ads that SkipActivity loaded into ads.
 */
public class PublisherInterstitial {

    // Filled by SkipActivity from the server or from the saved "ads_json".
    public static ArrayList<PublisherAd> ads = new ArrayList<>();

    private Context context;
    /**
     * The default listener does nothing, so loadAd and show work even if setAdListener is never
     * called.
     */
    private Listener listener = new Listener();
    // The ad that show() shows; null while none is loaded.
    private PublisherAd loadedAd;

    /**
     * Callbacks of the interstitial. Callers override the ones they need and call super.
     */
    public static class Listener {
        public void onAdLoaded() {
        }

        public void onAdFailed(String message) {
        }

        public void onAdClosed() {
        }
    }

    public PublisherInterstitial(Context context) {
        this.context = context;
    }

    public void setAdListener(Listener listener) {
        this.listener = listener;
    }

    // Picks a random ad. The ad is set before onAdLoaded, so the listener may call show() there.
    public void loadAd() {
        // With an empty list, the failure is reported synchronously and the ad already loaded, if
        // any, is kept.
        if (ads.size() == 0) {
            listener.onAdFailed("No publisher ads");
            return;
        }
        // nextInt(size) returns a value from 0 to size-1; with 3 ads, the index is 0, 1 or 2.
        // Calling this twice can pick the same ad again.
        loadedAd = ads.get(new Random().nextInt(ads.size()));
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        // This is true from a successful loadAd until the dialog is dismissed.
        return loadedAd != null;
    }

    /**
     * Shows the loaded ad's picture and name in a dialog; tapping either opens the ad's link.
     * Closing the dialog unloads the ad and reports onAdClosed.
     */
    public void show() {
        // Without a loaded ad, show does nothing and no callback fires.
        if (loadedAd == null) {
            return;
        }
        // The ad is captured in a final local so the link clicks keep opening it even after
        // dismissal sets loadedAd to null.
        final PublisherAd ad = loadedAd;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        // Glide loads the picture asynchronously, so the dialog may appear before the image does.
        Glide.with(context).load(ad.getIconUrl()).into(image);

        TextView name = new TextView(context);
        name.setText(ad.getAppName());
        name.setGravity(Gravity.CENTER);

        TextView close = new TextView(context);
        close.setText("Close");
        close.setGravity(Gravity.CENTER);
        // Padding is given in pixels, not dp.
        close.setPadding(0, 24, 0, 24);

        View.OnClickListener openLink = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The ad's link is opened with ACTION_VIEW. If no app can handle that link,
                    // the platform throws ActivityNotFoundException, which the catch below turns
                    // into a toast.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getAppLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        };
        image.setOnClickListener(openLink);
        name.setOnClickListener(openLink);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss fires the dismiss listener set below, and all cleanup happens there.
                dialog.dismiss();
            }
        });

        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(name);
        layout.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        // Back and outside taps close it the same way as "Close".
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The ad is cleared before onAdClosed, so a listener that checks isLoaded sees
                // false and has to call loadAd again.
                loadedAd = null;
                listener.onAdClosed();
            }
        });
        dialog.show();
    }
}
