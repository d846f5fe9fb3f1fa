/*
 * Stores and reads the app's local SQLite data on Android. A helper-managed database holds word
 * lists, a leitner table of words tagged with step texts 1 to 7, favourites, messages, notes,
 * rates, saved content, downloaded books and buy rows; a second file named oxfoard is opened
 * directly through openDataBase. Nearly every public method follows one path: get the helper's
 * database, run one query or write, copy cursor columns by position into model objects, then close
 * the database before returning. Read methods keep their result list in an instance field that the
 * next call of the same kind replaces. The static DB_PATH set by the constructors is shared by the
 * file-copy methods, which move whole database files between that folder and external storage, so
 * an instance must exist before backupDatabase is called.
 */
package com.lorraria.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lorraria.model.BookDownload;
import com.lorraria.model.Content;
import com.lorraria.model.Note;
import com.lorraria.model.Notify;
import com.lorraria.model.Pay;
import com.lorraria.model.Rate;
import com.lorraria.model.Word;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The class holds no connection between calls apart from mDataBase: each method gets the helper's
 * database, uses it and closes it. The next call reopens it through the helper.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

	private static final String TAG = "SQLiteHandler";

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 26;
	// Database Name
	private static final String DATABASE_NAME = "android_leitner";
	/**
	 * Public copy of the second database's file name. It has the same text as DATABASE_NAME3,
	 * which is the constant checkDataBase, copyDataBase2 and openDataBase use for that file.
	 */
	public static final String DATABASE_NAME2 = "oxfoard";
	/**
	 * The CREATE_* string fields are filled in by onCreate and filled in again by onUpgrade. An
	 * upgrade runs on an existing database without onCreate running for that instance.
	 */
	private String CREATE_FAVORITE_TABLE;
	private String CREATE_OFFLINE_TABLE;
	/**
	 * Static, so it is shared by every instance and by the static backupDatabase. Each constructor
	 * overwrites it, so the most recently built instance decides which folder the copy methods
	 * use. It stays empty until a constructor has run.
	 */
	private static String DB_PATH = "";

	// Table names
	private static final String TABLE_WORD = "word";
	/**
	 * Rows here carry a step text and a created_at stamp. getWordDetails and its Step variants
	 * select step texts 1 to 6, getWordsLearned selects 7, and getWordTime takes any step and
	 * returns its oldest row.
	 */
	private static final String TABLE_LEITNER = "leitner";
	/**
	 * favs holds single words with the same columns as leitner. favorite, a different table below,
	 * holds content rows laid out like offline.
	 */
	private static final String TABLE_FAVS = "favs";
	private static final String TABLE_FAWORD = "farsiword";
	private static final String TABLE_MESSAGE = "message";
	private static final String TABLE_NOTE = "note";
	private static final String TABLE_RATE = "rate";
	private static final String TABLE_FAVORITE = "favorite";
	private static final String TABLE_OFFLINE = "offline";
	private static final String TABLE_BOOKDOWNLOAD = "bookdownload";
	/**
	 * The buy table is dropped and rebuilt, losing its rows, by the onUpgrade steps for versions
	 * 25 and 26.
	 */
	private static final String TABLE_BUY = "buy";

    /**
     * Column names of the buy table, in the order onCreate declares them; getBuy reads them back
     * by positions 1 to 4.
     */
    private static final String PAY_ID = "id";
    private static final String PAY_SHOP_CONTENT_ID = "shopContentId";
    private static final String PAY_DISCOUNT_CODE = "discountCode";
    private static final String PAY_TOKEN = "token";
    private static final String PAY_ESHTERAK = "eshterak";

	/**
	 * Rate table columns. addRate stores its username argument in the up column.
	 */
	private static final String RATE_ID = "id";
	private static final String RATE_UP = "up";
	private static final String RATE_DOWN = "down";
	private static final String RATE_UID = "uid";

	// Word, message and note column names
	private static final String DATABASE_NAME3 = "oxfoard";
	private static final String KEY_ID = "id";
	private static final String KEY_WORD = "word";
	private static final String KEY_MEAN = "mean";
	private static final String KEY_STEP = "step";
	private static final String KEY_TYPE = "type";
	private static final String KEY_CLICK = "click";
	/**
	 * KEY_TIME names the created_at column, while KEY_TIMEE names a separate time column that only
	 * the message table has. The word readers reuse the KEY_TIMEE map key for column 5, which in
	 * leitner and favs is created_at.
	 */
	private static final String KEY_TIME = "created_at";
	private static final String KEY_IMAGE = "image";
	private static final String KEY_TIMEE = "time";
	private static final String KEY_CATEGORY = "category";

	private static final String KEY_TITLE = "title";
	private static final String KEY_URL = "url";
	private static final String KEY_CONTENT = "content";
	/**
	 * Both flags are stored as 0 or 1. singleseen is set per message by updateSingleMessage and
	 * counted by getUnreaded; seen is set for all messages at once by updateMessage.
	 */
	private static final String KEY_SINGLESEEN = "singleseen";
	private static final String KEY_SEEN = "seen";

	/**
	 * Column names shared by the favorite and offline tables. getFavorites and getPath read them
	 * by positions 0 to 21 in the order the CREATE statements list them, so the statements and
	 * those reads must change together.
	 */
	private static final String CON_id = "id";
	private static final String CON_title = "title";
	private static final String CON_description = "description";
	private static final String CON_featuredImageUrl = "featuredImageUrl";
	private static final String CON_contentDataUrl = "contentDataUrl";
	private static final String CON_publishDate = "publishDate";
	private static final String CON_categoryID = "categoryID";
	private static final String CON_categoryName = "categoryName";
	private static final String CON_likeCount = "likeCount";
	private static final String CON_viewCount = "viewCount";
	private static final String CON_commentCount = "commentCount";
	private static final String CON_UserId = "UserId";
	private static final String CON_userRealName = "userRealName";
	private static final String CON_userPictureUrl = "userPictureUrl";
	private static final String CON_userScore = "userScore";
	private static final String CON_isimage = "isimage";
	private static final String CON_uid = "uid";
	private static final String CON_userDesc = "userDescription";
	private static final String CON_englishDesc = "englishDesc";
	private static final String CON_persianDesc = "persianDesc";
	private static final String CON_nextId = "nextId";
	private static final String CON_prevuisId = "previusId";
	private static final String CON_type = "type";

	private static final String USER_ID = "id";
	private static final String USER_FNAME = "fname";
	private static final String USER_LNAME = "lname";
	private static final String USER_UID = "uid";

	private static final String DIS_sitename = "sitename";

	private static final String CON_filename = "filename";

	private String CREATE_NOTE_TABLE;
	private String CREATE_MESSAGE_TABLE;
	private String CREATE_RATE_TABLE;

	private String CREATE_BOOKDOWNLOAD_TABLE;
	private String CREATE_BUY_TABLE;

	/**
	 * Each read method builds a fresh list, stores it in one of these fields and returns that same
	 * object. A later call to any method that uses the same field replaces the field but does not
	 * alter a list already handed out; catDrawerItems is shared by all the word readers.
	 */
	private ArrayList<Word> catDrawerItems;
	private ArrayList<Note> noteDrawerItems;
	private ArrayList<Rate> rateDrawerItems;
	private ArrayList<Pay> payDrawerItems;
	private ArrayList<Notify> NotiDrawerItems;
	private ArrayList<Content> favDrawerItems;
	private ArrayList<BookDownload> bookDrawerItems;

	/**
	 * Set only by openDataBase and openDataBase2, which open the oxfoard file outside the helper.
	 * close() closes it together with the helper's own database.
	 */
	private SQLiteDatabase mDataBase;

	private final Context mContext;

	/**
	 * Public and not final, so reassigning it changes how both convert methods join and split. It
	 * contains no regex metacharacters, so split treats it as literal text.
	 */
	public static String strSeparator = "__,__";

	/**
	 * No file is opened here. super only records the android_leitner name and the version; the
	 * database is created or upgraded on the first getReadableDatabase or getWritableDatabase
	 * call.
	 */
	public SQLiteHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			// On API 17 and up the folder is derived from the system's database path. If
			// getDatabasePath returns …/app/databases/android_leitner, getParentFile gives
			// …/app/databases and getParent gives …/app. Appending /databases/ leads back to the
			// databases folder, now ending in a slash so file names can be appended directly.
			DB_PATH = context.getDatabasePath(DATABASE_NAME).getParentFile().getParent()
					+ "/databases/";
		} else {
			// Older releases use the fixed data folder under the package name, again ending in a
			// slash.
			DB_PATH = "/data/data/" + context.getPackageName()
					+ "/databases/";
		}
		this.mContext = context;
	}

	/**
	 * Same as the first constructor but with a file name chosen by the caller. DB_PATH is derived
	 * from that name's folder, and getDatabaseName later returns this name, which copyDataBase
	 * uses for both its source and its target.
	 */
	public SQLiteHandler(Context context, String name) {

		super(context, name, null, DATABASE_VERSION);
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			DB_PATH = context.getDatabasePath(name).getParentFile().getParent()
					+ "/databases/";
		} else {
			DB_PATH = "/data/data/" + context.getPackageName()
					+ "/databases/";
		}
		this.mContext = context;
	}

    /**
     * Copies the android_leitner file from DB_PATH to the LearnEnglish folder on external storage,
     * replacing any file already there. That folder must already exist, since FileOutputStream
     * does not create parent directories.
     */
    public static boolean backupDatabase() throws IOException {
        //Open your local db as the input stream
        String inFileName = DB_PATH + DATABASE_NAME;
        File dbFile = new File(inFileName);
        // The input is opened before the try, so a missing source file throws
        // FileNotFoundException before any output file is created.
        FileInputStream fis = new FileInputStream(dbFile);
        OutputStream output = null;
        try {
        // Path of the backup file on external storage
        String outFileName = Environment.getExternalStorageDirectory() + "/LearnEnglish/" + DATABASE_NAME;
        // Open the backup file as the output stream
        output = new FileOutputStream(outFileName);
        // Transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of file, which ends the loop. Each chunk of up to 1024 bytes is
        // written with its real length, so the last partial chunk is not padded.
        while ((length = fis.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
        //Close the streams
        Log.d("BACKUP", "back");
        output.flush();
        // buffer.length is fixed at 1024, so the method returns true whenever the copy completes;
        // failures reach the caller as IOException instead.
        return (buffer.length > 0);
        } finally {
            // Nested finally blocks close the output first and still close the input even if
            // closing the output throws.
            try {
                if (output != null) {
                    output.close();
                }
            } finally {
                fis.close();
            }
        }
    }

	/**
	 * Check if the dictionary database file exists.
	 *
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		boolean checkdb = false;
		try {
			// Only tests whether the oxfoard file exists in DB_PATH, without opening it or
			// checking its contents. createDataBase and createDataBase2 only log the result.
			String myPath = DB_PATH + DATABASE_NAME3;
			File dbfile = new File(myPath);
			checkdb = dbfile.exists();
		} catch (SQLiteException e) {
		}
		return checkdb;
	}

	/**
	 * Example: {"a","b","c"} becomes a__,__b__,__c, and a one-element array becomes that element
	 * unchanged. A null array throws NullPointerException at array.length.
	 */
	public static String convertArrayToString(String[] array) {
		String str = "";
		for (int i = 0; i < array.length; i++) {
			str = str + array[i];
			// Do not append the separator after the last element
			if (i < array.length - 1) {
				str = str + strSeparator;
			}
		}
		return str;
	}

	public static String[] convertStringToArray(String str) {
		// split drops trailing empty strings, so a__,__b__,__ gives {a, b}. An element that itself
		// contained the separator comes back split into pieces, so a round trip through
		// convertArrayToString is exact only when no element contains it.
		return str.split(strSeparator);
	}

	/**
	 * Copies the dictionary database from external storage into the
	 * application's database folder, overwriting any existing copy. This is
	 * done by transferring ByteStream.
	 * */
	private void copyDataBase() throws IOException {
		// Open the external db as the input stream
		File fil = new File(Environment.getExternalStorageDirectory() + "/LearnEnglish/",
                getDatabaseName());
		// The source is the file with the same name under LearnEnglish on external storage.
		// getDatabaseName returns the name given to the constructor, which is android_leitner for
		// the one-argument constructor.
		FileInputStream myInputn = new FileInputStream(fil);
		// The target, DB_PATH plus the same name, is the file SQLiteOpenHelper manages. The copy
		// replaces that database as a whole, including its stored user_version, and that value
		// decides whether onUpgrade runs on the next open.
		try {

		// Path to the just created empty db
		String outFileName = DB_PATH + getDatabaseName();

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		try {

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// Same chunked copy as in backupDatabase, stopping when read returns -1.
		while ((length = myInputn.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myOutput.flush();
		} finally {
			myOutput.close();
		}
		} finally {
			// The output is closed in the inner finally and the input in the outer one, so both
			// are closed even when the copy throws.
			myInputn.close();
		}
	}

	/**
	 * Works like copyDataBase, but the source is the oxfoard file in the ConversationLearning
	 * folder. The target is DB_PATH plus DATABASE_NAME3, the file openDataBase opens, so the
	 * helper's android_leitner file is not touched.
	 */
	private void copyDataBase2() throws IOException {
		// Open the external db as the input stream
		File fil = new File(Environment.getExternalStorageDirectory() + "/ConversationLearning/",
				"oxfoard");
		FileInputStream myInputn = new FileInputStream(fil);
		try {

		// Path to the just created empty db
		String outFileName = DB_PATH + DATABASE_NAME3;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		try {

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInputn.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myOutput.flush();
		} finally {
			myOutput.close();
		}
		} finally {
			myInputn.close();
		}
	}

	/**
	 * Copies through FileChannel.transferTo, starting at position 0 and asking for the source's
	 * current size. It reads from the source file's start whatever the stream's read position is,
	 * and writes at the target channel's current position.
	 */
	public static void copyFile(FileInputStream fromFile, FileOutputStream toFile)throws IOException  {
		FileChannel fromChannel = null;
		FileChannel toChannel = null;
		try {
			fromChannel = fromFile.getChannel();
			toChannel = toFile.getChannel();
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
		} finally {
			// The nested finally closes the target channel even when closing the source channel
			// throws.
			try {
				if (fromChannel != null) {
					fromChannel.close();
				}
			} finally {
				if (toChannel != null) {
					toChannel.close();
				}
			}
		}
	}


	/**
	 * Returns local time as yyyy-MM-dd HH:mm:ss with 24-hour hours, using a new SimpleDateFormat
	 * on each call. The created_at values written here come from this text, and the ORDER BY
	 * created_at queries compare it as a string, which follows time order for this fixed-width
	 * pattern.
	 */
	private String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * Prefix search on the farsiword table. An input of ab becomes the LIKE pattern ab%, and
	 * results are sorted by word and cut to the first 25 (LIMIT 0,25 means offset 0, count 25). A
	 * % or _ in the input acts as a wildcard because the input is not escaped, and a null word
	 * becomes the text null%.
	 */
	public ArrayList<Word> SearchFaWord(String word) {
		HashMap<String, String> data = new HashMap<String, String>();

		String selectQuery = "";
		selectQuery = selectQuery + "SELECT * FROM " + TABLE_FAWORD;

		selectQuery = selectQuery + " WHERE " + KEY_WORD + " LIKE ?";

		selectQuery = selectQuery + " ORDER BY " + KEY_WORD + " ASC";

		selectQuery = selectQuery + " LIMIT 0,25";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { word + "%" });

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				// Column positions 0 to 4 follow the CREATE TABLE order: id, word, mean, step,
				// click.
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));
				// farsiword has no time column, so each Word gets an empty time.
				data.put(KEY_TIMEE, "");

				// data is one map reused for every row, and dList.get(0) is that same map. Each
				// Word is therefore built from the row just read, while dList grows by one
				// reference per row.
				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						dList.get(0).get(KEY_TIMEE)));

			} while (cursor.moveToNext());
		}

		// The database is closed after each call, so the next method call reopens it through the
		// helper.
		cursor.close();
		db.close();

		return catDrawerItems;
	}

	/**
	 * Exact lookup on the en column of a table named by the caller. The table name is pasted into
	 * the SQL, so it must name an existing table, and that table needs at least five columns for
	 * the reads below. Returns the first match, or null when nothing matched.
	 */
	public Word SearchSingleWordA(String word, String tabel) {
		HashMap<String, String> data = new HashMap<String, String>();

		String selectQuery = "";
		selectQuery = selectQuery + "SELECT * FROM " + tabel;

		selectQuery = selectQuery + " WHERE " + "en" + " = ?";

		catDrawerItems = new ArrayList<Word>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();

			cursor = db.rawQuery(selectQuery,
					new String[] { String.valueOf(word) });

			ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();

			if (cursor.moveToFirst()) {
				do {
					data.put(KEY_ID, cursor.getString(0));
					data.put(KEY_WORD, cursor.getString(1));
					data.put(KEY_MEAN, cursor.getString(2));
					data.put(KEY_STEP, cursor.getString(3));
					data.put(KEY_CLICK, cursor.getString(4));

					dList.add(data);

					catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
							.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN),
							dList.get(0).get(KEY_STEP), dList.get(0).get(
									KEY_CLICK), ""));

				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		if (catDrawerItems.size() > 0)
			return catDrawerItems.get(0);
		else
			return null;
	}

	/**
	 * Same prefix search as SearchFaWord, but on the word table; each Word gets an empty time.
	 */
	public ArrayList<Word> SearchWord(String word) {
		HashMap<String, String> data = new HashMap<String, String>();

		String selectQuery = "";
		selectQuery = selectQuery + "SELECT * FROM " + TABLE_WORD;

		selectQuery = selectQuery + " WHERE " + KEY_WORD + " LIKE ?";

		selectQuery = selectQuery + " ORDER BY " + KEY_WORD + " ASC";

		selectQuery = selectQuery + " LIMIT 0,25";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { word + "%" });

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));

				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						""));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return catDrawerItems;
	}

	/**
	 * Prefix search on the en column of a caller-named table, sorted by en and cut to 20 rows.
	 * Unlike SearchSingleWordA, errors such as an unknown table are not caught and reach the
	 * caller.
	 */
	public ArrayList<Word> SearchWordA(String word, String tabel) {
		HashMap<String, String> data = new HashMap<String, String>();

		String selectQuery = "";
		selectQuery = selectQuery + "SELECT * FROM " + tabel;

		selectQuery = selectQuery + " WHERE " + "en" + " LIKE ?";

		selectQuery = selectQuery + " ORDER BY " + "en" + " ASC";

		selectQuery = selectQuery + " LIMIT 0,20";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { word + "%" });

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));

				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						""));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return catDrawerItems;
	}

	/**
	 * Appends one bookdownload row. Nothing prevents two rows with the same uid, and deleteBooks
	 * removes every row with that uid. insert returns the new row id, or -1 when the insert fails;
	 * the value is only logged.
	 */
	public void addBooks(String uid, String title, String filename, String type) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(CON_title, title);
		values.put(CON_filename, filename);
        values.put(CON_type, type);
        values.put(CON_uid, uid);

		// Inserting Row
		long id = db.insert(TABLE_BOOKDOWNLOAD, null, values);
		db.close(); // Closing database connection

		Log.d(TAG, "New user inserted into sqlite: " + id);
	}

    /**
     * Appends one buy row. getBuy returns all buy rows and deleteBuy empties the table; no method
     * here removes a single row.
     */
    public void addBuy(String shopContentId, String discountCode, String token, String eshterak) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PAY_SHOP_CONTENT_ID, shopContentId);
        values.put(PAY_DISCOUNT_CODE, discountCode);
        values.put(PAY_TOKEN, token);
        values.put(PAY_ESHTERAK, eshterak);

        // Inserting Row
        long id = db.insert(TABLE_BUY, null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "New user inserted into buy sqlite: " + id);
    }

	// Adding a favourite word
	public void addFav(String word, String mean, String Step, String click) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_WORD, word);
		values.put(KEY_MEAN, mean);
		values.put(KEY_STEP, Step);
		values.put(KEY_CLICK, click);
		// created_at is stamped with the current local time, and getFavsWord lists favourites
		// newest first by this value.
		values.put(KEY_TIME, getDateTime());
		// Inserting Row
		long id = db.insert(TABLE_FAVS, null, values);

		Log.d("Succses", "su" + id);
		db.close(); // Closing database connection
	}

	// Adding a favourite content
	public void addFavorite(String uid, String title, String description,
			String featuredImageUrl, String contentDataUrl,
			String publishDate, String categoryID, String categoryName,
			String likeCount, String isimage, String viewCount,
			String commentCount, String UserId, String userRealName,
			String userPictureUrl, String userScore, String userDesc,
			String englishDesc, String persianDesc, String nextId,
			String prevuisId) {
		// Each argument goes to the column with the same name, and SQLite assigns the id. The row
		// can be found again through uid, which deleteFavorite matches.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(CON_title, title);
		values.put(CON_description, description);
		values.put(CON_featuredImageUrl, featuredImageUrl);
		values.put(CON_contentDataUrl, contentDataUrl);
		values.put(CON_publishDate, publishDate);
		values.put(CON_categoryID, categoryID);
		values.put(CON_categoryName, categoryName);
		values.put(CON_likeCount, likeCount);
		values.put(CON_isimage, isimage);
		values.put(CON_viewCount, viewCount);
		values.put(CON_commentCount, commentCount);
		values.put(CON_UserId, UserId);
		values.put(CON_userRealName, userRealName);
		values.put(CON_userPictureUrl, userPictureUrl);
		values.put(CON_userScore, userScore);
		values.put(CON_userDesc, userDesc);
		values.put(CON_englishDesc, englishDesc);
		values.put(CON_persianDesc, persianDesc);
		values.put(CON_nextId, nextId);
		values.put(CON_prevuisId, prevuisId);
		values.put(CON_uid, uid);

		Log.d("COUNTs", likeCount + " -- " + viewCount + " -- " + commentCount
				+ " -- " + publishDate);
		// Inserting Row
		long id = db.insert(TABLE_FAVORITE, null, values);

		db.close(); // Closing database connection

		Log.d(TAG, "New user inserted into sqlite: " + id);
	}

	// Adding a new message, initially unseen
	public void addMessage(String id, String title, String content,
			String image, String category, String createdAt, String type,
			String url) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The id comes from the caller, not from SQLite. Because id is the INTEGER PRIMARY KEY,
		// inserting an id that is already stored fails, and insert then returns -1, which is only
		// logged.
		values.put(KEY_ID, id);
		values.put(KEY_TITLE, title);
		values.put(KEY_CONTENT, content);
		values.put(KEY_IMAGE, image);
		values.put(KEY_CATEGORY, category);
		// Both flags start false, stored as 0, which is the value getUnreaded and updateMessage
		// look for.
		values.put(KEY_SINGLESEEN, false);
		values.put(KEY_SEEN, false);
		// created_at receives the caller's createdAt text as given, while the time column below
		// gets the local time at insertion.
		values.put(KEY_TIME, createdAt);
		values.put(KEY_TYPE, type);
		values.put(KEY_URL, url);
		values.put(KEY_TIMEE, getDateTime());
		// Inserting Row
		long id1 = db.insert(TABLE_MESSAGE, null, values);
		db.close(); // Closing database connection

		Log.d(TAG, "New user inserted into sqlite: " + id1);
	}

	public void addNote(String title, String content, String step) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_TITLE, title);
		values.put(KEY_CONTENT, content);
		values.put(KEY_STEP, step);
		// created_at is set when the note is inserted and reset by updateSingleNote.
		values.put(KEY_TIME, getDateTime());

		// Inserting Row
		long id = db.insert(TABLE_NOTE, null, values);
		db.close(); // Closing database connection

		Log.d(TAG, "New user inserted into sqlite: " + id);
	}

	// Adding an offline content
	public void addPath(String uid, String title, String description,
			String featuredImageUrl, String contentDataUrl,
			String publishDate, String categoryID, String categoryName,
			String likeCount, String isimage, String viewCount,
			String commentCount, String UserId, String userRealName,
			String userPictureUrl, String userScore, String userDesc,
			String englishDesc, String persianDesc, String nextId,
			String prevuisId) {
		// Same row layout as addFavorite but written to the offline table. getPath lists that
		// table with the highest id first, and deletePath removes its rows by uid.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(CON_title, title);
		values.put(CON_description, description);
		values.put(CON_featuredImageUrl, featuredImageUrl);
		values.put(CON_contentDataUrl, contentDataUrl);
		values.put(CON_publishDate, publishDate);
		values.put(CON_categoryID, categoryID);
		values.put(CON_categoryName, categoryName);
		values.put(CON_likeCount, likeCount);
		values.put(CON_isimage, isimage);
		values.put(CON_viewCount, viewCount);
		values.put(CON_commentCount, commentCount);
		values.put(CON_UserId, UserId);
		values.put(CON_userRealName, userRealName);
		values.put(CON_userPictureUrl, userPictureUrl);
		values.put(CON_userScore, userScore);
		values.put(CON_userDesc, userDesc);
		values.put(CON_englishDesc, englishDesc);
		values.put(CON_persianDesc, persianDesc);
		values.put(CON_nextId, nextId);
		values.put(CON_prevuisId, prevuisId);
		values.put(CON_uid, uid);

		// Inserting Row
		long id = db.insert(TABLE_OFFLINE, null, values);

		db.close(); // Closing database connection

		Log.d(TAG, "New user inserted into sqlite: " + id);
	}

	public void addRate(String uid, String username) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The username argument is stored in the up column; getRateDetails returns it as the
		// second field of each Rate.
		values.put(RATE_UP, username);
		values.put(RATE_UID, uid);

		// Inserting Row
		long id = db.insert(TABLE_RATE, null, values);
		db.close(); // Closing database connection

		Log.d(TAG, "New user inserted into sqlite: " + id);
	}

	// Adding a word to the leitner box, dated one day back
	public void addWord(String word, String mean, String Step, String type) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_WORD, word);
		values.put(KEY_MEAN, mean);
		values.put(KEY_STEP, Step);
		// The type argument is stored in the click column.
		values.put(KEY_CLICK, type);

		// Built without a locale, so it uses the default locale just as getDateTime does, which
		// lets it parse that method's text back.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		Calendar cl = Calendar.getInstance();

		String string = getDateTime();
		// If parsing fails, the stack trace is printed and the calendar keeps the current time
		// from getInstance, so the row is still stamped one day back.
		try {
			cl.setTime(dateFormat.parse(string));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Example: a word added at 14:05:00 is stored as 14:05:00 on the previous day, and the
		// round trip through text drops milliseconds. getWordTime orders a step's rows by this
		// column ascending, so the new word sorts ahead of any row stamped later than that moment.
		cl.add(Calendar.DATE, -1);
		String now = dateFormat.format(cl.getTime());
		Log.d("times", now + " -");
		values.put(KEY_TIME, now);
		// Inserting Row
		long id = db.insert(TABLE_LEITNER, null, values);

		Log.d("Succses", "su" + id);
		db.close(); // Closing database connection
	}

	// Executes the given SQL statement
	public void addWord(String words) {
		// Runs whatever statement text the caller passes through execSQL, with no bound arguments;
		// this method inserts nothing by itself.
		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL(words);

		Log.d("Succses", "su");
		db.close(); // Closing database connection
	}

	/**
	 * Closes the oxfoard database opened by openDataBase first, then the helper's own database.
	 * mDataBase keeps its reference after it is closed.
	 */
	@Override
	public synchronized void close() {

		if (mDataBase != null)
			mDataBase.close();

		super.close();

	}

	/**
	 * Creates the helper's database on the system and then copies the
	 * dictionary database from external storage.
	 * */
	public void createDataBase() throws IOException {

		// checkDataBase looks for the oxfoard file, not the file copied below, and its result is
		// only logged.
		Log.d("data exist", checkDataBase() + " -");
		// Opening and closing the helper makes sure the database folder exists
		this.getReadableDatabase();
		// close() also closes mDataBase, so an oxfoard database opened earlier by openDataBase is
		// closed here as well. The helper then does not hold its file open while copyDataBase
		// overwrites it.
		close();
		// An IOException from the copy, such as a missing source file, is caught and dropped, so
		// callers see a normal return. createDataBase2 turns the same failure into an Error.
		try {

			 copyDataBase();
			Log.d("DAATAA", "createDatabase database created");
		} catch (IOException e) {

		}
	}

	/**
	 * Same sequence as createDataBase, but it copies the oxfoard file through copyDataBase2, and a
	 * failed copy does not return normally.
	 */
	public void createDataBase2() throws IOException {

		Log.d("data exist", checkDataBase() + " -");
		// Opening and closing the helper makes sure the database folder exists
		this.getReadableDatabase();
		close();
		try {

			copyDataBase2();

			Log.d("DAATAA", "createDatabase database created");
		} catch (IOException e) {

			 // Error is unchecked and is not an Exception, so catch (Exception) blocks in callers
			 // do not stop it.
			 throw new Error("ErrorCopyingDataBase");

		}
	}

	// Deleting a downloaded book
	public void deleteBooks(String uid) {
		// Removes every bookdownload row whose uid matches exactly. The count of deleted rows is
		// only logged, and zero matches is not an error.
		SQLiteDatabase db = this.getWritableDatabase();

		long id = db.delete(TABLE_BOOKDOWNLOAD, CON_uid + "=?",
				new String[] { uid });
		db.close();

		Log.d(TAG, "New user deleted into sqlite: " + id);
	}

    /**
     * Removes all buy rows in one statement; the table itself remains.
     */
    public void deleteBuy() {
        SQLiteDatabase db = this.getWritableDatabase();

        // Delete All Rows
        db.execSQL("delete from buy");
        db.close();
    }

	// Deleting a favourite word
	public void deleteFav(String word) {

		// Exact match on the favs word column, so every favourite row with that word is removed,
		// whatever its step.
		SQLiteDatabase db = this.getWritableDatabase();

		long id = db.delete(TABLE_FAVS, KEY_WORD + " =?",
				new String[] { String.valueOf(word) });
		db.close();

		Log.d(TAG, "word deleted from sqlite: " + id);
	}

	// Deleting a favourite content
	public void deleteFavorite(String uid) {
		SQLiteDatabase db = this.getWritableDatabase();

		long id = db.delete(TABLE_FAVORITE, CON_uid + "=?",
				new String[] { uid });
		db.close();

		Log.d(TAG, "New user deleted into sqlite: " + id);
	}

	// Deleting a note
	public void deleteNote(String id) {
		// The id string is bound as a parameter and compared with the INTEGER id column. SQLite
		// applies the column's numeric affinity to it, so the text 12 matches row 12.
		SQLiteDatabase db = this.getWritableDatabase();

		long id1 = db.delete(TABLE_NOTE, KEY_ID + " =?",
				new String[] { id });
		db.close();

		Log.d(TAG, "word deleted from sqlite: " + id1);
	}

	// Deleting an offline content
	public void deletePath(String uid) {
		// Removes every offline row with that uid; zero matches is not an error.
		SQLiteDatabase db = this.getWritableDatabase();

		long id = db.delete(TABLE_OFFLINE, CON_uid + "=?",
				new String[] { uid });
		db.close();

		Log.d(TAG, "New user deleted into sqlite: " + id);
	}

	/**
	 * Removes every rate row for that uid; the logged number is the count removed.
	 */
	public void deleteRate(String uid) {
		SQLiteDatabase db = this.getWritableDatabase();

		long id = db.delete(TABLE_RATE, RATE_UID + "=?",
				new String[] { uid });
		db.close();

		Log.d(TAG, "New user inserted into sqlite: " + id);
	}

	// Deleting all dictionary words
	public void deleteUsers() {
		// Empties the word table, which SearchWord, getWord and getRowCount read. The table and
		// its columns remain.
		SQLiteDatabase db = this.getWritableDatabase();

		// Delete All Rows
		db.delete(TABLE_WORD, null, null);
		db.close();

		Log.d(TAG, "Deleted all user info from sqlite");
	}

	// Deleting a leitner word by id
	public void deleteWord(int id) {
		// The int is concatenated into the where clause; no bound argument is used.
		SQLiteDatabase db = this.getWritableDatabase();

		long id1 = db.delete(TABLE_LEITNER, KEY_ID + "=" + id, null);
		db.close();

		Log.d(TAG, "New user inserted into sqlite: " + id1);
	}

	// Deleting a leitner word by its text
	public void deleteWord(String word) {
		// LIKE with the word as the whole pattern. With no wildcards it matches the word ignoring
		// ASCII letter case, and an input containing % or _ removes every row the resulting
		// pattern matches.
		SQLiteDatabase db = this.getWritableDatabase();

		long id1 = db.delete(TABLE_LEITNER, KEY_WORD + " LIKE ?",
				new String[] { String.valueOf(word) });
		db.close();

		Log.d(TAG, "word deleted from sqlite: " + id1);
	}

	// Editing a leitner word without changing its date
	public void editWord(String id, String word, String mean, String step,
			String click) {
		// Rewrites word, mean, step and click but not created_at, so the word keeps its place in
		// getWordTime's ordering; updateWord is the variant that restamps it. Integer.parseInt
		// throws NumberFormatException for a non-numeric id before any update runs.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_WORD, word);
		values.put(KEY_MEAN, mean);
		values.put(KEY_STEP, step);
		values.put(KEY_CLICK, click);
		// The id is written back with its own value, which leaves it unchanged because the where
		// clause selects that same id.
		values.put(KEY_ID, id);
		// Updating Row
		long x = db.update(TABLE_LEITNER, values,
				KEY_ID + " = " + Integer.parseInt(id), null);
		db.close(); // Closing database connection
		Log.d(TAG, "Old user inserted into sqlite: " + x);

	}

	/**
	 * Getting downloaded books from database
	 * */

	public ArrayList<BookDownload> getBooks() {
		HashMap<String, String> data = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_BOOKDOWNLOAD;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		bookDrawerItems = new ArrayList<BookDownload>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				// Positions 1 to 4 are title, filename, type and uid in the bookdownload column
				// order. The id at position 0 is not read, and BookDownload receives uid first.
				data.put(CON_title, cursor.getString(1));
                data.put(CON_filename, cursor.getString(2));
                data.put(CON_type, cursor.getString(3));
                data.put(CON_uid, cursor.getString(4));

				dList.add(data);

				bookDrawerItems.add(new BookDownload(dList.get(0).get(CON_uid),
						dList.get(0).get(CON_title),
						dList.get(0).get(CON_filename),
                        dList.get(0).get(CON_type)));

				Log.d("PAth ss", cursor.getString(1) + cursor.getString(4));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return bookDrawerItems;
	}

    public ArrayList<Pay> getBuy() {
        HashMap<String, String> data = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_BUY;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
        payDrawerItems = new ArrayList<Pay>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Columns 1 to 4 follow the buy table order; the row id at position 0 is not read.
                data.put(PAY_SHOP_CONTENT_ID, cursor.getString(1));
                data.put(PAY_DISCOUNT_CODE, cursor.getString(2));
                data.put(PAY_TOKEN, cursor.getString(3));
                data.put(PAY_ESHTERAK, cursor.getString(4));

                Log.d("cursor", cursor.getString(1));
                dList.add(data);

                payDrawerItems.add(new Pay(dList.get(0).get(PAY_SHOP_CONTENT_ID),
                        dList.get(0).get(PAY_DISCOUNT_CODE),
                        dList.get(0).get(PAY_TOKEN),
                        dList.get(0).get(PAY_ESHTERAK)
                        ));

                Log.d("buyss", cursor.getString(1) + cursor.getString(2));

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return payDrawerItems;
    }

	/**
	 * Returns the stored word of the first favs row equal to the input, or a single space when
	 * none matches. Callers must test for that space, not for null or an empty string.
	 */
	public String getFavoriteWord(String word) {

		Log.d("word select", word);
		HashMap<String, String> data = new HashMap<String, String>();

		String selectQuery = "SELECT  * FROM " + TABLE_FAVS + " WHERE "
				+ KEY_WORD + "=?";

		Log.d("query", selectQuery);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { word });

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();

		String res = " ";

		if (cursor.moveToFirst()) {
			// Column 1 is the word itself, so on a hit the result equals the stored word.
			res = cursor.getString(1);
			Log.d("res", res + " -");

		}

		cursor.close();
		db.close();

		return res;
	}

	/**
	 * Getting favourite contents from database
	 * */
	public ArrayList<Content> getFavorites() {
		// Unlike getPath, rows come back in no set order, and any exception, such as a column
		// missing at one of the positions, makes the method return null instead of throwing.
		// Callers must handle null as well as an empty list.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			HashMap<String, String> data = new HashMap<String, String>();
			String selectQuery = "SELECT  * FROM " + TABLE_FAVORITE;

			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectQuery, null);

			ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
			favDrawerItems = new ArrayList<Content>();
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					// Position i is the i-th column of CREATE_FAVORITE_TABLE, from 1 for title to
					// 21 for uid. The Content constructor takes uid first, isimage before the
					// image URL, categoryName before categoryID and commentCount before viewCount,
					// and its last argument is an empty string.
					data.put(CON_title, cursor.getString(1));
					data.put(CON_description, cursor.getString(2));
					data.put(CON_featuredImageUrl, cursor.getString(3));
					data.put(CON_contentDataUrl, cursor.getString(4));
					data.put(CON_publishDate, cursor.getString(5));
					data.put(CON_categoryID, cursor.getString(6));
					data.put(CON_categoryName, cursor.getString(7));
					data.put(CON_likeCount, cursor.getString(8));
					data.put(CON_isimage, cursor.getString(9));
					data.put(CON_viewCount, cursor.getString(10));
					data.put(CON_commentCount, cursor.getString(11));
					data.put(CON_UserId, cursor.getString(12));
					data.put(CON_userRealName, cursor.getString(13));
					data.put(CON_userPictureUrl, cursor.getString(14));
					data.put(CON_userScore, cursor.getString(15));
					data.put(CON_userDesc, cursor.getString(16));
					data.put(CON_englishDesc, cursor.getString(17));
					data.put(CON_persianDesc, cursor.getString(18));
					data.put(CON_nextId, cursor.getString(19));
					data.put(CON_prevuisId, cursor.getString(20));
					data.put(CON_uid, cursor.getString(21));

					Log.d("cursor", cursor.getString(16) + " -- "
							+ cursor.getString(17));
					dList.add(data);

					favDrawerItems.add(new Content(dList.get(0).get(CON_uid),
							dList.get(0).get(CON_title),
							dList.get(0).get(CON_description),
							dList.get(0).get(CON_isimage),
							dList.get(0).get(CON_featuredImageUrl),
							dList.get(0).get(CON_contentDataUrl), dList.get(0)
									.get(CON_publishDate), dList.get(0).get(
									CON_categoryName), dList.get(0).get(
									CON_categoryID), dList.get(0).get(
									CON_likeCount), dList.get(0).get(
									CON_commentCount), dList.get(0).get(
									CON_viewCount), dList.get(0).get(CON_UserId),
							dList.get(0).get(CON_userRealName),
							dList.get(0).get(CON_userPictureUrl), dList.get(0)
									.get(CON_userScore), dList.get(0).get(
									CON_userDesc), dList.get(0).get(
									CON_englishDesc), dList.get(0).get(
									CON_persianDesc),
							dList.get(0).get(CON_nextId),
							dList.get(0).get(CON_prevuisId), ""));

					Log.d("FAVSSS", cursor.getString(1) + cursor.getString(4));

				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();

			return favDrawerItems;
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			return null;
		}
	}

	/**
	 * Lists only favourites whose step text is 2, newest created_at first; DESc is the same
	 * keyword as DESC because SQL keywords ignore case. Column 5 is created_at and becomes the
	 * Word's time.
	 */
	public ArrayList<Word> getFavsWord() {
		HashMap<String, String> data = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_FAVS
				+ " WHERE step='2' ORDER BY " + KEY_TIME + " DESc";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));
				data.put(KEY_TIMEE, cursor.getString(5));

				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						dList.get(0).get(KEY_TIMEE)));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return catDrawerItems;
	}

	/**
	 * Returns the highest message id as text, or 0 when the table is empty. ID and id name the
	 * same column because SQLite identifiers ignore case, and ordering by the INTEGER id is
	 * numeric, so 10 ranks above 9.
	 */
	public String getLastId() {
		String selectQuery = "";
		selectQuery += "SELECT  ID FROM " + TABLE_MESSAGE;

		selectQuery += " ORDER BY id DESC";
		selectQuery += " LIMIT 1";

		SQLiteDatabase db = this.getReadableDatabase();

		String lastId = "0";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor != null && cursor.moveToFirst())
			lastId = cursor.getString(0);
	
		cursor.close();
		db.close();

		return lastId;
	}

	/**
	 * Returns the 20 messages with the highest ids, highest first.
	 */
	public ArrayList<Notify> getMessages() {
		HashMap<String, String> data = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_MESSAGE;

		selectQuery += " ORDER BY id DESC";

		selectQuery += " LIMIT 0,20";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		NotiDrawerItems = new ArrayList<Notify>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				// Positions 0 to 10 follow CREATE_MESSAGE_TABLE. The seen flags arrive as the text
				// 0 or 1, and Notify receives created_at before category, the reverse of the
				// column order.
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_TITLE, cursor.getString(1));
				data.put(KEY_CONTENT, cursor.getString(2));
				data.put(KEY_IMAGE, cursor.getString(3));
				data.put(KEY_SINGLESEEN, cursor.getString(4));
				data.put(KEY_SEEN, cursor.getString(5));
				data.put(KEY_CATEGORY, cursor.getString(6));
				data.put(KEY_TIME, cursor.getString(7));
				data.put(KEY_TIMEE, cursor.getString(8));
				data.put(KEY_TYPE, cursor.getString(9));
				data.put(KEY_URL, cursor.getString(10));

				dList.add(data);

				NotiDrawerItems.add(new Notify(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_TITLE), dList.get(0).get(KEY_CONTENT),
						dList.get(0).get(KEY_IMAGE), dList.get(0).get(
								KEY_SINGLESEEN), dList.get(0).get(KEY_SEEN),
						dList.get(0).get(KEY_TIME), dList.get(0).get(
								KEY_CATEGORY), dList.get(0).get(KEY_TIMEE),
						dList.get(0).get(KEY_TYPE), dList.get(0).get(KEY_URL)));

				Log.d("FAVSSS", cursor.getString(0) + cursor.getString(5)
						+ cursor.getString(6));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return NotiDrawerItems;
	}

	/**
	 * Getting offline contents from database
	 * */
	public ArrayList<Content> getPath() {
		// Offline content, highest id first. Unlike getFavorites, exceptions are not caught. The
		// list goes into favDrawerItems, the same field getFavorites uses, so each call replaces
		// the list the other one stored.
		HashMap<String, String> data = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_OFFLINE
				+ " ORDER BY id DESC";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		favDrawerItems = new ArrayList<Content>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				data.put(CON_title, cursor.getString(1));
				data.put(CON_description, cursor.getString(2));
				data.put(CON_featuredImageUrl, cursor.getString(3));
				data.put(CON_contentDataUrl, cursor.getString(4));
				data.put(CON_publishDate, cursor.getString(5));
				data.put(CON_categoryID, cursor.getString(6));
				data.put(CON_categoryName, cursor.getString(7));
				data.put(CON_likeCount, cursor.getString(8));
				data.put(CON_isimage, cursor.getString(9));
				data.put(CON_viewCount, cursor.getString(10));
				data.put(CON_commentCount, cursor.getString(11));
				data.put(CON_UserId, cursor.getString(12));
				data.put(CON_userRealName, cursor.getString(13));
				data.put(CON_userPictureUrl, cursor.getString(14));
				data.put(CON_userScore, cursor.getString(15));
				data.put(CON_userDesc, cursor.getString(16));
				data.put(CON_englishDesc, cursor.getString(17));
				data.put(CON_persianDesc, cursor.getString(18));
				data.put(CON_nextId, cursor.getString(19));
				data.put(CON_prevuisId, cursor.getString(20));
				data.put(CON_uid, cursor.getString(21));

				Log.d("cursor", cursor.getString(16) + " -- "
						+ cursor.getString(17));
				dList.add(data);

				favDrawerItems.add(new Content(dList.get(0).get(CON_uid), dList
						.get(0).get(CON_title), dList.get(0).get(
						CON_description), dList.get(0).get(CON_isimage), dList
						.get(0).get(CON_featuredImageUrl), dList.get(0).get(
						CON_contentDataUrl), dList.get(0).get(CON_publishDate),
						dList.get(0).get(CON_categoryName), dList.get(0).get(
								CON_categoryID), dList.get(0)
								.get(CON_likeCount), dList.get(0).get(
								CON_commentCount), dList.get(0).get(
								CON_viewCount), dList.get(0).get(CON_UserId),
						dList.get(0).get(CON_userRealName), dList.get(0).get(
								CON_userPictureUrl), dList.get(0).get(
								CON_userScore), dList.get(0).get(CON_userDesc),
						dList.get(0).get(CON_englishDesc), dList.get(0).get(
								CON_persianDesc),
						dList.get(0).get(CON_nextId),
						dList.get(0).get(CON_prevuisId), ""));

				Log.d("PAth ss", cursor.getString(1) + cursor.getString(4));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return favDrawerItems;
	}

	/**
	 * Getting rate entries from sqlite
	 * */
	public ArrayList<Rate> getRateDetails() {
		// Returns null instead of throwing on any exception, after closing whatever was opened.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			HashMap<String, String> data = new HashMap<String, String>();
			String selectQuery = "SELECT  * FROM " + TABLE_RATE;

			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectQuery, null);

			ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
			rateDrawerItems = new ArrayList<Rate>();
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					// Column 1 is up and column 2 is uid; Rate takes uid first.
					data.put(RATE_UP, cursor.getString(1));
					data.put(RATE_UID, cursor.getString(2));

					dList.add(data);

					rateDrawerItems.add(new Rate(dList.get(0).get(RATE_UID),
							dList.get(0).get(RATE_UP)));

				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();

			return rateDrawerItems;
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			return null;
		}

	}

	/**
	 * Getting the number of rows in the word table
	 * */

	public int getRowCount() {
		// Counts rows by fetching them all with SELECT * and asking the cursor for its count, not
		// through COUNT.
		String countQuery = "SELECT  * FROM " + TABLE_WORD;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		db.close();
		cursor.close();

		// return row count
		return rowCount;
	}

	/**
	 * Getting the notes of a step from database
	 * */
	public ArrayList<Note> getSingleNote(String step) {
		// Returns notes whose step equals the argument, highest id first. step is stored as text,
		// so the argument must match the stored text exactly: 1 matches 1 but not 01.
		HashMap<String, String> data = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_NOTE + " WHERE " + KEY_STEP
				+ " = ?" + " ORDER BY " + "id DESC";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { step });

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		noteDrawerItems = new ArrayList<Note>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_TITLE, cursor.getString(1));
				data.put(KEY_CONTENT, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_TIME, cursor.getString(4));

				dList.add(data);

				noteDrawerItems.add(new Note(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_TITLE), dList.get(0).get(KEY_CONTENT),
						dList.get(0).get(KEY_STEP), dList.get(0).get(KEY_TIME)));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return noteDrawerItems;
	}

	/**
	 * Same contract as getFavoriteWord, returning a single space when nothing matches, but it
	 * searches leitner with LIKE. It therefore ignores ASCII letter case and treats % and _ in the
	 * input as wildcards.
	 */
	public String getSingleWord(String word) {

		Log.d("word select", word);
		HashMap<String, String> data = new HashMap<String, String>();

		String selectQuery = "SELECT  * FROM " + TABLE_LEITNER + " WHERE "
				+ KEY_WORD + " LIKE ?";

		Log.d("query", selectQuery);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { word });

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();

		String res = " ";

		if (cursor.moveToFirst()) {
			res = cursor.getString(1);
			Log.d("res", res + " -");

		}

		cursor.close();
		db.close();

		return res;
	}

	// Counting messages not yet opened
	public int getUnreaded() {
		// Counts messages whose singleseen flag is still 0, the value addMessage writes;
		// updateSingleMessage sets it to 1 for one id. The seen flag set by updateMessage does not
		// affect this count.
		String countQuery = "SELECT  * FROM " + TABLE_MESSAGE
				+ " WHERE singleseen = 0";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		db.close();
		cursor.close();

		// return row count
		return rowCount;
	}

	/**
	 * Exact match on word in the word table, or in farsiword when fa is true. Returns the first
	 * matching row with an empty time, or null; all matching rows are read before the first is
	 * returned.
	 */
	public Word getWord(String word, boolean fa) {
		HashMap<String, String> data = new HashMap<String, String>();

		String selectQuery = "";
		if (!fa) {
			selectQuery = selectQuery + "SELECT * FROM " + TABLE_WORD;
		} else
			selectQuery = selectQuery + "SELECT * FROM " + TABLE_FAWORD;
		selectQuery = selectQuery + " WHERE " + KEY_WORD + "= ?";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(word) });

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();

		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));
				data.put(KEY_TIMEE, "");

				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						dList.get(0).get(KEY_TIMEE)));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		if (catDrawerItems.size() > 0)
			return catDrawerItems.get(0);
		else
			return null;
	}

	/**
	 * When fa is false the lookup runs on the en column of the e2 table rather than the word
	 * table, and the query text is logged; the fa branch reads farsiword just as getWord does.
	 */
	public Word getWordA(String word, boolean fa) {
		HashMap<String, String> data = new HashMap<String, String>();

		String selectQuery = "";
		if (!fa) {
			selectQuery = selectQuery + "SELECT * FROM " + "e2 ";
			selectQuery = selectQuery + " WHERE " + "en" + " = ?";
		} else {
			selectQuery = selectQuery + "SELECT * FROM " + TABLE_FAWORD;
			selectQuery = selectQuery + " WHERE " + KEY_WORD + "= ?";
		}

		Log.d("searchh", selectQuery);
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(word) });

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();

		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));
				data.put(KEY_TIMEE, "");

				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						dList.get(0).get(KEY_TIMEE)));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		if (catDrawerItems.size() > 0)
			return catDrawerItems.get(0);
		else
			return null;
	}

	/**
	 * Getting leitner words of step 1 from database
	 * */
	public ArrayList<Word> getWordDetails() {
		HashMap<String, String> data = new HashMap<String, String>();
		// The step is compared as quoted text because the step column is TEXT and addWord stores
		// the caller's string.
		String selectQuery = "SELECT  * FROM " + TABLE_LEITNER
				+ " WHERE step='1'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));
				data.put(KEY_TIMEE, cursor.getString(5));

				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						dList.get(0).get(KEY_TIMEE)));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return catDrawerItems;
	}

	/**
	 * Getting leitner words of step 2 from database
	 * */
	public ArrayList<Word> getWordDetailsStep1() {
		HashMap<String, String> data = new HashMap<String, String>();
		// Same reader as getWordDetails with step text 2; each of these Step methods differs only
		// in that literal.
		String selectQuery = "SELECT  * FROM " + TABLE_LEITNER
				+ " WHERE step='2'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));
				data.put(KEY_TIMEE, cursor.getString(5));

				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						dList.get(0).get(KEY_TIMEE)));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return catDrawerItems;
	}

	/**
	 * Getting leitner words of step 3 from database
	 * */
	public ArrayList<Word> getWordDetailsStep2() {
		HashMap<String, String> data = new HashMap<String, String>();
		// There is no ORDER BY, so rows come in whatever order SQLite returns them; getWordTime is
		// the reader that sorts a step by created_at.
		String selectQuery = "SELECT  * FROM " + TABLE_LEITNER
				+ " WHERE step='3'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));
				data.put(KEY_TIMEE, cursor.getString(5));

				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						dList.get(0).get(KEY_TIMEE)));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return catDrawerItems;
	}

	/**
	 * Getting leitner words of step 4 from database
	 * */
	public ArrayList<Word> getWordDetailsStep3() {
		HashMap<String, String> data = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_LEITNER
				+ " WHERE step='4'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));
				data.put(KEY_TIMEE, cursor.getString(5));

				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						dList.get(0).get(KEY_TIMEE)));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return catDrawerItems;
	}

	/**
	 * Getting leitner words of step 5 from database
	 * */
	public ArrayList<Word> getWordDetailsStep4() {
		HashMap<String, String> data = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_LEITNER
				+ " WHERE step='5'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));
				data.put(KEY_TIMEE, cursor.getString(5));

				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						dList.get(0).get(KEY_TIMEE)));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return catDrawerItems;
	}

	/**
	 * Getting leitner words of step 6 from database
	 * */
	public ArrayList<Word> getWordDetailsStep5() {
		HashMap<String, String> data = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_LEITNER
				+ " WHERE step='6'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));
				data.put(KEY_TIMEE, cursor.getString(5));

				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						dList.get(0).get(KEY_TIMEE)));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return catDrawerItems;
	}

	/**
	 * Takes the step as a bound text parameter and orders by created_at ascending, so the first
	 * row has the earliest stamp. Every row of the step is loaded although only the first is
	 * returned, and null means the step has no rows.
	 */
	public Word getWordTime(String step) {
		HashMap<String, String> data = new HashMap<String, String>();
		String selectQuery = "";
		 selectQuery = "SELECT  * FROM " + TABLE_LEITNER
				+ " WHERE step=?";

		selectQuery = selectQuery + "  ORDER BY " + KEY_TIME + " ASC ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { step });

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));
				data.put(KEY_TIMEE, cursor.getString(5));

				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						dList.get(0).get(KEY_TIMEE)));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		// oldest word of the step
		if (catDrawerItems.size() > 0)
			return catDrawerItems.get(0);
		else
			return null;
	}

	/**
	 * Getting learned leitner words from database
	 * */
	public ArrayList<Word> getWordsLearned() {
		HashMap<String, String> data = new HashMap<String, String>();
		// Step 7 is the highest step text queried by any method here.
		String selectQuery = "SELECT  * FROM " + TABLE_LEITNER
				+ " WHERE step='7'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<HashMap<String, String>> dList = new ArrayList<HashMap<String, String>>();
		catDrawerItems = new ArrayList<Word>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				data.put(KEY_ID, cursor.getString(0));
				data.put(KEY_WORD, cursor.getString(1));
				data.put(KEY_MEAN, cursor.getString(2));
				data.put(KEY_STEP, cursor.getString(3));
				data.put(KEY_CLICK, cursor.getString(4));
				data.put(KEY_TIMEE, cursor.getString(5));

				dList.add(data);

				catDrawerItems.add(new Word(dList.get(0).get(KEY_ID), dList
						.get(0).get(KEY_WORD), dList.get(0).get(KEY_MEAN), dList
						.get(0).get(KEY_STEP), dList.get(0).get(KEY_CLICK),
						dList.get(0).get(KEY_TIMEE)));

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return catDrawerItems;
	}

	/**
	 * Copies a file named by the caller from the LearnEnglish folder over the android_leitner file
	 * in DB_PATH, the reverse of backupDatabase; dbPath is a name relative to that folder. The
	 * target is android_leitner even for an instance built with another name. Like backupDatabase,
	 * it returns true whenever the copy finishes.
	 */
	public boolean importDatabase(String dbPath) throws IOException {
		Log.d("import", "import " + dbPath);
		File oldDb = new File(Environment.getExternalStorageDirectory() + "/LearnEnglish/",
				dbPath);

		FileInputStream fis = new FileInputStream(oldDb);
		try {
		String outFileName = DB_PATH + DATABASE_NAME;

		// Open the app database as the output stream
		OutputStream output = new FileOutputStream(outFileName);
		try {

		// Copy the DB file 1KB at a time
		byte[] buffer = new byte[1024];
		int length;
		while ((length = fis.read(buffer)) > 0) {
			output.write(buffer, 0, length);
		}
		// Close the streams
		output.flush();

		return (buffer.length > 0);
		} finally {
			output.close();
		}
		} finally {
			fis.close();
		}

	}

	/**
	 * Create all tables
	 * */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Runs on the first open of a database file that does not exist yet and builds all eleven
		// tables below. A table added later must appear both here and in an onUpgrade case.
		CREATE_MESSAGE_TABLE = "CREATE TABLE " + TABLE_MESSAGE + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT ," + KEY_CONTENT
				+ " TEXT, " + KEY_IMAGE + " TEXT, " + KEY_SINGLESEEN
				+ " BOOLEAN ," + KEY_SEEN + " BOOLEAN , " + KEY_CATEGORY
				+ " TEXT, " + KEY_TIME + " DATETIME , " + KEY_TIMEE
				+ " DATETIME , " + KEY_TYPE + " TEXT , " + KEY_URL + " TEXT  )";

		CREATE_NOTE_TABLE = "CREATE TABLE " + TABLE_NOTE + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT ," + KEY_CONTENT
				+ " TEXT , " + KEY_STEP + " TEXT, " + KEY_TIME
				+ " DATETIME  )";

		CREATE_RATE_TABLE = "CREATE TABLE " + TABLE_RATE + "(" + RATE_ID
				+ " INTEGER PRIMARY KEY," + RATE_UP + " TEXT ," + RATE_UID
				+ " TEXT )";

		// favorite and offline share this 22-column layout, and getFavorites and getPath read it
		// by position.
		CREATE_FAVORITE_TABLE = "CREATE TABLE "
				+ TABLE_FAVORITE
				+ "("
				+ CON_id
				+ " INTEGER PRIMARY KEY,"
				+ CON_title
				+ " TEXT , "
				+ CON_description
				+ " TEXT ,"
				+ CON_featuredImageUrl
				+ " TEXT ,"
				+ CON_contentDataUrl
				+ " TEXT ,"
				+ CON_publishDate
				+ " TEXT ,"
				+ CON_categoryID
				+ " TEXT,"
				+ CON_categoryName
				+ " TEXT,"
				+ CON_likeCount
				+ " TEXT,"
				+ CON_isimage
				+ " TEXT,"
				+ CON_viewCount
				+ " TEXT , "
				+ CON_commentCount
				+ " TEXT , "
				+ CON_UserId
				+ " TEXT , "
				+ CON_userRealName
				+ " TEXT , "
				+ CON_userPictureUrl
				+ " TEXT , "
				+ CON_userScore
				+ " TEXT , "
				+ CON_userDesc
				+ " TEXT , "
				+ CON_englishDesc
				+ " TEXT , "
				+ CON_persianDesc
				+ " TEXT , "
				+ CON_nextId
				+ " TEXT , "
				+ CON_prevuisId + " TEXT , " + CON_uid + " TEXT )";

		CREATE_OFFLINE_TABLE = "CREATE TABLE "
				+ TABLE_OFFLINE
				+ "("
				+ CON_id
				+ " INTEGER PRIMARY KEY,"
				+ CON_title
				+ " TEXT , "
				+ CON_description
				+ " TEXT ,"
				+ CON_featuredImageUrl
				+ " TEXT ,"
				+ CON_contentDataUrl
				+ " TEXT ,"
				+ CON_publishDate
				+ " TEXT ,"
				+ CON_categoryID
				+ " TEXT,"
				+ CON_categoryName
				+ " TEXT,"
				+ CON_likeCount
				+ " TEXT,"
				+ CON_isimage
				+ " TEXT,"
				+ CON_viewCount
				+ " TEXT , "
				+ CON_commentCount
				+ " TEXT , "
				+ CON_UserId
				+ " TEXT , "
				+ CON_userRealName
				+ " TEXT , "
				+ CON_userPictureUrl
				+ " TEXT , "
				+ CON_userScore
				+ " TEXT , "
				+ CON_userDesc
				+ " TEXT , "
				+ CON_englishDesc
				+ " TEXT , "
				+ CON_persianDesc
				+ " TEXT , "
				+ CON_nextId
				+ " TEXT , "
				+ CON_prevuisId + " TEXT , " + CON_uid + " TEXT )";

		CREATE_BOOKDOWNLOAD_TABLE = "CREATE TABLE " + TABLE_BOOKDOWNLOAD + "("
				+ CON_id + " INTEGER PRIMARY KEY," + CON_title + " TEXT , "
                + CON_filename + " TEXT , " + CON_type + " TEXT , "
                + CON_uid + " TEXT )";

        CREATE_BUY_TABLE = "CREATE TABLE " + TABLE_BUY + "("
                + PAY_ID + " INTEGER PRIMARY KEY," + PAY_SHOP_CONTENT_ID + " TEXT , "
                + PAY_DISCOUNT_CODE + " TEXT , " + PAY_TOKEN + " TEXT , "
                + PAY_ESHTERAK + " TEXT )";

		// word, farsiword, leitner and favs share the columns id, word, mean, step and click in
		// that order. Only leitner and favs add created_at, which is why only their readers take a
		// time from column 5.
		String CREATE_WORD_TABLE = "CREATE TABLE " + TABLE_WORD + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY," + KEY_WORD + " TEXT ," + KEY_MEAN
				+ " TEXT," + KEY_STEP + " TEXT," + KEY_CLICK + " BOOLEAN  )";

		String CREATE_FAWORD_TABLE = "CREATE TABLE " + TABLE_FAWORD + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_WORD + " TEXT ,"
				+ KEY_MEAN + " TEXT," + KEY_STEP + " TEXT," + KEY_CLICK
				+ " BOOLEAN  )";

		String CREATE_LEITNER_TABLE = "CREATE TABLE " + TABLE_LEITNER + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_WORD + " TEXT ,"
				+ KEY_MEAN + " TEXT," + KEY_STEP + " TEXT," + KEY_CLICK
				+ " BOOLEAN , " + KEY_TIME + " DATETIME  )";

		String CREATE_FAVS_TABLE = "CREATE TABLE " + TABLE_FAVS + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY," + KEY_WORD + " TEXT ," + KEY_MEAN
				+ " TEXT," + KEY_STEP + " TEXT," + KEY_CLICK + " BOOLEAN , "
				+ KEY_TIME + " DATETIME  )";

		// word, farsiword, leitner and favs are created only here. onUpgrade never drops them, so
		// their rows survive every upgrade.
		db.execSQL(CREATE_WORD_TABLE);
		db.execSQL(CREATE_FAWORD_TABLE);
		db.execSQL(CREATE_LEITNER_TABLE);
		db.execSQL(CREATE_FAVS_TABLE);
		db.execSQL(CREATE_MESSAGE_TABLE);
        db.execSQL(CREATE_NOTE_TABLE);
        db.execSQL(CREATE_RATE_TABLE);
        db.execSQL(CREATE_FAVORITE_TABLE);
        db.execSQL(CREATE_OFFLINE_TABLE);
        db.execSQL(CREATE_BOOKDOWNLOAD_TABLE);
        db.execSQL(CREATE_BUY_TABLE);

		Log.d(TAG, "Database tables created");
	}

	/**
	 * Upgrading database
	 * */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Runs when the stored version is below DATABASE_VERSION. The CREATE strings are rebuilt
		// here because an upgrade runs without onCreate, and they must stay identical to
		// onCreate's so that upgraded and new installs end up with the same tables.
		CREATE_MESSAGE_TABLE = "CREATE TABLE " + TABLE_MESSAGE + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT ," + KEY_CONTENT
				+ " TEXT, " + KEY_IMAGE + " TEXT, " + KEY_SINGLESEEN
				+ " BOOLEAN ," + KEY_SEEN + " BOOLEAN , " + KEY_CATEGORY
				+ " TEXT, " + KEY_TIME + " DATETIME , " + KEY_TIMEE
				+ " DATETIME , " + KEY_TYPE + " TEXT , " + KEY_URL + " TEXT  )";

		CREATE_NOTE_TABLE = "CREATE TABLE " + TABLE_NOTE + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT ," + KEY_CONTENT
				+ " TEXT , " + KEY_STEP + " TEXT, " + KEY_TIME
				+ " DATETIME  )";

		CREATE_RATE_TABLE = "CREATE TABLE " + TABLE_RATE + "(" + RATE_ID
				+ " INTEGER PRIMARY KEY," + RATE_UP + " TEXT ," + RATE_UID
				+ " TEXT )";

		// The version 22 step adds the later columns to tables created before it
		CREATE_FAVORITE_TABLE = "CREATE TABLE "
				+ TABLE_FAVORITE
				+ "("
				+ CON_id
				+ " INTEGER PRIMARY KEY,"
				+ CON_title
				+ " TEXT , "
				+ CON_description
				+ " TEXT ,"
				+ CON_featuredImageUrl
				+ " TEXT ,"
				+ CON_contentDataUrl
				+ " TEXT ,"
				+ CON_publishDate
				+ " TEXT ,"
				+ CON_categoryID
				+ " TEXT,"
				+ CON_categoryName
				+ " TEXT,"
				+ CON_likeCount
				+ " TEXT,"
				+ CON_isimage
				+ " TEXT,"
				+ CON_viewCount
				+ " TEXT , "
				+ CON_commentCount
				+ " TEXT , "
				+ CON_UserId
				+ " TEXT , "
				+ CON_userRealName
				+ " TEXT , "
				+ CON_userPictureUrl
				+ " TEXT , "
				+ CON_userScore
				+ " TEXT , "
				+ CON_userDesc
				+ " TEXT , "
				+ CON_englishDesc
				+ " TEXT , "
				+ CON_persianDesc
				+ " TEXT , "
				+ CON_nextId
				+ " TEXT , "
				+ CON_prevuisId + " TEXT , " + CON_uid + " TEXT )";

		CREATE_OFFLINE_TABLE = "CREATE TABLE "
				+ TABLE_OFFLINE
				+ "("
				+ CON_id
				+ " INTEGER PRIMARY KEY,"
				+ CON_title
				+ " TEXT , "
				+ CON_description
				+ " TEXT ,"
				+ CON_featuredImageUrl
				+ " TEXT ,"
				+ CON_contentDataUrl
				+ " TEXT ,"
				+ CON_publishDate
				+ " TEXT ,"
				+ CON_categoryID
				+ " TEXT,"
				+ CON_categoryName
				+ " TEXT,"
				+ CON_likeCount
				+ " TEXT,"
				+ CON_isimage
				+ " TEXT,"
				+ CON_viewCount
				+ " TEXT , "
				+ CON_commentCount
				+ " TEXT , "
				+ CON_UserId
				+ " TEXT , "
				+ CON_userRealName
				+ " TEXT , "
				+ CON_userPictureUrl
				+ " TEXT , "
				+ CON_userScore
				+ " TEXT , "
				+ CON_userDesc
				+ " TEXT , "
				+ CON_englishDesc
				+ " TEXT , "
				+ CON_persianDesc
				+ " TEXT , "
				+ CON_nextId
				+ " TEXT , "
				+ CON_prevuisId + " TEXT , " + CON_uid + " TEXT )";

		CREATE_BOOKDOWNLOAD_TABLE = "CREATE TABLE " + TABLE_BOOKDOWNLOAD + "("
				+ CON_id + " INTEGER PRIMARY KEY," + CON_title + " TEXT , "
                + CON_filename + " TEXT , " + CON_type + " TEXT , "
                + CON_uid + " TEXT )";

        CREATE_BUY_TABLE = "CREATE TABLE " + TABLE_BUY + "("
                + PAY_ID + " INTEGER PRIMARY KEY," + PAY_SHOP_CONTENT_ID + " TEXT , "
                + PAY_DISCOUNT_CODE + " TEXT , " + PAY_TOKEN + " TEXT , "
                + PAY_ESHTERAK + " TEXT )";

		Log.d("ver s", oldVersion + " -- " + newVersion);

		// Apply each version's migration in order
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			// Example: an upgrade from 20 to 26 visits 21 (bookdownload rebuilt), 22 (columns
			// added), 23 (nothing), 24 (message rebuilt), then 25 and 26 (buy rebuilt twice).
			// Steps run in version order, not in the order of the case labels, so case 22
			// appearing above 21 changes nothing.
			switch (version) {
			case 11:
				// Drops and rebuilds these five tables with the full current layout, so their rows
				// are lost. bookdownload and buy are not created here; the 21 and 25 steps later
				// in the same loop create them.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTE);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_RATE);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE);

				db.execSQL(CREATE_MESSAGE_TABLE);
				db.execSQL(CREATE_NOTE_TABLE);
				db.execSQL(CREATE_RATE_TABLE);
				db.execSQL(CREATE_FAVORITE_TABLE);
				db.execSQL(CREATE_OFFLINE_TABLE);
				break;
			case 22:

				// When a table already has one of these columns, the first ALTER that hits it
				// throws, the catch swallows the exception, and the statements after it are
				// skipped. Upgrading from 10 is one such case: step 11 has just rebuilt offline
				// and favorite with userDescription present, so the first ALTER fails and none of
				// the ten run.
				try {
					db.execSQL("ALTER TABLE " + TABLE_OFFLINE + " ADD COLUMN "
							+ CON_userDesc + " TEXT  ");
					db.execSQL("ALTER TABLE " + TABLE_OFFLINE + " ADD COLUMN "
							+ CON_englishDesc + " TEXT  ");
					db.execSQL("ALTER TABLE " + TABLE_OFFLINE + " ADD COLUMN "
							+ CON_persianDesc + " TEXT ");
					db.execSQL("ALTER TABLE " + TABLE_OFFLINE + " ADD COLUMN "
							+ CON_nextId + " TEXT ");
					db.execSQL("ALTER TABLE " + TABLE_OFFLINE + " ADD COLUMN "
							+ CON_prevuisId + " TEXT ");
					db.execSQL("ALTER TABLE " + TABLE_FAVORITE + " ADD COLUMN "
							+ CON_userDesc + " TEXT  ");
					db.execSQL("ALTER TABLE " + TABLE_FAVORITE + " ADD COLUMN "
							+ CON_englishDesc + " TEXT  ");
					db.execSQL("ALTER TABLE " + TABLE_FAVORITE + " ADD COLUMN "
							+ CON_persianDesc + " TEXT ");
					db.execSQL("ALTER TABLE " + TABLE_FAVORITE + " ADD COLUMN "
							+ CON_nextId + " TEXT ");
					db.execSQL("ALTER TABLE " + TABLE_FAVORITE + " ADD COLUMN "
							+ CON_prevuisId + " TEXT ");
				} catch (Exception e) {
				}

				break;

            case 21:

                // Rebuilding drops any stored bookdownload rows.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKDOWNLOAD);
                db.execSQL(CREATE_BOOKDOWNLOAD_TABLE);

                break;
            case 24:
                // Existing messages are dropped, so getLastId returns 0 until new messages are
                // stored.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
                db.execSQL(CREATE_MESSAGE_TABLE);

                break;
            case 25:
            case 26:

                // Versions 25 and 26 share this body, so an upgrade from 24 runs it twice and an
                // upgrade from 25 runs it once. Each run empties the buy table.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_BUY);
                db.execSQL(CREATE_BUY_TABLE);

                break;

            // Versions without a case, such as 23, change nothing.
            default:
                break;
            }

		}

	}

	/**
	 * Opens the oxfoard file in DB_PATH directly, creating it if absent, so neither onCreate nor
	 * onUpgrade runs for it. openDatabase throws rather than returning null when it cannot open
	 * the file, so the result is true whenever the method returns.
	 */
	public boolean openDataBase() {
		mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME3, null,
				SQLiteDatabase.CREATE_IF_NECESSARY);
		return mDataBase != null;
	}

	/**
	 * Same file and the same flag as openDataBase.
	 */
	public boolean openDataBase2() {
		mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME3, null,
				SQLiteDatabase.CREATE_IF_NECESSARY);
		return mDataBase != null;
	}

	// -----------------------------update-----------------------------------

	public void updateMessage() {
		// Sets seen to 1 on every message where it is 0, in one statement. singleseen, which
		// getUnreaded counts, is not changed.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_SEEN, true);
		long id = db
				.update(TABLE_MESSAGE, values, KEY_SEEN + " = 0" + "", null);

		db.close(); // Closing database connection

		Log.d(TAG, "Old user inserted into sqlite: " + id);
	}

	/**
	 * Marks one message as opened by its id. parseInt throws NumberFormatException for a
	 * non-numeric wid, and the parsed int goes into the where clause; an unknown id updates
	 * nothing and the logged count is 0.
	 */
	public void updateSingleMessage(String wid) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_SINGLESEEN, true);
		long id = db.update(TABLE_MESSAGE, values, KEY_ID + " = "
				+ Integer.parseInt(wid) + "", null);

		db.close(); // Closing database connection

		Log.d(TAG, "Old user inserted into sqlite: " + id);
	}

	/**
	 * Replaces the title, content and step of one note and restamps created_at with the current
	 * time. getSingleNote orders by id, so the note keeps its place in that list.
	 */
	public void updateSingleNote(String nid, String wtitle, String wcontent,
			String wstep) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_TITLE, wtitle);
		values.put(KEY_CONTENT, wcontent);
		values.put(KEY_STEP, wstep);
		values.put(KEY_TIME, getDateTime());
		long id = db.update(TABLE_NOTE, values, KEY_ID + " = "
				+ Integer.parseInt(nid) + "", null);

		db.close(); // Closing database connection

		Log.d(TAG, "Old user inserted into sqlite: " + id);
	}

	/**
	 * Unlike editWord, this also sets created_at to now, which moves the word to the end of
	 * getWordTime's oldest-first ordering for its step.
	 */
	public void updateWord(String wid, String wword, String wmean, String wstep,
			String wcl) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_WORD, wword);
		values.put(KEY_MEAN, wmean);
		values.put(KEY_STEP, wstep);
		values.put(KEY_CLICK, wcl);
		values.put(KEY_TIME, getDateTime());
		values.put(KEY_ID, wid);
		long id = db.update(TABLE_LEITNER, values, KEY_ID + " = "
				+ Integer.parseInt(wid) + "", null);

		db.close(); // Closing database connection
		Log.d(TAG, "Old user inserted into sqlite: " + id);
	}

}
