/*
 * Drives the app's exercise screens under Robolectric: a signed-in main screen comes from Screens,
 * the test taps views and dialog buttons, and it calls settle after each step before checking the
 * lists on screen and the values read back with Screens.value. A custom exercise is checked at two
 * stored paths: the user's own index under usersData, and the shared customExercises node keyed by
 * the same id. The two Pro searches share proOnly. It expects the first tap to be stopped by an
 * upgrade dialog, and the second tap, after a purchase is synced, to go through. The purchase
 * store is static, so it is cleared around every test.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.helpers.DailyWODHelper;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.FeedItem;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityExerciseDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivitySearchActivityByExercise;
import com.Solrovik.crossfitfeeds.ui.activity.ActivitySearchWODsByExercise;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserActivityByExercise;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWODsByExercise;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.StorePurchases;
import com.google.android.youtube.player.CueRecordingPlayer;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static com.Solrovik.crossfitfeeds.ui.fragments.PersonalRecordsTest.logRecord;
import static com.Solrovik.crossfitfeeds.ui.fragments.PersonalRecordsTest.settle;
import static com.Solrovik.crossfitfeeds.ui.fragments.PersonalRecordsTest.showSource;
import static com.Solrovik.crossfitfeeds.ui.fragments.PersonalRecordsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exercises: custom ones made, edited and deleted, an exercise's page, and the Pro searches by
 * exercise.
 */
@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {

    /**
     * Runs before every test: Screens.freshServers first, then an empty purchase store, so no Pro
     * purchase made by an earlier test is seen.
     */
    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        StorePurchases.clear();
    }

    /**
     * Clears purchases again after the test, so a purchase made through proOnly is not left in the
     * store for whatever runs next.
     */
    @After
    public void noPurchases() {
        StorePurchases.clear();
    }

    @Test
    public void customExerciseIsCreatedAndAnEmptyNameRefused() {
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        main.onNavigationDrawerItemSelected(5);
        settle();
        showSource(main, 3);

        main.findViewById(R.id.floating_button).performClick();
        settle();
        MaterialDialog dialog = Screens.dialog(main, "new_exercise");
        // Confirming with the name field untouched must be refused: the dialog stays open, the
        // field carries an error and nothing is written under the user's customExercises.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(R.id.exercise)).getError());
        assertNull(Screens.value("usersData/" + uid + "/customExercises"));

        ((EditText) dialog.findViewById(R.id.exercise)).setText("Sled push");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        // The single key in the user's index is the id of the stored exercise, so it is used to
        // read customExercises/<id>, whose mDescription holds the typed name.
        Map<?, ?> mine = (Map<?, ?>) Screens.value("usersData/" + uid + "/customExercises");
        assertEquals(1, mine.size());
        Map<?, ?> stored = (Map<?, ?>) Screens.value("customExercises/" + mine.keySet().iterator().next());
        assertEquals("Sled push", stored.get("mDescription"));
        // The new exercise must also appear in the list on screen, read from the adapter by
        // listed.
        assertTrue(listed(main).contains("Sled push"));
    }

    @Test
    public void exercisePageCuesItsVideoAndShowsMyScores() throws Exception {
        ActivityMain main = Screens.signedInMain("ben@example.com", "Ben");
        // Logs one score for the exercise before its page is opened, so the page has exactly one
        // of the user's scores to show.
        logRecord(main, "Back squat", 120, 0);
        showSource(main, 3);

        ActivityExerciseDetail detail = openExercise(main, "Back squat");
        assertTrue(Screens.texts(detail).contains("Back squat"));
        // One logged record gives one row: the scores container must hold exactly one child and
        // the empty-scores text must be blank.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.your_scores_container)).getChildCount());
        assertEquals("", ((TextView) detail.findViewById(R.id.empty_scores)).getText().toString());
        // The player is read by reflection from the fragment in R.id.container; setAccessible lets
        // the test read the field whatever its declared access, and the recording player reports
        // the video id it was cued with.
        Fragment page = detail.getSupportFragmentManager().findFragmentById(R.id.container);
        Field player = FragmentExerciseDetail2.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        assertEquals("ultSDAmY4D8", ((CueRecordingPlayer) player.get(page)).getmCuedVideo());
    }

    @Test
    public void customExerciseIsEditedAndDeletedFromItsPage() {
        ActivityMain main = Screens.signedInMain("cat@example.com", "Cat");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        main.onNavigationDrawerItemSelected(5);
        settle();
        showSource(main, 3);
        main.findViewById(R.id.floating_button).performClick();
        settle();
        MaterialDialog create = Screens.dialog(main, "new_exercise");
        ((EditText) create.findViewById(R.id.exercise)).setText("Sled push");
        create.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        // The new exercise's id is the only key in the user's index; it is read right after
        // creation so that both stored paths can be checked later.
        String id = (String) ((Map<?, ?>) Screens.value("usersData/" + uid + "/customExercises")).keySet().iterator().next();

        ActivityExerciseDetail detail = openExercise(main, "Sled push");
        // Editing reuses the new_exercise dialog; saving must change mDescription at the same id
        // rather than add an entry, and the open page must show the new name.
        detail.findViewById(R.id.edit_button).performClick();
        settle();
        MaterialDialog edit = Screens.dialog(detail, "new_exercise");
        ((EditText) edit.findViewById(R.id.exercise)).setText("Sled drag");
        edit.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals("Sled drag", ((Map<?, ?>) Screens.value("customExercises/" + id)).get("mDescription"));
        assertTrue(Screens.texts(detail).contains("Sled drag"));

        // Delete asks for confirmation in a dialog tagged delete_exercise; only after its positive
        // button must the shared entry and the user's index entry both be gone.
        detail.findViewById(R.id.delete_button).performClick();
        settle();
        Screens.dialog(detail, "delete_exercise").getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertNull(Screens.value("customExercises/" + id));
        assertNull(Screens.value("usersData/" + uid + "/customExercises/" + id));
    }

    @Test
    public void myActivityByExerciseIsBehindPro() {
        ActivityMain main = Screens.signedInMain("dan@example.com", "Dan");
        // This logged record is what the by-exercise search must later list as a personal best.
        logRecord(main, "Deadlift", 140, 0);
        main.onNavigationDrawerItemSelected(0);
        settle();
        shadowOf(main).clickMenuItem(R.id.search);
        ActivitySearchActivityByExercise search = Screens.next(main, ActivitySearchActivityByExercise.class);

        proOnly(search, "Deadlift");
        ActivityUserActivityByExercise found = Screens.next(search, ActivityUserActivityByExercise.class);
        settle();
        assertTrue(Screens.texts(found).toString(), shows(Screens.texts(found), "Personal best: Deadlift"));
    }

    @Test
    public void wodsByExerciseAreBehindPro() {
        ActivityMain main = Screens.signedInMain("eve@example.com", "Eve");
        // A public WOD naming the exercise is posted to the user's selected box, so the WOD search
        // has one result to find.
        FeedItem wod = new FeedItem("Heavy day", "20261201", "Deadlift 5x5", "Deadlift 5x5 then row 500 m", "");
        wod.setmIsPublic(true);
        new DailyWODHelper().postDailyWodIfNeeded(wod, ManagerBoxes.getInstance().getmUserSelectedBox().getmId());
        settle();
        main.onNavigationDrawerItemSelected(1);
        settle();
        shadowOf(main).clickMenuItem(R.id.search);
        ActivitySearchWODsByExercise search = Screens.next(main, ActivitySearchWODsByExercise.class);

        proOnly(search, "Deadlift");
        ActivityWODsByExercise found = Screens.next(search, ActivityWODsByExercise.class);
        settle();
        assertTrue(Screens.texts(found).toString(), shows(Screens.texts(found), "Heavy day"));
    }

    /**
     * Taps the exercise: without Pro the upgrade page shows and nothing starts; with a purchase
     * in the store, synced from that page, the tap goes on.
     */
    private static void proOnly(FragmentActivity search, String exercise) {
        // First tap without Pro: no activity may start, and the upgrade dialog fragment must be
        // registered under the tag upgrade, since its view is used next.
        tapExercise(search, exercise);
        assertNull(shadowOf(search).getNextStartedActivity());
        DialogFragment upgrade = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("upgrade");
        // The purchase is put in the store before the sync button is pressed, so the sync can see
        // it; swapping these two steps would leave the search locked.
        StorePurchases.buy("wodbook_pro");
        upgrade.getView().findViewById(R.id.sync).performClick();
        settle();
        // The second tap, now with Pro, is expected to start the results screen, which each caller
        // then takes with Screens.next.
        tapExercise(search, exercise);
    }

    /**
     * Taps the named exercise in the main screen's list and returns the detail activity that the
     * tap starts, after a settle.
     */
    private static ActivityExerciseDetail openExercise(ActivityMain main, String exercise) {
        tapExercise(main, exercise);
        ActivityExerciseDetail detail = Screens.next(main, ActivityExerciseDetail.class);
        settle();
        return detail;
    }

    /**
     * Walks the adapter from position 0 to the first exercise whose description equals the name.
     * For a list of Back squat and then Deadlift, a search for Deadlift stops at position 1. The
     * name must be in the list, because the loop stops only on a match.
     */
    private static void tapExercise(FragmentActivity activity, String exercise) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        int position = 0;
        while (!exercise.equals(((Exercise) list.getAdapter().getItem(position)).getmDescription())) {
            position++;
        }
        // A fresh row view from the adapter stands in as the clicked view, and the position is
        // passed again as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** The names in the shown exercise list. */
    private static List<String> listed(FragmentActivity activity) {
        // Names are read from the adapter rather than from row views, so rows scrolled out of
        // sight are included too.
        ListView list = (ListView) activity.findViewById(R.id.listView);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Exercise) list.getAdapter().getItem(i)).getmDescription());
        }
        return names;
    }
}
