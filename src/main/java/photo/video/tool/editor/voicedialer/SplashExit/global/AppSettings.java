/*
 * Holds the static state that the splash, skip and exit screens share. It keeps the app lists
 * loaded from the ad server and the server URLs built from serverUrl. It also wraps the default
 * SharedPreferences, where loaders save fetched JSON under fixed keys and the offline paths read
 * it back. isNetworkAvailable decides which of those two paths a screen takes.
 */
package photo.video.tool.editor.voicedialer.SplashExit.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import photo.video.tool.editor.voicedialer.SplashExit.model.AdItem;

/**
 * Values shared by the SplashExit screens: the loaded app lists, the links, the ad server's URLs,
 * the stored values and the network check.
 */
public class AppSettings {

    // Lists loaded from the ad server. The screens replace them, so they are never final.
    public static ArrayList<AdItem> pendingItems = new ArrayList<>();
    /**
     * These are static and live for the whole process, so whatever one screen stores is what the
     * next screen reads until it is replaced.
     */
    public static ArrayList<AdItem> startItems = new ArrayList<>();
    public static ArrayList<AdItem> skipItems = new ArrayList<>();
    public static ArrayList<AdItem> exitItems = new ArrayList<>();
    public static ArrayList<AdItem> grid1Items = new ArrayList<>();
    public static ArrayList<AdItem> grid2Items = new ArrayList<>();
    public static ArrayList<AdItem> grid3Items = new ArrayList<>();
    public static ArrayList<AdItem> grid4Items = new ArrayList<>();

    // Set once the rate dialog has been shown in this process.
    public static boolean isRated;

    public static String acLink;

    // The ad server's base URL, ending in "/". A run may point it and the URLs below elsewhere.
    public static String serverUrl = System.getProperty("voicedialer.adserver", "http://localhost:8080/");

    /**
     * Each URL is joined once, when the class loads. Reassigning serverUrl afterwards leaves these
     * unchanged, so each one has to be reassigned as well. AdLoader.savedKey compares request URLs
     * against the current values of these fields.
     */
    public static String primaryDataUrl = serverUrl + "splash_primary.json";
    public static String fallbackDataUrl = serverUrl + "splash_fallback.json";
    public static String skipDataUrl = serverUrl + "skip.json";
    public static String publisherAdsUrl = serverUrl + "publisher_ads.json";
    public static String exitDataUrl = serverUrl + "exit.json";
    // Replaced by the saved splash JSON's privacy_link when there is one.
    public static String privacyPolicyUrl = serverUrl + "privacy.html";

    /**
     * Every key ("token", "skip_json", "exit_json", "splash_json", "ads_json") lives in this one
     * default preferences file for the app.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Use this to tell a stored empty string apart from a key that was never stored, since
     * readStoredValue returns "" in both cases.
     */
    public static boolean hasStoredValue(Context context, String key) {
        return preferences(context).contains(key);
    }

    // Returns "" when nothing is stored under key.
    public static String readStoredValue(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void saveValue(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call already sees the value.
        preferences(context).edit().putString(key, value).apply();
    }

    // Online when the active network is connected. Online, the screens load from the server;
    // offline, they read the JSON saved from the last load.
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as offline.
        return info != null && info.isConnected();
    }
}
