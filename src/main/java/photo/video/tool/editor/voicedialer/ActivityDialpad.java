/*
 * A phone dialpad screen: key taps build a number in inputText, and each change looks up a
 * matching contact name and shows or hides the add-contact button. The call button starts a direct
 * call to the typed text. The mic button starts speech recognition, and onActivityResult turns the
 * spoken name into a stored number when the names match. An AdMob interstitial is requested at
 * creation, requested again after each close, and shown on back navigation only if one has loaded.
 */
package photo.video.tool.editor.voicedialer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.telephony.SubscriptionManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class ActivityDialpad extends Activity 
{
	/**
	 * Holds the dialed text. Every change made by a key, delete or activity result passes through
	 * InputTextWatcher, which refreshes the contact name and the add-contact button.
	 */
	TextView inputText;
	ImageView starButton, hashButton, callButton, zeroButton, oneButton, twoButton, threeButton, fourButton, 
	fiveButton, sixButton, sevenButton, eightButton, nineButton, deleteButton, addContactButton, addContactBackground, micButton;
	/**
	 * inputTextValue is the text read just before a key is appended; contactName is the name from
	 * the last lookupContactName call, or empty when nothing matched.
	 */
	String inputTextValue,contactName;
	TextView contactNameText;
	Typeface typeface;
	/**
	 * True when the device runs below API 22 or reports fewer than two active subscriptions.
	 */
	boolean singleSim;
	SpeechRecognizer speechRecognizer;
	RecognitionListener recognitionListener;
	Intent speechIntent;
	/**
	 * Candidate phrases from the recognizer activity; only the first entry is used.
	 */
	ArrayList<String> speechResults;
	private InterstitialAd interstitialAd;

	/**
	 * After onAdClosed runs, a fresh request is loaded so another ad is ready for the next exit.
	 */
	private void setupInterstitialAd(final Context context) {
		this.interstitialAd = new InterstitialAd(context);
		this.interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
		this.interstitialAd.setAdListener(new AdListener() {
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
	 * setContentView must run before the findViewById calls below, which would otherwise return
	 * null. The ad request is started here so one may be loaded by the time the user leaves.
	 */
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	private void initViews() 
	{
		this.setContentView(R.layout.activity_dialpad);

		// The ad object must exist first, because loadAdRequest does nothing while interstitialAd
		// is null.
		this.setupInterstitialAd(this);
		this.loadAdRequest();

		inputText = (TextView) findViewById(R.id.dial_pad_inputtext);
		inputText.setTypeface(typeface);
		contactNameText = (TextView) findViewById(R.id.contact_text);
		contactNameText.setTypeface(typeface);
		deleteButton = (ImageView) findViewById(R.id.dial_pad_delete);
		addContactButton = (ImageView) findViewById(R.id.add_contact);
		micButton = (ImageView) findViewById(R.id.mic_img);
		addContactButton.setVisibility(View.INVISIBLE);
		addContactBackground = (ImageView) findViewById(R.id.add_contact_bg);
		// Scales the mic icon between 100% and 90% around its centre, taking 1000 ms each way and
		// reversing forever, so it pulses.
		Animation anim = new ScaleAnimation(1, 0.90f, 1, 0.90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		micButton.startAnimation(anim);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);


		micButton.setOnClickListener(new MicClickListener());
		// Created here, before any tap, because MicClickListener attaches this listener to each
		// new recognizer.
		recognitionListener = new SpeechResultsListener();

		inputText.addTextChangedListener(new InputTextWatcher());
		deleteButton.setOnLongClickListener(new DeleteLongClickListener());
		addContactButton.setOnClickListener(new AddContactClickListener());
		deleteButton.setOnClickListener(new DeleteClickListener());

		oneButton =(ImageView)findViewById(R.id.b1);
		twoButton =(ImageView)findViewById(R.id.b2);
		threeButton =(ImageView)findViewById(R.id.b3);
		fourButton =(ImageView)findViewById(R.id.b4);
		fiveButton =(ImageView)findViewById(R.id.b5);
		sixButton =(ImageView)findViewById(R.id.b6);
		sevenButton =(ImageView)findViewById(R.id.b7);
		eightButton =(ImageView)findViewById(R.id.b8);
		nineButton =(ImageView)findViewById(R.id.b9);
		zeroButton =(ImageView)findViewById(R.id.b0);
		starButton =(ImageView)findViewById(R.id.b_str);
		hashButton =(ImageView)findViewById(R.id.b_has);
		callButton =(ImageView)findViewById(R.id.call_img1);
		// SubscriptionManager exists only from API 22, so the version check must come first; with
		// two or more active SIMs, singleSim becomes false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1&&SubscriptionManager.from(this).getActiveSubscriptionInfoCount()>1){
			singleSim=false;
		}else {
			singleSim=true;
		}

		// Both branches attach the same listeners, so the SIM count does not change how the keys
		// or the call button behave.
		if(singleSim) {
			callButton.setOnClickListener(new CallClickListener());
			oneButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("1"); } });
			twoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("2"); } });
			threeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("3"); } });
			fourButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("4"); } });
			fiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("5"); } });
			sixButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("6"); } });
			sevenButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("7"); } });
			eightButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("8"); } });
			nineButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("9"); } });
			zeroButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("0"); } });
			starButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("*"); } });
			hashButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("#"); } });
		}
		else
		{
			callButton.setOnClickListener(new CallClickListener());
			oneButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("1"); } });
			twoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("2"); } });
			threeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("3"); } });
			fourButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("4"); } });
			fiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("5"); } });
			sixButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("6"); } });
			sevenButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("7"); } });
			eightButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("8"); } });
			nineButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("9"); } });
			zeroButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("0"); } });
			starButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("*"); } });
			hashButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { appendDigit("#"); } });		
		}
	}
	/**
	 * Builds a default request each time. It is called once at startup and again from onAdClosed,
	 * so a fresh ad is loading after each one is shown.
	 */
	private void loadAdRequest() {
		if (this.interstitialAd != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			this.interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Shows the ad only when isLoaded() reports true, so leaving before an ad arrives shows nothing.
	 */
	private void showInterstitialAd() {
		if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
			this.interstitialAd.show();
		}
	}
	//On Create Method
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which initViews calls; requesting a window feature
		// after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
	}

	/**
	 * Called from InputTextWatcher on every non-empty change, so the name label tracks the typed
	 * number. Any exception from the query is swallowed, and the label keeps its old text.
	 */
	private  void lookupContactName(String num) 
	{
		try {
			ContentResolver cr = getContentResolver();
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(num));
			// PhoneLookup matches the whole typed number against stored numbers, so partial input
			// such as "12" usually finds nothing and blanks the label.
			Cursor cursor = cr.query(uri,new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID },null, null, ContactsContract.PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
					contactNameText.setText(contactName);

				} 
				else 
				{
					contactName ="";
					contactNameText.setText(contactName);
				}
				cursor.close();
			}
		} catch (Exception e) {
		}
	}

	//Get Phone Number from Contact Name
	public String getPhoneNumberByName(String name, Context context) {  
		// Used by the voice path to turn a spoken name into a number.
		ContentResolver cr = context.getContentResolver();  
		// The name is wrapped in % wildcards, so "ann" also matches a contact named "Joanne"; the
		// first row returned wins.
		Cursor pCur = cr.query(Phone.CONTENT_URI,new String[] {Phone.NUMBER},Phone.DISPLAY_NAME + " like ?", new String[] {"%" + name + "%"}, null);  
		String nameNumber = null;  
		// Runs at most once because of the break, so only the first row's number is read.
		while (pCur.moveToFirst()) {  
			nameNumber = pCur.getString(0);  
			break;  
		}  
		pCur.close(); 
		// Gives "Unsaved" when no contact matched, so the method never returns null.
		return nameNumber == null ? "Unsaved" : nameNumber;  
	}  

	//Back Pressed
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the screen with a slide-out transition and shows the ad if one has loaded.
		navigateBack();
	}

	protected void navigateBack() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

		showInterstitialAd();

	}
	/**
	 * Appends one key's character. For example, with "12" shown, pressing 3 sets "123". The text
	 * is re-centred after each change.
	 */
	protected void appendDigit(String character) 
	{

		inputTextValue = inputText.getText().toString();
		if(inputText.getText().length() == 0)
		{
			inputText.setText(character);
			inputText.setGravity(Gravity.CENTER);
		}
		else
		{
			inputText.setText(inputTextValue + character);
			inputText.setGravity(Gravity.CENTER);
		}
	}
	/**
	 * Upper-cases the first letter and lower-cases the rest, for example "jOHN" becomes "John" and
	 * "john smith" becomes "John smith". onActivityResult uses it to compare a spoken name with a
	 * stored one.
	 */
	String capitalize(String s)
	{
		if (s.length() == 0) return "";
		return s.length() == 1 ? s.toUpperCase() : s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}
	/**
	 * Gives the display name of the first contact whose number matches, or an empty string when
	 * none does.
	 */
	public String getContactNameByNumber(String number) {

		Uri uri;
		String[] projection;
		// Chooses the phone-lookup URI of the contacts provider on API 5 and up, and the older
		// contacts provider URI below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
		{
			uri = Uri.parse("content://com.android.contacts/phone_lookup");
			projection = new String[] {android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME };
		} else {
			uri = Uri.parse("content://contacts/phones/filter");
			projection = new String[] {android.provider.Contacts.PeopleColumns.NAME };
		}
		Cursor cursor = getContentResolver().query(Uri.withAppendedPath(uri,Uri.encode(number)), projection, null, null, null);
		String name = "";
		// A cursor with no rows leaves name as "", so callers get an empty string rather than
		// null.
		if (cursor.moveToFirst()) {
			name = cursor.getString(0);
		}
		cursor.close();
		return name;
	}
	//On Activity Result
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data){
		super.onActivityResult(reqCode, resultCode, data);
		// Request code 1 is a contact-pick result and 2 is the recognizer activity started by
		// MicClickListener.
		switch (reqCode) {
		// Reads the picked contact's id and flag. When it has a phone, its first number fills the
		// dial field and its display name fills the label.
		case 1:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				Cursor c = managedQuery(contactData, null, null, null, null);
				if (c.moveToFirst()) 
				{
					String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

					String hasPhone =c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// The provider stores HAS_PHONE_NUMBER as "1" or "0"; only "1" triggers the
					// phone query.
					if (hasPhone.equalsIgnoreCase("1")) {
						// Selects the phone rows of this contact id, and only the first row's
						// number is used.
						Cursor phones = getContentResolver().query(Phone.CONTENT_URI,null, Phone.CONTACT_ID + " = " + id, null, null);
						phones.moveToFirst();
						String cNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
						phones.close();
						inputText.setText(cNumber);
					}

					// The name is set after the number, so it is the last thing written to the
					// label, after the lookup run by InputTextWatcher.
					String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					contactNameText.setText(name);
				}
			}
			break;

		// The recognizer made by MicClickListener is stopped and destroyed first, whatever the
		// result. If none exists, the exception is swallowed.
		case 2:
		try {
			speechRecognizer.stopListening();
			speechRecognizer.cancel();
			speechRecognizer.destroy();
		} catch (Exception ex) {

		}
		if (reqCode == 2 && resultCode == RESULT_OK) {
			// Example: the top phrase "john" finds contact "John" with number "12345"; the lookup
			// of "12345" gives "John", both capitalize to "John", so the label shows "John" and
			// the field "12345". When the names differ, the spoken text itself goes into the
			// field.
			speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String speechResultToNumber = getPhoneNumberByName(speechResults.get(0), this);
			if (speechResultToNumber != null) {
			          String fullName = getContactNameByNumber(speechResultToNumber);
			          if (capitalize(fullName).equals(capitalize(speechResults.get(0)))) {
			            contactNameText.setText(fullName);
			            inputText.setText(speechResultToNumber);
			          } else {
			            inputText.setText(speechResults.get(0));
			          }
			        }
		}

		// Case 2 has no break and falls through to here, which only breaks.
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//Class For Delete Last Digit
	class DeleteClickListener implements View.OnClickListener
	{
		/**
		 * Drops the last character, for example "123" becomes "12". On empty text it does nothing.
		 */
		public void onClick(View v) {
			if(!(inputText.getText().length() == 0))
			{
				inputText.setText(inputText.getText().toString().substring(0,inputText.getText().length() -1));
			}
		}
	}
	//Class For Showing Add Contact Button And Contact Name While Typing
	class InputTextWatcher implements TextWatcher
	{
		/**
		 * Runs on every text change. Empty text hides the add-contact button. Any other text shows
		 * it and starts a contact lookup for the whole string.
		 */
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) 
		{
			if(inputText.getText().length() == 0)
			{
				addContactButton.setVisibility(View.INVISIBLE);
			}
			else
			{
				addContactButton.setVisibility(View.VISIBLE);
				lookupContactName(inputText.getText().toString());
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,int after) 
		{

		}

		public void afterTextChanged(Editable s) 
		{
		}
	}
	//Class For Add New Contact
	class AddContactClickListener implements View.OnClickListener
	{

		/**
		 * Opens the system insert-contact screen with the typed text already filled in as the
		 * phone number.
		 */
		public void onClick(View v) 
		{
			String num = inputText.getText().toString();
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, num);
			startActivity(intent);
		}
	}

	/**
	 * Creates a new recognizer on every tap. It also starts the recognizer activity with request
	 * code 2, and its result is handled in onActivityResult, which destroys the recognizer.
	 */
	class MicClickListener implements View.OnClickListener {
		public void onClick(View v) {
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
			speechRecognizer.setRecognitionListener(recognitionListener);
			speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
			speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
			speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now...");
			speechRecognizer.startListening(speechIntent);
			try {
				startActivityForResult(speechIntent, 2);
			} catch (Exception ex) {
	      Log.e("Speech recognizer intent", ex.toString());
	      Toast.makeText(getApplicationContext(), "Your device is not registered with TextToSpeech engine, please " +
	          "register through your device settings.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Only logs the final results. Recognized text reaches the screen through onActivityResult
	 * instead.
	 */
	class SpeechResultsListener implements RecognitionListener {

		public void onBeginningOfSpeech() {}

		public void onBufferReceived(byte[] buffer) {}

		public void onEndOfSpeech() {}

		public void onError(int errorCode) {}

		public void onEvent(int eventType, Bundle params) {}

		public void onPartialResults(Bundle partialResults) {}

		public void onReadyForSpeech(Bundle params) {}

		public void onResults(Bundle results) {
			Log.d("SPEECH RESULTS", ">>> onResults" + results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());
		}

		public void onRmsChanged(float rmsdB) {}
	}
	
	//Class For Call Number
	class CallClickListener implements View.OnClickListener
	{
		/**
		 * ACTION_CALL places the call directly, with no dialer confirmation. The typed text is the
		 * tel: URI's number, encoded so that a "#" is kept rather than read as a fragment.
		 */
		public void onClick(View v) {
			// Empty text shows a toast, so no call is started without a number.
			if(inputText.getText().length() == 0)
				Toast.makeText(getApplicationContext(), "Plese enter number!", Toast.LENGTH_SHORT).show();
			else {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.fromParts("tel", inputText.getText().toString(), null));
				startActivity(callIntent);
			}
		}
	}
	//Class For Delete Long Click
	class DeleteLongClickListener implements View.OnLongClickListener
	{
		/**
		 * Clears both the number and the contact label at once. On empty text it shows a toast.
		 */
		@Override
		public boolean onLongClick(View v) {
			if(!(inputText.length() == 0))
			{
				inputText.setText("");
				contactNameText.setText("");
			}
			else
				Toast.makeText(ActivityDialpad.this, "Empty..", Toast.LENGTH_SHORT).show();
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}
}
