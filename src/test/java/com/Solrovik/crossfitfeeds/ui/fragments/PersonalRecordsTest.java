/*
 * Robolectric tests of personal records reached from the drawer's personal bests. logRecord goes
 * through the drawer, the exercise picker, the record form and the completion dialog. openDetail
 * logs a record with sharing 3 and opens it from wheel position 0, and showSource turns the wheel.
 * Tests check the server paths under usersData and records, the lists at each wheel position,
 * history after a better score, comparisons with the box and public scores, and the Pro-gated
 * rep-max calculator and the scales calculator. StorePurchases is cleared both before and after
 * each test, because one test buys Pro.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityExercisePicker;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityRecordActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityRecordDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityRecordRm;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityRecordScales;
import com.android.vending.billing.StorePurchases;
import com.google.firebase.auth.FirebaseAuth;

import antistatic.spinnerwheel.AbstractWheel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Personal records from the drawer's personal bests: logging one, the lists, its detail,
 * comparisons and the calculators.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalRecordsTest {

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        // The store is also cleared before each test, so a purchase left by a test in another
        // class cannot unlock the rep max here.
        StorePurchases.clear();
    }

    @After
    public void noPurchases() {
        StorePurchases.clear();
    }

    @Test
    public void recordLoggedFromThePickerIsStoredAndInMyBestsAndFeed() {
        ActivityMain main = Screens.signedInMain("rita@example.com", "Rita");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Sharing 0 keeps the completion screen's default choice.
        logRecord(main, "Deadlift", 140, 0);

        // recordResults holds one key per logged record, and that key is the record's id under
        // records/.
        Map<?, ?> recordIds = (Map<?, ?>) Screens.value("usersData/" + uid + "/recordResults");
        assertEquals(1, recordIds.size());
        Map<?, ?> record = (Map<?, ?>) Screens.value("records/" + recordIds.keySet().iterator().next() + "/info");
        // The value is stored as the string "140", so it is compared with a string and not a
        // number.
        assertEquals("140", ((Map<?, ?>) record.get("mResults")).get("mRecordValue"));
        // Logging a record also adds exactly one entry under the user's posts.
        assertEquals(1, ((Map<?, ?>) Screens.value("usersData/" + uid + "/posts")).size());
        showSource(main, 0);
        List<String> shown = Screens.texts(main);
        assertTrue(shown.toString(), shows(shown, "Deadlift"));
        main.onNavigationDrawerItemSelected(0);
        settle();
        // After drawer position 0 is selected, the record is expected in the feed as "Personal
        // best: Deadlift".
        assertTrue(Screens.texts(main).toString(), shows(Screens.texts(main), "Personal best: Deadlift"));
    }

    @Test
    public void bestsShowMineMyBoxsThePublicOnesAndTheExercises() {
        ActivityMain main = Screens.signedInMain("sam@example.com", "Sam");
        // Sharing 3 passes index 2 to the pick_wod chooser, and with it the first three wheel
        // positions are all expected to list the record.
        logRecord(main, "Deadlift", 140, 3);

        for (int source = 0; source < 3; source++) {
            showSource(main, source);
            List<String> shown = Screens.texts(main);
            assertTrue(source + " " + shown, shows(shown, "Deadlift"));
        }
        showSource(main, 3);
        // Position 3 lists exercises rather than records, with Back squat expected among them.
        assertTrue(Screens.texts(main).contains("Back squat"));
    }

    @Test
    public void detailShowsHistoryAndABetterScoreBecomesTheBest() {
        ActivityMain main = Screens.signedInMain("tom@example.com", "Tom");
        ActivityRecordDetail detail = openDetail(main, "Deadlift", 140);
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).contains("Deadlift"));

        detail.findViewById(R.id.add_score).performClick();
        settle();
        FragmentAddScoreRecord form = (FragmentAddScoreRecord) detail.getSupportFragmentManager().findFragmentByTag("dialog");
        // onDialogNumberSet is called as the number picker would report it, with the weight 150 in
        // both the second and the last argument.
        form.onDialogNumberSet(0, 150, 0, false, 150);
        form.getView().findViewById(R.id.save).performClick();
        settle();

        List<String> shown = Screens.texts(detail.findViewById(R.id.results));
        // After 150 is saved, the first text in results must contain 150, the new best over 140.
        assertTrue(shown.toString(), shown.get(0).contains("150"));
        // Two rows are expected in your scores: the original 140 and the added 150.
        assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.your_scores_container)).getChildCount());
    }

    @Test
    public void recordComparedWithMyBoxsAndThePublicScores() {
        ActivityMain main = Screens.signedInMain("uma@example.com", "Uma");
        ActivityRecordDetail detail = openDetail(main, "Deadlift", 140);

        // Box and public comparisons are checked in the same way, and each opens
        // ActivityRecordActivity from the detail.
        for (int button : new int[]{R.id.box_scores, R.id.public_scores}) {
            detail.findViewById(button).performClick();
            ActivityRecordActivity scores = Screens.next(detail, ActivityRecordActivity.class);
            settle();
            assertTrue(Screens.texts(scores).toString(), shows(Screens.texts(scores), "Personal best: Deadlift"));
        }
    }

    @Test
    public void repMaxIsBehindProAndEstimatesFromTheRecord() {
        ActivityMain main = Screens.signedInMain("vic@example.com", "Vic");
        ActivityRecordDetail detail = openDetail(main, "Deadlift", 140);

        detail.findViewById(R.id.rep_max).performClick();
        settle();
        // Without Pro, rep_max starts no activity and shows the upgrade dialog instead.
        assertNull(shadowOf(detail).getNextStartedActivity());
        DialogFragment upgrade = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("upgrade");
        // Buying before sync lets the same dialog's sync grant Pro, without opening the dialog
        // again.
        StorePurchases.buy("wodbook_pro");
        upgrade.getView().findViewById(R.id.sync).performClick();
        settle();

        // Once the user is Pro, the second tap starts ActivityRecordRm.
        detail.findViewById(R.id.rep_max).performClick();
        ActivityRecordRm repMax = Screens.next(detail, ActivityRecordRm.class);
        List<String> shown = Screens.texts(repMax);
        // Brzycki from a 1RM of 140: 140 / (1.0278 - 0.0278) and 140 x (1.0278 - 2 x 0.0278)
        assertTrue(shown.toString(), shown.contains("140.00 lb"));
        assertTrue(shown.toString(), shown.contains("136.11 lb"));
    }

    @Test
    public void scalesFollowTheChosenInterval() {
        ActivityMain main = Screens.signedInMain("wes@example.com", "Wes");
        ActivityRecordDetail detail = openDetail(main, "Deadlift", 140);

        detail.findViewById(R.id.scales).performClick();
        ActivityRecordScales scales = Screens.next(detail, ActivityRecordScales.class);
        // The default interval is expected to be 5%: 140 minus 5% of 140 is 140 - 7 = 133.0.
        assertTrue(Screens.texts(scales).toString(), Screens.texts(scales).containsAll(java.util.Arrays.asList("5%", "133.0 lb")));
        scales.findViewById(R.id.interval_section).performClick();
        settle();
        // Index 2 of the pick_interval chooser is expected to be 10%, which gives 140 - 14 = 126.0
        // and drops the 133.0 row.
        Screens.choose(scales, "pick_interval", 2);
        List<String> shown = Screens.texts(scales);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("10%", "126.0 lb")));
        assertFalse(shown.contains("133.0 lb"));
    }

    /**
     * From the personal bests' button through the exercise picker to the record form, with the
     * given weight entered as the number picker hands it back, saved, and shared as chosen on
     * the completion screen (0 keeps the default).
     */
    static void logRecord(ActivityMain main, String exercise, int weight, int sharing) {
        // Drawer position 5 shows the personal bests, whose floating button opens the exercise
        // picker.
        main.onNavigationDrawerItemSelected(5);
        settle();
        main.findViewById(R.id.floating_button).performClick();
        settle();
        ActivityExercisePicker picker = Screens.next(main, ActivityExercisePicker.class);
        ListView list = (ListView) picker.findViewById(R.id.listView);
        int position = 0;
        // Linear scan by description; if the exercise is missing, the scan runs past the adapter's
        // end and the call throws.
        while (!exercise.equals(((Exercise) list.getAdapter().getItem(position)).getmDescription())) {
            position++;
        }
        // A row view is built from the adapter for the click, so it works even when that row isn't
        // laid out on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
        FragmentAddScoreRecord form = (FragmentAddScoreRecord) picker.getSupportFragmentManager().findFragmentByTag("add_record");
        // The number picker's callback is called directly, with the weight in both number
        // arguments.
        form.onDialogNumberSet(0, weight, 0, false, weight);
        form.getView().findViewById(R.id.save).performClick();
        settle();
        // After saving, the completion dialog is looked up under the tag dialog in the picker's
        // fragment manager.
        View done = ((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        // sharing is 1-based so that 0 can mean keeping the default; sharing - 1 is the chooser
        // index.
        if (sharing > 0) {
            done.findViewById(R.id.sharing_section).performClick();
            settle();
            Screens.choose(picker, "pick_wod", sharing - 1);
        }
        done.findViewById(R.id.done_button).performClick();
        settle();
    }

    /** A logged record opened from my records in the personal bests. */
    static ActivityRecordDetail openDetail(ActivityMain main, String exercise, int weight) {
        logRecord(main, exercise, weight, 3);
        showSource(main, 0);
        // The first record_section in the view tree is opened, which after reset servers is the
        // record just logged.
        main.findViewById(R.id.record_section).performClick();
        ActivityRecordDetail detail = Screens.next(main, ActivityRecordDetail.class);
        settle();
        return detail;
    }

    /** Turns the personal bests' wheel to the given position. */
    static void showSource(ActivityMain main, int position) {
        ((AbstractWheel) main.findViewById(R.id.activity_source)).setCurrentItem(position, true);
        // The wheel is turned with animation, so settle moves the clock forward for that animation
        // to finish.
        settle();
    }

    /** Whether any of the texts holds the given one. */
    static boolean shows(List<String> texts, String text) {
        // Matches substrings, so a text such as "Personal best: Deadlift" also counts as showing
        // Deadlift.
        for (String shown : texts) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static void settle() {
        // Idles the main looper with its clock moved forward two seconds, so tasks posted with
        // delays up to that long also run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}
