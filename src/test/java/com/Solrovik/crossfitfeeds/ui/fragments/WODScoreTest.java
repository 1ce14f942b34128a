package com.Solrovik.crossfitfeeds.ui.fragments;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMyProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityPostDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWodDetail;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewWODInputResults;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A WOD score logged from the feed's button, then published, shared and edited.
 */
@RunWith(RobolectricTestRunner.class)
public class WODScoreTest {

    private ActivityMain mMain;
    /** Where the pickers show: the main screen, or a detail screen when editing there. */
    private FragmentActivity mHost;

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        mMain = Screens.signedInMain("ann@example.com", "Ann");
        mMain.onNavigationDrawerItemSelected(0);
        ShadowLooper.idleMainLooper();
        mHost = mMain;
    }

    @Test
    public void eachResultKindIsLoggedAndShownInFeedCalendarAndSummary() {
        assertResult("5:07", logScore(0, null, "Fran", "507"));
        assertResult("90 Reps | 12:00", logScore(1, null, "Helen", "90", "1200"));
        assertResult("60 Lbs", logScore(2, null, "Grace", "60"));
        assertResult("12 Rounds | 5 Reps", logScore(3, null, "Cindy", "12", "5"));
        assertResult("1:30 | 1:45", logScore(5, null, "Stations", "2", "130", "145"));
        assertResult("3 Rounds | 80 Lbs", logScore(7, new Integer[] {0, 3}, "Own", "3", "80"));

        View feed = Screens.fragmentView(mMain, "FragmentActivity");
        Screens.tapWheel(feed.findViewById(R.id.activity_source), 0);
        assertEquals("WOD: Own", ((TextView) feed.findViewById(R.id.title)).getText().toString());
        mMain.onNavigationDrawerItemSelected(3);
        ShadowLooper.idleMainLooper();
        View calendar = Screens.fragmentView(mMain, "FragmentCalendar");
        Screens.tapWheel(calendar.findViewById(R.id.activity_source), 0);
        assertTrue(Screens.texts(calendar).contains("WOD: Own"));
        mMain.findViewById(R.id.drawer_header).performClick();
        List<String> profile = Screens.texts(Screens.next(mMain, ActivityMyProfile.class));
        assertEquals("6", profile.get(profile.indexOf("WODs") - 1));
    }

    @Test
    public void aWodWithNoTitleIsRefused() {
        View form = openAddScore();
        Screens.type(form, R.id.wod_description, "Thrusters and pull-ups");
        form.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(mMain.getString(R.string.error_enter_a_wod_title), ((MaterialEditText) form.findViewById(R.id.wod_title)).getError().toString());
        assertNull(mMain.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertNull(Screens.value("posts"));
    }

    @Test
    public void publishedToEveryoneShowsInBoxAndPublicFeeds() {
        View done = logScore(3, null, "Cindy", "20", "4");
        done.findViewById(R.id.sharing_section).performClick();
        ShadowLooper.idleMainLooper();
        Screens.choose(mMain, "pick_wod", 2);
        assertTrue(Screens.texts(done).contains("My box and public"));
        done.findViewById(R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();

        View feed = Screens.fragmentView(mMain, "FragmentActivity");
        assertTrue(Screens.texts(feed).contains("My box activity"));
        assertEquals("WOD: Cindy", ((TextView) feed.findViewById(R.id.title)).getText().toString());
        Screens.tapWheel(feed.findViewById(R.id.activity_source), 2);
        assertTrue(Screens.texts(feed).contains("Public activity"));
        assertEquals("WOD: Cindy", ((TextView) feed.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void sharesGoOutAndTheirCountersRise() {
        View done = logScore(0, null, "Fran", "430");
        // Facebook's share dialog, with no Facebook app here, hands over to the SDK's own activity
        assertEquals("com.facebook.FacebookActivity", share(done, R.id.facebook_share).getComponent().getClassName());
        Intent twitter = share(done, R.id.twitter_share);
        assertEquals(Intent.ACTION_CHOOSER, twitter.getAction());
        assertEquals("image/jpeg", ((Intent) twitter.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals("com.google.android.apps.plus", share(done, R.id.google_share).getPackage());
        assertEquals("com.instagram.android", share(done, R.id.instagram_share).getPackage());
        for (String counter : new String[] {"mNumFacebookShares", "mNumTwitterShares", "mNumGoogleShares", "mNumInstagramShares"}) {
            assertEquals(1L, Screens.value("dashboard/" + counter));
        }
    }

    @Test
    public void anEditedScoreShowsInTheDetailAndTheFeed() {
        assertResult("12 Rounds | 5 Reps", logScore(3, null, "Cindy", "12", "5"));
        View feed = Screens.fragmentView(mMain, "FragmentActivity");
        Screens.tapWheel(feed.findViewById(R.id.activity_source), 0);
        feed.findViewById(R.id.post_data).performClick();
        ActivityPostDetail detail = Screens.next(mMain, ActivityPostDetail.class);
        detail.findViewById(R.id.edit_button).performClick();
        ShadowLooper.idleMainLooper();
        mHost = detail;
        View form = detail.getSupportFragmentManager().findFragmentByTag("edit_post").getView();
        Screens.type(form, R.id.wod_title, "Cindy again");
        enter(((ViewWODInputResults) form.findViewById(R.id.input_results)).mDynamicSection.getChildAt(0), "13");
        form.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        List<String> shown = Screens.texts(detail);
        assertTrue(shown.contains("Cindy again"));
        assertTrue(shown.contains("13 Rounds | 5 Reps"));

        feed = back(detail);
        assertEquals("WOD: Cindy again", ((TextView) feed.findViewById(R.id.title)).getText().toString());
        assertEquals("13 Rounds | 5 Reps", ((TextView) feed.findViewById(R.id.results)).getText().toString().trim());
    }

    @Test
    public void anEditedCustomWodShowsInTheDetailAndTheFeed() {
        mMain.onNavigationDrawerItemSelected(4);
        ShadowLooper.idleMainLooper();
        mMain.findViewById(R.id.floating_button).performClick();
        ShadowLooper.idleMainLooper();
        View form = mMain.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        Screens.type(form, R.id.wod_title, "Ladder");
        Screens.type(form, R.id.wod_description, "Burpees and squats");
        form.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        View feed = reopenFeed();
        Screens.tapWheel(feed.findViewById(R.id.activity_source), 0);
        feed.findViewById(R.id.post_data).performClick();
        ActivityWodDetail detail = Screens.next(mMain, ActivityWodDetail.class);
        click(detail.getWindow().getDecorView(), "EDIT");
        ShadowLooper.idleMainLooper();
        View edit = detail.getSupportFragmentManager().findFragmentByTag("edit_wod").getView();
        Screens.type(edit, R.id.wod_title, "Long ladder");
        Screens.type(edit, R.id.wod_description, "Burpees, squats and lunges");
        edit.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        List<String> shown = Screens.texts(detail);
        assertTrue(shown.contains("Long ladder"));
        assertTrue(shown.contains("Burpees, squats and lunges"));

        feed = back(detail);
        assertEquals("New WOD: Long ladder", ((TextView) feed.findViewById(R.id.title)).getText().toString());
        assertEquals("Burpees, squats and lunges", ((TextView) feed.findViewById(R.id.description)).getText().toString());
    }

    /**
     * Closes the detail screen and brings the main screen back the way the system does (stopped
     * under the detail, then restarted), then leaves the feed and comes back to it, which loads it anew.
     */
    private View back(Activity detail) {
        detail.finish();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(mMain);
        system.callActivityOnStop(mMain);
        system.callActivityOnRestart(mMain);
        system.callActivityOnStart(mMain);
        system.callActivityOnResume(mMain);
        ShadowLooper.idleMainLooper();
        return reopenFeed();
    }

    /** Leaves the feed for the calendar and comes back to it, which loads it anew. */
    private View reopenFeed() {
        mMain.onNavigationDrawerItemSelected(3);
        ShadowLooper.idleMainLooper();
        mMain.onNavigationDrawerItemSelected(0);
        ShadowLooper.idleMainLooper();
        return Screens.fragmentView(mMain, "FragmentActivity");
    }

    private Intent share(View done, int button) {
        done.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(mMain).getNextStartedActivity();
    }

    /** Opens the add-score form from the feed's button, fills it in and saves; returns the completion screen. */
    private View logScore(int type, Integer[] customFields, String title, String... values) {
        View form = openAddScore();
        form.findViewById(R.id.wod_type_section).performClick();
        ShadowLooper.idleMainLooper();
        Screens.choose(mMain, "pick_wod", type);
        if (customFields != null) {
            form.findViewById(R.id.choose_fields).performClick();
            MaterialDialog fields = (MaterialDialog) ShadowDialog.getLatestDialog();
            fields.setSelectedIndices(customFields);
            fields.getActionButton(DialogAction.POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        Screens.type(form, R.id.wod_title, title);
        Screens.type(form, R.id.wod_description, "Thrusters and pull-ups");
        ViewWODInputResults results = (ViewWODInputResults) form.findViewById(R.id.input_results);
        for (int i = 0; i < values.length; i++) {
            int rows = results.mDynamicSection.getChildCount();
            enter(i < rows ? results.mDynamicSection.getChildAt(i) : results.mStationsSection.getChildAt(i - rows), values[i]);
        }
        form.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        return mMain.getSupportFragmentManager().findFragmentByTag("dialog").getView();
    }

    private void assertResult(String result, View done) {
        assertEquals(result, ((TextView) done.findViewById(R.id.results)).getText().toString().trim());
        done.findViewById(R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private View openAddScore() {
        mMain.findViewById(R.id.add_score_wod).performClick();
        ShadowLooper.idleMainLooper();
        return mMain.getSupportFragmentManager().findFragmentByTag("add_score").getView();
    }

    /** Taps the result row, then the picker's keys for the digits, then OK. */
    private void enter(View row, String digits) {
        row.findViewById(R.id.touchable_area).performClick();
        ShadowLooper.idleMainLooper();
        Fragment picker = mHost.getSupportFragmentManager().findFragmentByTag("number_dialog");
        if (picker == null) {
            picker = mHost.getSupportFragmentManager().findFragmentByTag("hms_dialog");
        }
        View keys = ((DialogFragment) picker).getDialog().getWindow().getDecorView();
        for (char digit : digits.toCharArray()) {
            click(keys, String.valueOf(digit));
        }
        click(keys, "OK");
        ShadowLooper.idleMainLooper();
    }

    private static void click(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
