/*
 * Lets a user register with an email and password. onCreateView inflates the form, binds the
 * views, gets the auth and database handles, and sets the toolbar as the activity's action bar
 * with an up arrow. A sign-up tap runs performLocalValidations first and calls createUser only
 * when every check passes. createUser shows a blocking progress dialog and asks Firebase Auth to
 * create the account. Its completion callback then either shows a confirmation that goes back on
 * OK, or passes the error message to errorOccurred.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWODFire;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FragmentSignUp extends FragmentBase {

	/**
	 * The view binder fills these four fields during ButterKnife.bind and sets them back to null
	 * on unbind.
	 */
	@Bind(R.id.lolipop_toolbar) Toolbar mToolbar;
	@Bind(R.id.email) EditText mUserEmail;
	@Bind(R.id.password) EditText mUserPassword;
	@Bind(R.id.password_confirm) EditText mPasswordConfirm;

	private FirebaseAuth mFirebaseAuth;
	private DatabaseReference mFirebaseRef;
	/**
	 * A new progress dialog is created for each attempt in createUser and dismissed by that
	 * attempt's completion callback.
	 */
	private MaterialDialog mLoader;

	private View rootView;

	public static FragmentSignUp newInstance() {
		FragmentSignUp fragment = new FragmentSignUp();
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the form first appears.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		rootView = inflater.inflate(R.layout.fragment_sign_up,container,false);
		ButterKnife.bind(this, rootView);

		mFirebaseAuth = FirebaseAuth.getInstance();
		mFirebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(FirebaseGateway.KEY_FIREBASE_URL);

		((ActivityWODFire)getActivity()).setSupportActionBar(mToolbar);
		((ActivityWODFire)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.sign_up));

		// The terms text is HTML; LinkMovementMethod makes the links inside it respond to taps,
		// which setClickable alone does not do.
		TextView about = (TextView) rootView.findViewById(R.id.privacy_text);
		about.setClickable(true);
		about.setMovementMethod(LinkMovementMethod.getInstance());
		String text =  getString(R.string.acept_terms);
		about.setText(Html.fromHtml(text));
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.settings_menu,menu);
		super.onCreateOptionsMenu(menu,inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			// The toolbar's up arrow behaves like the back button.
			case android.R.id.home:
				getActivity().onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@OnClick(R.id.sign_up_button)
	void onSignUpClicked(){
        // Returns before any network call if a check failed; each failing field already shows its
        // error.
        if (!performLocalValidations()){
            return;
        }
		createUser();
	}

	private void createUser(){
		// cancelable(false) keeps the user from closing the dialog while the request runs, so it
		// stays until the callback dismisses it; progress(true, 0) makes it an indeterminate
		// spinner.
		mLoader = new MaterialDialog.Builder(getActivity())
				.title(getString(R.string.creating_your_user))
				.content(getString(R.string.please_wait))
				.cancelable(false)
				.progress(true, 0)
				.show();
		// Email and password are read again here, at request time, exactly as typed, with no
		// trimming.
		mFirebaseAuth.createUserWithEmailAndPassword(mUserEmail.getText().toString(),mUserPassword.getText().toString())
				.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthResult> task) {
						if (task.isSuccessful()){
							// The callback can arrive after the user has left the screen; isAdded
							// guards getActivity and getString, which need an attached fragment.
							if (!isAdded()) return;
							mLoader.dismiss();
							new MaterialDialog.Builder(getActivity())
									.title(getString(R.string.user_created))
									.content(getString(R.string.user_created_desc))
									.positiveText(getString(R.string.ok))
									.callback(new MaterialDialog.ButtonCallback() {
										@Override
										public void onPositive(MaterialDialog dialog) {
                                            // OK returns to the previous screen through the
                                            // activity's back handling.
                                            getActivity().onBackPressed();
										}

										@Override
										public void onNegative(MaterialDialog dialog) {
											super.onNegative(dialog);
										}
									})
									.show();
						}else {
							// There was an error
							if (!isAdded()) return;
							mLoader.dismiss();
							// The task's exception message is shown as the reason; errorOccurred
							// falls back to a default text if that message is null or empty.
							errorOccurred(task.getException().getMessage());
						}
					}
				});
	}

	private boolean performLocalValidations(){
		boolean success = true;
		if (mUserEmail.getText().toString().isEmpty()){
			mUserEmail.setError(getString(R.string.please_enter_a_valid_email));
			success = false;
		}
		if (!Patterns.EMAIL_ADDRESS.matcher(mUserEmail.getText().toString()).matches()){
			mUserEmail.setError(getString(R.string.please_enter_a_valid_email));
			success = false;
		}
		if (mUserPassword.getText().toString().isEmpty()){
			mUserPassword.setError(getString(R.string.please_enter_a_valid_password));
			success = false;
		}
		if (!mUserPassword.getText().toString().equals(mPasswordConfirm.getText().toString())){
			mPasswordConfirm.setText("");
			mPasswordConfirm.setError(getString(R.string.password_dont_match));
			success = false;
		}
		return success;
	}

	private void errorOccurred(String error){
		// The Snackbar needs getView, so nothing is shown once the fragment is detached.
		if (!isAdded())return;
		if (error == null || error.isEmpty())
			Snackbar.make(getView(),getString(R.string.default_error_camelcase),Snackbar.LENGTH_SHORT)
					.show();
		else
			Snackbar.make(getView(),error, Snackbar.LENGTH_SHORT)
					.show();
	}
}
