/*
 * Exercises the activity feed on the main screen and the post detail jobs that add a post to, or
 * take it off, the user, box and public feeds. Posts are made through Screens helpers under
 * several signed-in users. The feed list is then read with feedTitles, the wheel is moved with
 * pickSource and a detail screen is opened with openPost. Image files live in a per-test temporary
 * folder, which the local buckets read through a system property set before each test and cleared
 * after.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.Services.ServicePostImageDeletion;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityPostDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWodDetail;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemUserPost2;
import com.amazonaws.services.s3.LocalBuckets;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The activity feed (drawer 0), and the owner's jobs on a post that move it between feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedTest {

    @Rule
    public TemporaryFolder mBuckets = new TemporaryFolder();

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        // Must be set before any post writes or the deletion service runs, so bucket files land in
        // this test's folder.
        System.setProperty("stubs.s3.dir", mBuckets.getRoot().getPath());
    }

    @After
    public void defaultBuckets() {
        // Cleared so later tests fall back to the default bucket location.
        System.clearProperty("stubs.s3.dir");
    }

    @Test
    public void wheelShowsMyBoxsPublicAndMyPostsNewestFirstWithMoreOnScrolling() {
        Screens.signedInMain("bea@example.com", "Bea");
        Screens.postWod("Bea box WOD", 2, "");
        Screens.signedInMain("cal@example.com", "Cal");
        Screens.postWod("Cal public WOD", 3, "");
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        // Twenty-one posts, one more than the first page holds: the feed shows 20, and reaching
        // the last row loads the 21st.
        for (int i = 1; i <= 21; i++) {
            Screens.postWod("Ann " + i, 1, "");
        }

        // the box's posts come first
        assertEquals(Arrays.asList("Cal public WOD", "Bea box WOD"), feedTitles(main));
        // Source 0 lists only the signed-in user's own posts, newest first.
        pickSource(main, 0);
        List<String> mine = feedTitles(main);
        assertEquals(20, mine.size());
        assertEquals("Ann 21", mine.get(0));
        // Rows put a prefix before the title, so a WOD post reads as "WOD: " followed by its
        // title.
        assertTrue(Screens.texts(main).contains("WOD: Ann 21"));

        ListView list = feedList(main);
        // Selecting the last row counts as scrolling to the end, which asks for the next page.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        mine = feedTitles(main);
        assertEquals(21, mine.size());
        // Once the second page is in, the oldest post comes last, at index 20.
        assertEquals("Ann 1", mine.get(20));

        pickSource(main, 1);
        // Two one-step moves, each tap landing on the item after the current one.
        pickSource(main, 2);
        // Source 2 keeps only the post made with 3 as its second argument; the post made with 2
        // drops out.
        assertEquals(Arrays.asList("Cal public WOD"), feedTitles(main));
    }

    @Test
    public void deletingMyPostTakesItOffEveryFeedAndDeletesItsImage() throws Exception {
        Screens.signedInMain("ann@example.com", "Ann");
        // An empty file at the key the post's image URL ends with, so the deletion service has a
        // file to remove.
        File image = LocalBuckets.getObjectFile("wodbookpostimages", "1500000000000.jpg");
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        String postId = Screens.postWod("Murph", 3, "https://images.example/postimages/1500000000000.jpg");
        Screens.postWod("Fran", 3, "");
        // Signing in again reloads the main screen with both posts already in the database.
        ActivityMain main = Screens.signedInAgain("ann@example.com");
        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        String box = ManagerBoxes.getInstance().getmUserSelectedBox().getmId();
        // Checked before deleting, so the absence checks below show that the delete removed the
        // post, not that it was never there.
        assertTrue(Screens.read("/publicData/activity/" + postId).exists());

        ActivityPostDetail detail = openPost(main, "Murph");
        detail.findViewById(R.id.delete_button).performClick();
        ShadowLooper.idleMainLooper();
        // The delete asks for confirmation in a dialog tagged "delete"; the checks below expect
        // nothing gone until its positive button is pressed.
        Screens.positive(detail, "delete");

        for (String feed : new String[] {"/usersData/" + uid + "/posts/", "/boxesData/" + box + "/activity/",
                "/publicData/activity/", "/posts/"}) {
            assertFalse(feed, Screens.read(feed + postId).exists());
        }
        assertTrue(detail.isFinishing());
        // Only the other post remains in the current feed.
        assertEquals(Arrays.asList("Fran"), feedTitles(main));

        // the system runs the deletion service the app asked for
        Screens.runService(ServicePostImageDeletion.class);
        assertFalse(image.exists());
    }

    @Test
    public void changingSharingMovesThePostIntoAndOutOfTheBoxAndPublicFeeds() {
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        String postId = Screens.postWod("Grace", 1, "");
        String box = ManagerBoxes.getInstance().getmUserSelectedBox().getmId();
        pickSource(main, 0);
        ActivityPostDetail detail = openPost(main, "Grace");

        // Each row is {option chosen in the sharing dialog, expected in box feed, expected in
        // public feed}; for example {2, 1, 1} puts the post in both feeds, and the final {0, 0, 0}
        // takes it out of both.
        int[][] steps = {{1, 1, 0}, {2, 1, 1}, {0, 0, 0}};
        for (int[] step : steps) {
            detail.findViewById(R.id.privacy_button).performClick();
            ShadowLooper.idleMainLooper();
            Screens.choose(detail, "change_sharing", step[0]);
            // Both feeds are rechecked after every change, so a stale copy left by an earlier step
            // fails the test.
            assertEquals(step[1] == 1, Screens.read("/boxesData/" + box + "/activity/" + postId).exists());
            assertEquals(step[2] == 1, Screens.read("/publicData/activity/" + postId).exists());
        }
    }

    @Test
    public void aCustomWodOpenedFromTheFeedIsHeadedAsACustomWod() {
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        Screens.postCustomWod("Row day", "Row 2k", 0);
        pickSource(main, 0);
        List<String> shown = Screens.texts(openPost(main, "Row day", ActivityWodDetail.class));
        // The detail header must read as a custom WOD and must not carry the benchmark group
        // header.
        assertTrue(shown.toString(), shown.contains("CUSTOM WOD") && !shown.contains("THE GIRLS"));
    }

    // ---- helpers

    static ListView feedList(ActivityMain main) {
        return (ListView) Screens.fragmentView(main, "FragmentActivityList").findViewById(R.id.listView);
    }

    /** The titles of the posts the feed holds, top first. */
    static List<String> feedTitles(ActivityMain main) {
        // Idles first so any pending load lands before the adapter is read.
        ShadowLooper.idleMainLooper();
        ListView list = feedList(main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Adapter items that are not posts are skipped, so the result can be shorter than
            // getCount.
            if (item instanceof IPostObject) {
                titles.add(((IPostObject) item).getTitle());
            }
        }
        return titles;
    }

    /** Taps the source's item on the feed's wheel and lets the list change. */
    static void pickSource(ActivityMain main, int source) {
        View wheel = Screens.fragmentView(main, "FragmentActivity").findViewById(R.id.activity_source);
        // the wheel shows the item before the current one, the current one and the one after
        int current = ((antistatic.spinnerwheel.AbstractWheel) wheel).getCurrentItem();
        Screens.tapWheel(wheel, source - current + 1);
    }

    static ActivityPostDetail openPost(ActivityMain main, String title) {
        return openPost(main, title, ActivityPostDetail.class);
    }

    /** Taps the shown feed row of the post with the given title and opens its detail. */
    static <T extends Activity> T openPost(ActivityMain main, String title, Class<T> detail) {
        ShadowLooper.idleMainLooper();
        ListView list = feedList(main);
        // Only the child views currently laid out are searched, so a post scrolled off the screen
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof ListItemUserPost2
                    && ((TextView) row.findViewById(R.id.title)).getText().toString().endsWith(" " + title)) {
                row.findViewById(R.id.post_data).performClick();
                ShadowLooper.idleMainLooper();
                return Screens.next(main, detail);
            }
        }
        // Lists the shown texts so that a failed lookup tells what the feed did show.
        throw new AssertionError("no row for " + title + " in " + Screens.texts(list));
    }
}
