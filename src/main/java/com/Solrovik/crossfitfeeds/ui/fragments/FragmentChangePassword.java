/*
 * Changes the signed-in user's Firebase password. Once local checks on the three fields pass,
 * changePassword shows a blocking progress dialog. It reauthenticates with the email from the
 * cached ManagerUserProfile profile plus the typed current password, and only on success calls
 * updatePassword with the new one. Success shows a dialog whose OK button goes back; a failure
 * dismisses the progress dialog and shows the error in a Snackbar. No stored profile is changed.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWODFire;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

public class FragmentChangePassword extends FragmentBase {

    public static FragmentChangePassword newInstance() {
        return new FragmentChangePassword();
    }

    private View rootView;
    @Bind(R.id.lolipop_toolbar) Toolbar mToolbar;
    @Bind(R.id.current_password) EditText mCurrentPassword;
    @Bind(R.id.new_password) EditText mNewPassword;
    @Bind(R.id.new_password_confirm) EditText mNewPasswordConfirm;
    /**
     * Progress dialog for the running attempt; the callbacks dismiss it only while the fragment is
     * added.
     */
    private MaterialDialog mLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The keyboard stays hidden when the screen opens, until a field is tapped.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        // Views are bound before mToolbar is given to the host, which must be an ActivityWODFire.
        ButterKnife.bind(this, rootView);

        ((ActivityWODFire) getActivity()).setSupportActionBar(mToolbar);
        ((ActivityWODFire) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.change_password));
        // Makes the fragment receive the menu callbacks, including the Up arrow handled below.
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

            // The Up arrow behaves like the back button.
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
    void onChangePasswordClicked() {

        // Firebase is called only when every local check passed.
        if (performLocalValidations()) {

            changePassword();

        }

    }

    private void changePassword() {

        mLoader = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.updating_your_password))
                .content(getString(R.string.please_wait))
                .cancelable(false)
                .progress(true, 0)
                .show();

        // The account email is not typed on this screen; it comes from the cached user profile, so
        // that profile must be loaded before this runs. Reauthentication comes first because
        // Firebase refuses password changes without a recent sign-in.
        FirebaseAuth.getInstance().getCurrentUser().reauthenticate(EmailAuthProvider.getCredential(ManagerUserProfile.getInstance().getUserProfile().getmEmail(), mCurrentPassword.getText().toString())).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                if (task.isSuccessful()) {

                    // The new password is read from the field inside the callback, after
                    // reauthentication completes.
                    FirebaseAuth.getInstance().getCurrentUser().updatePassword(mNewPassword.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            if (task.isSuccessful()) {

                                // Callbacks may arrive after the user has left the screen; this
                                // guard keeps getActivity and getString from running on a detached
                                // fragment.
                                if (isAdded()) {

                                    mLoader.dismiss();
                                    new MaterialDialog.Builder(getActivity())
                                            .title(getString(R.string.password_updated))
                                            .content(getString(R.string.password_updated_desc))
                                            .positiveText(getString(R.string.ok))
                                            .callback(new MaterialDialog.ButtonCallback() {
                                                @Override
                                                public void onPositive(MaterialDialog dialog) {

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
                                    // Firebase's message for the failed update is passed through;
                                    // errorOccurred substitutes a default when it is null or
                                    // empty.
                                    errorOccurred(task.getException().getMessage());

                                }

                            }

                        }
                    });

                } else {

                    if (isAdded()) {

                        mLoader.dismiss();
                        // Reauthentication failed, so updatePassword is never called.
                        errorOccurred(task.getException().getMessage());

                    }

                }

            }
        });

    }

    /**
     * All checks run, so every problem is flagged at once. Example: an empty current password, new
     * "abc1" and confirm "abc2" flag the current field, clear the confirm field with a mismatch
     * error, and return false.
     */
    private boolean performLocalValidations() {

        boolean allValid = true;

        if (mCurrentPassword.getText().toString().isEmpty()) {

            mCurrentPassword.setError(getString(R.string.please_enter_a_valid_password));
            allValid = false;

        }

        if (mNewPassword.getText().toString().isEmpty()) {

            mNewPassword.setError(getString(R.string.please_enter_a_valid_password));
            allValid = false;

        }

        if (!mNewPassword.getText().toString().equals(mNewPasswordConfirm.getText().toString())) {

            // The mismatched confirm entry is wiped so the user has to retype it.
            mNewPasswordConfirm.setText("");
            mNewPasswordConfirm.setError(getString(R.string.password_dont_match));
            allValid = false;

        }

        return allValid;

    }

    /**
     * Shows a short Snackbar with the given text, or the default error string for null or empty
     * input; skipped when the fragment is detached.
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
