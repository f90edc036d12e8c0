/*
 * Voice dialing screen. On creation it prepares an interstitial ad and starts a background load of
 * every phone contact row. It also reads the call log on the main thread into a list whose rows
 * dial when tapped. A mic tap launches the speech recognition activity, and onActivityResult takes
 * the first transcription. That text counts as a number when it fully matches Patterns.PHONE;
 * otherwise it is matched as part of a contact's display name. Either kind of match opens a dialog
 * that counts down five seconds before an ACTION_CALL, and cancelling the dialog stops the call.
 * The timer, dialog and recognizer sit in fields shared by these callbacks, and onDestroy cancels
 * or destroys them.
 */
package photo.video.tool.editor.voicedialer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityVoiceDial extends android.support.v7.app.AppCompatActivity {

	private ListView recentList;
	private ImageView micImage;
	/**
	 * Request code passed to startActivityForResult; onActivityResult ignores results that carry
	 * any other code.
	 */
	int speechRequestCode = 1;
	SpeechRecognizer speechRecognizer;
	RecognitionListener recognitionListener;
	Intent speechIntent;
	ArrayList<String> spokenResults;
	private String spokenText;
	ContentResolver contentResolver;
	RecentCallAdapter recentAdapter;
	TextView callingText;
	/**
	 * Phone-row cursor opened in setupViews and closed by ContactLoadTask after its loop, so one
	 * cursor serves one load.
	 */
	Cursor contactCursor;

	private com.google.android.gms.ads.InterstitialAd interstitialAd;

	/**
	 * Same entries in the same order as recentEntries, so ItemClickListener can index this list by
	 * the row position it is given.
	 */
	List<CallLogEntry> callLogEntries;
	/**
	 * Created in setupViews before the task starts; ContactLoadTask appends to it from its worker
	 * thread.
	 */
	ArrayList<ContactItem> contacts;

	/**
	 * Incremented once for each call log entry copied in setupViews.
	 */
	private int callLogCount = 0;
	private ArrayList<String> eightHomophones = new ArrayList<String>(
			Arrays.asList("ate", "wait", "eight"));
	private ArrayList<String> fiveHomophones = new ArrayList<String>(
			Arrays.asList("pi", "fi", "spy", "sigh", "sai", "high", "five",
					"fight", "i", "sai"));
	private ArrayList<String> fourHomophones = new ArrayList<String>(
			Arrays.asList("for", "four", "her", "far", "or"));
	/**
	 * Backing list handed to RecentCallAdapter.
	 */
	List<CallLogEntry> recentEntries = new ArrayList<CallLogEntry>();
	/**
	 * Parallel to contactNames: index i in both lists comes from the same contact row, because the
	 * load adds to both together.
	 */
	ArrayList<String> contactNumbers = new ArrayList<String>();
	ArrayList<String> contactNames = new ArrayList<String>();
	/**
	 * Replaced by each recognized result, so it always refers to the latest countdown dialog.
	 */
	Dialog timerDialog;
	TextView timerText;
	/**
	 * The countdown of the call in progress; closing its dialog or the screen cancels it.
	 */
	CountDownTimer callTimer;

	// Loads all phone contacts in the background.

	class ContactLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Walks every row of the phone table, which holds one row per number, so a contact with
		 * two numbers yields two items. For each row it reads the id, name, number and thumbnail
		 * URI, then appends one ContactItem plus its name and number to the three shared lists in
		 * the same order.
		 */
		protected Void loadContacts(Void... params) {
			if (contactCursor != null) {
				try {
					// An empty cursor only triggers the toast; the loop below then runs zero times
					// and the cursor is still closed.
					if (contactCursor.getCount() == 0) {
						// A toast needs the main thread's looper; this runs on the worker thread.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ActivityVoiceDial.this,
										"No contacts in your contact list.",
										Toast.LENGTH_LONG).show();
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				while (contactCursor.moveToNext()) {

					String thumb = null;
					String id = contactCursor
							.getString(contactCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					String name = contactCursor
							.getString(contactCursor
									.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					String number = contactCursor
							.getString(contactCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					String type = contactCursor
							.getString(contactCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

					thumb = contactCursor
							.getString(contactCursor
									.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
					// Stays null when the row has no thumbnail URI or loading it throws
					// IOException; ContactAdapter then draws a placeholder.
					Bitmap bitmap = null;
					if (thumb != null) {
						try {
							bitmap = MediaStore.Images.Media.getBitmap(
									contentResolver, Uri.parse(thumb));
						} catch (IOException e) {
							e.printStackTrace();
						}

					} else {
						Log.e("No Image Thumb", "--------------");
					}

					ContactItem contact = new ContactItem();
					contact.setThumbnail(bitmap);
					contact.setName(name);
					contact.setNumber(number);
					contact.setId(id);
					contact.setSelected(false);
					contacts.add(contact);
					contactNames.add(contact.getName());
					contactNumbers.add(contact.getNumber());
				}
				contactCursor.close();
			} else {
				Log.e("Cursor close 1", "----------------");
			}
			return null;
		}

		/**
		 * Only forwards to the base onPostExecute; nothing on the UI is refreshed when the load
		 * ends.
		 */
		protected void afterLoad(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the worker thread, so loadContacts must not touch views directly.
			return loadContacts(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			afterLoad(result);
		}
	}

	/**
	 * Creates the interstitial with the unit id from R.string.admob_inter but does not request an
	 * ad; onCreate calls loadAd right after.
	 */
	private void initAds(Context context) {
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

			// Each time onAdClosed fires, a fresh interstitial is requested.
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				loadAd();
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

		});
	}

	/**
	 * Asks the PhoneLookup filter URI for the URI-encoded number and returns the first match's
	 * display name. It returns null when the cursor is null or empty; for a number not saved in
	 * contacts, readCallLog then shows the raw number instead.
	 */
	public static String lookupContactName(Context pContext,
			String pPhoneNumber) {
		String name = null;
		String[] PHONES_PROJECTION = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
		Cursor cursor = pContext.getContentResolver().query(Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(pPhoneNumber)), PHONES_PROJECTION, null, null,
				null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return name;
	}

	/**
	 * Uses matches(), so the whole text must fit the pattern: "555 1234" passes, while "call 555
	 * 1234" fails because of the leading word.
	 */
	public static final boolean isPhoneNumber(CharSequence target) {
		if (target == null || TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.PHONE.matcher(target).matches();
		}
	}

	/**
	 * Order matters here: the cursor query must come before the task starts, because
	 * ContactLoadTask reads contactCursor. The recognition listener must be set before any
	 * recognizer is created, which happens only on a mic tap after onCreate returns.
	 */
	private void setupViews() {
		recentList = (ListView) findViewById(R.id.rec_cont_list);
		micImage = (ImageView) findViewById(R.id.mic_img);
		contacts = new ArrayList<ContactItem>();
		contentResolver = getContentResolver();// Get a Resolver for the Content
												// Providers
		contactCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		new ContactLoadTask().execute();

		// Scales between 100% and 90% about the view's centre; reversing on every repeat makes the
		// mic pulse without end.
		Animation anim = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		micImage.startAnimation(anim);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		callingText = (TextView) findViewById(R.id.calling_txt);
		// Runs on the main thread and does one extra contact lookup per call log row.
		callLogEntries = readCallLog();
		for (CallLogEntry log : callLogEntries) {
			Log.d("Result: ", "number:" + log.getNameOrNumber() + " type: "
					+ log.getType() + " date: " + log.getDate()
					+ " duration: " + log.getDuration());

			callLogCount++;
			try {

				recentEntries.add(log);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		recentAdapter = new RecentCallAdapter(getApplicationContext(),
				R.layout.recent_list_view, recentEntries);
		recentList.setAdapter(recentAdapter);
		recentList.setOnItemClickListener(new ItemClickListener());

		micImage.setOnClickListener(new MicClickListener());

		recognitionListener = new RecognitionCallback();

	}

	/**
	 * Does nothing when initAds has not created the ad yet.
	 */
	private void loadAd() {
		if (interstitialAd != null) {
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	/**
	 * When no ad has finished loading, nothing is shown and the caller continues.
	 */
	private void showAdIfLoaded() {
		if ((interstitialAd != null) && (interstitialAd.isLoaded())) {
			interstitialAd.show();
		}
	}

	/**
	 * Matches the name anywhere in DISPLAY_NAME with LIKE '%name%' and takes the number from the
	 * first row only; for example "john" can match "Johnny Smith". It never returns null: when
	 * nothing matches, it returns an empty string.
	 */
	public String lookupNumber(String name, Context pContext) {
		String number = null;
		Cursor phones = pContext
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
								+ " like ?", new String[] { "%" + name + "%" }, null);
		// The break means this reads at most one row.
		while (phones.moveToFirst()) {
			number = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			break;
		}
		phones.close();
		if (number == null)
			number = "";
		return number;
	}

	/*
	 * Reads the call log entries of the last three days.
	 */
	public List<CallLogEntry> readCallLog() {
		// Rows come newest first (DATE DESC). Each row becomes a CallLogEntry holding the number,
		// the contact name or the number, a type label, a Date and the duration text. Any
		// exception is swallowed, and the entries collected before the failure are returned.
		List<CallLogEntry> callLogEntries = new ArrayList<CallLogEntry>();
		String date = null;

		String duration = null;
		String name = null;
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		String dateString = formatter.format(new Date());
		try {

			String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
			String strDateSelection = CallLog.Calls.DATE + " BETWEEN ? AND ?";
			// Start of the range: three days before now

			long fewDaysAgoTime = System.currentTimeMillis()
					- (DateUtils.DAY_IN_MILLIS * 3);
			String fewDaysAgoValue = Long.toString(fewDaysAgoTime);
			String[] strDateParams = new String[] { fewDaysAgoValue, dateString };
			Cursor callLogCursor = getContentResolver().query(
					CallLog.Calls.CONTENT_URI, null, strDateSelection,
					strDateParams, strOrder);

			if (callLogCursor != null) {
				if (callLogCursor.getCount() <= 0) {
					Log.e("Cursor ::", "Cursor null...");
				} else {

					if (callLogCursor.moveToFirst()) {
						do {
							String phNumberLocal = null;

							CallLogEntry callLogEntry = new CallLogEntry();
							phNumberLocal = callLogCursor
									.getString(callLogCursor
											.getColumnIndex(CallLog.Calls.NUMBER));

							name = lookupContactName(
									ActivityVoiceDial.this, phNumberLocal);
							callLogEntry.phoneNumber = phNumberLocal;
							if (name == null) {
								callLogEntry.nameOrNumber = phNumberLocal;
							} else if (name != null) {
								callLogEntry.nameOrNumber = name;
							}

							// Types other than incoming, outgoing and missed match no case and
							// leave type unset.
							switch (Integer.parseInt(callLogCursor
									.getString(callLogCursor
											.getColumnIndex(CallLog.Calls.TYPE)))) {
							case CallLog.Calls.INCOMING_TYPE:
								callLogEntry.type = "INCOMING";
								break;

							case CallLog.Calls.OUTGOING_TYPE:
								callLogEntry.type = "OUTGOING";
								break;

							case CallLog.Calls.MISSED_TYPE:
								callLogEntry.type = "MISSED";
								break;

							}

							date = callLogCursor
									.getString(callLogCursor
											.getColumnIndex(CallLog.Calls.DATE));

							// The DATE column holds epoch milliseconds, so it converts straight to
							// a Date.
							callLogEntry.date = new Date(Long
									.valueOf(date));

							duration = callLogCursor
									.getString(callLogCursor
											.getColumnIndex(CallLog.Calls.DURATION));
							callLogEntry.duration = duration;
							callLogEntries.add(callLogEntry);

						} while (callLogCursor.moveToNext());
					}
				}
				callLogCursor.close();
			}

		} catch (Exception e) {
		}
		return callLogEntries;
	}

	/*
	 * Handle the onClick of speaker icon in the centre of this activity.
	 */
	class MicClickListener implements View.OnClickListener {

		/**
		 * Each tap creates a new recognizer, which replaces the field, and attaches the shared
		 * listener. It starts in-process listening and also launches the recognizer activity,
		 * whose result is the one that drives dialing in onActivityResult. When launching the
		 * activity throws, it logs the error and shows a toast instead.
		 */
		@Override
		public void onClick(View arg0) {
			speechRecognizer = SpeechRecognizer
					.createSpeechRecognizer(getApplicationContext());
			speechRecognizer.setRecognitionListener(recognitionListener);
			speechIntent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
			speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
					getClass().getPackage().getName());
			speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					"Speak Now...");

			speechRecognizer.startListening(speechIntent);
			try {
				startActivityForResult(speechIntent, speechRequestCode);
			} catch (Exception e) {
				Log.e("Speech recognizer intent", e.toString());
				Toast.makeText(
						getApplicationContext(),
						"Your device is not registered with TextToSpeech engine, please register through your device settings.",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Finishes first and then shows the interstitial, but only if one has already loaded.
	 */
	protected void exitScreen() {
		finish();
		showAdIfLoaded();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			/*
			 * Stop the speech recognizer
			 */
			speechRecognizer.stopListening();
			speechRecognizer.cancel();
			speechRecognizer.destroy();

		} catch (Exception e) {
		}
		Log.e("voice", "result code " + resultCode);
		if (requestCode == speechRequestCode && resultCode == RESULT_OK) {

			spokenResults = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			spokenText = spokenResults.get(0);// Take the first of the
												// returned results
			Log.e("voice", " " + spokenText);
			// Both checks run before the branch, so a name lookup is done even for text that is a
			// number.
			final boolean isPhone = isPhoneNumber(spokenText);
			final String contactNumber = lookupNumber(spokenText, this);
			if (isPhone) {
				// The spoken number is the one dialed, even when it is not a saved contact.
				final String spokenNumber = spokenText;
				// On this path a matching saved name only changes the text shown; the dial still
				// uses spokenNumber.
				String name = lookupContactName(this, spokenText);
				if (name != null) {
					spokenText = name;
				}
				timerDialog = new Dialog(this, R.style.TransparentBackground);
				timerDialog.setContentView(R.layout.timer_dialog);
				timerDialog.setCanceledOnTouchOutside(false);
				timerText = (TextView) timerDialog.findViewById(R.id.txt_timer);
				// Five seconds with a tick about every second; the text shows whole seconds by
				// integer division, so 3200 ms left reads "3".
				callTimer = new CountDownTimer(5000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {

						timerText.setText("Calling " + spokenText + " in "
								+ millisUntilFinished / 1000 + "Sec");

					}

					@Override
					public void onFinish() {
						// ACTION_CALL places the call directly instead of opening the dialer; the
						// dialog is dismissed once the call activity has started.
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:" + spokenNumber));
						startActivity(callIntent);
						timerDialog.dismiss();

					}

				}.start();
				// Back cancels the dialog and so stops the timer before onFinish can dial;
				// touching outside does not cancel it because of setCanceledOnTouchOutside(false).
				timerDialog.setOnCancelListener(new TimerCancelListener());
				timerDialog.show();
			} else if (contactNumber != "") {
				// The number found by the name search is looked up again to get the full display
				// name shown in the countdown.
				final String contact_name = lookupContactName(this, contactNumber);
				timerDialog = new Dialog(this, R.style.TransparentBackground);
				timerDialog.setContentView(R.layout.timer_dialog);
				timerDialog.setCanceledOnTouchOutside(false);
				timerText = (TextView) timerDialog.findViewById(R.id.txt_timer);
				callTimer = new CountDownTimer(5000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						timerText.setText("Calling " + contact_name + " in "
								+ millisUntilFinished / 1000 + " sec");
						Log.e("tag", "voice" + contact_name);
					}

					@Override
					public void onFinish() {
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:" + contactNumber));
						startActivity(callIntent);
						timerDialog.dismiss();

					}

				}.start();
				timerDialog.setOnCancelListener(new TimerCancelListener());
				timerDialog.show();
			} else {
				// Reached when the text is not a number and no display name contains it.
				Toast.makeText(this, "Not Found", Toast.LENGTH_LONG).show();
			}

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The base call finishes the activity; exitScreen then gets its chance to show the
		// interstitial.
		exitScreen();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_dialer);
		// The ad must be created before loadAd, or loadAd does nothing; setupViews comes last,
		// after the layout is set.
		initAds(this);
		loadAd();
		setupViews();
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
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a pending countdown from dialing after the screen is gone.
		if (callTimer != null) {
			callTimer.cancel();
		}
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
		}
	}

	/*
	 * Handle the back button on the action bar.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's up arrow closes the screen with a slide-out transition.
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);//Animation of slide on return
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * Class to call back the Speech Recognizer
	 */
	class RecognitionCallback implements RecognitionListener {

		@Override
		public void onBeginningOfSpeech() {
		}

		@Override
		public void onBufferReceived(byte[] arg0) {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onError(int arg0) {
		}

		@Override
		public void onEvent(int arg0, Bundle arg1) {
		}

		@Override
		public void onPartialResults(Bundle arg0) {
		}

		@Override
		public void onReadyForSpeech(Bundle arg0) {
		}

		@Override
		public void onResults(Bundle results) {
			// Only logs the in-process results; dialing is driven by the activity result instead.
			Log.d("SPEECH RESULTS",
					">>> onResults"
							+ results
									.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
									.toString());
		}

		@Override
		public void onRmsChanged(float arg0) {
		}

	}

	/**
	 * Back on the countdown dialog cancels the call.
	 */
	class TimerCancelListener implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancels whichever timer is currently in the field, which is the one started with the
			// latest dialog.
			callTimer.cancel();
		}
	}

	class ItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long l) {

			// The number of the call itself; getNameOrNumber() shows the contact's name when one
			// was found.
			String number = callLogEntries.get(position).phoneNumber;
			// Dials the clicked entry's number straight away with a "tel:" URI.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse(number));
			callIntent.setData(Uri.parse("tel:" + number));
			startActivity(callIntent);

		}

	}

}
