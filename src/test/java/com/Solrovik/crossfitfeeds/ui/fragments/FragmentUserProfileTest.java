/*
 * Robolectric tests of the own-profile and other-user profile screens. While one user is signed
 * in, data is written straight through repositories and helpers: summary counters, posted WODs and
 * records. After that user signs out, the default box is made premium, and a second user signs in
 * and may be given a coach or admin role through RepositoryBox. openProfile fetches the first
 * user's AuthorUser without cache and builds ActivityUserProfile with it. Assertions read the
 * visible texts and section visibility, then follow buttons into the coach screens.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.helpers.PostHelpers;
import com.Solrovik.crossfitfeeds.helpers.RecordsHelper;
import com.Solrovik.crossfitfeeds.helpers.WODsHelper;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.managers.ManagerExercises;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUserSummary;
import com.Solrovik.crossfitfeeds.repositories.subscriptions.RepositoryUserBoxes;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCoachBenchmarkActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCoachBenchmarks;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCoachRecordDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCoachRecords;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCoachUserActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMyProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserProfile;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profiles: my own summary from the drawer's header, and another athlete's profile with the coach
 * tools for a coach of their box.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentUserProfileTest {

    @Before
    public void fresh() throws Exception {
        // Servers are reset before each test so users, boxes and summary counters from other tests
        // are gone.
        Screens.freshServers();
    }

    @Test
    public void drawerHeaderOpensMySummary() {
        ActivityMain main = Screens.signedInMain("sam@example.com", "Sam");
        // Four WODs with two of them counted as legs gives 2 / 4 = 50, the number the assertion
        // below expects in front of the percent label.
        fourWodsTwoWithLegs(FirebaseAuth.getInstance().getCurrentUser().getUid());
        main.findViewById(R.id.drawer_header).performClick();
        ShadowLooper.idleMainLooper();
        ActivityMyProfile mine = Screens.next(main, ActivityMyProfile.class);
        List<String> shown = Screens.texts(mine);
        assertTrue(shown.toString(), shown.contains("4"));
        // The percentage and its label are expected in one text: "50" followed directly by the
        // own-profile label string.
        assertTrue(shown.toString(), shown.contains("50" + mine.getString(R.string.percent_of_your_wods_have_legs_exercises)));
    }

    @Test
    public void anAthletesProfileShowsTheirStatsAndCoachToolsToTheirBoxsCoach() {
        Screens.signedInMain("ann@example.com", "Ann");
        String ann = FirebaseAuth.getInstance().getCurrentUser().getUid();
        fourWodsTwoWithLegs(ann);
        // The athlete signs out before the next account signs in; every test here that checks
        // coach or admin tools first upgrades Config.DEFAULT_BOX to premium.
        FirebaseAuth.getInstance().signOut();
        new RepositoryUserBoxes().upgradeBoxToPremium(Config.DEFAULT_BOX);
        ShadowLooper.idleMainLooper();
        ActivityMain coach = Screens.signedInMain("cal@example.com", "Cal");
        // The signed-in user is made a coach of the default box directly through RepositoryBox,
        // with no UI involved.
        new RepositoryBox().addCoach(Config.DEFAULT_BOX, FirebaseAuth.getInstance().getCurrentUser().getUid());

        ActivityUserProfile profile = openProfile(coach, ann);
        List<String> shown = Screens.texts(profile);
        assertTrue(shown.toString(), shown.contains("4"));
        // Another user's profile is expected to use the user-worded percent label, not the
        // own-profile one from the first test.
        assertTrue(shown.toString(), shown.contains("50" + profile.getString(R.string.percent_of_user_wods_have_legs_exercises)));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.coach_tools).getVisibility());

        profile.findViewById(R.id.box_data).performClick();
        ShadowLooper.idleMainLooper();
        // box_data opens the box profile, which is expected to show the default box's name.
        assertTrue(Screens.texts(Screens.next(profile, ActivityBoxProfile.class)).contains("Community Box"));
    }

    @Test
    public void anAdminOfThePremiumBoxMakesTheAthleteACoach() {
        Screens.signedInMain("fin@example.com", "Fin");
        String fin = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        new RepositoryUserBoxes().upgradeBoxToPremium(Config.DEFAULT_BOX);
        ShadowLooper.idleMainLooper();
        ActivityMain admin = Screens.signedInMain("gil@example.com", "Gil");
        // The second account is made an admin of the premium default box before the athlete's
        // profile is opened.
        new RepositoryBox().addAdmin(Config.DEFAULT_BOX, FirebaseAuth.getInstance().getCurrentUser().getUid());

        ActivityUserProfile profile = openProfile(admin, fin);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.admin_tools).getVisibility());
        // toggle_coach is tapped once, and the resulting role is then read back from the server
        // rather than from the screen.
        profile.findViewById(R.id.toggle_coach).performClick();
        ShadowLooper.idleMainLooper();
        final int[] coach = new int[1];
        // checkUserIsCoach answers through a callback, so the number is kept in an array and read
        // after idling; 1 means the athlete is now a coach.
        new RepositoryBox().checkUserIsCoach(Config.DEFAULT_BOX, fin, new INumberCallback() {
            @Override
            public void numFetched(int number) {
                coach[0] = number;
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(1, coach[0]);
    }

    @Test
    public void coachToolsStayHiddenFromAnAthleteWhoIsNoCoach() {
        Screens.signedInMain("bo@example.com", "Bo");
        String bo = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        new RepositoryUserBoxes().upgradeBoxToPremium(Config.DEFAULT_BOX);
        ShadowLooper.idleMainLooper();
        ActivityMain other = Screens.signedInMain("cy@example.com", "Cy");
        // A user with no coach role on the premium box must see coach_tools as GONE.
        assertEquals(View.GONE, openProfile(other, bo).findViewById(R.id.coach_tools).getVisibility());
    }

    @Test
    public void aCoachSeesTheAthletesActivityBenchmarksAndARecordsDetail() {
        Screens.signedInMain("eli@example.com", "Eli");
        String eli = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A benchmark WOD with a fixed benchmark id is posted so it appears both in the coach's
        // activity view and in the benchmark list.
        AppWOD ada = new AppWOD();
        ada.setTitle("Ada");
        ada.setContent("21-15-9 thrusters and pull-ups");
        ada.setmIsBenchmark(true);
        ada.setmBenchmarkId("-JrSigV1GirlsAda0001");
        new WODsHelper().postWOD(ada);
        // The first exercise returned by getmExercises(false) is used, and the later texts expect
        // it to be Back squat.
        PersonalRecord squat = new PersonalRecord(ManagerExercises.getInstance().getmExercises(false).get(0));
        // The value 120 is later expected as "120 Lbs - 1 RM" in the coach's record detail.
        squat.getmResults().setmRecordValue("120");
        new RecordsHelper().postRecordScore(squat);
        // One idle flushes both the WOD post and the record post before the athlete signs out.
        ShadowLooper.idleMainLooper();
        FirebaseAuth.getInstance().signOut();
        new RepositoryUserBoxes().upgradeBoxToPremium(Config.DEFAULT_BOX);
        ShadowLooper.idleMainLooper();
        ActivityMain coach = Screens.signedInMain("dee@example.com", "Dee");
        new RepositoryBox().addCoach(Config.DEFAULT_BOX, FirebaseAuth.getInstance().getCurrentUser().getUid());
        ActivityUserProfile profile = openProfile(coach, eli);

        profile.findViewById(R.id.view_activity).performClick();
        ShadowLooper.idleMainLooper();
        ActivityCoachUserActivity activity = Screens.next(profile, ActivityCoachUserActivity.class);
        List<String> shown = Screens.texts(activity);
        assertTrue(shown.toString(), shown.contains("Personal best: Back squat"));
        assertTrue(shown.toString(), shown.contains("Benchmark WOD: Ada"));

        // Each coach button is tapped on the same profile, and Screens.next takes the activity
        // that tap started.
        profile.findViewById(R.id.view_benchmarks).performClick();
        ShadowLooper.idleMainLooper();
        ActivityCoachBenchmarks benchmarks = Screens.next(profile, ActivityCoachBenchmarks.class);
        assertTrue(Screens.texts(benchmarks).contains("Ada"));
        // The first row is opened, and it is expected to be the benchmark posted above.
        shadowOf((ListView) benchmarks.findViewById(R.id.listView)).performItemClick(0);
        ShadowLooper.idleMainLooper();
        ActivityCoachBenchmarkActivity adaResults = Screens.next(benchmarks, ActivityCoachBenchmarkActivity.class);
        assertTrue(Screens.texts(adaResults).contains("Benchmark WOD: Ada"));

        profile.findViewById(R.id.view_personal_bests).performClick();
        ShadowLooper.idleMainLooper();
        ActivityCoachRecords records = Screens.next(profile, ActivityCoachRecords.class);
        assertTrue(Screens.texts(records).contains("Back squat"));
        // The first record row is opened, and its detail must show the logged value.
        shadowOf((ListView) records.findViewById(R.id.listView)).performItemClick(0);
        ShadowLooper.idleMainLooper();
        ActivityCoachRecordDetail detail = Screens.next(records, ActivityCoachRecordDetail.class);
        assertTrue(Screens.texts(detail).contains("120 Lbs - 1 RM"));
    }

    /** Their profile, opened as an avatar of theirs on a post opens it. */
    static ActivityUserProfile openProfile(ActivityMain from, String uid) {
        // A one-element holder lets the anonymous callback hand out the fetched author.
        final AuthorUser[] author = new AuthorUser[1];
        // The author is fetched without cache, and it is only available after the main looper is
        // idled.
        new PostHelpers().getAuthorUserNoCache(uid, 2, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                author[0] = (AuthorUser) object;
            }
        });
        ShadowLooper.idleMainLooper();
        // The profile activity is built with the author as the user extra; if the fetch had not
        // completed, that extra would be null.
        ActivityUserProfile profile = Robolectric.buildActivity(ActivityUserProfile.class,
                new Intent(from, ActivityUserProfile.class).putExtra("user", author[0])).setup().get();
        ShadowLooper.idleMainLooper();
        return profile;
    }

    private static void fourWodsTwoWithLegs(String uid) {
        // The summary counters are raised directly: four WODs, then two legs, which the profiles
        // show as 4 and 50.
        RepositoryUserSummary summary = new RepositoryUserSummary(uid);
        for (int i = 0; i < 4; i++) {
            summary.incrementNumberWODs();
        }
        summary.incrementNumberLegs();
        summary.incrementNumberLegs();
        // Idled so the increments are written before the caller opens a profile.
        ShadowLooper.idleMainLooper();
    }
}
