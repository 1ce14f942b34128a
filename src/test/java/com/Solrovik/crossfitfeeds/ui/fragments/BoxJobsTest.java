/*
 * Robolectric tests that drive the box screens through their views, then check both what the
 * screens show and what they wrote to the database. Most tests reach a box profile through
 * openBoxProfile, which goes from the main screen to settings, the box picker, a search and the
 * only matching row; follow then taps that profile's follow button. Each step that starts
 * asynchronous work is followed by ShadowLooper.idleMainLooper, so posted callbacks and database
 * listeners have run before the asserts read anything. Screens supplies the signed-in main screen,
 * next-activity lookup, visible texts and database reads.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxPicker;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityFollowersList;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityInitialSetup;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivitySettings;
import com.Solrovik.crossfitfeeds.ui.activity.LoaderActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The box jobs run from the main screen: picking, following, creating, editing and administering a
 * box.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest {

    /**
     * Database key of the box that the tests reach by searching "harbour"; the follow asserts
     * expect the user's mSelectedBoxId and the boxes/<key>/mFollowersNum path to use this exact
     * key.
     */
    private static final String HARBOUR = "-JrSigU1HarbourBoxQa";

    /**
     * Runs before every test, so the exact counts asserted below (one follower, one invite) start
     * from whatever state Screens.freshServers sets up.
     */
    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
    }

    @Test
    public void pickerSearchThenFollowMakesItMyBox() {
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        ActivityBoxProfile profile = openBoxProfile(main, "harbour");
        assertTrue(Screens.texts(profile).toString(), Screens.texts(profile).contains("Harbour Strength"));

        profile.findViewById(R.id.follow).performClick();
        // Idling lets the follow's database writes and listeners finish; without it, the profile
        // and counter checks below would read the state from before the click.
        ShadowLooper.idleMainLooper();
        assertEquals(HARBOUR, ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId());
        assertEquals(1L, Screens.value("boxes/" + HARBOUR + "/mFollowersNum"));
        // The default box's counter is expected to be 0, so switching box must not leave the user
        // counted as a follower of the box they had before.
        assertEquals(0L, Screens.value("boxes/-JrSigTjDefaultBoxXy/mFollowersNum"));
        // Checks that the choice is stored under users/<uid> in the database, not only in the
        // in-memory profile read on the line above.
        assertEquals(HARBOUR, Screens.value("users/" + ManagerUserProfile.getInstance().getUserProfile().getmUid() + "/mSelectedBoxId"));
        // Back on the main screen, as when the profile closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ShadowLooper.idleMainLooper();
        // The drawer header picks up the new box name only after the resume above, which is why
        // that call comes first.
        assertEquals("Harbour Strength", ((TextView) main.findViewById(R.id.drawer_header).findViewById(R.id.box_name)).getText().toString());
    }

    @Test
    public void boxPickedDuringInitialSetupBecomesMyBox() {
        // createUserWithEmailAndPassword also signs the new account in, so the signOut that
        // follows makes the loader start signed out, with the login form reachable.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret-pw");
        FirebaseAuth.getInstance().signOut();
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        ((ViewPager) loader.findViewById(R.id.viewPager)).setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        View login = Screens.fragmentView(loader, "FragmentLogin");
        Screens.type(login, R.id.email, "ann@example.com");
        Screens.type(login, R.id.password, "secret-pw");
        login.findViewById(R.id.sign_in_button).performClick();
        ShadowLooper.idleMainLooper();
        // Signing in with an account that has no profile yet is expected to lead to the initial
        // setup screen, not the main one.
        ActivityInitialSetup setup = Screens.next(loader, ActivityInitialSetup.class);

        setup.findViewById(R.id.change_box).performClick();
        ActivityBoxPicker picker = Screens.next(setup, ActivityBoxPicker.class);
        View screen = Screens.fragmentView(picker, "FragmentBoxPicker");
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("harbour", false);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // Simulates a tap on row 0 with the adapter's own view for that row, position 0 and id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        // Opened from setup, the picker finishes and returns the choice; opened from settings, as
        // in openBoxProfile, it opens the box profile instead.
        assertTrue(picker.isFinishing());
        assertTrue(Screens.texts(setup).toString(), Screens.texts(setup).contains("Harbour Strength"));

        // The name field is typed through the decor view because it sits in the activity's own
        // layout, not in a fragment.
        Screens.type(setup.getWindow().getDecorView(), R.id.user_name, "Ann");
        setup.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        ActivityMain main = Screens.next(setup, ActivityMain.class);
        assertEquals(HARBOUR, Screens.value("users/" + ManagerUserProfile.getInstance().getUserProfile().getmUid() + "/mSelectedBoxId"));
        // Saving setup is expected to count the user as a follower, just as the follow button
        // does.
        assertEquals(1L, Screens.value("boxes/" + HARBOUR + "/mFollowersNum"));
        assertEquals("Harbour Strength", ((TextView) main.findViewById(R.id.drawer_header).findViewById(R.id.box_name)).getText().toString());
    }

    @Test
    public void profileShowsInfoMapWebsiteFollowersAndInvites() {
        // A second account follows first, so the box has exactly one follower when the next
        // account opens its profile.
        follow(openBoxProfile(Screens.signedInMain("bob@example.com", "Bob"), "harbour"));
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        ActivityBoxProfile profile = openBoxProfile(main, "harbour");

        List<String> texts = Screens.texts(profile);
        // "1 follower" checks the singular wording for a count of one, along with the phone and
        // website from the box record.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Harbour Strength", "1 follower",
                "+44 23 9000 0100", "https://harbour-strength.example")));
        LinearLayout followers = (LinearLayout) profile.findViewById(R.id.followers_container);
        assertEquals(1, followers.getChildCount());
        // mapCamera waits for the map to be ready, then reads its camera, so this compares the
        // latitude the profile centred the map on.
        assertEquals(50.7989, mapCamera(profile).target.latitude, 1e-6);

        profile.findViewById(R.id.web_site_area).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so each later call in this test
        // sees only activities started after that point.
        Intent web = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://harbour-strength.example", web.getDataString());

        followers.getChildAt(0).performClick();
        // Tapping a follower row is expected to start an activity carrying that follower as an
        // AuthorUser extra named "user".
        assertEquals("Bob", ((AuthorUser) shadowOf(profile).getNextStartedActivity().getParcelableExtra("user")).getmName());

        profile.findViewById(R.id.invite).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", shadowOf(profile).getNextStartedActivity().getAction());
        // Sending an invite is expected to add one to the shared invite counter on the dashboard.
        assertEquals(1L, Screens.value("dashboard/mNumBoxInvites"));
    }

    @Test
    public void profileMapIsAtTheBoxWhenItsCoordinatesAreWholeDegrees() {
        // setValue with a long stores a whole number, which the database returns as a Long rather
        // than a Double; the test checks that the profile still centres the map on 51, -1.
        FirebaseDatabase.getInstance().getReference("boxes/" + HARBOUR + "/mAddress/mLatitude").setValue(51L);
        FirebaseDatabase.getInstance().getReference("boxes/" + HARBOUR + "/mAddress/mLongitude").setValue(-1L);
        ActivityBoxProfile profile = openBoxProfile(Screens.signedInMain("ann@example.com", "Ann"), "harbour");
        CameraPosition camera = mapCamera(profile);
        assertEquals(51.0, camera.target.latitude, 1e-6);
        assertEquals(-1.0, camera.target.longitude, 1e-6);
    }

    /** Where the box profile's map camera stands once the map is ready. */
    private static CameraPosition mapCamera(ActivityBoxProfile profile) {
        // A one-element array holds the result, because the anonymous callback can only capture
        // effectively final locals and still needs to set a value.
        final CameraPosition[] camera = new CameraPosition[1];
        ((SupportMapFragment) profile.getSupportFragmentManager().findFragmentById(R.id.box_map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                camera[0] = map.getCameraPosition();
            }
        });
        // Runs the queued onMapReady callback; if the map never becomes ready, camera[0] stays
        // null and the caller gets null.
        ShadowLooper.idleMainLooper();
        return camera[0];
    }

    @Test
    public void followersListShowsTheBoxFollowers() {
        follow(openBoxProfile(Screens.signedInMain("bob@example.com", "Bob"), "harbour"));
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        ActivityBoxProfile profile = openBoxProfile(main, "harbour");

        profile.findViewById(R.id.see_more_followers).performClick();
        ActivityFollowersList followers = Screens.next(profile, ActivityFollowersList.class);
        assertTrue(Screens.texts(followers).toString(), Screens.texts(followers).contains("Bob"));
    }

    @Test
    public void boxWithFollowersIsNotDeletedOneWithoutIs() {
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        FragmentCreateBoxTest.createBox(main, "Dock Box");
        // createBox leaves the new box as the user's selected box, so its id is read back from the
        // profile.
        String boxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        ActivityBoxProfile profile = openBoxProfile(main, "dock");
        profile.findViewById(R.id.delete_button).performClick();
        ShadowLooper.idleMainLooper();
        // While the creator still has this box selected, it has a follower, and deletion is
        // refused with this message.
        assertTrue(Screens.texts(profile).contains("A box with followers can not be deleted"));

        // Following the other box moves the user off this one, leaving it with no followers.
        follow(openBoxProfile(main, "harbour"));
        // The profile is reopened so it shows the follower count as it stands after the move.
        profile = openBoxProfile(main, "dock");
        profile.findViewById(R.id.delete_button).performClick();
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting is expected to set the box's mDisabled flag rather than remove its node, and to
        // close the profile.
        assertEquals(true, Screens.value("boxes/" + boxId + "/mDisabled"));
        assertTrue(profile.isFinishing());
    }

    /**
     * The profile of the only box whose name holds the query, opened from the box picker in
     * settings.
     */
    public static ActivityBoxProfile openBoxProfile(ActivityMain main, String query) {
        // Each call walks the full path from the main screen, so it can be used again after
        // earlier profiles were opened.
        main.findViewById(R.id.settings).performClick();
        ActivitySettings settings = Screens.next(main, ActivitySettings.class);
        settings.findViewById(R.id.box_section).performClick();
        ActivityBoxPicker picker = Screens.next(settings, ActivityBoxPicker.class);
        View screen = Screens.fragmentView(picker, "FragmentBoxPicker");
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery(query, false);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // Requires exactly one match, so that row 0 is the intended box; a query matching several
        // boxes or none fails here.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        return Screens.next(picker, ActivityBoxProfile.class);
    }

    public static void follow(ActivityBoxProfile profile) {
        profile.findViewById(R.id.follow).performClick();
        // Idles so the follow's writes have settled before the caller opens another screen or
        // reads the database.
        ShadowLooper.idleMainLooper();
    }
}
