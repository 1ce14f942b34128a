/*
 * Robolectric tests of the upgrade-to-Pro dialog opened from settings, run against the
 * StorePurchases store that the tests fill with buy and empty with clear. Each test starts from
 * reset servers with a signed-in main activity that has already opened settings. The test then
 * opens the dialog tagged upgrade and taps its sync button. It checks the toast, the user's mIsPro
 * value on the server and the visibility of the settings' upgrade row. It also checks whether the
 * WOD generator shows the upgrade dialog or a result. The main looper is idled after each click so
 * the work posted by that click runs before the next check.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivitySettings;
import com.android.vending.billing.StorePurchases;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Upgrading to Pro from settings against the billing stand-in, and a Pro gate (the WOD machine).
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentUpgradeToProTest {

    /**
     * Kept so that generateOnTheWodMachine can drive the main activity after settings has been
     * opened on top of it.
     */
    private ActivityMain mMain;
    private ActivitySettings mSettings;

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        mMain = Screens.signedInMain("pia@example.com", "Pia");
        mMain.findViewById(R.id.settings).performClick();
        // The looper is idled before Screens.next so the click's work has run and the settings
        // activity has been started.
        ShadowLooper.idleMainLooper();
        mSettings = Screens.next(mMain, ActivitySettings.class);
    }

    @After
    public void emptyStore() throws Exception {
        // The store is emptied after every test so a purchase made in one test cannot make the
        // user Pro in the next.
        StorePurchases.clear();
    }

    @Test
    public void unpaidStoreKeepsTheUserOffProAndTheGateShut() {
        View upgrade = openUpgrade();
        upgrade.findViewById(R.id.upgrade).performClick();
        ShadowLooper.idleMainLooper();
        // With an empty store, sync is expected to show the no-items toast, leave mIsPro false and
        // keep the upgrade row visible.
        upgrade.findViewById(R.id.sync).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(mSettings.getString(R.string.product_sync_no_items), ShadowToast.getTextOfLatestToast());
        assertEquals(false, Screens.value("users/" + uid() + "/mIsPro"));
        assertEquals(View.VISIBLE, mSettings.findViewById(R.id.upgrade_pro).getVisibility());

        // While the user is not Pro, generating a WOD leaves a fragment tagged upgrade in the
        // container fragment's manager.
        assertNotNull(generateOnTheWodMachine().findFragmentByTag("upgrade"));
    }

    @Test
    public void aPurchaseInTheStoreMakesTheUserProAndOpensTheGate() throws Exception {
        // The purchase is placed before the dialog opens, so the first sync finds it and no tap on
        // upgrade is needed.
        StorePurchases.buy("wodbook_pro");
        View upgrade = openUpgrade();
        upgrade.findViewById(R.id.sync).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(mSettings.getString(R.string.upgraded_to_pro), ShadowToast.getTextOfLatestToast());
        assertEquals(true, Screens.value("users/" + uid() + "/mIsPro"));
        assertEquals(View.GONE, mSettings.findViewById(R.id.upgrade_pro).getVisibility());

        FragmentManager manager = generateOnTheWodMachine();
        assertNull(manager.findFragmentByTag("upgrade"));
        // Either a wod or a card fragment counts as the generator having produced a result.
        assertTrue(manager.findFragmentByTag("wod") != null || manager.findFragmentByTag("card") != null);
    }

    private View openUpgrade() {
        mSettings.findViewById(R.id.upgrade_pro).performClick();
        ShadowLooper.idleMainLooper();
        // The cast assumes the click added a DialogFragment under the tag upgrade; if none is
        // found, dialog is null and getView throws.
        DialogFragment dialog = (DialogFragment) mSettings.getSupportFragmentManager().findFragmentByTag("upgrade");
        return dialog.getView();
    }

    private FragmentManager generateOnTheWodMachine() {
        // Drawer position 7 is selected, and then generate_wod is tapped, with an idle after each
        // step.
        mMain.onNavigationDrawerItemSelected(7);
        ShadowLooper.idleMainLooper();
        mMain.findViewById(R.id.generate_wod).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the manager of the fragment in the container, because that manager holds either
        // the gate's dialog or the result.
        return mMain.getSupportFragmentManager().findFragmentById(R.id.container).getFragmentManager();
    }

    private static String uid() {
        // Gives the uid of the user currently signed in with FirebaseAuth, which is used to build
        // the users/<uid> paths read through Screens.value.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
