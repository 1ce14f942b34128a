/*
 * Takes one e-mail account from creation to first login: it fills and submits ActivitySignUp, then
 * builds LoaderActivity, moves its ViewPager to page 4 and signs in on the FragmentLogin page,
 * first with a wrong password and then the right one. Sign-up and both logins share EMAIL and
 * PASSWORD, so the accepted login depends on the account the sign-up stored. After that login the
 * test reads the user back through RepositoryUser to check the stored e-mail. The static helpers
 * work on plain views: signIn types and clicks, loginPage finds the fragment's view, texts gathers
 * every TextView string in a tree.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityInitialSetup;
import com.Solrovik.crossfitfeeds.ui.activity.ActivitySignUp;
import com.Solrovik.crossfitfeeds.ui.activity.LoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An e-mail account made on the sign-up screen, then used on the login page of the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndLoginTest {

    private static final String EMAIL = "fay@example.com";
    /**
     * The password is typed twice at sign-up and again for the accepted login.
     */
    private static final String PASSWORD = "squat-140";

    @Test
    public void signUpThenWrongPasswordRefusedAndRightOneAccepted() {
        // sign up
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class).setup().get();
        type(signUp, R.id.email, EMAIL);
        type(signUp, R.id.password, PASSWORD);
        type(signUp, R.id.password_confirm, PASSWORD);
        signUp.findViewById(R.id.sign_up_button).performClick();
        // Idled so the dialog reporting the sign-up is shown before it is fetched.
        ShadowLooper.idleMainLooper();
        // getLatestDialog gives the last dialog shown; its decor view is searched for the
        // user_created text.
        Dialog created = ShadowDialog.getLatestDialog();
        assertTrue("no dialog after sign-up", created.isShowing());
        List<String> shown = texts(created.getWindow().getDecorView());
        assertTrue("sign-up dialog: " + shown, shown.contains(signUp.getString(R.string.user_created)));

        // the launcher: swipe past the intro pages to the login page
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        ((ViewPager) loader.findViewById(R.id.viewPager)).setCurrentItem(4, false);
        // setCurrentItem(4, false) jumps without smooth scrolling; idling lets the page change
        // finish before the login page is looked up.
        ShadowLooper.idleMainLooper();
        View login = loginPage(loader);
        // The login area must be visible before anything is typed into it.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_area).getVisibility());

        signIn(login, "wrong-password");
        shown = texts(loader.getWindow().getDecorView());
        assertTrue("no refusal shown: " + shown, shown.contains("The password is wrong."));
        // A refused login starts no activity, so the next started activity is null.
        assertNull(shadowOf(loader).getNextStartedActivity());

        signIn(login, PASSWORD);
        // The accepted login must start ActivityInitialSetup and finish the loader.
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(ActivityInitialSetup.class.getName(), next.getComponent().getClassName());
        assertTrue("login page not closed", loader.isFinishing());

        // the first login stored the new user's profile with the e-mail
        final Object[] saved = new Object[1];
        // A one-element array lets the anonymous callback hand its result out; saved[0] stays null
        // until the looper is idled on the next step and the callback runs.
        new RepositoryUser().getUserById(ManagerUserProfile.getInstance().getUserProfile().getmUid(), new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                saved[0] = object;
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(EMAIL, ((UserPublic) saved[0]).getmEmail());
    }

    /**
     * Always signs in with EMAIL and only the password varies; idled so the result is on screen
     * before the caller asserts.
     */
    private static void signIn(View login, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View loginPage(LoaderActivity loader) {
        // Throws AssertionError, failing the test, when no FragmentLogin is among the loader's
        // fragments.
        for (Fragment fragment : loader.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentLogin) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no login page");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Depth-first walk: a view's own text comes before its children's, in child order, so the list
     * follows the layout tree.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
