/*
 * Full-screen dialog that looks up a user by the typed email, shows the match, and makes that user
 * an admin of the box currently selected in ManagerBoxes. onCreateView binds the views and hides
 * the result card, loader and not-found message. onSearchClicked runs a lookup whose callback
 * fills the card and sets mUser, and onAddClicked acts only on that mUser, so a search must
 * succeed before adding does anything. Each step sets the three views so that at most one of
 * loader, result card and not-found message is visible.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FragmentAddAdmin extends FragmentFullScreenDialog implements View.OnClickListener {

    /**
     * These stay null until ButterKnife.bind runs in onCreateView.
     */
    @Bind(R.id.result_card) View mResultsContainer;
    @Bind(R.id.email) MaterialEditText mEmailView;
    @Bind(R.id.user_image) ViewSmallCircularImage mUserImage;
    @Bind(R.id.user_name)  TextView mUserName;
    @Bind(R.id.box_name)  TextView mBoxName;
    @Bind(R.id.user_not_found) View mNotFoundView;
    @Bind(R.id.loader) View mLoader;

    private AuthorUser            mUser;
    /**
     * Kept so onAddClicked can anchor its Snackbar to this dialog's own view.
     */
    private View                  mRootView;

    public static FragmentAddAdmin newInstance() {
        return new FragmentAddAdmin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The dialog opens with the keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mRootView = inflater.inflate(R.layout.fragment_add_admin, container, false);
        ButterKnife.bind(this, mRootView);
        mRootView.findViewById(R.id.cancel_button).setOnClickListener(this);

        mResultsContainer.setVisibility(View.GONE);
        mLoader.setVisibility(View.GONE);
        mNotFoundView.setVisibility(View.GONE);

        return mRootView;
    }

    @OnClick(R.id.search)
    void onSearchClicked() {

        // An empty field only gets an error; no lookup runs and the views keep their state.
        if(mEmailView.getText().toString().isEmpty()) {

            mEmailView.setError(getString(R.string.please_enter_user_email_address));
        }
        else {

            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            if (imm != null) {

                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }

            // Only the loader shows while the lookup is pending, which also clears any earlier
            // result.
            mNotFoundView.setVisibility(View.GONE);
            mLoader.setVisibility(View.VISIBLE);
            mResultsContainer.setVisibility(View.GONE);

            // The text goes to the lookup as typed, untrimmed; the answer comes through
            // objectFetched as an AuthorUser, or null when no user matches.
            new RepositoryUser().getUserByEmail(mEmailView.getText().toString(), new ISingleObjectCallback() {
                @Override
                public void objectFetched(Object object) {

                    // The answer can arrive after the dialog is gone, so views and resources are
                    // touched only while the fragment is still added.
                    if(isAdded()) {

                        if (object != null) {
                            mLoader.setVisibility(View.GONE);
                            mNotFoundView.setVisibility(View.GONE);
                            // mUser keeps the user from the last successful search. A later search
                            // that finds nobody clears it.
                            mUser = (AuthorUser) object;
                            mResultsContainer.setVisibility(View.VISIBLE);
                            mUserImage.loadImageUrl(mUser.getmImageUrl());
                            mUserName.setText(mUser.getmName());
                            mBoxName.setText(mUser.getmBox().getmBoxName());
                        } else {

                            mUser = null;
                            mLoader.setVisibility(View.GONE);
                            mNotFoundView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @OnClick(R.id.add)
    void onAddClicked() {

        // With no found user the tap does nothing.
        if(mUser != null) {

            // When USER_CONNECTED is not set, a toast reports it and mUser and the shown result
            // stay, so the tap can be repeated once connected.
            if(ApplicationWODFire.USER_CONNECTED) {

                // The admin goes to whichever box ManagerBoxes holds as selected at this moment,
                // and the Snackbar shows right after the call without waiting on any result from
                // it.
                new RepositoryBox().addAdmin(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), mUser.getmId());
                Snackbar.make(mRootView, getString(R.string.user_added_as_admin), Snackbar.LENGTH_SHORT).show();
                // Back to the opening state, so another add needs a new search.
                mUser = null;
                mResultsContainer.setVisibility(View.GONE);
                mEmailView.setText("");
                mLoader.setVisibility(View.GONE);
                mNotFoundView.setVisibility(View.GONE);
            }
            else {

                Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancel_button) {

            dismiss();
        }
    }
}
