/*
 * Robolectric tests for the screens that show one user's content, run against the local
 * TestServer. They cover Profiles and Sales paging, SingleVideoLoad by content id (including a
 * download that later plays from storage), UserContents opening SingleVideo, and SingleVideo's
 * help dialog, likes, word lookups and bookmark. Each test builds an activity from an intent and
 * then polls with TestServer.waitFor until the background request's result reaches the views. The
 * static helpers sara, pages and singleVideoWith are shared by several tests, and singleVideoWith
 * logs in through SingleVideoNewTest.logIn before it opens anything.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Content;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A user's pages of content (Profiles, Sales), the logged-in user's contents with SingleVideo, and SingleVideoLoad. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /**
     * Runs before every test so that each activity's requests reach the stubbed server.
     */
    @Before
    public void server() {
        TestServer.start();
    }

    /**
     * Extras for the user whose pages are loaded; every value, the id and score included, is put
     * as a String.
     */
    static Intent sara() {
        return new Intent().putExtra("userId", "1").putExtra("userName", "سارا احمدی").putExtra("userDesc", "مدرس")
                .putExtra("userPic", "http://downloads.example/images/teal.png").putExtra("userScore", "120");
    }

    /** Waits for the first page, scrolls to its end and waits for the second. */
    static void pages(Activity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        // The first page holds 6 items, so the wait ends only once the adapter is set and that
        // page has arrived.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        // Robolectric does no layout by itself, so the list is measured and laid out at 1000 by
        // 300 to give scrolling a viewport to move.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        // Scrolling far past the end brings the last item into view, which makes the screen ask
        // for the next page; the count then rises from 6 to 7.
        list.scrollBy(0, 100000);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 7);
    }

    @Test
    public void profilesPagesAUsersContent() {
        pages(Robolectric.buildActivity(Profiles.class, sara()).setup().get());
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() {
        Profiles a = Robolectric.buildActivity(Profiles.class, sara()).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        // While the server is unreachable the next-page request fails, and the wait ends when the
        // loadmore view is hidden again after that failure.
        TestServer.unreachable(() -> {
            list.scrollBy(0, 100000);
            TestServer.waitFor(() -> a.findViewById(R.id.loadmore).getVisibility() == View.GONE);
        });
        // Scrolling back a little and then to the end again triggers a fresh request, now with the
        // server reachable, so the list still grows to 7.
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 7);
    }

    @Test
    public void salesPagesAUsersContent() {
        pages(Robolectric.buildActivity(Sales.class, sara()).setup().get());
    }

    @Test
    public void singleVideoLoadOpensAContentId() {
        SingleVideoLoad a = Robolectric.buildActivity(SingleVideoLoad.class, new Intent().putExtra("contentId", "13")).setup().get();
        TextView title = (TextView) a.findViewById(R.id.title);
        // The title stays empty until the content for id 13 arrives, so a non-empty title marks
        // the end of loading.
        TestServer.waitFor(() -> title.getText().length() > 0);
        assertEquals("ساختار سوالی | Asking Questions", title.getText().toString());
    }

    @Test
    public void singleVideoLoadDownloadsAVideoThatPlaysWhenOpenedAgain() throws Exception {
        // The download is written to external storage, so storage is marked mounted before the
        // activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SingleVideoLoad a = Robolectric.buildActivity(SingleVideoLoad.class, new Intent().putExtra("contentId", "14")).setup().get();
        TestServer.waitFor(() -> ((TextView) a.findViewById(R.id.title)).length() > 0);
        a.findViewById(R.id.download).performClick();
        // Starting the next activity marks the end of the download, so the file is compared only
        // after that.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        File video = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/video/my-story.mp4");
        // The saved file must equal the stub server's copy byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/downloads.example/videos/my-story.mp4").toPath()),
                Files.readAllBytes(video.toPath()));

        // A second screen for the same id finds the saved file, and its VideoView gets that local
        // path instead of a URL.
        SingleVideoLoad again = Robolectric.buildActivity(SingleVideoLoad.class, new Intent().putExtra("contentId", "14")).setup().get();
        TestServer.waitFor(() -> ((TextView) again.findViewById(R.id.title)).length() > 0);
        assertEquals(video.getPath(), shadowOf((VideoView) again.findViewById(R.id.image)).getVideoURIString());
    }

    @Test
    public void singleVideoLoadOfAContentIdTheServerDoesNotKnowShowsNoContent() {
        SingleVideoLoad a = Robolectric.buildActivity(SingleVideoLoad.class, new Intent().putExtra("contentId", "99")).setup().get();
        // For an id the server does not know, the scroll view still becomes visible but the title
        // stays empty.
        TestServer.waitFor(() -> a.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
        assertEquals("", ((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void singleVideoLoadStarTappedBeforeTheContentLoadsBookmarksNothing() {
        // With the server unreachable the content never loads, so the star tap has nothing to
        // save; the check accepts either a null or an empty favorites list.
        TestServer.unreachable(() -> {
            SingleVideoLoad a = Robolectric.buildActivity(SingleVideoLoad.class, new Intent().putExtra("contentId", "13")).setup().get();
            shadowOf(a).clickMenuItem(R.id.action_star);
            List<Content> favorites = new SQLiteHandler(a).getFavorites();
            assertTrue(favorites == null || favorites.isEmpty());
        });
    }

    @Test
    public void userContentsListsTheUsersContentAndOpensSingleVideo() {
        SingleVideoNewTest.logIn("1", "sara1234");
        UserContents a = Robolectric.buildActivity(UserContents.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.cardlist);
        // The logged-in user has 7 contents, and waiting for that count means the list is
        // complete.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        // The row for position 2 is built and clicked; it is a TextView whose text must equal the
        // title of the Content passed in the "obj" extra.
        View row = list.getAdapter().getView(2, null, list);
        list.performItemClick(row, 2, 2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SingleVideo.class.getName(), next.getComponent().getClassName());
        assertEquals(((TextView) row).getText().toString(), ((Content) next.getSerializableExtra("obj")).getTitle());
    }

    /** Logs in as sara and taps her first content whose description holds the word; the intent it starts. */
    static Intent singleVideoWith(String word) {
        SingleVideoNewTest.logIn("1", "sara1234");
        UserContents a = Robolectric.buildActivity(UserContents.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.cardlist);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        // Only the first matching content is clicked. If none matches, nothing starts and the
        // returned intent is null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Content) list.getAdapter().getItem(i)).getDescription().contains(word)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void singleVideoWordHelpIsShownUntilItIsConfirmed() {
        Intent open = singleVideoWith("انگلیسی");
        // The first opening shows the help dialog, and pressing its submit button confirms it, so
        // the second opening must not show it again; only one HelpDialog is counted among all
        // shown dialogs.
        Robolectric.buildActivity(SingleVideo.class, open).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Robolectric.buildActivity(SingleVideo.class, open).setup();
        long helps = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SingleVideo.HelpDialog).count();
        assertEquals(1, helps);
    }

    @Test
    public void singleVideoFromUserContentsLikesAndUnlikesItsOwnContent() throws Exception {
        // The expected like count is read straight from the server for content 7, the content
        // whose description holds the searched word.
        String likes = new JSONArray(CommentsTest.get("getContentData&contentId=7")).getJSONObject(0).getString("likeCount");
        SingleVideo a = Robolectric.buildActivity(SingleVideo.class, singleVideoWith("فعل")).setup().get();
        TextView count = (TextView) a.findViewById(R.id.likecount);
        assertEquals(likes, count.getText().toString());
        // TestServer.request captures the submitUserLike request made during the click and returns
        // it for the contentId and like=1 check.
        String like = TestServer.request("submitUserLike", () -> a.findViewById(R.id.like).performClick());
        assertTrue(like, like.contains("&contentId=7&like=1"));
        // The shown count rises by one on the first tap, and a second tap brings it back to the
        // server's value.
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), count.getText().toString());
        a.findViewById(R.id.like).performClick();
        assertEquals(likes, count.getText().toString());
    }

    @Test
    public void singleVideoWordTapsInADescriptionOnANewLineLookUpTheTappedWord() {
        // The splash screen runs until it starts its next screen, so whatever it prepares is in
        // place before words are looked up.
        SplashOneTime splash = Robolectric.buildActivity(SplashOneTime.class).setup().get();
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent open = singleVideoWith("انگلیسی");
        Content content = (Content) open.getSerializableExtra("obj");
        // The description is made to start on a new line and end with the number 504, so that both
        // a leading line break and a numeric word are exercised.
        content.setDescription("\n" + content.getDescription() + " 504");
        SingleVideo a = Robolectric.buildActivity(SingleVideo.class, open.putExtra("obj", content)).setup().get();
        // Closes the help dialog that opens with the screen, so the next dialog seen is the
        // dictionary.
        ShadowDialog.getLatestDialog().dismiss();
        TextView body = (TextView) a.findViewById(R.id.body);
        Spanned text = (Spanned) body.getText();

        // end is the index just past the word. If the word started at 10, end would be 17, and the
        // span lookup covers only 16 to 17, the word's last letter.
        int end = text.toString().indexOf("انگلیسی") + "انگلیسی".length();
        ClickableSpan[] lastLetter = text.getSpans(end - 1, end, ClickableSpan.class);
        assertEquals(1, lastLetter.length);
        lastLetter[0].onClick(body);
        Dialog dict = ShadowDialog.getLatestDialog();
        assertEquals("انگلیسی", ((TextView) dict.findViewById(R.id.word)).getText().toString());
        dict.dismiss();

        // A number has no table: no dictionary opens, not even the last word's.
        int number = text.toString().indexOf("504");
        // The first span over the number's first digit is tapped, and the latest dialog must still
        // be the closed dictionary, with a toast shown in its place.
        text.getSpans(number, number + 1, ClickableSpan.class)[0].onClick(body);
        assertSame(dict, ShadowDialog.getLatestDialog());
        assertEquals("معنی این کلمه وجود ندارد. :(", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singleVideoBookmarkIsRemovedAfterAWordsDictionaryIsClosed() {
        SplashOneTime splash = Robolectric.buildActivity(SplashOneTime.class).setup().get();
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        SingleVideo a = Robolectric.buildActivity(SingleVideo.class, singleVideoWith("انگلیسی")).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        // A second handler over the same database reads what the screen's star taps wrote.
        SQLiteHandler db = new SQLiteHandler(a);
        shadowOf(a).clickMenuItem(R.id.action_star);
        // One star tap bookmarks the content, so there is exactly one favorite.
        assertEquals(1, db.getFavorites().size());

        TextView body = (TextView) a.findViewById(R.id.body);
        // Every clickable span is checked and only those covering exactly the word are tapped; the
        // text is read again on each pass.
        for (ClickableSpan word : ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class)) {
            Spanned text = (Spanned) body.getText();
            if (text.subSequence(text.getSpanStart(word), text.getSpanEnd(word)).toString().equals("انگلیسی")) {
                word.onClick(body);
            }
        }
        Dialog dict = ShadowDialog.getLatestDialog();
        assertTrue(dict instanceof SingleVideo.CustomDict);
        // The dictionary is closed with back, and the next star tap must still remove the
        // bookmark.
        dict.onBackPressed();

        shadowOf(a).clickMenuItem(R.id.action_star);
        assertTrue(db.getFavorites() == null || db.getFavorites().isEmpty());
    }
}
