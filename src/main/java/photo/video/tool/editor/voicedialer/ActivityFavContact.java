/*
 * A searchable list of the contacts kept by LockedContactDao. Typing or speaking into the search
 * field filters the list through FavContactAdapter, and the add button opens ActivityContact.
 * onResume rebuilds the list and adapter, so changes made elsewhere appear on return. The list
 * view and adapter are static so refreshList can be called without an instance, but only after
 * onResume has set them. Two ads run here: an AdMob interstitial requested at creation and shown
 * on back, and a PublisherInterstitial requested from the add button and shown as soon as it
 * loads.
 */
package photo.video.tool.editor.voicedialer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import photo.video.tool.editor.voicedialer.SplashExit.pubads.PublisherInterstitial;

@SuppressLint("NewApi")
public class ActivityFavContact extends android.support.v7.app.AppCompatActivity
{
	private ImageView addButton;
	private PublisherInterstitial interstitial;
	private static TextView noBlockText;
	/**
	 * Replaced on every onResume with a fresh read from contactStore.
	 */
	public static List<Contact> contactList;
	private LockedContactDao contactStore;
	private EditText searchEdit;
	static ListView contactListView;
	static FavContactAdapter contactAdapter;
	private InterstitialAd adInterstitial;
	
	ImageView micButton;
	SpeechRecognizer speechRecognizer;
	RecognitionListener recognitionListener;
	Intent speechIntent;
	ArrayList<String> speechResults;
	/**
	 * Request code shared by MicClickListener and onActivityResult to recognize the speech result.
	 */
	int speechRequestCode = 1;
	
	private void setupAd(final Context context) {
		this.adInterstitial = new InterstitialAd(context);
		this.adInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
		this.adInterstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}

			public void onAdOpened() {
				super.onAdOpened();
			}

			public void onAdClosed() {
				super.onAdClosed();
				loadAdRequest();
			}

			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
		});
	}
	/**
	 * Static so other screens can redraw the list after editing contactList. Requires onResume to
	 * have run, or contactAdapter and contactListView are null.
	 */
	public static void refreshList()
	{
		contactAdapter.notifyDataSetChanged();
		contactListView.invalidateViews();
	}
	private void initViews()
	{
		addButton=(ImageView) findViewById(R.id.fav_add_btn);
		contactListView = (ListView) findViewById(R.id.fav_cont_list);
		noBlockText=(TextView) findViewById(R.id.noblock);
		searchEdit=(EditText) findViewById(R.id.search_txt);
		micButton = (ImageView) findViewById(R.id.mic_img);
		// Pulses the mic icon between 100% and 90% size, 1000 ms each way, reversing forever.
		Animation anim = new ScaleAnimation(1, 0.90f, 1, 0.90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		micButton.startAnimation(anim);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		// Created before onResume, which reads the stored contacts through it.
		contactStore=new LockedContactDao(this);
		micButton.setOnClickListener(new MicClickListener());
		recognitionListener = new SpeechResultsListener();
		addButton.setOnClickListener(new ContactsButtonClickListener());
		searchEdit.addTextChangedListener(new SearchTextWatcher());
	}

	/**
	 * Whenever the ad reports loaded, the listener calls show at once, so the ad appears as soon
	 * as it arrives.
	 */
	private void setupInterstitial() {
		this.interstitial = new PublisherInterstitial(this);
		this.interstitial.setAdListener(new PublisherInterstitial.Listener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.e("adload finish", " ");
				interstitial.show();
			}

			public void onAdFailed(String str) {
				super.onAdFailed(str);
				Log.e("error", " " + str);
			}

			public void onAdClosed() {
				super.onAdClosed();
			}
		});
	}

	private void loadInterstitial() {
		// Skips the request when an ad is already loaded.
		if (this.interstitial != null && !this.interstitial.isLoaded()) {
			Log.e("adload start", " ");
			this.interstitial.loadAd();
		}
	}
	/**
	 * Called at creation and again after each close, so another ad is loading after each one is
	 * shown.
	 */
	private void loadAdRequest() {
		if (this.adInterstitial != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			this.adInterstitial.loadAd(adRequest);
		}
	}

	private void showInterstitialAd() {
		if (this.adInterstitial != null && this.adInterstitial.isLoaded()) {
			this.adInterstitial.show();
		}
	}
	/**
	 * Hides the soft keyboard of the focused view before finishing, then slides out and shows the
	 * AdMob ad if one has loaded.
	 */
	protected void goBack() {
		View view = getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

		showInterstitialAd();

	}
@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Any recognizer made by MicClickListener is released first, whatever the result. If none
		// exists, the exception is swallowed.
		try {
			speechRecognizer.stopListening();
			speechRecognizer.cancel();
			speechRecognizer.destroy();
		} catch (Exception ex) {

		}
		if (reqCode == speechRequestCode && resultCode == RESULT_OK) {
			speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Putting the top phrase into the search field fires SearchTextWatcher, so saying
			// "anna" filters the list just like typing "anna".
			searchEdit.setText(speechResults.get(0));
		}
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goBack();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.activity_fav_contact);
		setupAd(this);
		loadAdRequest();
		// Set up before initViews attaches the add-button listener that calls loadInterstitial.
		setupInterstitial();
		initViews();
	}

	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {

		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {

		return super.onCreateView(name, context, attrs);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Closes with the same slide transition as back, but shows no ad.
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the adapter each time, so contacts added or removed in ActivityContact appear
		// on return.
		contactList=contactStore.getLockedContacts();
		contactAdapter=new FavContactAdapter(contactList,this);
		contactListView.setAdapter(contactAdapter);
	}
	class ContactsButtonClickListener implements View.OnClickListener
	{

		public void onClick(View v) 
		{
			startActivity(new Intent(ActivityFavContact.this, ActivityContact.class));
			// Requests the publisher ad after ActivityContact is started; its listener shows it
			// once it loads.
			loadInterstitial();
		}

	}
	class SearchTextWatcher implements TextWatcher
	{
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Filters on every change, including text set by the voice result.
			contactAdapter.filter(s.toString());	
		}

		public void afterTextChanged(Editable s)
		{
			// Keeps the cursor at the end after each change, including when the voice result
			// replaces the whole text.
			searchEdit.setSelection(searchEdit.length());
		}

	}
	class MicClickListener implements View.OnClickListener {
		/**
		 * Creates a new recognizer on every tap and starts the recognizer activity with
		 * speechRequestCode; its result comes back through onActivityResult.
		 */
		public void onClick(View v) {
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
			speechRecognizer.setRecognitionListener(recognitionListener);
			speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
			speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
			speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now...");
			speechRecognizer.startListening(speechIntent);
			try {
				startActivityForResult(speechIntent, speechRequestCode);
			} catch (Exception ex) {
	      Log.e("Speech recognizer intent", ex.toString());
	      Toast.makeText(getApplicationContext(), "Your device is not registered with TextToSpeech engine, please " +
	          "register through your device settings.", Toast.LENGTH_LONG).show();
			}
		}
	}

	class SpeechResultsListener implements RecognitionListener {

		public void onBeginningOfSpeech() {}

		public void onBufferReceived(byte[] buffer) {}

		public void onEndOfSpeech() {}

		public void onError(int errorCode) {}

		public void onEvent(int eventType, Bundle params) {}

		public void onPartialResults(Bundle partialResults) {}

		public void onReadyForSpeech(Bundle params) {}

		/**
		 * Only logs results. The search text is set from onActivityResult instead.
		 */
		public void onResults(Bundle results) {
			Log.d("SPEECH RESULTS", ">>> onResults" + results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());
		}

		public void onRmsChanged(float rmsdB) {}
	}
}
