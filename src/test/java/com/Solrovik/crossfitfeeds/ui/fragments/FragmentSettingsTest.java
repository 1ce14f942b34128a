package com.Solrovik.crossfitfeeds.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityChangeEmail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityChangePassword;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivitySettings;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityTips;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityVideoPlayer;
import com.Solrovik.crossfitfeeds.ui.activity.LoaderActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.youtube.player.CueRecordingPlayer;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen opened from the drawer, and its account rows.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentSettingsTest {

    /**
     * Settings screen opened in fresh(), from which every test clicks its row.
     */
    private ActivitySettings mSettings;

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        ActivityMain main = Screens.signedInMain("max@example.com", "Max");
        main.findViewById(R.id.settings).performClick();
        mSettings = Screens.next(main, ActivitySettings.class);
    }

    @Test
    public void changeEmailReauthenticatesAndSavesTheNewAddress() {
        ActivityChangeEmail change = open(R.id.change_email, ActivityChangeEmail.class);
        // The current address must be entered along with the new one and the password before the
        // change is made.
        Screens.type(change.getWindow().getDecorView(), R.id.current_email, "max@example.com");
        Screens.type(change.getWindow().getDecorView(), R.id.email, "max.new@example.com");
        Screens.type(change.getWindow().getDecorView(), R.id.password, "secret-pw");
        change.findViewById(R.id.change_button).performClick();
        ShadowLooper.idleMainLooper();

        // Success is shown in the latest dialog.
        assertTrue(dialogTexts().contains(change.getString(R.string.email_updated)));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The new address is also stored in the user's record, not only in the sign-in account.
        assertEquals("max.new@example.com", Screens.value("users/" + uid + "/mEmail"));
        FirebaseAuth.getInstance().signOut();
        // The task's result is checked at once, so the sign-in has to have completed by the time
        // it returns; it succeeds with the new address and the unchanged password.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("max.new@example.com", "secret-pw").isSuccessful());
    }

    @Test
    public void changePasswordWithTheRightCurrentOne() {
        ActivityChangePassword change = changePassword("secret-pw");
        assertTrue(dialogTexts().contains(change.getString(R.string.password_updated)));
        FirebaseAuth.getInstance().signOut();
        // After the change only the new password is expected to work.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("max@example.com", "new-secret").isSuccessful());
    }

    @Test
    public void changePasswordWithAWrongCurrentOneIsRefused() {
        ActivityChangePassword change = changePassword("not-my-pw");
        // The refusal message appears on the change-password screen itself.
        assertTrue(Screens.texts(change).contains("The password is wrong."));
        FirebaseAuth.getInstance().signOut();
        // The old password still signs in, so the refused change altered nothing.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("max@example.com", "secret-pw").isSuccessful());
    }

    @Test
    public void signOutReturnsToTheLoginPageAlone() {
        mSettings.findViewById(R.id.sign_out).performClick();
        ShadowLooper.idleMainLooper();
        // Sign-out clears the current user before the launcher opens.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        LoaderActivity loader = Screens.next(mSettings, LoaderActivity.class);
        // The launcher shows only the login page, with its form visible.
        assertEquals(1, ((ViewPager) loader.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, Screens.fragmentView(loader, "FragmentLogin").findViewById(R.id.login_area).getVisibility());
    }

    @Test
    public void inviteFriendsCountsTheInviteAndOpensTheInvitation() {
        mSettings.findViewById(R.id.invite_friends).performClick();
        ShadowLooper.idleMainLooper();
        Intent invite = shadowOf(mSettings).getNextStartedActivity();
        // Inviting starts the app-invite action, with the invite message passed as an extra.
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", invite.getAction());
        assertEquals(mSettings.getString(R.string.i_am_tracking_my_wods_with_wodbook),
                invite.getStringExtra("com.google.android.gms.appinvite.MESSAGE"));
        // Each invite adds one to the count at "dashboard/mNumAppInvites", which starts from the
        // reset servers.
        assertEquals(1L, ((Number) Screens.value("dashboard/mNumAppInvites")).longValue());
    }

    @Test
    public void rateOpensTheStoreListingAndFeedbackAMailToSupport() {
        mSettings.findViewById(R.id.rate).performClick();
        ShadowLooper.idleMainLooper();
        Intent rate = shadowOf(mSettings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the store listing for the app's own package.
        assertEquals("market://details?id=com.Solrovik.crossfitfeeds", rate.getDataString());

        mSettings.findViewById(R.id.send_feedback).performClick();
        ShadowLooper.idleMainLooper();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
        // mail is read from there.
        Intent mail = shadowOf(mSettings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        // For a mailto URI the scheme-specific part is the address itself.
        assertEquals("support@feedback.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void usageTipsListTheTipsAndATipCuesItsVideo() throws Exception {
        ActivityTips tips = open(R.id.usage_tips, ActivityTips.class);
        ListView list = (ListView) tips.findViewById(R.id.listView);
        // The tips list holds 22 rows.
        assertEquals(22, list.getAdapter().getCount());
        assertTrue(Screens.texts(tips).contains(tips.getString(R.string.tip_activity)));
        // Clicking the first tip opens the video player.
        shadowOf(list).performItemClick(0);
        ShadowLooper.idleMainLooper();

        ActivityVideoPlayer video = Screens.next(tips, ActivityVideoPlayer.class);
        // mPlayer is private, so it is read by reflection to get the video the player cued.
        Field player = ActivityVideoPlayer.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        assertEquals("8thG8_764i4", ((CueRecordingPlayer) player.get(video)).getmCuedVideo());
    }

    /**
     * Fills the change-password form with the given current password and "new-secret" twice,
     * clicks change and returns the screen for the caller's checks.
     */
    private ActivityChangePassword changePassword(String current) {
        ActivityChangePassword change = open(R.id.change_password, ActivityChangePassword.class);
        Screens.type(change.getWindow().getDecorView(), R.id.current_password, current);
        Screens.type(change.getWindow().getDecorView(), R.id.new_password, "new-secret");
        Screens.type(change.getWindow().getDecorView(), R.id.new_password_confirm, "new-secret");
        change.findViewById(R.id.change_button).performClick();
        ShadowLooper.idleMainLooper();
        return change;
    }

    /**
     * Clicks a settings row and returns the activity of the given type that the click opened.
     */
    private <T extends Activity> T open(int row, Class<T> type) {
        mSettings.findViewById(row).performClick();
        return Screens.next(mSettings, type);
    }

    /**
     * Texts of the most recently shown dialog, which is where these screens report success.
     */
    private static List<String> dialogTexts() {
        return Screens.texts(((MaterialDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView());
    }
}
