/*
 * Robolectric tests of the rankings section, opened as drawer item 8, and of the board dialogs its
 * buttons open. Counts come either from athletes acting through the app (scoring, favouriting and
 * liking WODs) or from values written directly under "leaderboards/all/..." in the Firebase
 * database; each board is then opened and its visible texts read. The helpers chain. adaDetail
 * opens the first Benchmark WOD's detail. scoreAndFavourite and save go through the add-score
 * dialog and its done page, then finish the detail. like taps the first row's like button in a
 * drawer section. open reads a board and dismisses it, and pick changes a board's period or filter
 * and reads it again. The main looper is idled after every click so the next step sees its result.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWodDetail;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The leaderboards section of the drawer: the boards its buttons open, filled by what athletes
 * do in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentRankingsTest {

    /**
     * Resets the servers so each test's boards hold only what that test did.
     */
    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
    }

    @Test
    public void twoAthletesScoresLikesAndFavouritesFillTheBoardsInOrder() {
        // Kim, an admin of the box, favourites and scores Ada, then posts a daily WOD and does the same.
        ActivityMain kim = Screens.signedInAdmin("kim@example.com", "Kim");
        // Kim favourites and scores Ada, so Ada has one favourite and one score on Kim's account.
        scoreAndFavourite(adaDetail(kim));
        // The daily WOD is posted by Kim as admin and then favourited and scored the same way.
        scoreAndFavourite(Screens.postedDailyWodDetail(kim));
        // Lou, of the same box, scores Ada and likes it and the daily WOD in their lists.
        FirebaseAuth.getInstance().signOut();
        ActivityMain lou = Screens.signedInMain("lou@example.com", "Lou");
        ActivityWodDetail ada = adaDetail(lou);
        // Lou only adds a score here and doesn't favourite, then saves it through the same form.
        ada.findViewById(R.id.add_score).performClick();
        save(ada);
        // Section 4 is the Benchmark WODs list whose first row is Ada; section 1's first row is
        // the daily WOD Kim posted.
        like(lou, 4);
        like(lou, 1);

        // Drawer item 8 puts the rankings fragment into the container.
        lou.onNavigationDrawerItemSelected(8);
        ShadowLooper.idleMainLooper();
        Fragment rankings = lou.getSupportFragmentManager().findFragmentById(R.id.container);
        List<String> users = open(lou, rankings, R.id.top_users);
        // indexOf gives -1 for a missing name, so this passes only if both names are shown with
        // Kim above Lou; the list is the failure message.
        assertTrue(users.toString(), users.indexOf("Kim") >= 0 && users.indexOf("Kim") < users.indexOf("Lou"));
        assertTrue(open(lou, rankings, R.id.top_boxes).contains("Community Box"));
        assertTrue(open(lou, rankings, R.id.top_wods).contains("Ada"));
        assertTrue(open(lou, rankings, R.id.top_liked_wods).contains("Ada"));
        assertTrue(open(lou, rankings, R.id.top_favored_wods).contains("Ada"));
        // The three daily boards each show the posted WOD under the title "New daily WOD: Hero
        // Friday".
        for (int daily : new int[] {R.id.top_daily_wods, R.id.top_liked_daily_wods, R.id.top_favored_daily_wods}) {
            assertTrue(open(lou, rankings, daily).contains("New daily WOD: Hero Friday"));
        }
    }

    @Test
    public void aBoardShowsItsRowsAgainForEachPeriodAndFilterChosen() {
        ActivityMain max = Screens.signedInMain("max@example.com", "Max");
        scoreAndFavourite(adaDetail(max));
        max.onNavigationDrawerItemSelected(8);
        ShadowLooper.idleMainLooper();
        View rankings = max.getSupportFragmentManager().findFragmentById(R.id.container).getView();

        rankings.findViewById(R.id.top_wods).performClick();
        ShadowLooper.idleMainLooper();
        // Each board is found by the tag of its button's name.
        DialogFragment board = (DialogFragment) max.getSupportFragmentManager().findFragmentByTag("top_wods");
        // Item 1 of the period picker shows the this-month label, and Ada still appears.
        assertTrue(pick(board, R.id.range_section, "pick_range", 1).containsAll(Arrays.asList("Ada", max.getString(R.string.this_month))));
        // Item 1 of the filter picker narrows the board to the user's own box, and Ada still
        // appears.
        assertTrue(pick(board, R.id.filter_section, "pick_filter", 1).containsAll(Arrays.asList("Ada", max.getString(R.string.my_box_only))));
        // Dismissed before the boxes board opens, so only one board is shown at a time.
        board.dismiss();
        ShadowLooper.idleMainLooper();

        rankings.findViewById(R.id.top_boxes).performClick();
        ShadowLooper.idleMainLooper();
        board = (DialogFragment) max.getSupportFragmentManager().findFragmentByTag("top_boxes");
        // On the boxes board the period picker is tagged "pick_formula"; item 2 gives the all-time
        // label.
        assertTrue(pick(board, R.id.range_section, "pick_formula", 2).containsAll(Arrays.asList("Community Box", max.getString(R.string.all_time))));
    }

    @Test
    public void theBoxesBoardListsTheMostActiveBoxFirst() {
        ActivityMain max = Screens.signedInMain("max@example.com", "Max");
        // All-time activity counts are written straight to the boxes board's data, so the order
        // doesn't depend on app actions.
        DatabaseReference allTime = FirebaseDatabase.getInstance().getReference("leaderboards/all/boxes/activity/all_time");
        allTime.child("-JrSigU1HarbourBoxQa").setValue(2);
        allTime.child("-JrSigU2HillsideBoxW").setValue(9);
        allTime.child("-JrSigTsIndependentA").setValue(5);
        max.onNavigationDrawerItemSelected(8);
        ShadowLooper.idleMainLooper();
        max.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.top_boxes).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment board = (DialogFragment) max.getSupportFragmentManager().findFragmentByTag("top_boxes");

        List<String> boxes = pick(board, R.id.range_section, "pick_formula", 2);
        // retainAll keeps the list's order and drops every other text, such as headers and labels.
        boxes.retainAll(Arrays.asList("Hillside Barbell", "Independent Athlete", "Harbour Strength"));
        // The written counts are 9, 5 and 2, so the expected names run from the highest count
        // down.
        assertEquals(Arrays.asList("Hillside Barbell", "Independent Athlete", "Harbour Strength"), boxes);
    }

    @Test
    public void aLikeOrFavouriteTakenBackLeavesTheBoards() {
        ActivityMain max = Screens.signedInMain("max@example.com", "Max");
        // Ada liked, unliked and liked again, then favourited and unfavourited
        like(max, 4);
        like(max, 4);
        like(max, 4);
        ActivityWodDetail ada = adaDetail(max);
        // Two taps on favourite add and then remove it, for a net count of 0.
        ada.findViewById(R.id.favorite).performClick();
        ShadowLooper.idleMainLooper();
        ada.findViewById(R.id.favorite).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1L, allTime("likes"));
        assertEquals(0L, allTime("favorites"));
    }

    @Test
    public void theUsersBoardKeepsToThePeriodChosen() {
        // Kim signs in only to create an account and get a uid, then signs out so Max is the user
        // on screen.
        Screens.signedInMain("kim@example.com", "Kim");
        String kim = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        ActivityMain max = Screens.signedInMain("max@example.com", "Max");
        DatabaseReference activity = FirebaseDatabase.getInstance().getReference("leaderboards/all/users/activity");
        // Max gets an all-time activity count of 4, so he appears once the all-time period is
        // chosen.
        activity.child("all_time").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(4);
        max.onNavigationDrawerItemSelected(8);
        ShadowLooper.idleMainLooper();
        max.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.top_users).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment board = (DialogFragment) max.getSupportFragmentManager().findFragmentByTag("top_users");
        assertTrue(pick(board, R.id.range_section, "pick_formula", 2).contains("Max"));

        // Kim's first activity of the week comes after the board has left the week
        Calendar now = Calendar.getInstance();
        // The path starts with a string, so the numbers are joined as digits, not added; for month
        // index 2 (Calendar.MONTH counts from 0) and week 3, "23" follows the year.
        activity.child("week/" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH) + now.get(Calendar.WEEK_OF_MONTH) + "/" + kim).setValue(1);
        // Runs any update the write triggers; the board, now on all time, must show Max and not
        // Kim's weekly count.
        ShadowLooper.idleMainLooper();
        List<String> texts = Screens.texts(board.getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Max") && !texts.contains("Kim"));
    }

    /**
     * Chooses the item of the board's period or filter picker; returns the board's texts once its
     * list has moved.
     */
    private static List<String> pick(DialogFragment board, int section, String tag, int index) {
        // Clicking the section opens its picker as a child fragment of the board under the given
        // tag.
        board.getDialog().findViewById(section).performClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog picker = (MaterialDialog) ((DialogFragment) board.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
        picker.setSelectedIndex(index);
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        // Advances the looper's clock two seconds so the board's delayed reload has run before its
        // texts are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return Screens.texts(board.getDialog().getWindow().getDecorView());
    }

    /** Favourites the WOD on its detail and adds a score there, as the add-score form and its done page save it. */
    private static void scoreAndFavourite(ActivityWodDetail detail) {
        // The favourite is saved before the add-score form opens on the same detail.
        detail.findViewById(R.id.favorite).performClick();
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.add_score).performClick();
        save(detail);
    }

    private static void save(ActivityWodDetail detail) {
        // Lets the add-score dialog opened by the caller's click attach, so it can be found by its
        // "add_score" tag.
        ShadowLooper.idleMainLooper();
        DialogFragment score = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("add_score");
        score.getView().findViewById(R.id.save_button).performClick();
        // Saving opens a done page tagged "dialog" in the same fragment manager as the score form;
        // its done button ends the flow.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) score.getFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();
        // Closes the detail so the caller's next steps act on the main screen again.
        detail.finish();
    }

    /** Ada's detail, the first of the Girls in the Benchmark WODs section. */
    private static ActivityWodDetail adaDetail(ActivityMain main) {
        // Drawer item 4 shows the Benchmark WODs section.
        main.onNavigationDrawerItemSelected(4);
        ShadowLooper.idleMainLooper();
        // findViewById returns the first matching view, which is the first row, Ada.
        main.findViewById(R.id.wod_data).performClick();
        ShadowLooper.idleMainLooper();
        return Screens.next(main, ActivityWodDetail.class);
    }

    /** The all-time count on the given board of the one benchmark WOD counted there. */
    private static long allTime(String board) {
        // Reads the board's all-time entries and takes the first child; this holds only while
        // exactly one benchmark WOD is counted there, and with none the iterator throws.
        return ((Number) Screens.read("leaderboards/all/benchmarkWODs/" + board + "/all_time")
                .getChildren().iterator().next().getValue()).longValue();
    }

    /** Likes the first row of the drawer section's list. */
    private static void like(ActivityMain main, int section) {
        main.onNavigationDrawerItemSelected(section);
        ShadowLooper.idleMainLooper();
        // findViewById returns the first like button, so only the section's first row is liked.
        main.findViewById(R.id.like).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> open(ActivityMain main, Fragment rankings, int button) {
        rankings.getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // The board just opened is the last fragment added, so it is taken from the end of the
        // fragment list rather than by tag.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().getFragments().get(
                main.getSupportFragmentManager().getFragments().size() - 1);
        List<String> texts = Screens.texts(dialog.getDialog().getWindow().getDecorView());
        // Dismissed after reading, so the next call's last fragment is its own board.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        return texts;
    }
}
