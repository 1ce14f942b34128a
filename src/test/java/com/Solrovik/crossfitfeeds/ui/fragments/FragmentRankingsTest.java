package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The leaderboards section of the drawer and the top lists its buttons open.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentRankingsTest {

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
    }

    @Test
    public void eachButtonOpensItsTopListFromTheLeaderboards() {
        ActivityMain main = Screens.signedInMain("lea@example.com", "Lea");
        Calendar now = Calendar.getInstance();
        String week = "" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH) + now.get(Calendar.WEEK_OF_MONTH);
        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        db.getReference("leaderboards/all/users/activity/week/" + week + "/" + uid).setValue(4);
        db.getReference("leaderboards/all/boxes/activity/week/" + week + "/-JrSigU1HarbourBoxQa").setValue(9);
        db.getReference("leaderboards/all/benchmarkWODs/activity/week/" + week + "/-JrSigV1GirlsAda0001").setValue(6);
        db.getReference("leaderboards/all/benchmarkWODs/likes/week/" + week + "/-JrSigV1GirlsBeth002").setValue(3);
        db.getReference("leaderboards/all/benchmarkWODs/favorites/week/" + week + "/-JrSigV1GirlsCora003").setValue(2);

        main.onNavigationDrawerItemSelected(8);
        ShadowLooper.idleMainLooper();
        Fragment rankings = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("FragmentRankings", rankings.getClass().getSimpleName());

        List<String> users = open(main, rankings, R.id.top_users, "top_users");
        assertTrue(users.toString(), users.contains("Lea") && users.contains(main.getString(R.string.this_week)));
        List<String> boxes = open(main, rankings, R.id.top_boxes, "top_boxes");
        assertTrue(boxes.toString(), boxes.contains("Harbour Strength"));
        List<String> wods = open(main, rankings, R.id.top_wods, "top_wods");
        assertTrue(wods.toString(), wods.contains("Ada"));
        List<String> liked = open(main, rankings, R.id.top_liked_wods, "top_wods");
        assertTrue(liked.toString(), liked.contains("Beth") && liked.contains(main.getString(R.string.most_liked_wods)));
        List<String> favored = open(main, rankings, R.id.top_favored_wods, "top_wods");
        assertTrue(favored.toString(), favored.contains("Cora") && favored.contains(main.getString(R.string.most_favored_wods)));
        // No daily WOD has been counted: each daily board opens on its title with no rows.
        int[] daily = {R.id.top_daily_wods, R.id.top_liked_daily_wods, R.id.top_favored_daily_wods};
        int[] titles = {R.string.most_scored_wods, R.string.most_liked_wods, R.string.most_favored_wods};
        for (int i = 0; i < daily.length; i++) {
            List<String> board = open(main, rankings, daily[i], "top_wods");
            assertEquals(Arrays.asList("Close", main.getString(titles[i]), "Athletes", main.getString(R.string.all_people),
                    "Period", main.getString(R.string.this_week)), board);
        }
    }

    private static List<String> open(ActivityMain main, Fragment rankings, int button, String tag) {
        rankings.getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        List<String> texts = Screens.texts(dialog.getDialog().getWindow().getDecorView());
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        return texts;
    }
}
