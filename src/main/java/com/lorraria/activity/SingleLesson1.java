/*
 * Plays one lesson of a book as a sequence of audio parts, showing each part's English sentence or
 * its translation. onCreate reads the lesson's sentences and translations from the book's text
 * files and loads that lesson's audio blob and index. getArraySoundDialog then cuts one part out
 * of the blob, and playByteArray plays it. onCompletion, the Play, Previous, Next and Repeat
 * buttons, and the translation menu item all move or replay the 1-based currentPart and refresh
 * the sentence view. Words in the English sentence open a Custom2 dialog that looks them up in the
 * SQLiteHandler dictionary. The Record button captures the learner's voice, then plays it back and
 * replays the current part.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lorraria.R;
import com.lorraria.adapter.LessonAdapter;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity is its own completion listener for every lesson player that playByteArray creates.
 * It is also the recognition listener for the SpeechRecognizer started by the Record button.
 */
public class SingleLesson1 extends AppCompatActivity implements MediaPlayer.OnCompletionListener,RecognitionListener{

	private RecyclerView recyclerView;
	private LessonAdapter lessonAdapter;
	/**
	 * Note number passed to the Notes screen: the lesson position plus the book's base step from
	 * bookNames. For example, position 2 with base "33" gives 35.
	 */
	private int step;
	private ImageView lessonimg;
	public MediaPlayer mp;
	ImageButton playButton;
	private ImageButton btnRecord,btnRepeat;

	private ProgressBar progressBar;
	private ImageButton btnPlaylist;
	private ImageButton btnNext;
	private ImageButton btnPrevius;
	private String meaning;
	private String wordsearched;
	private String title;
	private int img;
	boolean wordSaved;
	private Toolbar toolbar;
    /**
     * Zero-based lesson index from the launching intent. It picks the lesson section in the text
     * files and, plus one, the sound file number.
     */
    private int position=0;
	private int count_text;

	private byte[][] NameOFConversations;
	private byte[][] NumberOFConversations;
	private byte[][] NumberAndNameOFConversation;
	private byte[][] Text_Data;
	private byte[][] Text_DataTrans;
	private Custom2 cdd2;
	private SQLiteHandler db;
	private byte[][] _menu;
	private int menu_max=0;
	private Typeface type,fatype;
	private byte tranc[];
	/**
	 * Set by loadSegments as a side effect: the part count of the chosen conversation, copied into
	 * menu_max.
	 */
	private int NumberOfPartsInCurrentItem =0;
	/**
	 * Set by loadSegments: the index of the conversation's first part within the whole text index.
	 */
	private int SumOfPartsToGoal =0;
	private GoogleApiClient client;

	private final int REQ_CODE_SPEECH_INPUT = 100;
	private final int REQUESTCODE_RECORDING = 101;

	private MediaRecorder myAudioRecorder;
	/**
	 * Path of the 3GP recording on external storage. It is overwritten by each recording and read
	 * back for playback.
	 */
	private String outputFile = null;
	private SpeechRecognizer speech = null;
	private Intent recognizerIntent;
	private String singleword;
	boolean recording=false;
	/**
	 * One-based number of the part on screen. Audio calls pass currentPart-1, because
	 * getArraySoundDialog counts from zero.
	 */
	int currentPart=1;
	/**
	 * Number of extra plays of each part: 0, 1 or 2. It is cycled by the Repeat button.
	 */
	int repeatMode=0;
	/**
	 * Counts the extra plays already done for the current part. onCompletion resets it to 0 before
	 * moving on.
	 */
	int partsPlayed=0;
	/**
	 * Cleared by playByteArray and set by the Play button's pause branch. onCompletion only
	 * auto-advances while it is false.
	 */
	boolean paused=true;
	boolean unusedFlag=false;
	/**
	 * When true, the conversation view shows translations[currentPart-1] instead of a clickable
	 * English sentence.
	 */
	boolean showingTranslation=false;
	/**
	 * Makes onCompletion ignore exactly one completion, without repeating or advancing. Only the
	 * Record button sets it.
	 */
	boolean skipCompletion=false;
	
	/**
	 * Playable part count, derived from the sound index length in initSound and shown in
	 * dovomiView.
	 */
	int totalParts;
	/**
	 * The whole lesson's audio in one array. indexData holds its 3-byte part offsets.
	 */
	byte[] soundData;
	byte[] indexData;
	/**
	 * Sentences of the current lesson, split on '@'. translations is parallel to it, and both are
	 * indexed by currentPart-1.
	 */
	String[] englishSentences, translations;
	TextView avaliView, dovomiView;
	TextView conversationText;
	private long touchStart=0;
    private long touchEnd=0;

	/**
	 * Splits the "/TT" classpath resource into records using the 3-byte offsets in "/ITT". Records
	 * are read one after another from the stream, so they must lie back to back in offset order.
	 * There is one record fewer than index entries, because record i ends at entry i+1. Each
	 * record is then cut at its first byte equal to -7. Bytes after it go to NameOFConversations,
	 * and bytes before it go to NumberOFConversations.
	 */
	private void InitArrayNumberAndNameOFConversations() {
		try {
			InputStream buffInput = getClass().getResourceAsStream("/TT");
			InputStream buffIndex = getClass().getResourceAsStream("/ITT");
			byte[] indexBuff = new byte[buffIndex.available()];
			buffIndex.read(indexBuff);
			buffIndex.close();
			NameOFConversations = new byte[indexBuff.length / 3 - 1][];
			NumberOFConversations = new byte[indexBuff.length / 3 - 1][];
			for (int i = 0; i < (indexBuff.length / 3) - 1; i++) {
				// Offsets are 3-byte little-endian unsigned values, and each negative byte is
				// lifted by 256. For example, bytes 16, 2, 0 give (0*256+2)*256+16 = 528, and a
				// byte of -1 counts as 255.
				int start = (((indexBuff[i * 3 + 2] < 0 ? indexBuff[i * 3 + 2] + 256
						: indexBuff[i * 3 + 2]) * 256 + (indexBuff[i * 3 + 1] < 0 ? indexBuff[i * 3 + 1] + 256
								: indexBuff[i * 3 + 1])) * 256) + (indexBuff[i * 3 + 0] < 0 ? indexBuff[i * 3 + 0] + 256
										: indexBuff[i * 3 + 0]);
				int end = (((indexBuff[(i + 1) * 3 + 2] < 0 ? indexBuff[(i + 1) * 3 + 2] + 256 : indexBuff[(i + 1) * 3 + 2]) * 256
						+ (indexBuff[(i + 1) * 3 + 1] < 0 ? indexBuff[(i + 1) * 3 + 1] + 256 : indexBuff[(i + 1) * 3 + 1])) * 256)
						+ (indexBuff[(i + 1) * 3] < 0 ? indexBuff[(i + 1) * 3] + 256 : indexBuff[(i + 1) * 3]);
				// Length is the gap to the next entry's offset. The read continues from where the
				// previous record stopped.
				NumberAndNameOFConversation[i] = new byte[end - start];
				buffInput.read(NumberAndNameOFConversation[i], 0, (end - start));
			}
			// For a record 49, 50, -7, 65, 66, the separator is at i = 2, so the name part is 65,
			// 66. With no -7, i becomes 0 and the name is everything but the first byte.
			for (int x = 0; x < NumberAndNameOFConversation.length; x++) {
				int i = 0;
				for (i = 0; i < NumberAndNameOFConversation[x].length; i++) {
					if (NumberAndNameOFConversation[x][i] == -7) {
						break;
					}
				}
				// no separator found: treat it as if it were at the start
				if (i >= NumberAndNameOFConversation[x].length) {
					i = 0;
				}
				NameOFConversations[x] = new byte[NumberAndNameOFConversation[x].length - i - 1];
				System.arraycopy(NumberAndNameOFConversation[x], i + 1, NameOFConversations[x], 0,
						NumberAndNameOFConversation[x].length - i - 1);
			}

			// Same separator search. The number part is bytes 0 to i-1, so 49, 50 in the example
			// above. A record without -7 gives an empty array.
			for (int x = 0; x < NumberAndNameOFConversation.length; x++) {
				int i = 0;
				for (i = 0; i < NumberAndNameOFConversation[x].length; i++) {
					if (NumberAndNameOFConversation[x][i] == -7) {
						break;
					}
				}
				if (i >= NumberAndNameOFConversation[x].length) {
					i = 0;
				}
				NumberOFConversations[x] = new byte[i];
				System.arraycopy(NumberAndNameOFConversation[x], 0, NumberOFConversations[x], 0, i);
			}

			buffInput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Returns a copy of part n (zero-based) of soundData. The part runs from index entry n to
	 * entry n+1, so n must lie in 0 to totalParts-1. Every button and onCompletion gets its audio
	 * through here.
	 */
	private byte[] getArraySoundDialog(int NumberOfDialog) {
		int start = ((indexData[NumberOfDialog * 3 + 2] < 0 ? indexData[NumberOfDialog * 3 + 2] + 256 : indexData[NumberOfDialog * 3 + 2])
					* 256
						+ (indexData[NumberOfDialog * 3 + 1] < 0 ? indexData[NumberOfDialog * 3 + 1] + 256
								: indexData[NumberOfDialog * 3 + 1])) * 256
				+ (indexData[NumberOfDialog * 3] < 0 ? indexData[NumberOfDialog * 3] + 256 : indexData[NumberOfDialog * 3]);
		int end = (((indexData[(NumberOfDialog + 1) * 3 + 2] < 0 ? indexData[(NumberOfDialog + 1) * 3 + 2] + 256
				: indexData[(NumberOfDialog + 1) * 3 + 2]) * 256
						+ (indexData[(NumberOfDialog + 1) * 3 + 1] < 0 ? indexData[(NumberOfDialog + 1) * 3 + 1] + 256
								: indexData[(NumberOfDialog + 1) * 3 + 1]))
						* 256)
				+ (indexData[(NumberOfDialog + 1) * 3] < 0 ? indexData[(NumberOfDialog + 1) * 3] + 256
						: indexData[(NumberOfDialog + 1) * 3]) - start;
		// Here end already holds the length (next offset minus start), not an end position. For
		// example, offsets 528 and 1000 copy 472 bytes from 528.
		byte[] soundByte = new byte[end];
		System.arraycopy(soundData, start, soundByte, 0, end);
		Log.d("sound byte  ", soundByte+"s--"+start);
		return soundByte;
	}

	/**
	 * Builds the span for one word of the English sentence. A tap stores the lower-cased word and
	 * its meaning in the activity fields that Custom2 reads in its onCreate, so both fields must
	 * be set before show().
	 */
	private ClickableSpan getClickableSpan(final String w) {
		return new ClickableSpan() {
			final String s = w.toLowerCase();
			
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.linkColor = Color.BLUE;
			}
			
			@Override
			public void onClick(View widget) {
				Log.d("tapped on:", s);
				// Looks the word up in the dictionary database. A hit fills meaning from the
				// stored entry.
				if (db.getWord(s, false)!=null){
					Word w=db.getWord(s, false);
					wordsearched=s;
					// Stored meanings may hold two parts separated by "@@@@@". Only the first two
					// parts are shown, on separate lines; with no separator the whole text is
					// used.
					String[] meanArr= w.getMean().split("@@@@@");
					if (meanArr.length>1)
						meaning= meanArr[0]+"\n"+meanArr[1];
					else meaning= meanArr[0];
					cdd2 = new Custom2(SingleLesson1.this);
					cdd2.show();
				}else {
					wordsearched=s;
					meaning=" معنی این کلمه یافت نشد . ";
					cdd2 = new Custom2(SingleLesson1.this);
					cdd2.show();
				}
			}
		};
	}
	
	/**
	 * Maps SpeechRecognizer error codes to short English text for the onError log. Unknown codes
	 * get a generic retry message.
	 */
	public static String getErrorText(int errorCode) {
		String mensaje;
		switch (errorCode) {
		case SpeechRecognizer.ERROR_AUDIO:
			mensaje = "Audio recording error";
			break;
		case SpeechRecognizer.ERROR_CLIENT:
			mensaje = "Client side error";
			break;
		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
			mensaje = "Insufficient permissions";
			break;
		case SpeechRecognizer.ERROR_NETWORK:
			mensaje = "Network error";
			break;
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			mensaje = "Network timeout";
			break;
		case SpeechRecognizer.ERROR_NO_MATCH:
			mensaje = "No match";
			break;
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			mensaje = "RecognitionService busy";
			break;
		case SpeechRecognizer.ERROR_SERVER:
			mensaje = "error from server";
			break;
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			mensaje = "No speech input";
			break;
		default:
			mensaje = "Didn't understand, please try again.";
			break;
		}
		return mensaje;
	}

	/**
	 * Puts sentence n (zero-based) into the conversation view as spannable text, and makes every
	 * word-like piece clickable through getClickableSpan. The movement method is needed for the
	 * spans to receive taps.
	 */
	private void init(int translationNumber) {
		String translation = englishSentences[translationNumber].trim();
		TextView txt = (TextView) findViewById(R.id.txtconver);
		txt.setMovementMethod(LinkMovementMethod.getInstance());
		txt.setText(translation, TextView.BufferType.SPANNABLE);
		Spannable spans = (Spannable) txt.getText();
		BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
		iterator.setText(translation);
		int start = iterator.first();
		@SuppressWarnings("unused")
		ForegroundColorSpan fgcs = new ForegroundColorSpan(Color.rgb(158, 158, 158));
		// BreakIterator splits at word boundaries. Only pieces starting with a letter or digit get
		// a span. For example, "Hi, Tom." yields "Hi", ",", " ", "Tom", ".", and only "Hi" and
		// "Tom" become links.
		for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
			String possibleWord = translation.substring(start, end);
			if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
				ClickableSpan clickSpan = getClickableSpan(possibleWord);
				spans.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Loads the English and translated text segments of one conversation from the ET/IET and
	 * FT/IFT assets through loadSegments. It resets count_text first.
	 */
	private void initConversationData(int NumberOfConversationWhichWeUse) {
		count_text = 0;
		try {
			AssetManager assetManager = getAssets();
			InputStream buffTextEng = assetManager.open("ET");
			InputStream buffIndexTextEng = assetManager.open("IET");
			InputStream buffTextFa = assetManager.open("FT");
			InputStream buffIndexTextFa = assetManager.open("IFT");
			Text_Data = loadSegments(NumberOfConversationWhichWeUse, buffTextEng, buffIndexTextEng);
			Log.d("Eng",new String(Text_Data[1])+" s");
			Text_DataTrans = loadSegments(NumberOfConversationWhichWeUse, buffTextFa, buffIndexTextFa);
			buffTextEng.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This book's names: its sound folder, its English and Persian text files, and the notes step
	 * of its lesson 0. SingleLesson, SingleLesson2 and SingleLesson3 give their own books' names.
	 */
	protected String[] bookNames() {
		return new String[]{"book1sound/", "english1.txt", "farsi1.txt", "33"};
	}

	/**
	 * Opens one of the files that bookNames names. The built-in books keep them in the assets.
	 */
	protected InputStream openBookFile(String name) throws IOException {
		return getAssets().open(name);
	}

	/**
	 * Reads the lesson's sound blob "S<n>" and its index "IS<n>" from the book's sound folder into
	 * soundData and indexData. If either file fails to open, the error is only printed and the
	 * arrays keep their previous values.
	 */
	private void initSound(int NumberOfConversationWhichWeUse) {
		AssetManager assetManager = getAssets();
		InputStream soundInputStream;
		InputStream indexInputStream;
		try {
			// For book one and n = 1, this opens "book1sound/S1" and "book1sound/IS1".
			soundInputStream = openBookFile(bookNames()[0]+"S"+NumberOfConversationWhichWeUse);
			indexInputStream = openBookFile(bookNames()[0]+"IS"+NumberOfConversationWhichWeUse);
			indexData = new byte[indexInputStream.available()];
			soundData = new byte[soundInputStream.available()];;
			indexInputStream.read(indexData);
			soundInputStream.read(soundData);
			Log.d("sound array  ", indexData.length+"s");
			indexInputStream.close();
			soundInputStream.close();
			// Each index entry is 3 bytes, and two entries are not counted as parts. For example,
			// a 30-byte index has 10 entries and gives 8 parts.
			totalParts = (indexData.length / 3)-2;
    		Log.d("sound track  ", totalParts+"s");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Plays one MP3 clip by writing it to a temporary file in the cache directory and giving that
	 * file's descriptor to a new MediaPlayer. Playback starts at once, and paused is cleared.
	 */
	private void playByteArray(byte[] mp3SoundByteArray) {
		try {
			// create temp file that will hold byte array
			File tempMp3 = File.createTempFile("TCL", "mp3", getCacheDir());
			tempMp3.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(tempMp3);
			fos.write(mp3SoundByteArray);
			fos.close();
			// Only one lesson player exists at a time. The previous one is released before being
			// replaced, which also stops any clip it was playing.
			if (mp!=null) mp.release();
			mp = new MediaPlayer();
			mp.setOnCompletionListener(this);
			FileInputStream fis = new FileInputStream(tempMp3);
			try {
				// The player keeps its own reference to the descriptor, so the stream is closed
				// and the file deleted straight after setDataSource, in both the success and the
				// failure case.
				mp.setDataSource(fis.getFD());
			} finally {
				fis.close();
				tempMp3.delete();
			}
			mp.prepare();
			mp.start();
			paused=false;
		} catch (IOException ex) {
			String s = ex.toString();
			ex.printStackTrace();
		}
	}
	
	/**
	 * Runs after each lesson clip ends, and decides in this order: skip once for recording, repeat
	 * the same part, stop at the last part, or advance while not paused.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		if (skipCompletion) {
			skipCompletion=false;
			return;
		}
		// Repeat trace with repeatMode 2: the first end replays (partsPlayed becomes 1), the
		// second end replays (2), and the third end resets to 0 and moves on. The part plays three
		// times in all.
		if (partsPlayed<repeatMode) {
			playByteArray(getArraySoundDialog(currentPart-1));
			partsPlayed++;
			return;
		} else partsPlayed=0;
		// After the last part, playback goes back to part 1 on screen without playing it, and the
		// button shows Play again.
		if (currentPart>=totalParts){
			currentPart=1;
			playButton.setImageResource(R.drawable.ic_play_arrow_white_48dp);
			avaliView.setText(""+currentPart);
			if (!showingTranslation){
				conversationText.setText(""+englishSentences[currentPart-1]);
				init(currentPart-1);
			}else conversationText.setText(""+translations[currentPart-1]);
			mp.pause();
			return;
		} else if (!paused) {
			playByteArray(getArraySoundDialog(currentPart));
			currentPart++;
			avaliView.setText(""+currentPart);
			if (!showingTranslation){
				conversationText.setText(""+englishSentences[currentPart-1]);
				init(currentPart-1);
			}else conversationText.setText(""+translations[currentPart-1]);
		}
	}

	/**
	 * Reads the lesson position, image and title from the intent extras, which must be present. It
	 * then wires the toolbar, the buttons and the speech recognizer, and loads text and sound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlelesson);
		Intent i=getIntent();
		position=i.getExtras().getInt("position");
		img=i.getExtras().getInt("img");
		title=i.getExtras().getString("title");
		Log.d("position ", ""+position+"s");
		// bookNames()[3] must parse as an integer, or parseInt throws here.
		step=position+Integer.parseInt(bookNames()[3]);
		Log.d("step", step+" -");

		db = new SQLiteHandler(getApplicationContext());
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar=(Toolbar)findViewById(R.id.toolbar);
		TextView tittel=(TextView) toolbar.findViewById(R.id.toolbar_title);
		type=Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
		fatype=Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/isans.ttf");
		tittel.setTypeface(type);
		tittel.setText(title);

		lessonimg = (ImageView)findViewById(R.id.lesimg);
		lessonimg.setImageResource(img);
		playButton = (ImageButton) findViewById(R.id.playpause);
		btnRepeat = (ImageButton) findViewById(R.id.repeat);
		btnPrevius = (ImageButton) findViewById(R.id.back);
		btnNext = (ImageButton) findViewById(R.id.next);
		btnRecord = (ImageButton) findViewById(R.id.record);
		avaliView = (TextView) findViewById(R.id.avali);
		dovomiView = (TextView) findViewById(R.id.dovomi);
		conversationText = (TextView) findViewById(R.id.txtconver);
		conversationText.setTypeface(type);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);

		// The recognizer is created once here and destroyed in onDestroy. The Record button starts
		// and stops it alongside the MediaRecorder.
		speech = SpeechRecognizer.createSpeechRecognizer(this);
		speech.setRecognitionListener(this);
		recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
				getPackageName());
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);

		
		// Recording writes to a fixed file under external storage. Each new recording replaces the
		// previous one.
		outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recording.3gp";

		// On screens larger than 6.8 inches, as measured by MainActivity, the sentence area gets a
		// fixed height of 140 pixels.
		if (MainActivity.screenInches>6.8){
			ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
			scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 140));
		}

		// The Play button pauses a playing clip. Otherwise it plays the current part again from
		// its start rather than resuming.
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mp!=null){
					if (mp.isPlaying()) {
						mp.pause();
						playButton.setImageResource(R.drawable.ic_play_arrow_white_48dp);
						paused=true;
					} else {
						// Restarting goes through playByteArray, which creates a fresh player, so
						// a pause never resumes mid-clip.
						playByteArray(getArraySoundDialog(currentPart-1));
						playButton.setImageResource(R.drawable.ic_pause_white_48dp);
						paused=false;
					}
				} else {
					// On the first press no player exists yet, so part 0 plays. playByteArray
					// clears paused.
					playByteArray(getArraySoundDialog(0));
					playButton.setImageResource(R.drawable.ic_pause_white_48dp);
				}
			}
		});
		// The first press starts recording and listening. The second press stops both after a
		// short delay and plays the recording back.
		btnRecord.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!recording){
					// Recording does not pause the lesson player. When that player's current clip
					// ends, this flag keeps onCompletion from advancing or repeating.
					skipCompletion=true;
					Toast.makeText(getApplication(), "Record Started", Toast.LENGTH_SHORT).show();
					myAudioRecorder = new MediaRecorder();
					myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					myAudioRecorder.setAudioEncoder(MediaRecorder. AudioEncoder.AMR_NB);
					myAudioRecorder.setOutputFile(outputFile);
					Log.d("record", "Start Recording");
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setIndeterminate(true);
					// Listening starts before the recorder is prepared. On a failed prepare, the
					// recognizer is cancelled and the flag cleared so the screen returns to its
					// idle state.
					speech.startListening(recognizerIntent);
					try {
		        		myAudioRecorder.prepare();
		        	} catch (IOException e) {
		        		e.printStackTrace();
		        		myAudioRecorder.release();
		        		myAudioRecorder = null;
		        		speech.cancel();
		        		progressBar.setVisibility(View.INVISIBLE);
		        		skipCompletion=false;
		        		return;
		        	}
					myAudioRecorder.start();
					btnRecord.setImageResource(R.drawable.ic_stop);
					recording=true;
				}
				else {
					// The stop is delayed by 500 ms, so the recording keeps going for half a
					// second after the press before recorder and recognizer stop.
					new Handler().postDelayed(new Runnable(){
	    				@Override
	    				public void run() {
	    					
	    					Toast.makeText(getApplication(), "Record Stoped", Toast.LENGTH_SHORT).show();
	    	            	progressBar.setIndeterminate(false);
	    	            	progressBar.setVisibility(View.INVISIBLE);
	    					speech.stopListening();
	    					myAudioRecorder.stop();
	    					myAudioRecorder.release();
	    					myAudioRecorder  = null;
	    					MediaPlayer player = new MediaPlayer();
	    					try {
	    						player.setDataSource(outputFile);
	    					} catch (IOException e) {
	    						e.printStackTrace();
	    						player.release();
	    						recording=false;
	    						btnRecord.setImageResource(R.drawable.ic_record);
	    						return;
	    					}
	    					try {
	    						player.prepare();
	    					} catch (IOException e1) {
	    						e1.printStackTrace();
	    						player.release();
	    						recording=false;
	    						btnRecord.setImageResource(R.drawable.ic_record);
	    						return;
	    					}
	    					player.start();
	    					// Once the learner's recording ends, that player is released, and the
	    					// current lesson part replays through playByteArray.
	    					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    						@Override
	    						public void onCompletion(MediaPlayer mp) {
	    							mp.release();
	    							playByteArray(getArraySoundDialog(currentPart-1));
	    						}
	    					});
	    			    	recording=false;
	    			    	btnRecord.setImageResource(R.drawable.ic_record);
	    			    	return;
	    				}
					}, 500);
				}
			}
		});

		// Cycles repeatMode 0 to 1 to 2 and back to 0. The toast states the total plays per part,
		// which is one more than repeatMode.
		btnRepeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (repeatMode==0) {
					repeatMode=1;
					Toast.makeText(getApplicationContext(), "Repeat is on 2", Toast.LENGTH_SHORT).show();
					btnRepeat.setImageResource(R.drawable.ic_repeat_twice_white);
				} else if (repeatMode==1){
					repeatMode=2;
					Toast.makeText(getApplicationContext(), "Repeat is on 3", Toast.LENGTH_SHORT).show();
					btnRepeat.setImageResource(R.drawable.ic_repeat_three_white);
				} else if (repeatMode==2){
					repeatMode=0;
					Toast.makeText(getApplicationContext(), "Repeat is Off", Toast.LENGTH_SHORT).show();
					btnRepeat.setImageResource(R.drawable.ic_repeat_white);
				}
			}

		});
		
		// The Previous button moves back one part and plays it. The clip index is currentPart-2,
		// taken before the decrement.
		btnPrevius.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (currentPart>1){
					playByteArray(getArraySoundDialog(currentPart-2));
					currentPart=currentPart-1;
					avaliView.setText(""+currentPart);
					if (!showingTranslation) {
						conversationText.setText(""+englishSentences[currentPart-1]);
						init(currentPart-1);
					} else conversationText.setText(""+translations[currentPart-1]);
				}
				else {
					playByteArray(getArraySoundDialog(0));
				}
				playButton.setImageResource(R.drawable.ic_pause_white_48dp);
			}
		});

		// The Next button plays zero-based part currentPart, then advances the number and the
		// sentence.
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (currentPart<totalParts){
					playByteArray(getArraySoundDialog(currentPart));
					currentPart=currentPart+1;
					avaliView.setText(""+currentPart);
					if (!showingTranslation){
						conversationText.setText(""+englishSentences[currentPart-1]);
						init(currentPart-1);
					}
					else conversationText.setText(""+translations[currentPart-1]);
				}
				else {
					playByteArray(getArraySoundDialog(totalParts-1));
				}
				playButton.setImageResource(R.drawable.ic_pause_white_48dp);
				}
		});

		conversationText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String s= conversationText.getText().toString();
			}
		});

		// The text must load before init(0), which reads englishSentences. position selects both
		// the text section and sound file position+1, so lesson 0 uses sound file 1.
		readFileFromAssetsEn(bookNames()[1]);
		readFileFromAssetsFa(bookNames()[2]);
		init(0);
		initSound(position+1);
		dovomiView.setText(""+totalParts);
	}//End of onCreate

	/**
	 * Launches the system speech-recognition activity for US English with request code
	 * REQ_CODE_SPEECH_INPUT. If no activity can handle the intent, it shows a "not supported"
	 * toast.
	 */
	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}
	}

	
	
	/**
	 * Reads the whole English text file, picks this lesson's section, and splits it into
	 * englishSentences. It also sets the view for English: left gravity, raleway font, size 17.
	 */
	private void readFileFromAssetsEn(String fileText){
		StringBuilder buff = new StringBuilder();
		BufferedReader input= null;
		try {
			input = new BufferedReader(new InputStreamReader(openBookFile(fileText),"UTF-8"));
			String text;
			// Lines are joined with no separator. Line breaks carry no meaning: only '#' and '@'
			// divide the text.
			while ((text=input.readLine())!=null)
				buff.append(text);
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String hit= buff.toString();
		// '#' separates lessons and '@' separates sentences. For example, "A@B#C@D" with position
		// 1 gives the sentences "C" and "D".
		String[] hits= hit.split("#");
		englishSentences=hits[position].split("@");
		FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		par.gravity= Gravity.LEFT;
		conversationText.setText(""+englishSentences[0]);
		conversationText.setTypeface(type);
		conversationText.setLayoutParams(par);
		conversationText.setTextSize(17);
		Log.d("Conver Text En ",englishSentences[0]+"\n");
	}

	/**
	 * Same layout as the English file: '#' per lesson and '@' per sentence. The result fills
	 * translations, which must align one-to-one with englishSentences.
	 */
	private void readFileFromAssetsFa(String fileText){
		StringBuilder buff = new StringBuilder();
		BufferedReader input= null;
		try {
			input = new BufferedReader(new InputStreamReader(openBookFile(fileText),"UTF-8"));

			String text;
			while ((text=input.readLine())!=null)
				buff.append(text);
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String hit= buff.toString();
		String[] hits= hit.split("#");
		translations = hits[position].split("@");
	}
	
	/**
	 * Returns the text segments of one conversation. The "indxNum" asset gives, at entries n and
	 * n+1, the first part index and the end part index. The given index stream gives byte offsets
	 * for every part. The text stream is skipped to the first part's offset and then read part by
	 * part. On an IOException, it returns whatever was built so far, or an empty array.
	 */
	byte[][] loadSegments(int NumberOfConversationWhichWeUse, InputStream buffTextEng, InputStream buffIndexTextEng) {
		byte[][] TextEng = new byte[0][];
		try {
			byte[] indexBuff = new byte[buffIndexTextEng.available()];
			buffIndexTextEng.read(indexBuff);
			buffIndexTextEng.close();
			AssetManager mgr2= getAssets();
			InputStream buf2=null;
			SumOfPartsToGoal=0;
			buf2= mgr2.open("indxNum");
			byte[] indexBuff2 = new byte[buf2.available()];
			buf2.read(indexBuff2);
			buf2.close();
			// For example, entries n and n+1 holding 5 and 9 make parts 5 to 8 the conversation's
			// parts, so four segments.
			int start2 = (((indexBuff2[NumberOfConversationWhichWeUse * 3 + 2] < 0 ? indexBuff2[NumberOfConversationWhichWeUse * 3 + 2] + 256 : indexBuff2[NumberOfConversationWhichWeUse * 3 + 2]) * 256 + (indexBuff2[NumberOfConversationWhichWeUse * 3 + 1] < 0 ? indexBuff2[NumberOfConversationWhichWeUse * 3 + 1] + 256	: indexBuff2[NumberOfConversationWhichWeUse * 3 + 1])) * 256)+ (indexBuff2[NumberOfConversationWhichWeUse * 3 + 0] < 0 ? indexBuff2[NumberOfConversationWhichWeUse * 3 + 0] + 256 : indexBuff2[NumberOfConversationWhichWeUse * 3 + 0]);
			int end2 = (((indexBuff2[(NumberOfConversationWhichWeUse + 1) * 3 + 2] < 0 ? indexBuff2[(NumberOfConversationWhichWeUse + 1) * 3 + 2] + 256 : indexBuff2[(NumberOfConversationWhichWeUse + 1) * 3 + 2]) * 256 
					+ (indexBuff2[(NumberOfConversationWhichWeUse + 1) * 3 + 1] < 0 ? indexBuff2[(NumberOfConversationWhichWeUse + 1) * 3 + 1] + 256 : indexBuff2[(NumberOfConversationWhichWeUse + 1) * 3 + 1])) * 256)
					+ (indexBuff2[(NumberOfConversationWhichWeUse + 1) * 3] < 0 ? indexBuff2[(NumberOfConversationWhichWeUse + 1) * 3] + 256	: indexBuff2[(NumberOfConversationWhichWeUse + 1) * 3]);	
			SumOfPartsToGoal = start2;
			NumberOfPartsInCurrentItem = (end2 - start2);
			menu_max=NumberOfPartsInCurrentItem;
			TextEng = new byte[NumberOfPartsInCurrentItem][];
			Log.d("storeNum ",""+indexBuff2[NumberOfConversationWhichWeUse * 3 + 2]+" ws");
			// The skip assumes the text stream is still at its start, so the skipped byte count
			// equals the first part's offset.
			buffTextEng.skip(((indexBuff[SumOfPartsToGoal * 3 + 2] < 0 ? indexBuff[SumOfPartsToGoal * 3 + 2] + 256 : indexBuff[SumOfPartsToGoal * 3 + 2]) * 256 + (indexBuff[SumOfPartsToGoal * 3 + 1] < 0 ? indexBuff[SumOfPartsToGoal * 3 + 1] + 256 : indexBuff[SumOfPartsToGoal * 3 + 1])) * 256
					+ (indexBuff[SumOfPartsToGoal * 3] < 0 ? indexBuff[SumOfPartsToGoal * 3] + 256 : indexBuff[SumOfPartsToGoal * 3]));
			// Each segment's length is the gap between consecutive offsets, read in order. Reads
			// continue from where the previous segment ended.
			for (int i = SumOfPartsToGoal; i < SumOfPartsToGoal + NumberOfPartsInCurrentItem; i++) {
				int start = (((indexBuff[i * 3 + 2] < 0 ? indexBuff[i * 3 + 2] + 256: indexBuff[i * 3 + 2]) * 256 + (indexBuff[i * 3 + 1] < 0 ? indexBuff[i * 3 + 1] + 256
						: indexBuff[i * 3 + 1])) * 256)	+ (indexBuff[i * 3 + 0] < 0 ? indexBuff[i * 3 + 0] + 256: indexBuff[i * 3 + 0]);
				int end = (((indexBuff[(i + 1) * 3 + 2] < 0 ? indexBuff[(i + 1) * 3 + 2] + 256	: indexBuff[(i + 1) * 3 + 2]) * 256
						+ (indexBuff[(i + 1) * 3 + 1] < 0 ? indexBuff[(i + 1) * 3 + 1] + 256: indexBuff[(i + 1) * 3 + 1])) * 256)
						+ (indexBuff[(i + 1) * 3] < 0 ? indexBuff[(i + 1) * 3] + 256 : indexBuff[(i + 1) * 3]);
				TextEng[i - SumOfPartsToGoal] = new byte[end - start];
				buffTextEng.read(TextEng[i - SumOfPartsToGoal], 0, (end - start));
			}
			Log.d("input",TextEng.length+" S");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return TextEng;
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * Frees the last lesson player and the recognizer. The Custom2 dialog shuts down its own
	 * text-to-speech in its onStop.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mp!=null)
			mp.release();
		if (speech!=null)
			speech.destroy();
	}

	/**
	 * Every branch falls through to the superclass call at the end, whatever it handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == android.R.id.home){
			finish();
		}
		// Switches between translation (right gravity, isans font, size 21) and English (left
		// gravity, raleway font, size 18). Going back to English calls init again, because setText
		// drops the clickable spans.
		if (id == R.id.translation){
			if (!showingTranslation){
				FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				par.gravity= Gravity.RIGHT;
				conversationText.setText(""+translations[currentPart-1]);
				conversationText.setTypeface(fatype);
				conversationText.setLayoutParams(par);
				conversationText.setTextSize(21);
				showingTranslation=true;
			} else {
				FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				par.gravity= Gravity.LEFT;
				conversationText.setText(""+englishSentences[currentPart-1]);
				conversationText.setTypeface(type);
				conversationText.setLayoutParams(par);
				conversationText.setTextSize(18);
				showingTranslation=false;
				init(currentPart-1);
			}
		}
		// Saves the current sentence and its translation to the Leitner box in the database, with
		// the values "2" and "false".
		if (id == R.id.leitner) {
			Toast.makeText(getApplicationContext(), "این جمله به جعبه لایتنر اضافه شد", Toast.LENGTH_SHORT).show();
			db.addWord(englishSentences[currentPart - 1], translations[currentPart - 1], "2", "false");
		}
		// Opens the Notes screen with this lesson's step and closes the lesson screen.
		if (id == R.id.addnote){
			Intent newNote = new Intent(getApplicationContext(), Notes.class);
			newNote.putExtra("step", step);
			startActivity(newNote);
			finish();
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Word dialog showing the outer wordsearched and meaning fields. It lets the user add or
	 * remove a dictionary word in the Leitner box and hear it through text-to-speech. The add
	 * state lives in the outer wordSaved field, so it is reset on every dismiss.
	 */
	public class Custom2 extends Dialog {
		public Activity owner;
		public Dialog ownerDialog;
		TextView wordView;
		TextView meaningView;
		ImageView addButton;
		ImageView speakButton;
		private TextToSpeech textToSpeech;


		public Custom2(Activity owner) {
			super(owner);
			this.owner = owner;
		}

		/**
		 * A press outside the dialog's window bounds dismisses it and clears wordSaved. The event
		 * is still passed on to the dialog afterwards.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			Rect dialogBounds = new Rect();
			getWindow().getDecorView().getHitRect(dialogBounds);
			if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {

				if(ev.getAction()==MotionEvent.ACTION_DOWN){
					Log.d("touch","touch");
					this.dismiss();
					wordSaved = false;
				}

			}
			return super.dispatchTouchEvent(ev);
		}

		/**
		 * Back closes only the dialog and clears wordSaved; it does not close the activity.
		 */
		@Override
		public void onBackPressed() {
			this.dismiss();
			wordSaved = false;
			return;
		}

		/**
		 * The TextToSpeech engine is created in onCreate and shut down here when the dialog stops.
		 */
		@Override
		protected void onStop() {
			super.onStop();
			if (textToSpeech!=null)
				textToSpeech.shutdown();
		}

		/**
		 * Fills the views from the outer fields, then decides which controls to show based on
		 * whether the word is in the dictionary.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.custom_reading);
			wordView = (TextView) findViewById(R.id.word);
			meaningView = (TextView) findViewById(R.id.mean);

			addButton = (ImageView) findViewById(R.id.addto);
			speakButton = (ImageView) findViewById(R.id.play);

			meaningView.setTypeface(fatype);
			wordView.setTypeface(type);
			meaningView.setText(meaning);

			wordView.setText(wordsearched);
			
			// This replaces the activity's db field with a handler built on the dialog's context,
			// so later lookups in the activity also use it.
			db = new SQLiteHandler(this.getContext());
			final Word word=db.getWord(wordsearched, false);
			if (word!=null){
				// The word counts as already saved when getSingleWord returns exactly its
				// lower-cased form. In that case the button starts as Remove.
				String returnedw=db.getSingleWord(word.getWord().toLowerCase());
				if (returnedw!=null&&word!=null &&returnedw.compareTo(word.getWord().toLowerCase())==0){
					addButton.setImageResource(R.drawable.ic_library_remove_white_24dp);
					wordSaved = true;
					Log.d("single",returnedw+" - ");

				}

				// Each press toggles between adding the word with the current meaning and deleting
				// it, and flips the icon and wordSaved to match.
				addButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!wordSaved){
							Toast.makeText(v.getContext(),"This word was added to the Leitner box", Toast.LENGTH_SHORT).show();
							addButton.setImageResource(R.drawable.ic_library_remove_white_24dp);
							db.addWord(word.getWord(), meaning, "2", "false");
							wordSaved=true;
						}else {
							db.deleteWord(word.getWord());
							addButton.setImageResource(R.drawable.ic_library_add_white_24dp);
							Toast.makeText(v.getContext(),"This word was deleted from the Leitner box", Toast.LENGTH_SHORT).show();
							wordSaved=false;
						}
					}
				});
			}else{
				// Words missing from the dictionary get neither the add button nor the speak
				// button, so text-to-speech is never triggered for them.
				addButton.setVisibility(View.GONE);
				speakButton.setVisibility(View.GONE);
			}


			// The language is set to UK English only once the engine reports success. A press on
			// Speak before that uses the engine's default language.
			textToSpeech=new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if(status !=TextToSpeech.ERROR){
						textToSpeech.setLanguage(Locale.UK);
					}
				}
			});

			// QUEUE_FLUSH drops anything still being spoken, so repeated presses restart the word.
			speakButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textToSpeech.speak(wordsearched, TextToSpeech.QUEUE_FLUSH,null);
				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Switches the bar from indeterminate to a 0 to 10 scale, which onRmsChanged then fills from
	 * the audio level.
	 */
	@Override
	public void onBeginningOfSpeech() {
		Log.i("rec", "onBeginningOfSpeech");
		progressBar.setIndeterminate(false);
		progressBar.setMax(10);    
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
		Log.i("rec", "onBufferReceived: " + buffer);
	}

	/**
	 * Returns the bar to indeterminate while the recognizer works on the captured speech. The
	 * Record button's delayed stop hides it.
	 */
	@Override
	public void onEndOfSpeech() {
		Log.i("rec", "onEndOfSpeech");
		progressBar.setIndeterminate(true);
	}

	/**
	 * Errors are only logged, as text from getErrorText, and the recording flow carries on.
	 */
	@Override
	public void onError(int error) {
		Log.d("rec", "FAILED "+getErrorText(error));
	}

	@Override
	public void onEvent(int arg0, Bundle arg1) {
		Log.i("rec", "onEvent");
	}

	@Override
	public void onPartialResults(Bundle arg0) {
		Log.i("rec", "onPartialResults");
	}

	@Override
	public void onReadyForSpeech(Bundle arg0) {
		Log.i("rec", "onReadyForSpeech");
	}

	/**
	 * Joins the candidate phrases, one per line, into a local string. Nothing else is done with it
	 * here.
	 */
	@Override
	public void onResults(Bundle results) {
		Log.i("rec", "onResults");
		
		ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
	    String text = "";
	    for (String result : matches)
	        text += result + "\n";
	}

	/**
	 * The level is cut to an int. The ProgressBar clamps values to its 0 to 10 range, so louder
	 * input simply fills the bar.
	 */
	@Override
	public void onRmsChanged(float rmsdB) {
		Log.i("rec", "onRmsChanged: " + rmsdB);
		progressBar.setProgress((int) rmsdB);
	}
	
}
