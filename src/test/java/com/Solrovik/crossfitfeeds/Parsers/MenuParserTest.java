/*
 * Checks that MenuParser reads the drawer items from the application's menu file in the order the
 * main screen's drawer indexes rely on, such as 1 for daily WODs and 7 for the WOD machine.
 */
package com.Solrovik.crossfitfeeds.Parsers;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class MenuParserTest {

    @Test
    public void readsTheDrawerInTheOrderTheMainScreenSwitchesOn() {
        ApplicationWODFire app = ApplicationWODFire.getInstance();
        ArrayList<MenuItem> items = MenuParser.parseMenuFromFile(app);
        int[] texts = {R.string.new_menu_activity, R.string.new_menu_daily_wods, R.string.box_news,
                R.string.new_menu_calendar, R.string.new_menu_benchmark_wods, R.string.new_menu_personal_bests,
                R.string.new_menu_timers, R.string.new_menu_the_wod_machine};
        // Eight entries come from string resources, and a ninth, at index 8, is checked by the
        // literal text Leaderboards; its image is not checked.
        assertEquals(texts.length + 1, items.size());
        assertEquals("Leaderboards", items.get(texts.length).getmText());
        for (int i = 0; i < texts.length; i++) {
            assertEquals(app.getString(texts[i]), items.get(i).getmText());
            assertNotEquals(0, items.get(i).getmImageResource());
        }
    }
}
