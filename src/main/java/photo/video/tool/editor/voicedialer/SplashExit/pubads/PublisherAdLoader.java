/*
 * Fetches the publisher-ad JSON on a background thread and checks its "status". When the status is
 * true, it parses "data" into PublisherAds. On the main thread it saves the fetched body under
 * "ads_json" and hands the ads, or null, to the listener.
 */
package photo.video.tool.editor.voicedialer.SplashExit.pubads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.video.tool.editor.voicedialer.SplashExit.global.AppSettings;
import photo.video.tool.editor.voicedialer.SplashExit.loader.AdLoader;

/**
 * Loads the publisher ads, {"status": ..., "data": [...]}, from the ad server.
 */
public class PublisherAdLoader {

    /**
     * Gets the loaded ads, or null when the load failed or the status was false.
     */
    public interface PublisherAdsListener {
        void onPublisherAdsLoaded(ArrayList<PublisherAd> ads);
    }

    /**
     * GETs url off the main thread, saves the body under "ads_json" with the listener (the screen)
     * as Context, and posts the parsed ads to the listener on the main thread.
     */
    public void loadAds(final PublisherAdsListener listener, final String url) {
        // Results are posted to the main looper because the listener is a screen, and it is also
        // the Context used to save.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                ArrayList<PublisherAd> ads = null;
                try {
                    body = AdLoader.readUrl(url);
                    JSONObject response = new JSONObject(body);
                    // A false status is handed back like a failed load. The body is still saved;
                    // the offline path checks the status itself.
                    if (response.getBoolean("status")) {
                        // When the status is false, ads stays null, and the listener is told null
                        // just as for a network error.
                        ads = parseJson(response.getJSONArray("data"));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // After any failure, the body is cleared so it is not saved. This covers a
                    // read error, bad JSON, or a missing "status" or "data". Only a body that had
                    // a status reaches "ads_json".
                    body = null;
                }
                final String loadedBody = body;
                final ArrayList<PublisherAd> loadedAds = ads;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener has to be a Context here, or the cast fails.
                        if (loadedBody != null) {
                            AppSettings.saveValue((Context) listener, "ads_json", loadedBody);
                        }
                        // This runs exactly once per loadAds call.
                        listener.onPublisherAdsLoaded(loadedAds);
                    }
                });
            }
        }).start();
    }

    /**
     * Same as AdLoader.parseItems, except the picture comes from "banner" instead of "app_icon".
     * One bad entry fails the whole list.
     */
    public ArrayList<PublisherAd> parseJson(JSONArray data) throws JSONException {
        ArrayList<PublisherAd> ads = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject ad = data.getJSONObject(i);
            ads.add(new PublisherAd(ad.getString("app_name"), ad.getString("banner"), ad.getString("app_link")));
        }
        return ads;
    }
}
