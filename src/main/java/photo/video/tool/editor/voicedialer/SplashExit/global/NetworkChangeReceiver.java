/*
 * Reloads a SplashExit screen whenever connectivity changes. The screen passes itself in when it
 * registers. Each broadcast then calls that screen's load method, which picks the server or the
 * saved JSON through AppSettings.isNetworkAvailable.
 */
package photo.video.tool.editor.voicedialer.SplashExit.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import photo.video.tool.editor.voicedialer.SplashExit.activity.ExitActivity;
import photo.video.tool.editor.voicedialer.SplashExit.activity.SkipActivity;
import photo.video.tool.editor.voicedialer.SplashExit.activity.SplashActivity;

/**
 * Registered by a screen for connectivity changes. Each broadcast makes that screen load its
 * content for the current state (online from the server, offline from the saved JSON).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    // The screen that registered this receiver.
    private Context context;

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    /**
     * This chooses the action by the type of the stored screen and ignores the intent's contents.
     * So every broadcast reloads, including the sticky one Android delivers on registration, and
     * any other Context gets no reload.
     */
    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        // ActivityHome registers it too but has nothing to load.
        if (context instanceof SplashActivity) {
            ((SplashActivity) context).loadAdsOrSplash();
        } else if (context instanceof SkipActivity) {
            ((SkipActivity) context).initContent();
        } else if (context instanceof ExitActivity) {
            ((ExitActivity) context).loadExitItems();
        }
    }
}
