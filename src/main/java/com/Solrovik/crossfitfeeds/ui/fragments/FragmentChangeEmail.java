/*
 * Lets a signed-in user change the email on their Firebase account. A tap on the change button
 * runs local checks on the three fields, and changeEmail runs only when all of them pass.
 * changeEmail shows a blocking progress dialog, reauthenticates with the entered current email and
 * password, and then updates the email. On success it writes the new email into the cached profile
 * held by ManagerUserProfile and saves it through RepositoryUser, then shows a confirmation whose
 * OK button navigates back. A Firebase failure closes the dialog and shows the error message in a
 * Snackbar.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWODFire;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

public class FragmentChangeEmail extends FragmentBase {

    /**
     * Takes no arguments; all input comes from the layout fields.
     */
    public static FragmentChangeEmail newInstance() {
        return new FragmentChangeEmail();
    }

    private View rootView;
    @Bind(R.id.lolipop_toolbar) Toolbar mToolbar;
    @Bind(R.id.current_email) EditText mCurrentEmail;
    @Bind(R.id.email) EditText mNewEmail;
    @Bind(R.id.password) EditText mCurrentPassword;
    /**
     * Progress dialog created for each change attempt; each Firebase callback dismisses it only
     * while the fragment is still added.
     */
    private MaterialDialog mLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden when the screen opens instead of popping it up for the
        // first field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_change_email, container, false);
        // Binding must run before the toolbar is handed to the activity, because mToolbar is null
        // until then; the host activity must be an ActivityWODFire for the casts below.
        ButterKnife.bind(this, rootView);

        ((ActivityWODFire) getActivity()).setSupportActionBar(mToolbar);
        ((ActivityWODFire) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.change_email));
        // Needed so this fragment receives onCreateOptionsMenu and the Up (home) selection handled
        // below.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.settings_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The Up arrow enabled in onCreateView arrives as android.R.id.home and is treated
            // like the back button.
            case android.R.id.home: {

                getActivity().onBackPressed();

                return true;
            }

            default: {

                return super.onOptionsItemSelected(item);

            }

        }

    }

    @OnClick(R.id.change_button)
    void onChangeEmailClicked() {

        // Nothing goes to Firebase unless every local check passes; otherwise the fields already
        // show their errors.
        if (performLocalValidations()) {

            changeEmail();

        }

    }

    private void changeEmail() {

        // A non-cancelable, indeterminate progress dialog (progress(true, 0)) blocks further taps
        // until a callback dismisses it.
        mLoader = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.updating_your_email))
                .content(getString(R.string.please_wait))
                .cancelable(false)
                .progress(true, 0)
                .show();

        // The field values are read once here, so the callbacks use what was entered at the time
        // of the tap.
        final String currentEmail = mCurrentEmail.getText().toString();
        final String newEmail = mNewEmail.getText().toString();
        final String currentPassword = mCurrentPassword.getText().toString();
        // Firebase requires a recent sign-in before an account email can change, so the user is
        // first reauthenticated with the typed current email and password; updateEmail runs only
        // inside the success branch of that task.
        FirebaseAuth.getInstance().getCurrentUser().reauthenticate(EmailAuthProvider.getCredential(currentEmail, currentPassword)).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                if (task.isSuccessful()) {

                    FirebaseAuth.getInstance().getCurrentUser().updateEmail(newEmail).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            if (task.isSuccessful()) {

                                // The cached profile is changed in place, saved remotely and
                                // stored back, so the locally held profile matches the new account
                                // email.
                                UserPublic updatedProfile = ManagerUserProfile.getInstance().getUserProfile();
                                updatedProfile.setmEmail(mNewEmail.getText().toString());
                                new RepositoryUser().updateUser(updatedProfile);
                                ManagerUserProfile.getInstance().setUserProfile(updatedProfile);

                                // The profile update above runs even if the fragment has detached;
                                // only the UI work, which needs getActivity and getString, is
                                // skipped.
                                if (isAdded()) {

                                    mLoader.dismiss();
                                    new MaterialDialog.Builder(getActivity())
                                            .title(getString(R.string.email_updated))
                                            .content(getString(R.string.email_updatd_desc))
                                            .positiveText(getString(R.string.ok))
                                            .callback(new MaterialDialog.ButtonCallback() {
                                                @Override
                                                public void onPositive(MaterialDialog dialog) {

                                                    // Confirming returns to the previous screen.
                                                    getActivity().onBackPressed();

                                                }

                                                @Override
                                                public void onNegative(MaterialDialog dialog) {
                                                    super.onNegative(dialog);
                                                }
                                            })
                                            .show();

                                }

                            } else {

                                if (isAdded()) {

                                    mLoader.dismiss();
                                    // Passes Firebase's message for the failed update;
                                    // errorOccurred falls back to a default text when it is null
                                    // or empty.
                                    errorOccurred(task.getException().getMessage());

                                }

                            }

                        }
                    });

                } else {

                    if (isAdded()) {

                        mLoader.dismiss();
                        // Reauthentication failed, so updateEmail is never called and the user
                        // sees that task's error.
                        errorOccurred(task.getException().getMessage());

                    }

                }

            }
        });

    }

    /**
     * Runs every check instead of stopping at the first, so each bad field gets its own error
     * marker, and returns true only when none failed. Example: a valid current email, "abc" as the
     * new email and an empty password mark the new email and password fields and return false.
     */
    private boolean performLocalValidations() {

        boolean allValid = true;

        if (mCurrentEmail.getText().toString().isEmpty()) {

            mCurrentEmail.setError(getString(R.string.please_enter_your_current_email));
            allValid = false;

        }

        // Patterns.EMAIL_ADDRESS is Android's built-in pattern for the shape of an email address.
        if (!Patterns.EMAIL_ADDRESS.matcher(mCurrentEmail.getText().toString()).matches()) {

            mCurrentEmail.setError(getString(R.string.please_enter_a_valid_email));
            allValid = false;

        }

        if (mNewEmail.getText().toString().isEmpty()) {

            mNewEmail.setError(getString(R.string.please_enter_a_valid_email));
            allValid = false;

        }

        if (!Patterns.EMAIL_ADDRESS.matcher(mNewEmail.getText().toString()).matches()) {

            mNewEmail.setError(getString(R.string.please_enter_a_valid_email));
            allValid = false;

        }

        if (mCurrentPassword.getText().toString().isEmpty()) {

            mCurrentPassword.setError(getString(R.string.please_enter_a_valid_password));
            allValid = false;

        }

        return allValid;

    }

    /**
     * Shows the message in a short Snackbar on the fragment's root view, or the default error text
     * when the message is null or empty; does nothing once the fragment is detached.
     */
    private void errorOccurred(String errorMessage) {

        if (isAdded()) {

            if (errorMessage == null || errorMessage.isEmpty()) {

                Snackbar.make(getView(), getString(R.string.default_error_camelcase), Snackbar.LENGTH_SHORT).show();

            } else {

                Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_SHORT).show();

            }

        }

    }

}
