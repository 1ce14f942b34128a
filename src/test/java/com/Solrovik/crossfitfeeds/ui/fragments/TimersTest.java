/*
 * Exercises the timers section of the main screen: a test opens drawer item 6, sets a timer type
 * and numbers through the picker dialogs, starts the timer and plays it by moving the main
 * looper's clock on in seconds. The helpers share mMain, built signed in before each test, and
 * find full-screen timers by the tag "timers". play taps start, runs the countdown and checks that
 * the countdown view is gone and the beep player has left PREPARED. Tabata, Stations and EMOTM
 * show the "upgrade" gate until a bought product is synced. The last timer chosen is read back
 * after ManagerTimer's singleton is cleared by reflection.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.model.managers.ManagerTimer;
import com.Solrovik.crossfitfeeds.model.timers.TimerAmrap;
import com.Solrovik.crossfitfeeds.model.timers.TimerBase;
import com.Solrovik.crossfitfeeds.model.timers.TimerTabata;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.android.vending.billing.StorePurchases;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timers section (drawer 6): set-up screen, its pickers, the full-screen timers and the Pro gate.
 */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    private ActivityMain mMain;

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        // The beep file plays for half a second, as the host's media player would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Every test starts on ActivityMain signed in as Tia, held in mMain for all the helpers.
        mMain = Screens.signedInMain("tia@example.com", "Tia");
    }

    @After
    public void emptyStore() {
        // Runs after each test, clearing StorePurchases so one test's purchase is not left for the
        // next.
        StorePurchases.clear();
    }

    private FragmentTimers openTimers() {
        // Drawer item 6 puts FragmentTimers into the container; idling commits that before
        // findFragmentById.
        mMain.onNavigationDrawerItemSelected(6);
        ShadowLooper.idleMainLooper();
        return (FragmentTimers) mMain.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Fragment shown(String tag) {
        // Full-screen timers are shown under the tag "timers", the Pro gate under "upgrade".
        return mMain.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the row of the timer-type dialog and confirms it. */
    private void pickType(FragmentTimers timers, int row) {
        click(timers.getView(), R.id.timer_type_section);
        // Row of the "pick_timer" dialog; in these tests row 1 gives AMRAP, 2 Tabata, 3 Stations
        // and 4 EMOTM, while a new screen starts on Stopwatch.
        Screens.choose(mMain, "pick_timer", row);
    }

    /** Taps the section, keys the digits into the number picker it opens and sets the number. */
    private void pickNumber(View section, String digits) {
        section.performClick();
        ShadowLooper.idleMainLooper();
        // If no NumberPickerDialogFragment is attached, picker stays null and getView throws; if
        // there are several, the last one listed is used.
        NumberPickerDialogFragment picker = null;
        for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
            if (f instanceof NumberPickerDialogFragment) picker = (NumberPickerDialogFragment) f;
        }
        View keys = picker.getView();
        // Each digit is one key press, so "30" is keyed as 3 then 0.
        for (char digit : digits.toCharArray()) {
            keyWithText(keys, String.valueOf(digit)).performClick();
        }
        keys.findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View keyWithText(View root, String text) {
        // Only touchable views are searched, and the key's text must equal the digit exactly.
        for (View v : root.getTouchables()) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        }
        throw new AssertionError("no key " + text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Plays the shown full-screen timer through its countdown and then for the given seconds. */
    private static void play(FragmentFullScreenTimer timer, int countDown, int seconds) {
        // countDown is the countdown in seconds the caller expects: 3 where the test set the
        // countdown section to 3, 5 in the other timers.
        timer.getView().findViewById(R.id.floating_button).performClick();
        ShadowLooper.idleMainLooper(countDown, TimeUnit.SECONDS);
        assertEquals(View.GONE, timer.getView().findViewById(R.id.count_down).getVisibility());
        // Once the countdown ends the beep has been started, so its player is no longer in
        // PREPARED.
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(timer.mPlayer).getState());
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void stopwatchAndAmrapCountAsConfiguredAndTheLastIsRemembered() throws Exception {
        FragmentTimers timers = openTimers();
        assertEquals("Stopwatch", text(timers.getView(), R.id.timer_type));
        pickNumber(timers.getView().findViewById(R.id.countdown_section), "3");
        assertEquals("3", text(timers.getView(), R.id.countdown));
        click(timers.getView(), R.id.start_timer);

        FragmentTimerStopWatch stopWatch = (FragmentTimerStopWatch) shown("timers");
        // After the 3 s countdown, 65 s of counting up show as 01:05.
        play(stopWatch, 3, 65);
        assertEquals("01:05", text(stopWatch.getView(), R.id.timer_text));
        click(stopWatch.getView(), R.id.finish_button);
        // Finish must remove the fragment; still being removed or already detached are both
        // accepted.
        assertTrue(stopWatch.isRemoving() || !stopWatch.isAdded());

        pickType(timers, 1);
        assertEquals("AMRAP", text(timers.getView(), R.id.timer_type));
        pickNumber(timers.getView().findViewById(R.id.minutes_section), "1");
        // AMRAP of 1:30 is 90 s: after 30 s it shows 01:00, and 61 s more pass the 60 left, so it
        // reads 00:00, stops and shows finish.
        pickNumber(timers.getView().findViewById(R.id.seconds_section), "30");
        click(timers.getView(), R.id.start_timer);
        FragmentTimerAmrap amrap = (FragmentTimerAmrap) shown("timers");
        play(amrap, 3, 30);
        assertEquals("01:00", text(amrap.getView(), R.id.timer_text));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("00:00", text(amrap.getView(), R.id.timer_text));
        assertFalse(amrap.mTimer.isRunning());
        assertEquals(View.VISIBLE, amrap.getView().findViewById(R.id.finish_button).getVisibility());

        // The last timer is kept on the device: a new process reads it back with its config.
        Field instance = ManagerTimer.class.getDeclaredField("INSTANCE");
        // Clearing the private static INSTANCE makes the next getInstance build a new manager, so
        // the AMRAP and its 1:30 must come back from what the device stored, not from memory.
        instance.setAccessible(true);
        instance.set(null, null);
        TimerBase remembered = ManagerTimer.getInstance().getmSelectedTimer();
        assertTrue(remembered instanceof TimerAmrap);
        assertEquals(1, remembered.getmConfig().getMinutes());
        assertEquals(30, remembered.getmConfig().getSeconds());
    }

    @Test
    public void tabataStationsAndEmotmMeetTheGateUntilProIsSynced() {
        FragmentTimers timers = openTimers();
        pickType(timers, 2);
        pickNumber(timers.getView().findViewById(R.id.rounds_section), "2");
        click(timers.getView(), R.id.start_timer);
        // Without Pro, start opens the gate and no timer is shown under "timers".
        FragmentUpgradeToPro gate = (FragmentUpgradeToPro) shown("upgrade");
        assertEquals(null, shown("timers"));

        StorePurchases.buy("wodbook_pro");
        click(gate.getView(), R.id.sync);
        // After the purchase is synced, mIsPro is true under users/<uid>; only then does start
        // open the timer.
        assertTrue(Boolean.TRUE.equals(Screens.value("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/mIsPro")));
        click(gate.getView(), R.id.upgrade);

        click(timers.getView(), R.id.start_timer);
        FragmentTimerTabata tabata = (FragmentTimerTabata) shown("timers");
        // Two rounds: 21 s into the work the rest text shows, 10 s later the indicator reads
        // Round: 2, and 30 s after that the timer has stopped, still showing Round: 2, the rounds
        // picked.
        play(tabata, 5, 21);
        assertEquals(View.VISIBLE, tabata.getView().findViewById(R.id.rest_text).getVisibility());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("Round: 2", text(tabata.getView(), R.id.state_indicator));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse(tabata.mTimer.isRunning());
        assertEquals("Round: 2", text(tabata.getView(), R.id.state_indicator));
        assertEquals(2, ((TimerTabata) tabata.mTimer).getmConfig().getRounds());
        click(tabata.getView(), R.id.finish_button);

        pickType(timers, 3);
        pickNumber(timers.getView().findViewById(R.id.stations_section), "2");
        pickNumber(timers.getView().findViewById(R.id.rounds_section), "1");
        click(timers.getView(), R.id.start_timer);
        FragmentTimerStations stations = (FragmentTimerStations) shown("timers");
        // Two stations, one round: at 81 s the indicator shows station 2, and 80 s later the timer
        // has stopped, still in round 1.
        play(stations, 5, 81);
        assertEquals("Round: 1  Station: 2", text(stations.getView(), R.id.state_indicator));
        ShadowLooper.idleMainLooper(80, TimeUnit.SECONDS);
        assertFalse(stations.mTimer.isRunning());
        assertTrue(text(stations.getView(), R.id.state_indicator).startsWith("Round: 1 "));
        click(stations.getView(), R.id.finish_button);

        pickType(timers, 4);
        pickNumber(timers.getView().findViewById(R.id.minutes_section), "2");
        click(timers.getView(), R.id.start_timer);
        FragmentTimerEmotm emotm = (FragmentTimerEmotm) shown("timers");
        // Two minutes: at 61 s the indicator reads Minute: 2, and after 60 s more it has stopped
        // at 01:00.
        play(emotm, 5, 61);
        assertEquals("Minute: 2", text(emotm.getView(), R.id.state_indicator));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertFalse(emotm.mTimer.isRunning());
        assertEquals("01:00", text(emotm.getView(), R.id.timer_text));
    }
}
