/*
 * Fetches an ad-server list on a background thread and parses its "data" array into AdItems. The
 * result goes back to the calling screen on the main thread. On that main-thread step, a list that
 * parsed is also saved to preferences under a key chosen by URL, so the screen's offline path can
 * read it later. readUrl is the shared HTTP GET, which PublisherAdLoader also uses.
 */
package photo.video.tool.editor.voicedialer.SplashExit.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.video.tool.editor.voicedialer.SplashExit.global.AppSettings;
import photo.video.tool.editor.voicedialer.SplashExit.model.AdItem;

/**
 * Loads a {"data": [...]} list of apps from the ad server and hands it back to the screen.
 */
public class AdLoader {

    /**
     * Gets the loaded list (null when the load failed) with the two flags given to loadItems.
     */
    public interface AdLoadListener {
        /**
         * flag1 and flag2 are not read by the loader. They come back exactly as they were passed
         * to loadItems.
         */
        void onAdsLoaded(ArrayList<AdItem> items, boolean flag1, boolean flag2);
    }

    /**
     * GETs url off the main thread and posts the parsed list to the listener on the main thread.
     * The listener is the screen, so it is also the Context the fetched body is saved with.
     */
    public void loadItems(final AdLoadListener listener, final String url, final boolean flag1, final boolean flag2) {
        // The result is posted to the main looper because the listener is a screen that touches
        // views, and because the save below uses it as a Context.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                ArrayList<AdItem> items = null;
                try {
                    body = readUrl(url);
                    // A missing "data" key, or any bad entry, throws JSONException and drops the
                    // whole list, so items stays null.
                    items = parseItems(new JSONObject(body).getJSONArray("data"));
                } catch (IOException | JSONException e) {
                    // Failures are only logged. The listener is still called once, with a null
                    // list.
                    e.printStackTrace();
                }
                final String loadedBody = body;
                final ArrayList<AdItem> loadedItems = items;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a body that parsed is saved, so a failed load keeps the last good
                        // one for the offline path.
                        String key = savedKey(url);
                        // The key is null for the primary splash URL and any URL that is not
                        // listed in savedKey, so those bodies are never stored.
                        if (loadedItems != null && key != null) {
                            // When the URL has a key, the listener has to be a Context, or this
                            // cast fails.
                            AppSettings.saveValue((Context) listener, key, loadedBody);
                        }
                        // This runs exactly once per loadItems call, whether the load succeeded or
                        // failed.
                        listener.onAdsLoaded(loadedItems, flag1, flag2);
                    }
                });
            }
        }).start();
    }

    /**
     * Keeps the server's order. Each entry needs app_name, app_icon and app_link as strings, for
     * example {"app_name":"A","app_icon":"i","app_link":"l"} becomes AdItem("A","i","l"). An empty
     * array gives an empty list, not null.
     */
    public ArrayList<AdItem> parseItems(JSONArray data) throws JSONException {
        ArrayList<AdItem> items = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            items.add(new AdItem(item.getString("app_name"), item.getString("app_icon"), item.getString("app_link")));
        }
        return items;
    }

    // The key each screen's offline path reads. The primary splash list is not saved.
    private String savedKey(String url) {
        // This is an exact string match against the current AppSettings URLs, so a URL built any
        // other way gets no key.
        if (url.equals(AppSettings.skipDataUrl)) {
            return "skip_json";
        } else if (url.equals(AppSettings.exitDataUrl)) {
            return "exit_json";
        } else if (url.equals(AppSettings.fallbackDataUrl)) {
            return "splash_json";
        }
        return null;
    }

    // GETs url and returns its body as UTF-8 text. PublisherAdLoader fetches with it too.
    public static String readUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // For an HTTP error status, HttpURLConnection throws IOException here, and the caller
            // then treats the load as failed.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads 4096-byte chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // The text is decoded only after all the bytes are collected, so a multi-byte UTF-8
            // character split across two chunks still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            connection.disconnect();
        }
    }
}
