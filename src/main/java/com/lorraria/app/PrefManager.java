/*
 * Wraps one private SharedPreferences file that holds the app's settings, login and premium flags,
 * ad settings, launch counters and a list of downloaded books. Each setter opens a fresh editor,
 * puts a single key and saves it with either apply or commit. Most getters read their key with a
 * fixed default, so a key that was never written returns that default. Many flags are stored as
 * strings and read back as booleans by comparing against one marker value. AppController shares an
 * instance through getPrefManger, and any instance built on a context reads the same file.
 */
package com.lorraria.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.lorraria.model.BookDownload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrefManager {

    // LogCat tag
    private static final String TAG = PrefManager.class.getSimpleName();

    int counter = 0;
    /**
     * Overwritten by every setter with a fresh editor, so it only ever holds the editor of the
     * last write.
     */
    SharedPreferences.Editor editor;
    Context context;

    SharedPreferences preferences;
    // Shared preferences file name
    private static final String PREF_NAME = "Interchange";
    private static final String PREFS_NAME = "fav";


    public PrefManager(Context context) {
        this.context = context;
        // All instances open the same file name in MODE_PRIVATE, so values written through one
        // instance are read by every other.
        preferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Help flags are strings, not booleans; the default is the text "false", so callers must
     * compare text.
     */
    public void setNewHelp(String level) {
        editor = preferences.edit();
        editor.putString("newhelp", level);
        // apply updates the in-memory values at once and writes to disk in the background,
        // reporting no result.
        editor.apply();
    }

    public String getNewHelp() {
        return preferences.getString("newhelp", "false");
    }

    public void setDictHelp(String level) {
        editor = preferences.edit();
        editor.putString("dicthelp", level);
        editor.apply();
    }

    public String getDictHelp() {
        return preferences.getString("dicthelp", "false");
    }

    public void setCheckbox(String val) {
        editor = preferences.edit();
        editor.putString("check", val);
        editor.apply();
    }

    /**
     * Only the exact string "yes" gives true; the "pep" default and any other stored value give
     * false.
     */
    public boolean getCheckbox() {
        String val = preferences.getString("check", "pep");
        if (val.equals("yes")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The limits are kept as strings with defaults "3" and "14", so callers have to parse them
     * before doing arithmetic.
     */
    public void setImageLimit(String level) {
        editor = preferences.edit();
        editor.putString("imagelimit", level);
        editor.apply();
    }

    public String getImageLimit() {
        return preferences.getString("imagelimit", "3");
    }

    public void setVideoLimit(String level) {
        editor = preferences.edit();
        editor.putString("videolimit", level);
        editor.apply();
    }

    public String getVideoLimit() {
        return preferences.getString("videolimit", "14");
    }

    public void setUserLogout(String val) {
        editor = preferences.edit();
        editor.putString("userLogout", val);
        // commit writes to disk synchronously before returning; its boolean success result is
        // ignored here.
        editor.commit();
    }

    public String getUserLogout() {
        return preferences.getString("userLogout", "0");
    }

    public void setUserLogoutText(String val) {
        editor = preferences.edit();
        editor.putString("userLogoutText", val);
        editor.commit();
    }

    public String getUserLogoutText() {
        return preferences.getString("userLogoutText", "0");
    }

    /**
     * Day count is stored as text, and a missing value reads back as "0".
     */
    public void setAccountDays(String val) {
        editor = preferences.edit();
        editor.putString("accday", val);
        editor.commit();
    }

    public String getAccountDays() {
        String id = preferences.getString("accday", "0");
        return id;
    }

    /**
     * The ad unit getters fall back to built-in ids when no value was saved.
     */
    public void setAdsenseUnitFullPage(String val) {
        editor = preferences.edit();
        editor.putString("adsenseUnitFullPage", val);
        editor.commit();
    }

    public String getAdsenseUnitFullPage() {
        return preferences.getString("adsenseUnitFullPage", "ca-app-pub-0000000000000000/0000000001");
    }


    public void setMainAdCode(String val) {
        editor = preferences.edit();
        editor.putString("mainAdCode", val);
        editor.commit();
    }

    public String getMainAdCode() {
        return preferences.getString("mainAdCode", "ca-app-pub-0000000000000000~0000000000");
    }

    public void setUnitAdCode(String val) {
        editor = preferences.edit();
        editor.putString("unitAdCode", val);
        editor.commit();
    }

    public String getUnitAdCode() {
        return preferences.getString("unitAdCode", "ca-app-pub-0000000000000000/0000000002");
    }

    public void setShowId(String val) {
        editor = preferences.edit();
        editor.putString("showid", val);
        editor.commit();
    }

    public String getShowId() {
        // Unlike most getters here, the default is an empty string rather than a key-like word.
        return preferences.getString("showid", "");
    }

    public void setWordHelp(String val) {
        editor = preferences.edit();
        editor.putString("wordhelp", val);
        editor.apply();
    }

    public String getWordHelp() {
        return preferences.getString("wordhelp", "false");
    }

    /**
     * Ad switches are strings: banner display defaults to "0", while both full-page switches
     * default to "1".
     */
    public void setShowAdsense(String val) {
        editor = preferences.edit();
        editor.putString("showad", val);
        editor.commit();
    }

    public String getShowAdsense() {
        return preferences.getString("showad", "0");
    }

    public void setShowFullPageAdsense(String val) {
        editor = preferences.edit();
        editor.putString("showFullPageAdsense", val);
        editor.commit();
    }

    public String getShowFullPageAdsense() {
        return preferences.getString("showFullPageAdsense", "1");
    }

    public void setShowFullPageMessageAdsense(String val) {
        editor = preferences.edit();
        editor.putString("showFullPageMessageAdsense", val);
        editor.commit();
    }

    public String getShowFullPageMessageAdsense() {
        return preferences.getString("showFullPageMessageAdsense", "1");
    }

    public void setShowFullPageMessageCounter(String val) {
        editor = preferences.edit();
        editor.putString("showFullPageMessageCounter", val);
        editor.commit();
    }

    public String getShowFullPageMessageCounter() {
        // Thresholds are stored as strings, with defaults "6" for messages and "10" for the
        // general full-page counter.
        return preferences.getString("showFullPageMessageCounter", "6");
    }

    public void setShowFullPageCounter(String val) {
        editor = preferences.edit();
        editor.putString("showFullPageCounter", val);
        editor.commit();
    }

    public String getShowFullPageCounter() {
        return preferences.getString("showFullPageCounter", "10");
    }

    public void setUpdateRequire(String val) {
        editor = preferences.edit();
        editor.putString("updatereq", val);
        editor.commit();
    }

    public String getUpdateRequire() {
        return preferences.getString("updatereq", "0");
    }


    public void setRadioSelect(String val) {
        editor = preferences.edit();
        editor.putString("radio", val);
        editor.apply();
    }

    public String getRadioSelect() {
        return preferences.getString("radio", "date");
    }


    /**
     * The time string and the hour/minute ints live under separate keys, and no setter updates one
     * from the other. Their defaults (9, 0 and "9:00") agree with each other.
     */
    public void setTime(String time) {
        editor = preferences.edit();
        editor.putString("time", time);
        editor.apply();
    }

    public void setHour(int time) {
        editor = preferences.edit();
        editor.putInt("hour", time);
        editor.apply();
    }

    public void setMinute(int time) {
        editor = preferences.edit();
        editor.putInt("minute", time);
        editor.apply();
    }

    public int getHour() {
        return preferences.getInt("hour", 9);
    }

    public int getMinute() {
        return preferences.getInt("minute", 0);
    }

    public String getTime() {
        return preferences.getString("time", "9:00");
    }

    public void setVersion(String id) {
        editor = preferences.edit();
        editor.putString("version", id);
        editor.commit();
    }

    public String getVersion() {
        // Version and required-version both default to "fname" when never stored.
        return preferences.getString("version", "fname");
    }

    public void setPath(String id) {
        editor = preferences.edit();
        editor.putString("path", id);
        editor.commit();
    }

    public String getPath() {
        return preferences.getString("path", "path");
    }

    public void setReqVersion(String id) {
        editor = preferences.edit();
        editor.putString("reqversion", id);
        editor.commit();
    }

    public String getReqVersion() {
        return preferences.getString("reqversion", "fname");
    }

    public void setServerUrl(String id) {
        editor = preferences.edit();
        editor.putString("ServerUrl", id);
        editor.apply();
    }

    public String getServerUrl() {
        // Server, rules and support URLs default to an empty string when never saved.
        return preferences.getString("ServerUrl", "");
    }

    public void setRulesUrl(String id) {
        editor = preferences.edit();
        editor.putString("rulesurl", id);
        editor.apply();
    }

    public String getRulesUrl() {
        return preferences.getString("rulesurl", "");
    }


    public void setSupportUrl(String id) {
        editor = preferences.edit();
        editor.putString("supportUrl", id);
        editor.apply();
    }

    public String getSupportUrl() {
        return preferences.getString("supportUrl", "");
    }

    /**
     * AppController calls this on every start from its market branch; commit puts the label on
     * disk before the method returns.
     */
    public void setMarket(String id) {
        editor = preferences.edit();
        editor.putString("market", id);
        editor.commit();
    }

    public String getMarket() {
        String id = preferences.getString("market", "bazaar");
        return id;
    }

    public void setPicture(String pic) {
        editor = preferences.edit();
        editor.putString("picture", pic);
        editor.commit();
    }

    public String getPicture() {
        // Profile getters default to their own key names ("picture", "username", "score",
        // "email"), so an unset value is never empty.
        return preferences.getString("picture", "picture");
    }


    public void setUserId(String id) {
        editor = preferences.edit();
        editor.putString("userid", id);
        editor.commit();
    }

    public String getUserId() {
        String id = preferences.getString("userid", "0");
        return id;
    }

    /**
     * Once written, these first-run flags read back true; no method here resets them.
     */
    public void storeFirstTime() {
        editor = preferences.edit();
        editor.putString("first", "yes");
        editor.apply();
    }

    public boolean getFirst() {
        String val = preferences.getString("first", "pep");
        if (val.equals("yes")) {
            return true;
        } else {
            return false;
        }
    }

    public void storeNewFirstTime() {
        editor = preferences.edit();
        editor.putString("newfirst", "yes");
        editor.apply();
    }

    public boolean getNewFirst() {
        String val = preferences.getString("newfirst", "pep");
        if (val.equals("yes")) {
            return true;
        } else {
            return false;
        }
    }

    public void storeHelpSeen() {
        editor = preferences.edit();
        editor.putString("helpseen", "yes");
        editor.apply();
    }

    public boolean getHelpSeen() {
        String val = preferences.getString("helpseen", "pep");
        if (val.equals("yes")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read-modify-write on a long: a stored 4 becomes 5, and a missing key counts from 0, so the
     * first call stores 1. "launch" and "launchmsg" are separate counters.
     */
    public void setLaunchCount() {
        editor = preferences.edit();
        long i = preferences.getLong("launch", 0) + 1;
        editor.putLong("launch", i);
        editor.commit();
    }

    public void setLaunchCountMessage() {
        editor = preferences.edit();
        long i = preferences.getLong("launchmsg", 0) + 1;
        editor.putLong("launchmsg", i);
        editor.commit();
    }

    /**
     * Writes 0 instead of removing the key; getLaunchCount returns 0 in both cases anyway.
     */
    public void setLaunchCountZero() {
        editor = preferences.edit();
        editor.putLong("launch", 0);
        editor.commit();
    }

    public void setLaunchCountZeroMessage() {
        editor = preferences.edit();
        editor.putLong("launchmsg", 0);
        editor.commit();
    }


    public long getLaunchCount() {
        long i = preferences.getLong("launch", 0);
        return i;
    }

    public long getLaunchCountMessage() {
        long i = preferences.getLong("launchmsg", 0);
        return i;
    }

    public void setNever(String id) {
        editor = preferences.edit();
        editor.putString("never", id);
        editor.commit();
    }

    public String getNever() {
        return preferences.getString("never", "never");
    }

    public void setNewsId(int id) {
        editor = preferences.edit();
        editor.putInt("newsid", id);
        editor.apply();
    }

    /**
     * Stored as an int rather than a string, defaulting to 0.
     */
    public int getNewsId() {
        int id = preferences.getInt("newsid", 0);
        return id;
    }

    public void setUserName(String id) {
        editor = preferences.edit();
        editor.putString("username", id);
        editor.commit();
    }

    public String getUserName() {
        return preferences.getString("username", "username");
    }

    public void setScore(String id) {
        editor = preferences.edit();
        editor.putString("score", id);
        editor.commit();
    }

    public String getScore() {
        return preferences.getString("score", "score");
    }

    public void setEmail(String id) {
        editor = preferences.edit();
        editor.putString("email", id);
        editor.commit();
    }

    public String getEmail() {
        return preferences.getString("email", "email");
    }


    public void setOnesignal(String id) {
        editor = preferences.edit();
        editor.putString("onesignal", id);
        editor.apply();
    }

    /**
     * True only when the stored text is exactly "one"; the default "not" reads as false.
     */
    public boolean getOnesignal() {
        String id = preferences.getString("onesignal", "not");
        if (id.equals("one")) {
            return true;
        } else {
            return false;
        }

    }


    public void setGcm(String id) {
        editor = preferences.edit();
        editor.putString("gcm", id);
        editor.apply();
    }

    public boolean getGcm() {
        String id = preferences.getString("gcm", "nogcm");
        if (id.equals("gcm")) {
            return true;
        } else {
            return false;
        }

    }

    public void setLogin(String id) {
        editor = preferences.edit();
        editor.putString("login", id);
        editor.apply();
    }

    /**
     * Login, premium and book-dialog flags all use the marker "pre", each under its own key. The
     * Google login flag uses "preg" instead.
     */
    public boolean getLogin() {
        String id = preferences.getString("login", "pep");
        if (id.equals("pre")) {
            return true;
        } else {
            return false;
        }

    }


    public void setGoogleLogin(String id) {
        editor = preferences.edit();
        editor.putString("glogin", id);
        editor.apply();
    }

    public boolean getGoogleLogin() {
        String id = preferences.getString("glogin", "pep");
        if (id.equals("preg")) {
            return true;
        } else {
            return false;
        }

    }

    public void setPremium(String id) {
        editor = preferences.edit();
        editor.putString("premium", id);
        editor.apply();
    }

    public boolean getPremium() {
        String id = preferences.getString("premium", "pep");
        if (id.equals("pre")) {
            return true;
        } else {
            return false;
        }

    }

    public void setBookDialog(String id) {
        editor = preferences.edit();
        editor.putString("book", id);
        editor.apply();
    }

    public boolean getBookDialog() {
        String id = preferences.getString("book", "pep");
        if (id.equals("pre")) {
            return true;
        } else {
            return false;
        }

    }

    public void setDescription(String id) {
        editor = preferences.edit();
        editor.putString("desc", id);
        editor.commit();
    }

    public String getDescription() {
        return preferences.getString("desc", "");
    }

    /**
     * Saved with commit; AppController.onCreate reads it into the password parameter of the API
     * URL.
     */
    public void setHash(String id) {
        editor = preferences.edit();
        editor.putString("hash", id);
        editor.commit();
    }

    public String getHash() {
        String id = preferences.getString("hash", "");
        return id;
    }

    public void setshowRequestShopData(String val) {
        editor = preferences.edit();
        editor.putString("showRequestShopData", val);
        editor.apply();
    }

    /**
     * Both shop-request values default to an empty string.
     */
    public String getshowRequestShopData() {
        String val = preferences.getString("showRequestShopData", "");
        return val;
    }

    public void settextRequestShopData(String val) {
        editor = preferences.edit();
        editor.putString("textRequestShopData", val);
        editor.apply();
    }

    public String gettextRequestShopData() {
        String val = preferences.getString("textRequestShopData", "");
        return val;
    }


    /**
     * Gson turns the whole list into one JSON array string under "books", replacing any earlier
     * list. The JSON is also logged.
     */
    public void storeBook(List<BookDownload> cs) {
        editor = preferences.edit();
        Gson gson = new Gson();
        Log.d(TAG, "Albums " + gson.toJson(cs));
        editor.putString("books", gson.toJson(cs));
        editor.commit();
    }

    /**
     * Returns null when "books" was never written. Otherwise each stored book is re-serialized
     * into its own JSON string, so a stored "[]" gives an empty list and two stored books give two
     * strings.
     */
    public List<String> getBook() {
        List<String> bookList = new ArrayList<String>();
        if (preferences.contains("books")) {
            String csString = preferences.getString("books", null);
            Gson gson = new Gson();
            BookDownload[] bookArray = gson.fromJson(csString, BookDownload[].class);
            Log.d(TAG, "Album Array: " + bookArray);
            // Arrays.asList returns a fixed-size view, so results are copied into the separate
            // ArrayList that is returned.
            List<BookDownload> fromJsonList = Arrays.asList(bookArray);
            for (BookDownload book : fromJsonList) {
                bookList.add(gson.toJson(book));
            }
            return bookList;
        }
        return null;
    }

}
