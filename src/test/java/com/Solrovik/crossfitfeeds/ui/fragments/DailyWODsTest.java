/*
 * Robolectric tests for daily WODs in drawer 1 and for WOD details: ordering of the box's list,
 * the public list behind a pro purchase, favourites, posting as owner or admin, editing, scores
 * and benchmark WODs. Data is set up either through DailyWODHelper and direct database writes or
 * through the screens themselves, and then checked by visible text ("New daily WOD: <title>") and
 * by reads of the box's index under BOX, the posts and usersData. signedInAdmin keeps the admin's
 * uid in mUid for later path building. watchRequests hooks the app's Volley queue so the push
 * request sent after a post can be inspected.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.helpers.DailyWODHelper;
import com.Solrovik.crossfitfeeds.model.FeedItem;
import com.Solrovik.crossfitfeeds.repositories.batch.APIJsonObjectRequest;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBenchmarkActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxAdmin;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityDailyWodActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWodDetail;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.vending.billing.StorePurchases;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Daily WODs (drawer 1): the box's, public and favourite lists, posting as a box admin, editing,
 * and a WOD's detail with its favourite, whiteboard and scores.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyWODsTest {

    /**
     * Prefix of the default box's data: its daily WOD index is BOX/dailyWODs and its activity
     * index is BOX/activity.
     */
    private static final String BOX = "boxesData/" + Config.DEFAULT_BOX;

    /**
     * Set only by signedInAdmin; tests that build paths or check recipients from it must sign in
     * through that helper.
     */
    private String mUid;

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        // Clears stored purchases as well, so a pro purchase from an earlier test cannot unlock
        // the public list in the next one.
        StorePurchases.clear();
    }

    @Test
    public void theBoxsListIsNewestFirstPublicNeedsProAndFavouritesShowMine() {
        ActivityMain main = Screens.signedInMain("lou@example.com", "Lou");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // 86400000 ms is one day, so this WOD is dated two days ago; the next one is dated now,
        // which gives a known order.
        new DailyWODHelper().postDailyWodIfNeeded(new FeedItem("Older rowing", new Date(System.currentTimeMillis() - 86400000L * 2), "Row 5k", "Row 5k", ""), Config.DEFAULT_BOX);
        new DailyWODHelper().postDailyWodIfNeeded(new FeedItem("Newer squats", new Date(), "Squat 5x5", "Squat 5x5", ""), Config.DEFAULT_BOX);
        ShadowLooper.idleMainLooper();
        String olderPost = null;
        // Goes from each post id in the box's index to posts/<id>, then to that post's mDetailRef
        // under dailyWODs, to find the post titled "Older rowing" and favourite only that one.
        for (Object postId : ((Map<?, ?>) Screens.read(BOX + "/dailyWODs").getValue()).keySet()) {
            Map<?, ?> post = (Map<?, ?>) Screens.read("posts/" + postId).getValue();
            if ("Older rowing".equals(((Map<?, ?>) Screens.read("dailyWODs/" + post.get("mDetailRef") + "/info").getValue()).get("mTitle"))) {
                olderPost = (String) postId;
                new DailyWODHelper().toggleFavorite((String) post.get("mDetailRef"), olderPost, null);
            }
        }
        ShadowLooper.idleMainLooper();

        main.onNavigationDrawerItemSelected(1);
        ShadowLooper.idleMainLooper();
        List<String> box = Screens.texts(main);
        // A smaller index means listed higher, so the newer WOD comes first; the next line rules
        // out both being missing at -1.
        assertTrue(box.indexOf("New daily WOD: Newer squats") < box.indexOf("New daily WOD: Older rowing"));
        assertTrue(box.indexOf("New daily WOD: Newer squats") >= 0);

        View wheel = main.findViewById(R.id.activity_source);
        // Without a pro purchase, the public list is expected to show the empty-state text rather
        // than the box's WODs.
        Screens.tapWheel(wheel, 2);
        List<String> publicList = Screens.texts(main);
        assertTrue(publicList.contains(main.getString(R.string.error_empty_fake_daily_wods)));
        assertFalse(publicList.contains("New daily WOD: Newer squats"));

        // Tapping position 2 again moves on to favourites, which is expected to hold only the WOD
        // toggled above.
        Screens.tapWheel(wheel, 2);
        List<String> favourites = Screens.texts(main);
        assertTrue(favourites.contains("New daily WOD: Older rowing"));
        assertFalse(favourites.contains("New daily WOD: Newer squats"));
        assertNotNull(Screens.read("usersData/" + uid + "/favorites/dailyWODs/" + olderPost).getValue());
    }

    @Test
    public void aProUserSeesThePublicDailyWods() {
        ActivityMain main = Screens.signedInMain("pia@example.com", "Pia");
        new DailyWODHelper().postDailyWodIfNeeded(new FeedItem("Open squats", new Date(), "Squat 5x5", "Squat 5x5", ""), Config.DEFAULT_BOX);
        Screens.buyProAtTheWodMachine(main);

        main.onNavigationDrawerItemSelected(1);
        ShadowLooper.idleMainLooper();
        Screens.tapWheel(main.findViewById(R.id.activity_source), 2);
        assertTrue(Screens.texts(main).contains("New daily WOD: Open squats"));
        // Once pro is bought, the public data node is expected to hold daily WODs.
        assertNotNull(Screens.read("publicData/dailyWODs").getValue());
    }

    @Test
    public void theBoxOwnerIsOfferedToPostFromTheDailyWods() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("oli@example.com", "secret-pw");
        // The account created on the line above is signed in, so getCurrentUser returns it.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Making the new account the box's author before the main screen opens is what makes it
        // the owner who sees the floating button.
        FirebaseDatabase.getInstance().getReference("boxes/" + Config.DEFAULT_BOX + "/mAuthorId").setValue(uid);
        ActivityMain main = Screens.signedInMain("oli@example.com", "Oli");
        main.onNavigationDrawerItemSelected(1);
        ShadowLooper.idleMainLooper();
        View button = main.findViewById(R.id.floating_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ShadowLooper.idleMainLooper();
        // The floating button is expected to open the create-WOD dialog under tag "dialog".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof FragmentCreateDailyWOD);
    }

    @Test
    public void anAdminPostsADailyWodFromTheBoxAdminPanelAndItsPushFailsOnTheAppsErrorPath() throws Exception {
        // Marks the default box official before the admin signs in, so the panel loads with that
        // flag already set.
        FirebaseDatabase.getInstance().getReference("boxes/" + Config.DEFAULT_BOX + "/mOfficial").setValue(true);
        ActivityMain main = signedInAdmin("ada@example.com", "Ada");
        ActivityBoxAdmin admin = Screens.openBoxAdmin(main);
        admin.findViewById(R.id.post_daily_wod).performClick();
        ShadowLooper.idleMainLooper();
        View post = ((DialogFragment) admin.getSupportFragmentManager().findFragmentByTag("post_wod")).getView();
        Screens.type(post, R.id.wod_title, "Hero Friday");
        Screens.type(post, R.id.wod_description, "Murph with a vest");
        ((SwitchCompat) post.findViewById(R.id.push_switch)).setChecked(true);
        // Watching starts before the save, so the push request made by the save is captured.
        List<Request<?>> finished = watchRequests();
        post.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();

        assertNotNull(admin.getSupportFragmentManager().findFragmentByTag("dialog"));
        // Exactly one daily WOD is in the box's index, and the activity index holds the same
        // entry.
        assertEquals(1, ((Map<?, ?>) Screens.read(BOX + "/dailyWODs").getValue()).size());
        assertEquals(Screens.read(BOX + "/dailyWODs").getValue(), Screens.read(BOX + "/activity").getValue());
        main.onNavigationDrawerItemSelected(1);
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(main).contains("New daily WOD: Hero Friday"));

        Request<?> push = null;
        // Polls up to 100 times, 100 ms apart (about 10 s), idling the main looper each time,
        // until a finished request's URL ends in "/transactional/send"; a copy is iterated because
        // the listener may add to the list meanwhile. If none is found, push stays null and the
        // body read below fails the test.
        for (int i = 0; i < 100 && push == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            for (Request<?> request : new ArrayList<>(finished)) {
                push = request.getUrl().endsWith("/transactional/send") ? request : push;
            }
        }
        JSONObject body = new JSONObject(new String(push.getBody(), "UTF-8"));
        assertEquals("Hero Friday", body.getJSONObject("message").getString("title"));
        // The push is addressed by custom id to the admin's own uid, captured in mUid.
        assertEquals(mUid, body.getJSONObject("recipients").getJSONArray("custom_ids").getString(0));
        // No response was delivered for the push; the request finished on the error path.
        assertFalse(push.hasHadResponseDelivered());
    }

    @Test
    public void aUserWhoIsNotAnAdminIsNotOfferedToPost() {
        ActivityMain main = Screens.signedInMain("max@example.com", "Max");
        // For a non-admin, the drawer's box admin entry is hidden, and so is the floating post
        // button in drawer 1.
        assertEquals(View.GONE, Screens.fragmentView(main, "FragmentNavigationDrawer").findViewById(R.id.box_admin).getVisibility());
        main.onNavigationDrawerItemSelected(1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.floating_button).getVisibility());
    }

    @Test
    public void anEditFromTheDetailShowsTheNewText() {
        ActivityMain main = signedInAdmin("eve@example.com", "Eve");
        ActivityWodDetail detail = Screens.postedDailyWodDetail(main);
        detail.findViewById(R.id.edit_button).performClick();
        ShadowLooper.idleMainLooper();
        // The edit dialog is found by its tag "edit_daily_wod".
        DialogFragment edit = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("edit_daily_wod");
        Screens.type(edit.getView(), R.id.wod_description, "Murph, no vest");
        edit.getView().findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(detail).contains("Murph, no vest"));
        // Checks that the old description is gone, not just that the new one appears.
        assertFalse(Screens.texts(detail).contains("Murph with a vest"));
    }

    @Test
    public void aDailyWodsDetailFavouritesItAndItsScoreShowsOnTheWhiteboard() {
        ActivityMain main = signedInAdmin("kim@example.com", "Kim");
        ActivityWodDetail detail = Screens.postedDailyWodDetail(main);
        assertTrue(Screens.texts(detail).contains("Murph with a vest"));
        String favourite = "usersData/" + mUid + "/favorites/dailyWODs";
        detail.findViewById(R.id.favorite).performClick();
        ShadowLooper.idleMainLooper();
        // With only one WOD in the box, favouriting is expected to make the user's favourites
        // equal to the box's whole daily WOD index.
        assertEquals(Screens.read(BOX + "/dailyWODs").getValue(), Screens.read(favourite).getValue());
        detail.findViewById(R.id.favorite).performClick();
        ShadowLooper.idleMainLooper();
        // A second tap toggles the favourite off and removes the node.
        assertNull(Screens.read(favourite).getValue());

        detail.findViewById(R.id.add_score).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment score = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("add_score");
        // Saves the score with the dialog's default values; the confirmation that follows is
        // looked up in the score dialog's fragment manager under tag "dialog".
        score.getView().findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment added = (DialogFragment) score.getFragmentManager().findFragmentByTag("dialog");
        added.getView().findViewById(R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.scores).performClick();
        ShadowLooper.idleMainLooper();
        ActivityDailyWodActivity whiteboard = Screens.next(detail, ActivityDailyWodActivity.class);
        assertTrue(Screens.texts(whiteboard).contains("Daily WOD: Hero Friday"));
        // The whiteboard is expected to list the scorer by name next to the WOD.
        assertTrue(Screens.texts(whiteboard).contains("Kim"));
    }

    @Test
    public void aBenchmarkWodsDetailFavouritesItAndOpensItsScores() {
        ActivityMain main = Screens.signedInMain("joy@example.com", "Joy");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        main.onNavigationDrawerItemSelected(4);
        ShadowLooper.idleMainLooper();
        // Opens the first benchmark WOD listed in drawer 4.
        main.findViewById(R.id.wod_data).performClick();
        ShadowLooper.idleMainLooper();
        ActivityWodDetail detail = Screens.next(main, ActivityWodDetail.class);
        assertTrue(Screens.texts(detail).contains("Ada"));
        detail.findViewById(R.id.favorite).performClick();
        ShadowLooper.idleMainLooper();
        // Favouriting a benchmark WOD is expected to write exactly one entry under the user's
        // benchmark favourites.
        assertEquals(1, ((Map<?, ?>) Screens.read("usersData/" + uid + "/favorites/benchmarkWODs").getValue()).size());
        detail.findViewById(R.id.scores).performClick();
        ShadowLooper.idleMainLooper();
        Screens.next(detail, ActivityBenchmarkActivity.class);
    }

    /** Screens.signedInAdmin, keeping the new admin's id in mUid. */
    private ActivityMain signedInAdmin(String email, String name) {
        ActivityMain main = Screens.signedInAdmin(email, name);
        // Read right after sign-in, while the new admin is the current user.
        mUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return main;
    }

    /** The requests that the app's Volley queue finishes from now on. */
    private static List<Request<?>> watchRequests() throws Exception {
        final List<Request<?>> finished = new ArrayList<>();
        // The request cancels itself in its own initializer, so it goes through the app's
        // addToRequestQueue without being sent.
        ApplicationWODFire.getInstance().addToRequestQueue(new APIJsonObjectRequest(Request.Method.GET, "http://127.0.0.1:9/", null, null, null) {
            {
                cancel();
            }
        });
        // The app keeps its queue in a private field, so reflection is used to reach it and attach
        // the listener.
        Field queue = ApplicationWODFire.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(ApplicationWODFire.getInstance())).addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                // Every request the queue finishes after this point is added, and the caller
                // searches these for the push.
                finished.add(request);
            }
        });
        return finished;
    }
}
