/*
 * Tests the WOD machine screen, drawer item 7, which shows the "upgrade" gate until the
 * wod_machine purchase is synced: a test buys it, syncs, upgrades, then sets equipment rows, picks
 * the WOD or card generator and generates. WODs open under the tag "wod" and cards under "card"; a
 * WOD can be saved, checked under usersData/<uid>/customWODs and benchmarkWODs, or timed, which
 * leads through a stopwatch to the add-score screen. Output varies, so two tests generate
 * repeatedly and check the joined text. openMachine selects item 0 before item 7, so a second call
 * opens the section again, which the first test uses to check the settings are kept.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityInitialSetup;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.android.vending.billing.StorePurchases;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The WOD machine section (drawer 7, Pro): equipment, WOD or card, the generated dialogs and saving.
 */
@RunWith(RobolectricTestRunner.class)
public class WODMachineTest {

    private ActivityMain mMain;

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        // The beep is reported as half a second long, as in the timer tests, since timing a WOD
        // plays it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        mMain = Screens.signedInMain("wes@example.com", "Wes");
    }

    @After
    public void emptyStore() {
        // Runs after each test, so a purchase made in one test is not left for the next.
        StorePurchases.clear();
    }

    private View openMachine() {
        mMain.onNavigationDrawerItemSelected(0);
        ShadowLooper.idleMainLooper();
        mMain.onNavigationDrawerItemSelected(7);
        ShadowLooper.idleMainLooper();
        return mMain.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private Fragment shown(String tag) {
        return mMain.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static CheckBox element(View machine, int row) {
        // Rows are taken by position in elements_list, and each row's checkbox is the one clicked;
        // row 0 is Barbell.
        return (CheckBox) ((ViewGroup) machine.findViewById(R.id.elements_list)).getChildAt(row).findViewById(R.id.checkbox_item);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void proUserGeneratesAndSavesAWodAndACardWithTheSettingsKept() {
        View machine = openMachine();
        click(machine, R.id.generate_wod);
        FragmentUpgradeToPro gate = (FragmentUpgradeToPro) shown("upgrade");
        // Before the purchase, generate opens the gate and no WOD.
        assertNull(shown("wod"));
        StorePurchases.buy("wod_machine");
        click(gate.getView(), R.id.sync);
        click(gate.getView(), R.id.upgrade);

        assertEquals("Barbell", Screens.texts(((ViewGroup) machine.findViewById(R.id.elements_list)).getChildAt(0)).get(0));
        // Rows 0 and 1 start ticked and these clicks untick them, as the check after reopening
        // shows; with them off the WOD must name no Thruster or Kettlebell.
        element(machine, 0).performClick();
        element(machine, 1).performClick();
        click(machine, R.id.radio_wod_generator);
        click(machine, R.id.generate_wod);
        View wod = shown("wod").getView();
        String title = text(wod, R.id.wod_title);
        assertFalse(title.isEmpty());
        assertFalse(text(wod, R.id.wod_description).contains("Thruster"));
        assertFalse(text(wod, R.id.wod_description).contains("Kettlebell"));

        click(wod, R.id.save);
        View create = shown("save_wod").getView();
        assertEquals(title, text(create, R.id.wod_title));
        click(create, R.id.save);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> saved = (Map<?, ?>) Screens.value("usersData/" + uid + "/customWODs");
        assertEquals(1, saved.size());
        // The saved WOD's key is the only one under customWODs, and under benchmarkWODs the same
        // key must hold a WOD with the same title.
        String id = String.valueOf(saved.keySet().iterator().next());
        assertEquals(title, Screens.value("benchmarkWODs/" + id + "/info/mTitle"));

        click(wod, R.id.time_it);
        View timers = shown("time_wod").getView();
        assertEquals("Start workout", text(timers, R.id.start_timer));
        click(timers, R.id.start_timer);
        View stopWatch = shown("timers").getView();
        stopWatch.findViewById(R.id.floating_button).performClick();
        // The 5 s countdown plus 90 s of counting show as 01:30.
        ShadowLooper.idleMainLooper(5 + 90, TimeUnit.SECONDS);
        assertEquals("01:30", text(stopWatch, R.id.timer_text));
        click(stopWatch, R.id.finish_button);
        // Finishing the stopwatch must open the add-score screen for this WOD.
        assertTrue(shown("add_score") instanceof FragmentAddScoreWOD);

        click(machine, R.id.radio_card_generator);
        click(machine, R.id.generate_wod);
        assertFalse(text(shown("card").getView(), R.id.card_exercise_name).isEmpty());

        // Reopened, the section must still have rows 0 and 1 unticked, row 2 ticked and the card
        // generator chosen.
        machine = openMachine();
        assertFalse(element(machine, 0).isChecked());
        assertFalse(element(machine, 1).isChecked());
        assertTrue(element(machine, 2).isChecked());
        assertTrue(((RadioButton) machine.findViewById(R.id.radio_card_generator)).isChecked());
    }

    /**
     * In imperial units a run of the seed's metres, none of the listed ones, prints in miles, in a
     * generated WOD and on a card.
     */
    @Test
    public void anImperialUsersRunPrintsItsMiles() {
        // Ivy's first login picks imperial units before she reaches the main screen.
        ActivityInitialSetup setup = Screens.firstLogin("ivy@example.com");
        Screens.type(setup.getWindow().getDecorView(), R.id.user_name, "Ivy");
        ((RadioButton) setup.findViewById(R.id.imperial)).setChecked(true);
        setup.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        mMain = Screens.next(setup, ActivityMain.class);
        Screens.buyProAtTheWodMachine(mMain);
        View machine = openMachine();
        String all = "";
        // Up to 30 WODs are generated until a Run appears; the regex takes one of three mile
        // values with two spaces before "mi", and "-  mi" would mean a run printed with no
        // distance.
        for (int i = 0; i < 30 && !all.contains("Run"); i++) {
            click(machine, R.id.generate_wod);
            all += text(shown("wod").getView(), R.id.wod_description);
        }
        assertTrue(all, all.matches("(?s).*Run - 0\\.(13|25|50)  mi.*") && !all.contains("-  mi"));
        click(machine, R.id.radio_card_generator);
        // Cards are generated until one's name starts with RUN; its value must then be in miles.
        for (all = ""; !all.startsWith("RUN"); ) {
            click(machine, R.id.generate_wod);
            all = text(shown("card").getView(), R.id.card_exercise_name) + text(shown("card").getView(), R.id.card_exercise_values);
        }
        assertTrue(all, all.matches("RUN0\\.(13|25|50)  mi.*"));
    }

    /**
     * With no equipment picked the machine still answers, every time: WODs of only the exercises
     * that need none (EMOTM, whose filters leave none of the seed's, used to stop on a null pick).
     */
    @Test
    public void nothingPickedGivesWodsWithoutEquipment() {
        // The purchase comes before the section opens, so the first generate shows the gate, and
        // sync and upgrade follow at once.
        StorePurchases.buy("wod_machine");
        View machine = openMachine();
        click(machine, R.id.generate_wod);
        click(shown("upgrade").getView(), R.id.sync);
        click(shown("upgrade").getView(), R.id.upgrade);
        ViewGroup elements = (ViewGroup) machine.findViewById(R.id.elements_list);
        // One click per row unticks every equipment element.
        for (int i = 0; i < elements.getChildCount(); i++) {
            element(machine, i).performClick();
        }
        click(machine, R.id.radio_wod_generator);
        String all = "";
        // Thirty WODs give enough text to find Burpee, Push-up and Sit-up and to check that no
        // equipment name appears.
        for (int i = 0; i < 30; i++) {
            click(machine, R.id.generate_wod);
            all += text(shown("wod").getView(), R.id.wod_description);
        }
        assertTrue(all, all.contains("Burpee") && all.contains("Push-up") && all.contains("Sit-up"));
        for (String needsEquipment : new String[] {"Kettlebell", "Thruster", "Dumbbell"}) {
            assertFalse(all, all.contains(needsEquipment));
        }
    }
}
