/*
 * Drives ActivityMain after a sign-in and checks its navigation drawer and start-up checks. Drawer
 * positions 0 to 7 map to fragment classes that are checked in the container. The start checks run
 * when ActivityMain is set up again and change database values and the app's ad probability. An
 * own premium box whose trial has ended, reached through LoaderActivity, loses its premium flag
 * and gets an upgrade offer. Pressing back opens a confirmation dialog before the activity
 * finishes.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import antistatic.spinnerwheel.AbstractWheel;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen reached from the launcher, and its drawer's sections.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
    }

    @Test
    public void eachSectionOpensInTheContainerOnItsFirstOpen() {
        ActivityMain main = Screens.signedInMain("dan@example.com", "Dan");
        // The array index is the drawer position passed to onNavigationDrawerItemSelected.
        String[] sections = {"FragmentActivity", "FragmentDailyWODs", "FragmentMessages", "FragmentCalendar",
                "FragmentBenchmarkWODs", "FragmentPersonalBests", "FragmentTimers", "FragmentWODMachine"};
        // Walking from position 7 down to 0 selects each section exactly once, so each check is
        // that section's first open.
        for (int i = sections.length - 1; i >= 0; i--) {
            main.onNavigationDrawerItemSelected(i);
            ShadowLooper.idleMainLooper();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(sections[i], shown.getClass().getSimpleName());
        }
    }

    @Test
    public void drawerListsNineSectionsAndARowOpensItsSection() {
        ActivityMain main = Screens.signedInMain("ben@example.com", "Ben");
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        // The menu adapter has 9 rows, while positions 0 to 7 are the sections checked in the
        // first test.
        assertEquals(9, menu.getAdapter().getCount());
        // Clicks through the ListView's item listener, which must end in the same section as
        // selecting position 1 directly.
        shadowOf(menu).performItemClick(1);
        ShadowLooper.idleMainLooper();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("FragmentDailyWODs", shown.getClass().getSimpleName());
    }

    @Test
    public void benchmarkWodsOpenOnTheGirlsListTheFirstTime() {
        ActivityMain main = Screens.signedInMain("eve@example.com", "Eve");
        main.onNavigationDrawerItemSelected(4);
        ShadowLooper.idleMainLooper();
        // The source wheel starts at item 0, and the list shows the entry "Ada".
        assertEquals(0, ((AbstractWheel) main.findViewById(R.id.activity_source)).getCurrentItem());
        List<String> shown = Screens.texts(main);
        assertTrue(shown.toString(), shown.contains("Ada"));
    }

    @Test
    public void startChecksDropASubscriptionTheStoreDoesNotHoldAndReadAdminValues() {
        Screens.signedInMain("ivy@example.com", "Ivy");
        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        // A subscription recorded for the box, which the store under test does not hold, so the
        // start check removes it.
        FirebaseDatabase.getInstance().getReference("usersData/" + uid + "/boxes/subscriptions/upgrade_box_official_1")
                .setValue(Config.DEFAULT_BOX);
        FirebaseDatabase.getInstance().getReference("boxes/" + Config.DEFAULT_BOX + "/mOfficial").setValue(true);
        ApplicationWODFire.getInstance().mIntersitialAdProbability = 0;

        // A second ActivityMain is built and set up so the start checks run with the values just
        // written.
        Robolectric.buildActivity(ActivityMain.class).setup();
        ShadowLooper.idleMainLooper();

        assertNull(Screens.value("usersData/" + uid + "/boxes/subscriptions"));
        assertEquals(false, Screens.value("boxes/" + Config.DEFAULT_BOX + "/mOfficial"));
        assertEquals(20, ApplicationWODFire.getInstance().mIntersitialAdProbability);
    }

    @Test
    public void anOwnPremiumBoxPastItsTrialLosesItsTiersAndOffersTheUpgrade() {
        Screens.signedInMain("hal@example.com", "Hal");
        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        String box = "boxes/" + Config.DEFAULT_BOX;
        FirebaseDatabase.getInstance().getReference(box + "/mAuthorId").setValue(uid);
        FirebaseDatabase.getInstance().getReference(box + "/mPremium").setValue(true);

        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        // Advances 1.5 seconds so LoaderActivity's delayed work can run and start ActivityMain.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        ActivityMain main = Screens.next(loader, ActivityMain.class);

        // The premium flag is cleared in the database before the offer dialog appears.
        assertEquals(false, Screens.value(box + "/mPremium"));
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(offer.getWindow().getDecorView()).contains(main.getString(R.string.trial_over_title)));
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The offer's positive button starts ActivityUpgradeYourBox from the main activity.
        assertEquals(ActivityUpgradeYourBox.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeClosing() {
        ActivityMain main = Screens.signedInMain("gus@example.com", "Gus");
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains(main.getString(R.string.closing_wodbook)));
        // The activity must still be open while the dialog is showing; only the positive button
        // finishes it.
        assertFalse(main.isFinishing());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(main.isFinishing());
    }
}
