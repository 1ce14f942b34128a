/*
 * Covers the box admin panel and what an admin does from it: coaches added by email, admin and
 * coach toggles on a user profile, box details with a location, and box messages. Most tests build
 * a box and, where a tool needs Premium, upgrade it with a subscription put into the billing
 * store. They then open the panel from the drawer through openAdminPanel. After most taps the
 * helpers idle the main looper, since dialogs and database writes land only when queued work runs.
 * Purchases are cleared before and after each test.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxAdmin;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCoachFollowersList;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUpgradeYourBox;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserProfile;
import com.android.vending.billing.StorePurchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The box admin panel, opened from the drawer's admin entry, and the admin and coach tools.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxAdminTest {

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        // Cleared on both sides so a subscription placed by premiumBoxAdmin never lets another
        // test's upgrade succeed.
        StorePurchases.clear();
    }

    @After
    public void forgetPurchases() {
        StorePurchases.clear();
    }

    @Test
    public void panelIsOfferedToTheBoxAdminOnly() {
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        FragmentCreateBoxTest.createBox(main, "Dock Box");
        // A box that has not been upgraded still gets the panel.
        ActivityBoxAdmin panel = openAdminPanel(main);

        View screen = Screens.fragmentView(panel, "FragmentBoxAdmin");
        assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("Dock Box"));
        // On a box that has not been upgraded, the upgrade section shows and the admins card is
        // hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.upgrade_section).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.admins_card).getVisibility());
        // The creator is the box's only follower at this point, hence one row.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.followers_container)).getChildCount());
        screen.findViewById(R.id.see_more_followers).performClick();
        ActivityCoachFollowersList followers = Screens.next(panel, ActivityCoachFollowersList.class);
        assertTrue(Screens.texts(followers).toString(), Screens.texts(followers).contains("Ann"));

        ActivityMain other = Screens.signedInMain("bob@example.com", "Bob");
        // A second user follows the box, found by searching "dock", without becoming an admin.
        BoxJobsTest.follow(BoxJobsTest.openBoxProfile(other, "dock"));
        // Resuming refreshes the drawer for that user; the admin entry must then be hidden.
        resume(other);
        assertEquals(View.GONE, other.findViewById(R.id.box_admin).getVisibility());
    }

    @Test
    public void coachAddedByEmailAndUnknownEmailRefused() {
        // The coach must have an account before the search, so that user signs in first and their
        // uid is kept for the path checks.
        Screens.signedInMain("bob@example.com", "Bob");
        String bob = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        ActivityBoxAdmin panel = premiumBoxAdmin(main, "Dock Box");
        String boxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();

        View dialog = openAddCoach(panel);
        search(dialog, "nobody@example.com");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.user_not_found).getVisibility());
        // An unknown email shows the not-found note and hides the result card.
        assertEquals(View.GONE, dialog.findViewById(R.id.result_card).getVisibility());

        search(dialog, "bob@example.com");
        assertEquals("Bob", ((TextView) dialog.findViewById(R.id.user_name)).getText().toString());
        dialog.findViewById(R.id.add).performClick();
        ShadowLooper.idleMainLooper();
        // Adding the coach writes the user's uid under the box's coach node.
        assertNotNull(Screens.value("boxesData/" + boxId + "/coach/" + bob));
    }

    @Test
    public void adminAndCoachGrantedAndRevokedFromTheUserProfile() {
        Screens.signedInMain("bob@example.com", "Bob");
        String bob = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        ActivityBoxAdmin panel = premiumBoxAdmin(main, "Dock Box");
        String boxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        View dialog = openAddCoach(panel);
        search(dialog, "bob@example.com");
        dialog.findViewById(R.id.add).performClick();
        ShadowLooper.idleMainLooper();
        // The panel is resumed before its coaches list is read, so the coach just added has a row
        // to tap.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(panel);
        ShadowLooper.idleMainLooper();

        ((ViewGroup) panel.findViewById(R.id.coaches_container)).getChildAt(0).performClick();
        ActivityUserProfile profile = Screens.next(panel, ActivityUserProfile.class);
        // The admin tools show on this profile; the coach toggle offers removal because the user
        // is a coach, while the admin toggle offers adding.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.admin_tools).getVisibility());
        TextView toggleCoach = (TextView) profile.findViewById(R.id.toggle_coach);
        TextView toggleAdmin = (TextView) profile.findViewById(R.id.toggle_admin);
        assertEquals("REMOVE COACH", toggleCoach.getText().toString());
        assertEquals("ADD ADMIN", toggleAdmin.getText().toString());

        // Each toggle flips both the database node and its label; removing the coach first shows
        // the two roles are independent, and the last step re-adds the coach, returning the user
        // to where the test began.
        click(toggleCoach);
        assertNull(Screens.value("boxesData/" + boxId + "/coach/" + bob));
        click(toggleAdmin);
        assertEquals("REMOVE ADMIN", toggleAdmin.getText().toString());
        assertNotNull(Screens.value("boxesData/" + boxId + "/admin/" + bob));
        click(toggleAdmin);
        assertNull(Screens.value("boxesData/" + boxId + "/admin/" + bob));
        click(toggleCoach);
        assertEquals("REMOVE COACH", toggleCoach.getText().toString());
        assertNotNull(Screens.value("boxesData/" + boxId + "/coach/" + bob));
    }

    @Test
    public void boxUpdatedFromThePanelWithItsLocationShowsInItsProfile() {
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        FragmentCreateBoxTest.createBox(main, "Dock Box");
        String boxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        ActivityBoxAdmin panel = openAdminPanel(main);
        // Fine location is granted before the edit form opens, so the form can ask for the
        // position the test then simulates.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(panel.findViewById(R.id.edit_box));
        View form = ((DialogFragment) panel.getSupportFragmentManager().findFragmentByTag("edit_box")).getView();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(53.4084);
        here.setLongitude(-2.9916);
        // The simulated fix is delivered only when the looper runs, so the idle below comes before
        // the switch is turned on.
        shadowOf((LocationManager) panel.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ShadowLooper.idleMainLooper();

        ((SwitchCompat) form.findViewById(R.id.coordinates_switch)).setChecked(true);
        Screens.type(form, R.id.address_line, "3 Dock Road");
        Screens.type(form, R.id.city, "Liverpool");
        Screens.type(form, R.id.country, "United Kingdom");
        Screens.type(form, R.id.phone_number, "+44 151 000 0100");
        Screens.type(form, R.id.web_site, "dock-box.example");
        click(form.findViewById(R.id.save_button));

        // The saved latitude must match the simulated one to within 1e-6.
        assertEquals(53.4084, (Double) Screens.value("boxes/" + boxId + "/mAddress/mLatitude"), 1e-6);
        ActivityBoxProfile profile = BoxJobsTest.openBoxProfile(main, "dock");
        List<String> texts = Screens.texts(profile);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("+44 151 000 0100", "dock-box.example")));
        // The profile shows the saved phone and web site, and the map is visible for this box
        // saved with coordinates.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.box_map).getVisibility());
    }

    @Test
    public void messagePostedFromThePanelShowsInTheBoxActivity() {
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        ActivityBoxAdmin panel = premiumBoxAdmin(main, "Dock Box");
        click(panel.findViewById(R.id.post_message));
        View form = ((DialogFragment) panel.getSupportFragmentManager().findFragmentByTag("post_message")).getView();
        Screens.type(form, R.id.message_title, "Saturday open gym");
        Screens.type(form, R.id.message_content, "Doors open at nine");
        ((SwitchCompat) form.findViewById(R.id.push_switch)).setChecked(false);
        click(form.findViewById(R.id.save_button));

        ActivityBoxProfile profile = BoxJobsTest.openBoxProfile(main, "dock");
        View activity = profile.findViewById(R.id.activity_container);
        // Messages show in the activity list with a "Message: " prefix before their title.
        assertTrue(Screens.texts(activity).toString(), Screens.texts(activity).contains("Message: Saturday open gym"));
    }

    /**
     * Creates a box, upgrades it to Premium with a subscription the test put in the store, and
     * opens its admin panel from the drawer.
     */
    static ActivityBoxAdmin premiumBoxAdmin(ActivityMain main, String name) {
        // Order matters: the SKU must be in the store before the upgrade button is tapped, or the
        // purchase fails as in the unpaid upgrade test.
        ActivityUpgradeYourBox upgrade = FragmentCreateBoxTest.createBox(main, name);
        StorePurchases.subscribe("upgrade_box_premium_1");
        upgrade.findViewById(R.id.upgrade_premium).performClick();
        ShadowLooper.idleMainLooper();
        return openAdminPanel(main);
    }

    /** Back on the main screen, the drawer's admin entry, which must be shown, opens the panel. */
    static ActivityBoxAdmin openAdminPanel(ActivityMain main) {
        // The main screen is resumed first, so it refreshes after the box screens before its
        // drawer entry is used.
        resume(main);
        return Screens.openBoxAdmin(main);
    }

    static void resume(ActivityMain main) {
        // Calls onResume directly through the instrumentation, then idles so that any reload it
        // starts lands before the caller reads the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps add coach and returns the content view of the dialog shown under tag "add_coach".
     */
    private static View openAddCoach(ActivityBoxAdmin panel) {
        click(panel.findViewById(R.id.add_coach));
        return ((DialogFragment) panel.getSupportFragmentManager().findFragmentByTag("add_coach")).getView();
    }

    /**
     * Types the email and taps search; click idles, so the lookup result is on screen when the
     * caller checks it.
     */
    private static void search(View dialog, String email) {
        Screens.type(dialog, R.id.email, email);
        click(dialog.findViewById(R.id.search));
    }

    /**
     * Every tap here is followed by an idle, so a caller can read database or screen state right
     * after it.
     */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
