/*
 * Checks the premium upgrade of a newly created box against a billing store whose purchases each
 * test sets. Each test creates a box through FragmentCreateBoxTest.createBox, which leaves the
 * upgrade screen open with the box selected. It then taps the premium button and reads the box and
 * the user's subscription record from the database. Clearing the store before and after every test
 * keeps a subscription made in one test out of the next.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.app.Dialog;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCreateBoxTest;
import com.android.vending.billing.StorePurchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Upgrading a box just created to Premium through the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityUpgradeYourBoxTest {

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        StorePurchases.clear();
    }

    @After
    public void forgetPurchases() {
        StorePurchases.clear();
    }

    @Test
    public void unpaidUpgradeLeavesTheBoxAsItWasAndSaysSo() {
        ActivityMain main = Screens.signedInMain("eve@example.com", "Eve");
        ActivityUpgradeYourBox upgrade = FragmentCreateBoxTest.createBox(main, "Eve's Box");
        // Read right after creation, since the box just created is the user's selected box.
        String boxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();

        upgrade.findViewById(R.id.upgrade_premium).performClick();
        ShadowLooper.idleMainLooper();

        // With no subscription in the store the purchase fails, and the dialog must show this
        // billing error text exactly.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
                Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Error: Error purchasing: IabResult: Unable to buy item (response: 4:Item unavailable)"));
        Map<?, ?> box = (Map<?, ?>) Screens.value("boxes/" + boxId);
        assertEquals(false, box.get("mPremium"));
        assertEquals(false, box.get("mOfficial"));
        // A failed purchase writes no subscription for the user.
        assertNull(Screens.value("usersData/" + ManagerUserProfile.getInstance().getUserProfile().getmUid() + "/boxes/subscriptions"));
    }

    @Test
    public void paidUpgradeSetsTheFlagsAndSubscriptionWhichTheStartCheckKeepsWhileTheStoreHoldsIt() {
        ActivityMain main = Screens.signedInMain("eve@example.com", "Eve");
        ActivityUpgradeYourBox upgrade = FragmentCreateBoxTest.createBox(main, "Eve's Box");
        String boxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        // Placing the SKU in the store before the tap is what lets the purchase succeed.
        StorePurchases.subscribe("upgrade_box_premium_1");

        upgrade.findViewById(R.id.upgrade_premium).performClick();
        ShadowLooper.idleMainLooper();
        Dialog upgraded = ShadowDialog.getLatestDialog();
        assertTrue(upgraded.isShowing());
        assertTrue(Screens.texts(upgraded.getWindow().getDecorView()).toString(),
                Screens.texts(upgraded.getWindow().getDecorView()).contains("Box upgraded"));

        // A newly built main screen runs the start check; the flags are read only after it, so
        // they show the check keeps the upgrade while the store still holds the SKU.
        Robolectric.buildActivity(ActivityMain.class).setup();
        ShadowLooper.idleMainLooper();
        Map<?, ?> box = (Map<?, ?>) Screens.value("boxes/" + boxId);
        assertEquals(true, box.get("mPremium"));
        assertEquals(true, box.get("mOfficial"));
        assertEquals(true, box.get("mHasSubscription"));
        // The subscription is stored under the SKU, with the box id as its value.
        assertEquals(boxId, Screens.value("usersData/" + uid + "/boxes/subscriptions/upgrade_box_premium_1"));

        // Once the store no longer holds the subscription, the next start takes the upgrade back.
        StorePurchases.clear();
        Robolectric.buildActivity(ActivityMain.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(false, Screens.value("boxes/" + boxId + "/mPremium"));
        assertNull(Screens.value("usersData/" + uid + "/boxes/subscriptions"));
    }
}
