/*
 * Walks the benchmark WOD screen reached from drawer item 4, whose wheel steps through eight
 * lists, and the two ways a user makes a custom WOD. Tests set up data through Screens helpers or
 * the favourite helper and open the screen. They then step the wheel one item at a time with
 * tapWheel at position 2 and check the shown texts or the database. Purchases are cleared before
 * each test, so the WOD machine's paid feature is bought only where a test buys it.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.helpers.BenchmarkWODHelper;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.android.vending.billing.StorePurchases;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Benchmark WODs (drawer 4): the seed's lists, mine, my box's, the public ones and my favourites,
 * and custom WODs made from the button there and from the WOD machine.
 */
@RunWith(RobolectricTestRunner.class)
public class BenchmarkWODsTest {

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        StorePurchases.clear();
    }

    @Test
    public void eachOfTheEightListsShowsItsWods() {
        ActivityMain main = Screens.signedInMain("bo@example.com", "Bo");
        Screens.postCustomWod("Box sprint", "10 x 100 m sprints", 3);
        // Favourites this WOD with no callback; the idle lets the write land before the screen
        // loads the favourites list.
        new BenchmarkWODHelper().toggleFavorite("-JrSigV1GirlsCora003", null);
        ShadowLooper.idleMainLooper();

        main.onNavigationDrawerItemSelected(4);
        ShadowLooper.idleMainLooper();
        View wheel = main.findViewById(R.id.activity_source);
        // Expected text for each wheel position, in order; the custom WOD made above with 3 as its
        // last argument shows at positions 4, 5 and 6, and the favourited one at position 7.
        String[] shown = {"Ada", "Anchor", "Open 1.1", "Hotel Room", "Box sprint", "Box sprint", "Box sprint", "Cora"};
        for (int i = 0; i < shown.length; i++) {
            assertTrue(i + ": " + shown[i], Screens.texts(main).contains(shown[i]));
            // Position 2 on the wheel is the item after the current one, so each tap advances one
            // list.
            Screens.tapWheel(wheel, 2);
        }
    }

    @Test
    public void aWodMadeFromTheButtonShowsInMineAndThePublicListAsItsSharingSays() {
        ActivityMain main = Screens.signedInMain("cy@example.com", "Cy");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        View create = openCreate(main);
        Screens.type(create, R.id.wod_title, "Row day");
        Screens.type(create, R.id.wod_description, "Row 2k");
        create.findViewById(R.id.sharing_section).performClick();
        ShadowLooper.idleMainLooper();
        // Picks option 2 in the sharing dialog, which the checks below show saves the WOD to both
        // the user's list and the public list.
        Screens.choose(main, "sharing_options", 2);
        create.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();

        // The create dialog is still found by its tag after the save.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        Map<?, ?> mine = (Map<?, ?>) Screens.read("usersData/" + uid + "/customWODs").getValue();
        assertEquals(1, mine.size());
        // The public list holds the same single entry, keyed the same way as the user's list.
        assertEquals(mine, Screens.read("publicData/benchmarkWODs/customWODs").getValue());
        View wheel = main.findViewById(R.id.activity_source);
        // Four steps reach position 4, the user's own list; the two further taps below reach
        // position 6, the public list.
        for (int i = 0; i < 4; i++) {
            Screens.tapWheel(wheel, 2);
        }
        assertTrue(Screens.texts(main).contains("Row day"));
        Screens.tapWheel(wheel, 2);
        Screens.tapWheel(wheel, 2);
        assertTrue(Screens.texts(main).contains("Row day"));
    }

    @Test
    public void aWodWithNoNameIsRefused() {
        ActivityMain main = Screens.signedInMain("di@example.com", "Di");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        View create = openCreate(main);
        Screens.type(create, R.id.wod_description, "Row 2k");
        create.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        // The empty title gets the field error, and nothing is written under the user's custom
        // WODs.
        assertEquals(main.getString(R.string.error_enter_a_wod_title), ((TextView) create.findViewById(R.id.wod_title)).getError().toString());
        assertNull(Screens.read("usersData/" + uid + "/customWODs").getValue());
    }

    @Test
    public void theWodMachinesGeneratedWodIsSavedToMine() {
        ActivityMain main = Screens.signedInMain("ed@example.com", "Ed");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Screens.buyProAtTheWodMachine(main);
        FragmentManager fragments = main.getSupportFragmentManager();

        main.findViewById(R.id.generate_wod).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment generated = (DialogFragment) fragments.findFragmentByTag("wod");
        generated.getView().findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        // The save dialog is looked up in the fragment manager that holds the generated WOD
        // dialog.
        View save = ((DialogFragment) generated.getFragmentManager().findFragmentByTag("save_wod")).getView();
        // The prefilled title is read before saving, so the check below shows that it is stored
        // unchanged.
        String title = ((TextView) save.findViewById(R.id.wod_title)).getText().toString();
        save.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();

        Map<?, ?> mine = (Map<?, ?>) Screens.read("usersData/" + uid + "/customWODs").getValue();
        assertEquals(1, mine.size());
        Object wodId = mine.keySet().iterator().next();
        // The user's list is keyed by WOD id, and the WOD itself is stored under benchmarkWODs
        // with its title under info.
        assertEquals(title, ((Map<?, ?>) Screens.read("benchmarkWODs/" + wodId + "/info").getValue()).get("mTitle"));
    }

    /**
     * Opens drawer item 4 and then the floating button's dialog; the looper runs after each tap so
     * the dialog is added before its tag lookup.
     */
    private static View openCreate(ActivityMain main) {
        main.onNavigationDrawerItemSelected(4);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.floating_button).performClick();
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }
}
