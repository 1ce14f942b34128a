/*
 * Drives a signed-in user from the main screen into the store, then switches the database
 * connection off and on. It checks that ApplicationWODFire.USER_CONNECTED follows the connection
 * and that saving a product offline is refused. Each step idles the main looper so listeners and
 * started screens settle before the assertions.
 */
package com.Solrovik.crossfitfeeds;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityStore;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The connection state the application keeps, and the analytics and push calls of every screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationWODFireTest {

    @Before
    public void fresh() throws Exception {
        // Resetting the database and sign-in singletons drops the watch that drives
        // USER_CONNECTED, and freshServers registers it again; without that the flag would not
        // follow goOffline and goOnline.
        Screens.freshServers();
    }

    @Test
    public void userConnectedFollowsTheConnectionAndAWriteOfflineShowsTheError() {
        ActivityMain main = Screens.signedInMain("pia@example.com", "Pia");
        assertTrue(ApplicationWODFire.USER_CONNECTED);
        main.findViewById(R.id.store).performClick();
        ShadowLooper.idleMainLooper();
        ActivityController<ActivityStore> store = Robolectric.buildActivity(ActivityStore.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();

        // Going offline and idling lets the connection listener run, so the flag reads false
        // before the form is used.
        FirebaseDatabase.getInstance().goOffline();
        ShadowLooper.idleMainLooper();
        assertFalse(ApplicationWODFire.USER_CONNECTED);
        Screens.fragmentView(store.get(), "FragmentStore").findViewById(R.id.add_product).performClick();
        ShadowLooper.idleMainLooper();
        View form = ((DialogFragment) store.get().getSupportFragmentManager().findFragmentByTag("add_product")).getView();
        Screens.type(form, R.id.product_title, "Wrist wraps");
        form.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.error_user_disconnected), ShadowToast.getTextOfLatestToast());
        // The product node must still have 2 children, so the refused save added nothing.
        assertEquals(2, Screens.read("product").getChildrenCount());

        FirebaseDatabase.getInstance().goOnline();
        ShadowLooper.idleMainLooper();
        assertTrue(ApplicationWODFire.USER_CONNECTED);
        store.pause().stop().destroy();
    }
}
