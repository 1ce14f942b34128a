/*
 * Robolectric test of the setup form that a first login opens: it enters a name and the metric
 * system, saves, and expects the main screen next. It then reads the new user's record under
 * "users/<uid>" and the default box's follower count. The box is never chosen on the form, so the
 * stored box id and the count of exactly 1 both come from saving this one new user.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.widget.RadioGroup;

import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityInitialSetup;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Initial setup after a first login: what it saves for the new user and the box.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentInitialSetupTest {

    /**
     * Resets the servers before each test, so the follower count checked below is not raised by an
     * earlier test.
     */
    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
    }

    @Test
    public void savesNameUnitsAndSetUpProfileThenOpensMain() {
        // Signs in for the first time with this email and returns the setup screen that opens for
        // a new user.
        ActivityInitialSetup setup = Screens.firstLogin("amy@example.com");
        Screens.type(setup.getWindow().getDecorView(), R.id.user_name, "Amy");
        ((RadioGroup) setup.findViewById(R.id.measure_system)).check(R.id.metric);
        setup.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        // The record is read only after the app has moved on to the main screen.
        Screens.next(setup, ActivityMain.class);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) Screens.value("users/" + uid);
        assertEquals("Amy", user.get("mName"));
        assertEquals("amy@example.com", user.get("mEmail"));
        // Choosing metric is stored as mUsesImperial false.
        assertEquals(false, user.get("mUsesImperial"));
        // The profile is marked as set up, so this form is not shown again on a later login.
        assertEquals(true, user.get("mProfileInitialized"));
        // The user is attached to Config.DEFAULT_BOX without choosing a box.
        assertEquals(Config.DEFAULT_BOX, user.get("mSelectedBoxId"));
        assertEquals(1L, ((Number) Screens.value("boxes/" + Config.DEFAULT_BOX + "/mFollowersNum")).longValue());
    }
}
