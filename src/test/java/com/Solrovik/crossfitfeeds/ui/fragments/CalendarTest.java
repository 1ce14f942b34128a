/*
 * Robolectric test of the calendar in drawer 3: a posted custom WOD marks today's cell, a day with
 * nothing posted stays unmarked, and tapping a day lists what was posted on it. The cell helper
 * searches the view tree depth-first for the valid cell with a given compound id.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.view.ViewGroup;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewCalendarCell;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The calendar (drawer 3): days with my activity marked, and a day's activity, mine, my box's
 * and the public.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
    }

    @Test
    public void daysWithActivityAreMarkedAndADayOpensWhatWasDoneOnIt() {
        ActivityMain main = Screens.signedInMain("fay@example.com", "Fay");
        // Posts a custom WOD for today, which is what the calendar is expected to mark.
        Screens.postCustomWod("Row day", "Row 2k", 3);
        ShadowLooper.idleMainLooper();
        Calendar day = Calendar.getInstance();
        String today = UtilsCompoundId.getCompoundIdFromDate(day.getTime());
        // Picks another day in the same month, so both cells are on the month shown: yesterday, or
        // on the 1st the 2nd instead; for example, the 15th gives the 14th.
        day.add(Calendar.DATE, day.get(Calendar.DATE) == 1 ? 1 : -1);
        String otherDay = UtilsCompoundId.getCompoundIdFromDate(day.getTime());

        main.onNavigationDrawerItemSelected(3);
        ShadowLooper.idleMainLooper();
        ViewCalendarCell todayCell = cell(main.getWindow().getDecorView(), today);
        ViewCalendarCell otherCell = cell(main.getWindow().getDecorView(), otherDay);
        assertEquals(View.VISIBLE, todayCell.findViewById(R.id.activity_indicator).getVisibility());
        assertEquals(View.GONE, otherCell.findViewById(R.id.activity_indicator).getVisibility());

        otherCell.performClick();
        // Runs tasks posted up to two seconds ahead, as well as those already due, before the list
        // is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(Screens.texts(main).contains("New WOD: Row day"));
        todayCell.performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(Screens.texts(main).contains("New WOD: Row day"));

        View wheel = main.findViewById(R.id.activity_source);
        // After each wheel change the day's WOD is expected to stay listed; position 2 is tapped
        // twice to step through to the next source.
        Screens.tapWheel(wheel, 0);
        assertTrue(Screens.texts(main).contains("New WOD: Row day"));
        Screens.tapWheel(wheel, 2);
        Screens.tapWheel(wheel, 2);
        assertTrue(Screens.texts(main).contains("New WOD: Row day"));
    }

    /** The month's cell for the day with the given compound id. */
    private static ViewCalendarCell cell(View view, String compoundId) {
        // The id alone is not enough: the cell must also pass isValidCell, so a cell carrying the
        // same id that is not valid for the month shown is skipped.
        if (view instanceof ViewCalendarCell && compoundId.equals(((ViewCalendarCell) view).getmCompoundId())
                && ((ViewCalendarCell) view).isValidCell()) {
            return (ViewCalendarCell) view;
        }
        // Depth-first search of the children in order; the first match is returned, and null means
        // no valid cell in this subtree has that id.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewCalendarCell found = cell(((ViewGroup) view).getChildAt(i), compoundId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
