/*
 * Tests the online content screen SingleVideoNew and its offline counterpart SingleVideoOffline
 * against the in-process TestServer. The static helpers open, logIn, sha256, pane, started and
 * serverLikes are reused by other screen tests. Tests cover video playback and full screen on
 * rotation, retry after a failed request, picture slides, and description tabs with dictionary
 * lookup. They also cover like and bookmark state in the local database and on the server, and
 * download with offline reopening. Further tests check share and author links, the store gate for
 * paid items, and download refusal without access.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.app.AppController;
import com.lorraria.app.PrefManager;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Content;
import com.lorraria.universalvideoview.UniversalVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The online content screen: video and picture items, their texts, like, bookmark, download, share and the gates. */
@RunWith(RobolectricTestRunner.class)
public class SingleVideoNewTest {

    @Before
    public void server() {
        // The server must be running before any activity sends its content request during setup.
        TestServer.start();
    }

    /** Opens the screen with the "id" extra, as the app's adapters do, and waits for the content. */
    static ActivityController<SingleVideoNew> open(String id) {
        // The intent names the class explicitly and carries only the "id" extra, matching how list
        // adapters open an item.
        ActivityController<SingleVideoNew> c = Robolectric.buildActivity(SingleVideoNew.class,
                new Intent(AppController.getInstance(), SingleVideoNew.class).putExtra("id", id)).setup();
        TextView title = (TextView) c.get().findViewById(R.id.titletxt);
        // The title is set only after the content response is parsed, so returning after this wait
        // means the screen is loaded.
        TestServer.waitFor(() -> title.getText().length() > 0);
        return c;
    }

    /** Logs in as the server's member the way the app's login stores it. */
    static void logIn(String id, String password) {
        PrefManager prefs = AppController.getInstance().getPrefManger();
        // These three preferences are what the app reads as a logged-in member; "pre" is the login
        // value the app's own login stores.
        prefs.setLogin("pre");
        prefs.setUserId(id);
        // The stored hash is the SHA-256 of the text "<id>:<password>", the same form the test
        // server checks.
        prefs.setHash(sha256(id + ":" + password));
    }

    static String sha256(String text) {
        try {
            // BigInteger with signum 1 keeps the digest positive, and %064x pads it to 64 hex
            // digits so leading zero bytes are not lost.
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            // SHA-256 is required on every Java platform, so failing here means the environment is
            // broken and the test fails.
            throw new AssertionError(e);
        }
    }

    /** The text of the description pane that the screen shows now. */
    static TextView pane(Activity a) {
        // Idling first commits any pending fragment transaction, so the lookup finds the pane that
        // is now attached.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The description view is looked up inside frame_container, the container the tabs swap
        // their fragments into.
        return (TextView) a.findViewById(R.id.frame_container).findViewById(R.id.description);
    }

    static Intent started(Activity a) {
        // getNextStartedActivity consumes the intent, so successive calls return the screens
        // started one after another.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    @Test
    public void videoItemPlaysAndRotatesToFullScreen() {
        ActivityController<SingleVideoNew> c = open("1");
        SingleVideoNew a = c.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        UniversalVideoView video = (UniversalVideoView) a.findViewById(R.id.videoView);
        // Item 1 is a video, so its path is handed to the video view and playback starts at once.
        assertEquals("http://downloads.example/videos/greetings.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        // as the system does for a screen that handles its rotation itself
        RuntimeEnvironment.setQualifiers("+land");
        a.onConfigurationChanged(a.getResources().getConfiguration());
        // Full screen hides the toolbar.
        assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());
        // Back in full screen leaves full screen and restores the toolbar instead of finishing the
        // activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void aFailedContentRequestOffersRetry() {
        // A one-element array lets the lambda assign the activity that is used after the block.
        SingleVideoNew[] a = new SingleVideoNew[1];
        // The server is unreachable only while the block runs, so the retry click afterwards
        // reaches it and loads the title.
        TestServer.unreachable(() -> {
            a[0] = Robolectric.buildActivity(SingleVideoNew.class, new Intent().putExtra("id", "1")).setup().get();
            TestServer.waitFor(() -> a[0].findViewById(R.id.retry).getVisibility() == View.VISIBLE);
        });
        a[0].findViewById(R.id.retry).performClick();
        TextView title = (TextView) a[0].findViewById(R.id.titletxt);
        TestServer.waitFor(() -> title.getText().length() > 0);
    }

    @Test
    public void pictureItemShowsItsSlidesAndATapOpensTheFullPicture() {
        SingleVideoNew a = open("8").get();
        SliderLayout slider = (SliderLayout) a.findViewById(R.id.slider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // Tapping the current slide opens CompleteImage with that slide's image address in
        // "imgurl".
        slider.getCurrentSlider().getView().performClick();
        Intent full = started(a);
        assertEquals(CompleteImage.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringExtra("imgurl").startsWith("http://downloads.example/images/slide-"));
    }

    @Test
    public void descriptionTabsShowTheDecryptedTextsAndAWordOpensTheDictionary() {
        SingleVideoNew a = open("1").get();
        // The default pane shows the Persian description.
        assertEquals("در این ویدیو با روش‌های سلام کردن و معرفی خود به انگلیسی آشنا می‌شوید.", pane(a).getText().toString());
        a.findViewById(R.id.english_stick).performClick();
        TextView english = pane(a);
        assertEquals("Hello! My name is Sara. Nice to meet you. How are you today?", english.getText().toString());
        a.findViewById(R.id.farsi_stick).performClick();
        // The Persian tab shows the translation of the English text, which begins the same way.
        assertTrue(pane(a).getText().toString().startsWith("سلام! اسم من سارا است."));

        a.findViewById(R.id.english_stick).performClick();
        english = pane(a);
        ClickableSpan[] words = ((Spanned) english.getText()).getSpans(0, english.length(), ClickableSpan.class);
        // The first span is "Hello!", and the dictionary dialog receives it lower-cased and
        // without punctuation as "hello".
        words[0].onClick(english);
        Dialog dict = ShadowDialog.getLatestDialog();
        assertTrue(dict instanceof TozihVoiceFragment.CustomNewDict);
        assertEquals("hello", ((EditText) dict.findViewById(R.id.myautocomplete)).getText().toString());
    }

    @Test
    public void likeAndUnlikeKeepTheRateTableAndTheCount() {
        SingleVideoNew a = open("2").get();
        TextView count = (TextView) a.findViewById(R.id.liketxt);
        // The starting count comes from the screen itself, so the checks hold whatever count the
        // server holds.
        int base = Integer.parseInt(count.getText().toString());
        SQLiteHandler db = new SQLiteHandler(a);

        a.findViewById(R.id.likecard).performClick();
        assertEquals(String.valueOf(base + 1), count.getText().toString());
        // A like writes a local rate row with the content id and "up" and raises the shown count
        // by 1 at once.
        assertEquals("up", db.getRateDetails().get(0).getUp());
        assertEquals("2", db.getRateDetails().get(0).getId());
        // The server update is asynchronous, so the test polls the server's own count until it
        // matches.
        TestServer.waitFor(() -> serverLikes("2") == base + 1);

        a.findViewById(R.id.likecard).performClick();
        // Unliking deletes the row, and getRateDetails may return either null or an empty list
        // when the table is empty.
        assertTrue(db.getRateDetails() == null || db.getRateDetails().isEmpty());
        TestServer.waitFor(() -> serverLikes("2") == base);
        assertEquals(String.valueOf(base), count.getText().toString());
    }

    /** The like count that the server gives for a content now. */
    static int serverLikes(String id) {
        // ServerUrls.URL already ends in the query prefix, so appending the action name and
        // content id forms the getContentData request.
        try (java.io.InputStream in = new java.net.URL(com.lorraria.helper.ServerUrls.URL + "getContentData&contentId=" + id).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The reply is a JSON array whose first object carries the item's likeCount.
            return new org.json.JSONArray(body).getJSONObject(0).getInt("likeCount");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void bookmarkIsListedInBookmarksAndOpensAndIsRemoved() {
        SingleVideoNew a = open("13").get();
        // The toolbar bookmark button toggles, so this first tap adds item 13 to the favorites
        // table.
        a.findViewById(R.id.toolbar_fav).performClick();
        SQLiteHandler db = new SQLiteHandler(a);
        assertEquals("13", db.getFavorites().get(0).getId());

        Bookmarks bookmarks = Robolectric.buildActivity(Bookmarks.class).setup().get();
        RecyclerView list = (RecyclerView) bookmarks.findViewById(R.id.cardlist);
        // The list binds no holders until it has been measured and laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        // In a bookmark row only answerlayout opens the item, so the click goes to it rather than
        // to the row itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.answerlayout).performClick();
        Intent opened = started(bookmarks);
        assertEquals(SingleVideoNew.class.getName(), opened.getComponent().getClassName());
        assertEquals("13", opened.getStringExtra("id"));

        // A second tap on the same button removes the bookmark, leaving the table null or empty.
        a.findViewById(R.id.toolbar_fav).performClick();
        assertTrue(db.getFavorites() == null || db.getFavorites().isEmpty());
    }

    @Test
    public void aBookmarkIsKeptOnAnInstallUpgradedFromVersion10() {
        // Creating the app database file at version 10 before any SQLiteHandler opens it makes the
        // helper upgrade from 10 instead of creating it fresh, and the bookmark must still be
        // stored.
        File path = AppController.getInstance().getDatabasePath("android_leitner");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.setVersion(10);
        old.close();
        SingleVideoNew a = open("13").get();
        a.findViewById(R.id.toolbar_fav).performClick();
        assertEquals("13", new SQLiteHandler(a).getFavorites().get(0).getId());
    }

    @Test
    public void downloadWithAccessGoesToTheOfflineTableAndOpensWithoutTheNetwork() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn("3", "ali12345");
        SingleVideoNew a = open("12").get();
        // The download is saved under the app's folder on external storage with the video's file
        // name.
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.lorraria/sentence-stress.mp4");
        file.delete();
        a.findViewById(R.id.download).performClick();
        SQLiteHandler db = new SQLiteHandler(a);
        // Completion needs both the offline row and the screen the download starts afterwards, so
        // the wait checks both.
        TestServer.waitFor(() -> !db.getPath().isEmpty() && shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(file.length() > 0);

        Downloads downloads = Robolectric.buildActivity(Downloads.class).setup().get();
        RecyclerView list = (RecyclerView) downloads.findViewById(R.id.cardlist);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent offline = started(downloads);
        assertEquals(SingleVideoOffline.class.getName(), offline.getComponent().getClassName());

        // A null active network simulates offline, so the offline screen must rely on the stored
        // row and file.
        shadowOf(AppController.getInstance().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        SingleVideoOffline off = Robolectric.buildActivity(SingleVideoOffline.class, offline).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("تلفظ در جمله | Sentence Stress", ((TextView) off.findViewById(R.id.titletxt)).getText().toString());
        // Offline, the video view plays the local file's absolute path, not the online address.
        assertEquals(file.getAbsolutePath(), shadowOf((UniversalVideoView) off.findViewById(R.id.videoView)).getVideoURIString());
    }

    /** Stores the English-only item "Things at Home" for offline use and opens it from the stored row. */
    private static SingleVideoOffline openStoredThingsAtHome() {
        // The row is stored directly, with a like count of 10 and "table, chair, lamp" as its only
        // English text, so the offline screen can be opened without a download.
        new SQLiteHandler(AppController.getInstance()).addPath("15", "وسایل خانه | Things at Home", "-", "http://downloads.example/images/teal.png",
                "http://downloads.example/videos/things.mp4", "1402/01/01", "1", "واژگان", "10", "1", "5", "0", "1", "سارا احمدی",
                "", "120", "", "table, chair, lamp", "-", "0", "0");
        // The stored row is read back as a Content and passed as the "obj" extra, the form
        // SingleVideoOffline is opened with.
        Content row = new SQLiteHandler(AppController.getInstance()).getPath().get(0);
        SingleVideoOffline off = Robolectric.buildActivity(SingleVideoOffline.class, new Intent().putExtra("obj", row)).setup().get();
        return off;
    }

    @Test
    public void offlineLikeAndUnlikeGiveTheCountBack() {
        SingleVideoOffline off = openStoredThingsAtHome();
        TextView count = (TextView) off.findViewById(R.id.liketxt);
        off.findViewById(R.id.likecard).performClick();
        // Offline likes only change the shown count, here from 10 to 11 and back to 10.
        assertEquals("11", count.getText().toString());
        off.findViewById(R.id.likecard).performClick();
        assertEquals("10", count.getText().toString());
    }

    @Test
    public void offlineItemWithOnlyEnglishTextShowsIt() {
        SingleVideoOffline off = openStoredThingsAtHome();
        // With no Persian text stored, the pane falls back to the English text.
        assertEquals("table, chair, lamp", pane(off).getText().toString());
    }

    @Test
    public void shareAuthorAndCategoryOpenTheirScreens() {
        SingleVideoNew a = open("1").get();
        // Sharing sends an ACTION_SEND whose text carries the item's share link with its id.
        a.findViewById(R.id.vieworshareLayout).performClick();
        Intent share = started(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://app.example/video?id=1&tag=share"));

        // Item 1's author is a book author, so the author row opens SeeAllContent with isBook set.
        a.findViewById(R.id.profile_layout).performClick();
        Intent author = started(a);
        assertEquals(SeeAllContent.class.getName(), author.getComponent().getClassName());
        assertEquals("1", author.getStringExtra("id"));
        assertTrue(author.getBooleanExtra("isBook", false));

        // Tapping the category opens the same list screen with iscategory set.
        a.findViewById(R.id.cattxt).performClick();
        Intent category = started(a);
        assertEquals(SeeAllContent.class.getName(), category.getComponent().getClassName());
        assertTrue(category.getBooleanExtra("iscategory", false));

        // Item 12's author opens Profiles with that author's userId, 2.
        SingleVideoNew film = open("12").get();
        film.findViewById(R.id.profile_layout).performClick();
        Intent profile = started(film);
        assertEquals(Profiles.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("userId"));
    }

    @Test
    public void paidItemLoggedOutOffersTheStore() {
        // With no login, item 3 is paid, so the buy dialog appears after the content response
        // arrives.
        SingleVideoNew a = Robolectric.buildActivity(SingleVideoNew.class,
                new Intent().putExtra("id", "3")).setup().get();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
        // The buy dialog cannot be cancelled, so the user must choose one of its buttons.
        assertFalse(shadowOf(buy).isCancelable());
        buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the start of StoreActivity that the positive button posts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(StoreActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void paidItemWithoutAccessOffersTheStore() {
        // Member 4 is logged in but lacks access to item 3, so the same store dialog appears.
        logIn("4", "maryam123");
        SingleVideoNew a = open("3").get();
        AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
        buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(StoreActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void downloadWithoutAccessDownloadIsRefused() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SingleVideoNew a = open("1").get();
        a.findViewById(R.id.download).performClick();
        // Without access the download is refused with a dialog that has a done button, and no
        // offline row is stored.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.done) != null);
        assertTrue(new SQLiteHandler(a).getPath().isEmpty());
    }
}
