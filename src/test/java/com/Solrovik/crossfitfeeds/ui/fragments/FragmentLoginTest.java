/*
 * Robolectric tests of the launcher's login page. On a first launch the pager holds five pages and
 * the login area is visible on the last one. With a stored session the pager holds one page, the
 * form is hidden, and the main screen opens once the clock is advanced. The tests click the form,
 * the reset-password dialog and the two provider buttons. They then check field errors, dialog
 * texts, the next started activity and the Firebase current user. The After hook clears any
 * Facebook access token so a token set by one test can't sign in the next.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityInitialSetup;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.LoaderActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's login page: its form checks, the password reset, the Facebook and Google
 * buttons, and a later launch with a stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentLoginTest {

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
    }

    @After
    public void forgetFacebookToken() {
        // The token is cleared only once the SDK is initialized, so tests that never touched
        // Facebook skip this.
        if (FacebookSdk.isInitialized()) {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Test
    public void firstLaunchShowsTheIntroPagesThenTheLoginPage() {
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) loader.findViewById(R.id.viewPager);
        // Five pages on a first launch: intro pages ending with the login page.
        assertEquals(5, pager.getAdapter().getCount());
        Screens.fragmentView(loader, "FragmentIntroPage");
        // Index 4 is the last of the five pages; false jumps there without a smooth scroll.
        pager.setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, Screens.fragmentView(loader, "FragmentLogin").findViewById(R.id.login_area).getVisibility());
    }

    @Test
    public void emptyEmailAndPasswordShowTheFieldErrorsAndSignNothingIn() {
        LoaderActivity loader = Screens.launcherOnLoginPage();
        View login = Screens.fragmentView(loader, "FragmentLogin");
        login.findViewById(R.id.sign_in_button).performClick();
        ShadowLooper.idleMainLooper();
        // Both fields are checked on one click, so both errors are shown together.
        assertEquals(loader.getString(R.string.please_enter_a_valid_email), ((EditText) login.findViewById(R.id.email)).getError().toString());
        assertEquals(loader.getString(R.string.please_enter_a_valid_password), ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Null here means the click started no activity.
        assertNull(shadowOf(loader).getNextStartedActivity());
    }

    @Test
    public void resetPasswordForAKnownEmailShowsTheConfirmation() {
        // Creates the account and then signs out, so the reset is asked for a known email and the
        // launcher opens with no stored session.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("kim@example.com", "secret-pw");
        FirebaseAuth.getInstance().signOut();
        LoaderActivity loader = Screens.launcherOnLoginPage();
        Screens.fragmentView(loader, "FragmentLogin").findViewById(R.id.forgot_password).performClick();
        ShadowLooper.idleMainLooper();
        // The reset dialog is the latest dialog shown.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText("kim@example.com");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation is looked for among all of the launcher's visible texts.
        assertTrue(Screens.texts(loader).contains(loader.getString(R.string.password_reset_confirm)));
    }

    @Test
    public void facebookAndGoogleButtonsStartTheirSignInScreens() {
        LoaderActivity loader = Screens.launcherOnLoginPage();
        View login = Screens.fragmentView(loader, "FragmentLogin");
        login.findViewById(R.id.google_login).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity takes the intent off Robolectric's list, so the Facebook check
        // below sees only the second click's activity.
        assertEquals(SignInHubActivity.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.facebook_login_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(FacebookActivity.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
        // Starting either provider screen signs no one in by itself.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void facebookWithAKnownTokenSignsInThroughItsCredentialAndKeepsItsPicture() {
        LoaderActivity loader = Screens.launcherOnLoginPage();
        // With a current token already set, the Facebook button signs in with the token's
        // credential instead of opening FacebookActivity; the user is new, so initial setup comes
        // next.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "4242", null, null, null, null, null, null));
        Screens.fragmentView(loader, "FragmentLogin").findViewById(R.id.facebook_login_button).performClick();
        ShadowLooper.idleMainLooper();
        Screens.next(loader, ActivityInitialSetup.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The picture URL is built from the token's user id, 4242, at 200 by 200.
        assertEquals("https://graph.facebook.com/4242/picture?width=200&height=200", Screens.value("users/" + uid + "/mImageUrl"));
    }

    @Test
    public void aLaterLaunchWithTheStoredLoginGoesToTheMainScreenWithoutTheForm() {
        // Signing in first leaves a stored session for the launcher created next.
        Screens.signedInMain("lou@example.com", "Lou");
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With a session there is only the login page, and its form is hidden.
        assertEquals(1, ((ViewPager) loader.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, Screens.fragmentView(loader, "FragmentLogin").findViewById(R.id.login_area).getVisibility());
        // The move to the main screen happens only after the looper's clock has advanced 1.5
        // seconds.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Screens.next(loader, ActivityMain.class);
    }
}
