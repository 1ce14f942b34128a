/*
 * Settings screen: it shows the user's selected box, hides account rows that don't apply, and
 * sends each tapped row to its own screen, share sheet, store page, mail app or sign-out. onCreate
 * registers a local receiver for "box_picked" broadcasts that rewrites the box name, and onDestroy
 * unregisters it, so the two must stay paired. onCreateView inflates the layout, binds the views
 * through ButterKnife and sets the toolbar as the host's action bar, which requires the host to be
 * an ActivityWODFire. Clicks reach the handler methods through the bindings, and the Up arrow is
 * handled in onOptionsItemSelected.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseDashboardGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxPicker;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityChangeEmail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityChangePassword;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityEditUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityTips;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserCreatedBoxes;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWODFire;
import com.Solrovik.crossfitfeeds.ui.activity.LoaderActivity;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.google.android.gms.appinvite.AppInviteInvitation;

public class FragmentSettings extends FragmentBase {

    /**
     * These bound fields are null until ButterKnife.bind runs in onCreateView.
     */
    @Bind(R.id.lolipop_toolbar)
    Toolbar mToolbar;
    @Bind(R.id.box_name)
    TextView mBoxName;
    @Bind(R.id.change_password)
    View mChangePassword;
    @Bind(R.id.change_password_divider)
    View mChangePasswordDivider;
    @Bind(R.id.change_email)
    View mChangeEmail;
    @Bind(R.id.change_email_divider)
    View mChangeEmailDivider;
    @Bind(R.id.upgrade_pro)
    View mUpgradePro;
    @Bind(R.id.upgrade_pro_divider)
    View mUpgradeProDivider;


    /**
     * Request code passed with the app-invite intent so its result can be told apart from other
     * activity results.
     */
    private static final int INVITE_REQUEST_CODE = 99;

    private View rootView;
    private BroadcastReceiver mBoxPickedReceiver;

    public static FragmentSettings newInstance() {
        return new FragmentSettings();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBoxPickedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the Parcelable "box" extra. A null value leaves the label as it is.
                Box box = intent.getExtras().getParcelable("box");
                if (box != null) {
                    mBoxName.setText(box.getmBoxName());
                }
            }
        };
        // Registration spans onCreate to onDestroy, which is the fragment's whole life rather than
        // only its view's.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBoxPickedReceiver, new IntentFilter("box_picked"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_settings_new, container, false);
        // Binding must come before the toolbar and label calls below, because they read the bound
        // fields.
        ButterKnife.bind(this, rootView);

        ((ActivityWODFire) getActivity()).setSupportActionBar(mToolbar);
        ((ActivityWODFire) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.settings));

        // The initial label comes from the currently selected box; later picks arrive through the
        // box_picked receiver.
        mBoxName.setText(ManagerBoxes.getInstance().getmUserSelectedBox().getmBoxName());
        // The email and password rows, with their dividers, apply only to password sign-ins. Any
        // other stored ".loggedMethod" value hides all four views.
        if (!((ApplicationWODFire) getActivity().getApplication()).retrieveObject(".loggedMethod").equals("password")) {
            mChangeEmail.setVisibility(View.GONE);
            mChangePassword.setVisibility(View.GONE);
            mChangeEmailDivider.setVisibility(View.GONE);
            mChangePasswordDivider.setVisibility(View.GONE);
        }

        // Users whose profile is already pro never see the upgrade row.
        if (ManagerUserProfile.getInstance().getUserProfile().ismIsPro()) {
            hideUpgradeProSection();
        }
        // Without this call, onCreateOptionsMenu is not invoked and the settings menu is never
        // inflated.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBoxPickedReceiver);

    }

    /**
     * Shared by onCreateView and the upgrade callback, so the row and its divider always hide
     * together.
     */
    private void hideUpgradeProSection() {
        mUpgradePro.setVisibility(View.GONE);
        mUpgradeProDivider.setVisibility(View.GONE);
    }

    @OnClick(R.id.upgrade_pro)
    void onUpgradeProClicked() {
        FragmentUpgradeToPro upgradeToPro = (FragmentUpgradeToPro) UtilsNavigation.getUpgradeToProFragment();
        // The callback hides the upgrade row as soon as the dialog reports success, without
        // re-reading the user profile.
        upgradeToPro.setmInterface(new FragmentUpgradeToPro.UpgradeInterface() {
            @Override
            public void onUserUpgraded() {
                hideUpgradeProSection();
            }
        });
        upgradeToPro.show(getFragmentManager(), "upgrade");
    }

    @OnClick(R.id.user_profile)
    void onUserProfileClicked() {
        startActivity(new Intent(getActivity(), ActivityEditUserProfile.class));
        // Must follow startActivity so the new screen slides up while this one fades out.
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @OnClick(R.id.box_section)
    void onBoxClicked() {
        startActivity(new Intent(getActivity(), ActivityBoxPicker.class));
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @OnClick(R.id.change_password)
    void onChangePasswordClicked() {
        startActivity(new Intent(getActivity(), ActivityChangePassword.class));
        getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
    }

    @OnClick(R.id.change_email)
    void onChangeEmailClicked() {
        startActivity(new Intent(getActivity(), ActivityChangeEmail.class));
        getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
    }

    @OnClick(R.id.created_boxes_section)
    void onCreatedBoxesclicked() {
        startActivity(new Intent(getActivity(), ActivityUserCreatedBoxes.class));
        getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
    }

    @OnClick(R.id.invite_friends)
    void onInviteFriendsClicked() {
        // The counter is incremented before the invite is built, so it also counts the fallback
        // share path.
        new FirebaseDashboardGateway().incrementNumberAppInvites();
        try {
            Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.app_name))
                    .setMessage(getString(R.string.i_am_tracking_my_wods_with_wodbook))
                    .setCallToActionText(getString(R.string.get_wodbook))
                    .build();
            // Starting the invite UI throws ActivityNotFoundException when no activity handles it,
            // which switches to the plain-text share below.
            startActivityForResult(intent, INVITE_REQUEST_CODE);
        } catch (ActivityNotFoundException t) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getString(R.string.i_am_tracking_my_wods_with_wodbook);
            // The subject is the selected box's name, a space, then the availability string. For
            // example, a box named "Iron Box" gives "Iron Box " followed by that text.
            String subjectBody = ManagerBoxes.getInstance().getmUserSelectedBox().getmBoxName() + " " + getString(R.string.is_available_in_wodbook_for_android);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subjectBody);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            Intent intent = Intent.createChooser(sharingIntent, getString(R.string.share_with));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    @OnClick(R.id.rate)
    void onRateClicked() {
        try {
            // The market: scheme opens the store app. If no app handles it, the same listing opens
            // through the web URL instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.Solrovik.crossfitfeeds")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.Solrovik.crossfitfeeds")));
        }
    }

    @OnClick(R.id.send_feedback)
    void onFeedbackClicked() {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail.
        Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@feedback.example", null));
        Email.putExtra(Intent.EXTRA_SUBJECT, "WODBook - Your WOD Tracker - Android - Feedback");
        startActivity(Intent.createChooser(Email, "Send email..."));
    }

    @OnClick(R.id.sign_out)
    void onSignOutClicked() {
        // Logs out first, so LoaderActivity starts from a signed-out state.
        ManagerUserProfile.getInstance().logoutUser(getActivity());
        Intent intent = new Intent(getActivity(), LoaderActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return to
        // signed-in screens; finish then closes the current activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();

    }

    @OnClick(R.id.usage_tips)
    void onTipsClicked() {
        startActivity(new Intent(getActivity(), ActivityTips.class));
        getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.settings_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the Up arrow enabled in onCreateView, and it behaves like Back.
            // Other items go to the superclass.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
