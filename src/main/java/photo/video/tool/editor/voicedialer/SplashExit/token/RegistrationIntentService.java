/*
 * Runs once in the background to fetch the push token and save it in preferences under "token".
 * There, AppSettings.hasStoredValue can show whether it has already run.
 */
package photo.video.tool.editor.voicedialer.SplashExit.token;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import photo.video.tool.editor.voicedialer.SplashExit.global.AppSettings;

/**
 * Started while no "token" is stored. It gets the push token and stores it under "token".
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent runs on the IntentService's worker thread, so this token fetch does not
        // block the main thread.
        String token = FirebaseInstanceId.getInstance().getToken();
        AppSettings.saveValue(this, "token", token);
    }
}
