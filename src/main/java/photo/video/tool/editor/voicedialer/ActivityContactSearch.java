/*
 * Lists every phone-number row from the device contacts, narrows the list as the user types or
 * speaks, and places a call to a tapped row. onCreate creates and requests an interstitial ad,
 * then initViews opens a contacts cursor sorted by display name and hands it to ContactLoadTask,
 * which reads it on a worker thread and builds the adapter on the main thread when done. A mic tap
 * starts a SpeechRecognizer and also launches the speech activity, whose top result is written
 * into the search box; the text watcher passes each change to the adapter's filter. Back hides the
 * keyboard, finishes with a slide transition and shows the ad if one has loaded.
 */
package photo.video.tool.editor.voicedialer;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ActivityContactSearch extends AppCompatActivity {
    ListView listView;

    ArrayList<ContactItem> contacts;

    ContactAdapter adapter;

    EditText searchText;
    ImageView micImage;
    /**
     * Opened on the main thread in initViews, then read to the end and closed on the worker thread
     * by ContactLoadTask.
     */
    Cursor cursor;
    ContentResolver contentResolver;
    Intent speechIntent;
    SpeechRecognizer speechRecognizer;
    RecognitionListener recognitionListener;
    ArrayList<String> results;
    /**
     * Request code for the speech activity; onActivityResult compares against it through
     * this.requestCode because its own parameter has the same name.
     */
    int requestCode = 1;
    int selectedPosition;
    /**
     * Filled in step with contactIds and contacts while the cursor is read.
     */
    ArrayList<String> phoneNumbers = new ArrayList<String>();
    public static String phoneTag;
    ArrayList<String> contactIds = new ArrayList<String>();
    public static String displayNameTag;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;


    /**
     * Builds the ad object and its listener but does not request an ad; loadAdRequest must be
     * called afterwards. Only onAdClosed does more than the superclass: it requests the next ad,
     * so a later showAdIfLoaded has one ready.
     */
    private void loadInterstitialAd(final Context context) {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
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
                //load a new ad
                loadAdRequest();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }


    /**
     * initializing views and listeners
     */
    private void initViews() {
        contacts = new ArrayList<>();
        contentResolver = getContentResolver();
        listView = (ListView) findViewById(R.id.search_cont_list);

        // A null projection and selection return every column of every phone row, so a contact
        // with two numbers gives two rows, both sorted by name.
        cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        ContactLoadTask contactLoadTask = new ContactLoadTask();
        // doInBackground runs off the main thread, so initViews carries on wiring the views while
        // the rows are read.
        contactLoadTask.execute();

        micImage = (ImageView) findViewById(R.id.mic_img);
        searchText = (EditText) findViewById(R.id.search_txt);

        // Scales from full size to 90% around the view's centre (pivots at 0.5 of its own width
        // and height).
        Animation scaleA = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF,
                .5f, Animation.RELATIVE_TO_SELF, .5f);

        // The setters below change the same Animation object the view now holds, and it is first
        // drawn only after this method returns, so a one-second shrink that reverses and repeats
        // forever makes the mic pulse.
        micImage.startAnimation(scaleA);
        scaleA.setDuration(1000);
        scaleA.setInterpolator(new LinearInterpolator());
        scaleA.setRepeatCount(Animation.INFINITE);
        scaleA.setRepeatMode(Animation.REVERSE);


        micImage.setOnClickListener(new MicClickListener());


        // Created once and attached to each new recognizer that a mic tap builds.
        recognitionListener = new RecognizerListener();


        searchText.addTextChangedListener(new SearchTextWatcher());

        listView.setOnItemClickListener(new ContactClickListener());
    }

    /**
     * load the ad request
     */
    private void loadAdRequest() {
        // Does nothing until loadInterstitialAd has created the ad. onCreate therefore creates it
        // before requesting, and the listener's onAdClosed calls this again to fetch the next ad.
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /*
     * show the ad only if it is loaded
     */
    private void showAdIfLoaded() {
        // isLoaded is false while a request is still pending or after it failed, in which case
        // nothing is shown.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /*
    * finish activity
    * */
    protected void closeWithAnimation() {
        // overridePendingTransition has to follow finish for the slide to apply to this exit; the
        // ad is then shown over the closing screen.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        showAdIfLoaded();
    }

    /*
    * LOAD all contacts saved into the Device
    * */
    class ContactLoadTask extends AsyncTask<Void, String, Void> {

        //load all the contacts saved into the Device
        protected Void loadContacts(Void... param) {

            // Reset to null or a new bitmap in every branch, so a row without a thumbnail never
            // keeps the previous row's image.
            Bitmap photo = null;

            if (cursor != null) {

                try {
                    // With zero rows the toast is posted, the loop below does not run, and the
                    // adapter is later built on an empty list.
                    if (cursor.getCount() == 0) {
                        // A toast needs the main thread's looper; this runs on the worker thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(ActivityContactSearch.this, "No contacts in your contact list.",
                                        Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The cursor starts before the first row; moveToNext returns false after the last,
                // ending the loop.
                while (cursor.moveToNext()) {

                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String thumbnailUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));


                    if (thumbnailUri != null) {

                        try {
                            // Decodes the thumbnail through the content resolver; an IOException
                            // leaves this contact without a picture instead of stopping the load.
                            photo = MediaStore.Images.Media
                                    .getBitmap(contentResolver,
                                            Uri.parse(thumbnailUri));
                        } catch (IOException e) {
                            e.printStackTrace();
                            photo = null;
                        }


                    } else {

                        Log.e("No Image Thumb", "--------------");
                        photo = null;
                    }

                    ContactItem contact = new ContactItem();

                    contact.setThumbnail(photo);
                    contact.setName(name);
                    contact.setNumber(number);
                    contact.setId(id);
                    contact.setSelected(false);
                    // Filled on the worker thread; the adapter only receives this list in
                    // onPostExecute, after every row has been added.
                    contacts.add(contact);
                    // contacts, contactIds and phoneNumbers get one entry per cursor row in the
                    // same order, so index i in each list describes the same row until a search
                    // filters contacts.
                    contactIds.add(contact.getId());
                    phoneNumbers.add(contact.getNumber());
                }
                // Closed once all rows are read; the field still refers to the closed cursor
                // afterwards.
                cursor.close();
            } else {
                Log.e("Cursor close 1", "----------------");
            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread after loadContacts returns, so the adapter and list view are
            // touched only there.
            adapter = new ContactAdapter(contacts, ActivityContactSearch.this);
            listView.setAdapter(adapter);
            listView.setFastScrollEnabled(true);
        }


        @Override
        protected Void doInBackground(Void... params) {

            return loadContacts(params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Tears down the recognizer made by the last mic tap; any exception, including a null
        // recognizer, is caught so the result below is still handled.
        try {
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        } catch (Exception e) {

        }

        // A cancelled or failed recognition returns another result code and leaves the search text
        // as it was.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            Log.e("voice", " " + results.get(0));
            // Entry 0 is the best-ranked phrase; setting it fires SearchTextWatcher, so saying
            // "Anna" fills the box with "Anna" and filter("Anna") runs.
            searchText.setText(results.get(0));

        }

    }

    /*
    * close the activity with animation on back press
    * */
    @Override
    public void onBackPressed() {
        //hide keyboard if it is shown
        View view = getCurrentFocus();
        // getCurrentFocus is null when no view holds focus, and then there is no keyboard window
        // to hide.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        closeWithAnimation();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search);

        //init ad
        loadInterstitialAd(this);
        //load ad
        loadAdRequest();
        initViews();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /*
    * setOnItemClick listener for rows in list view
    * */
    class ContactClickListener implements AdapterView.OnItemClickListener {

        private String selectedId;

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {

            // The position indexes contacts, so the id and the number below come from the same
            // tapped row.
            selectedPosition = position;
            // contacts is the adapter's list, so after a filter the position indexes the rows
            // shown.
            Log.e("Tag", "p" + contacts.get(position).getId());
            selectedId = contacts.get(position).getId();
            Log.e("tag", "r" + selectedId);

            Intent intent = new Intent(Intent.ACTION_CALL);
            // ACTION_CALL with a "tel:" URI dials at once without a dialer screen and needs the
            // CALL_PHONE permission; a row with number 5551234 gives tel:5551234.
            intent.setData(Uri.parse("tel:" + contacts.get(position).getNumber()));
            startActivity(intent);
        }
    }

    //for search edittext
    class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // the adapter is created only after the contacts have been loaded
            if (adapter != null) {
                // The whole current text is passed on each keystroke, not just the characters
                // added or removed.
                adapter.filter(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Moves the caret to the end, so after speech sets the text the user can keep typing
            // after it.
            searchText.setSelection(searchText.length());
        }

    }

    //speech recognition on click listener
    class MicClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {

            // A new recognizer is created on every tap; onActivityResult stops and destroys it.
            speechRecognizer = SpeechRecognizer
                    .createSpeechRecognizer(getApplicationContext());
            speechRecognizer.setRecognitionListener(recognitionListener);
            speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Asks for US English recognition whatever the device locale is.
            speechIntent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE, "en_US");
            // Identifies the caller by the package of this class.
            speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass()
                    .getPackage().getName());

            speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now...");

            // Recognition runs two ways from one intent: this recognizer only reports to
            // RecognizerListener, which logs, while the activity started below returns the text
            // used for the search.
            speechRecognizer.startListening(speechIntent);

            try {
                // If no activity handles ACTION_RECOGNIZE_SPEECH, startActivityForResult throws,
                // and the toast is shown instead of a recognizer screen.
                startActivityForResult(speechIntent, requestCode);

            } catch (Exception e) {
                Log.e("Speech recognizer intent", e.toString());
                Toast.makeText(getApplicationContext(), "Your device is not registered with TextToSpeech " +
                        "engine, please register through your device settings.", Toast.LENGTH_LONG).show();

            }


        }
    }


    /**
     * class to listen Speech Recognition
     */
    class RecognizerListener implements RecognitionListener {

        @Override
        public void onRmsChanged(float rmsdB) {

        }

        @Override
        public void onResults(Bundle results) {
            // Results from the in-process recognizer are only logged; the search box is filled
            // from onActivityResult.
            Log.d("SPEECH RESULTS", ">>> onResults" + results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());
        }

        @Override
        public void onReadyForSpeech(Bundle params) {

        }

        @Override
        public void onPartialResults(Bundle partialResults) {


        }


        @Override
        public void onEvent(int eventType, Bundle params) {

        }

        @Override
        public void onError(int error) {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onBufferReceived(byte[] buffer) {

        }

        @Override
        public void onBeginningOfSpeech() {

        }
    }


}
