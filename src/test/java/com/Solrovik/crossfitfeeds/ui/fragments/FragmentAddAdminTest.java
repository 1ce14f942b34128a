/*
 * Checks the box admin screen's add-admin dialog under Robolectric. adminOfPremiumBox loads a
 * stored box, marks it premium with the signed-in user as author, and puts both into the app's
 * managers. openAddAdmin starts the admin screen with that box and opens the dialog, and search
 * types an e-mail and presses search. Repository calls answer through callbacks, so each step
 * idles the main looper before results are read. Admin rights are checked both through
 * RepositoryBox.checkUserIsAdmin and directly at boxesData/<box>/admin/<uid>.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxAdmin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The box admin's "add admin" dialog finds a user by e-mail (RepositoryUser.getUserByEmail).
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentAddAdminTest {

    /**
     * Id of the box the signed-in user owns in these tests; it must already be stored, because
     * adminOfPremiumBox reads it back and uses the result without a null check.
     */
    private static final String BOX_ID = "-JrSigU2HillsideBoxW";

    @Test
    public void searchFindsTheUserByEmailAndNobodyForAnUnknownOne() {
        Box box = adminOfPremiumBox("uid-dana");
        // The admin's own public profile is stored first, then a second user in another box with a
        // searchable e-mail.
        new RepositoryUser().createUser(new UserPublic("uid-dana", "Dana", "", BOX_ID, false));
        UserPublic erik = new UserPublic("uid-erik", "Erik", "", "-JrSigU1HarbourBoxQa", false);
        erik.setmEmail("erik@example.com");
        new RepositoryUser().createUser(erik);

        View dialog = openAddAdmin(box);

        search(dialog, "erik@example.com");
        // A hit shows the result card with the user's name and the name of the box that user
        // belongs to, and it hides the not-found text.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.result_card).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.user_not_found).getVisibility());
        assertEquals("Erik", ((TextView) dialog.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Harbour Strength", ((TextView) dialog.findViewById(R.id.box_name)).getText().toString());

        assertTrue("the app sees itself offline", ApplicationWODFire.USER_CONNECTED);
        dialog.findViewById(R.id.add).performClick();
        ShadowLooper.idleMainLooper();
        // Starts at -1 so that a callback that never fires fails the check instead of passing as 0
        // or 1; the one-element array lets the anonymous callback write the result.
        final int[] isAdmin = {-1};
        new RepositoryBox().checkUserIsAdmin(BOX_ID, "uid-erik", new INumberCallback() {
            @Override
            public void numFetched(int num) {
                isAdmin[0] = num;
            }
        });
        ShadowLooper.idleMainLooper();
        // The test takes 1 as the answer meaning the added user is now an admin of the box.
        assertEquals(1, isAdmin[0]);

        // A miss must show the not-found text and hide both the result card and the loader, so the
        // loader does not stay up after an empty result.
        search(dialog, "nobody@example.com");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.user_not_found).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.result_card).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void addAfterASearchThatFindsNobodyMakesNobodyAdmin() {
        Box box = adminOfPremiumBox("uid-dana");
        UserPublic quinn = new UserPublic("uid-quinn", "Quinn", "", "-JrSigU1HarbourBoxQa", false);
        quinn.setmEmail("quinn@example.com");
        new RepositoryUser().createUser(quinn);
        View dialog = openAddAdmin(box);

        // A found user followed by a miss: pressing add afterwards must not make the earlier, no
        // longer shown user an admin, so no admin entry may exist for that uid.
        search(dialog, "quinn@example.com");
        assertEquals("Quinn", ((TextView) dialog.findViewById(R.id.user_name)).getText().toString());
        search(dialog, "nobody@example.com");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.user_not_found).getVisibility());
        dialog.findViewById(R.id.add).performClick();
        ShadowLooper.idleMainLooper();
        assertNull("Quinn, no longer shown, was made admin", Screens.value("boxesData/" + BOX_ID + "/admin/uid-quinn"));
    }

    /** The box admin screen's add-admin dialog, opened for the given box. */
    private static View openAddAdmin(Box box) {
        // The box travels in the intent extra .box; setup() takes the activity through its
        // start-up lifecycle, and the looper is idled so queued main-thread work runs before the
        // add button is clicked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBoxAdmin.class).putExtra(".box", box);
        ActivityBoxAdmin activity = Robolectric.buildActivity(ActivityBoxAdmin.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.add_admin).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the root view of the dialog fragment tagged add_admin, where the tests look up
        // fields and buttons.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("add_admin")).getView();
    }

    /**
     * Types the e-mail, presses search and idles the looper, so the lookup's callback has updated
     * the dialog before the caller asserts.
     */
    private static void search(View dialog, String email) {
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        dialog.findViewById(R.id.search).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The signed-in user, owner of a premium box, as the app holds them after login. */
    private static Box adminOfPremiumBox(String uid) {
        final Box[] found = new Box[1];
        // getById answers through a callback; found[0] stays null unless the box is delivered
        // while the looper is idled.
        new RepositoryBox().getById(BOX_ID, new IBoxCallback() {
            @Override
            public void boxInfoFetched(Box box) {
                found[0] = box;
            }
        });
        ShadowLooper.idleMainLooper();
        // Premium and author are set on the fetched copy before it becomes the selected box in
        // ManagerBoxes, with a matching profile put into ManagerUserProfile.
        found[0].setmPremium(true);
        found[0].setmAuthorId(uid);
        ManagerBoxes.getInstance().setmUserSelectedBox(found[0]);
        ManagerUserProfile.getInstance().setUserProfile(new UserPublic(uid, "Dana", "", BOX_ID, false));
        return found[0];
    }
}
