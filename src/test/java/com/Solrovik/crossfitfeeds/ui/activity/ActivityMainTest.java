package com.Solrovik.crossfitfeeds.ui.activity;

import android.support.v4.app.Fragment;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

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
        String[] sections = {"FragmentActivity", "FragmentDailyWODs", "FragmentMessages", "FragmentCalendar",
                "FragmentBenchmarkWODs", "FragmentPersonalBests", "FragmentTimers", "FragmentWODMachine"};
        for (int i = sections.length - 1; i >= 0; i--) {
            main.onNavigationDrawerItemSelected(i);
            ShadowLooper.idleMainLooper();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(sections[i], shown.getClass().getSimpleName());
        }
    }
}
