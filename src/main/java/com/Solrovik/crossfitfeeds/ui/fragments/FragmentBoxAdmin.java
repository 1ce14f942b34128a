/*
 * Admin screen for one box. onCreateView binds the layout, picks the box and hides or shows the
 * upgrade, coaches, admins and post-message sections from the box's premium and inactive flags.
 * Each onResume asks three RepositoryBox instances for the box's admins, coaches and followers,
 * and their callbacks redraw the matching container as rows of small circular avatars. Tapping an
 * avatar opens that user's profile with a shared-element transition, and the remaining buttons
 * open dialogs from UtilsNavigation or other activities.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IAdminsCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ICoachesCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IFollowersCallback;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCoachFollowersList;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUpgradeYourBox;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWODFire;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;

import java.util.ArrayList;
import java.util.List;

public class FragmentBoxAdmin extends Fragment {


    @Bind(R.id.lolipop_toolbar)
    Toolbar mToolbar;

    @Bind(R.id.empty_followers)
    TextView mEmptyFollowers;

    @Bind(R.id.followers_container)
    LinearLayout mFollowersContainer;

    @Bind(R.id.empty_coaches)
    TextView mEmptyCoaches;

    @Bind(R.id.coaches_container)
    LinearLayout mCoachesContainer;

    @Bind(R.id.admins_card)
    View mAdminsCard;

    @Bind(R.id.coaches_card)
    View mCoachesCard;

    @Bind(R.id.admins_container)
    LinearLayout mAdminsContainer;

    @Bind(R.id.post_message)
    View mPostMessageButton;

    @Bind(R.id.upgrade_section)
    View mUpgradeSection;

    @Bind(R.id.boxName)
    TextView mBoxName;


    /**
     * Each list has its own repository instance, so the admin, coach and follower requests never
     * share one object.
     */
    private RepositoryBox mRepositoryAdmin;
    private RepositoryBox mRepositoryCoach;
    private RepositoryBox mRepositoryFollowers;
    /**
     * Filled by setmBox or, failing that, by the selected box in onCreateView; every fetch and the
     * see-more and edit handlers read its id, so it must be non-null from onCreateView on.
     */
    private Box mBox;
    // Set once the author is added as admin, so an empty refetch does not add and query again.
    private boolean mAuthorAdded = false;


    /**
     * No box is attached here, so a caller that wants a particular box must call setmBox before
     * the view is created.
     */
    public static FragmentBoxAdmin newInstance() {
        FragmentBoxAdmin fragment = new FragmentBoxAdmin();
        return fragment;
    }

    public FragmentBoxAdmin() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_box_admin, container, false);
        // Binding comes first because the toolbar setup and the box fields below read views that
        // bind fills in.
        ButterKnife.bind(this, view);
        ((ActivityWODFire) getActivity()).setSupportActionBar(mToolbar);
        ((ActivityWODFire) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        mRepositoryAdmin = new RepositoryBox();
        mRepositoryCoach = new RepositoryBox();
        mRepositoryFollowers = new RepositoryBox();
        // A box given through setmBox takes precedence, and because the field outlives the view, a
        // recreated view keeps the same box.
        if (mBox == null) {
            mBox = ManagerBoxes.getInstance().getmUserSelectedBox();
        }
        mBoxName.setText(mBox.getmBoxName());
        // Example: premium and active shows the coaches and admins cards and the post button and
        // hides the upgrade section; premium but inactive does the same except the post button is
        // hidden; not premium hides both cards and the post button and shows the upgrade section.
        if (!mBox.ismPremium()) {
            // show the coaches & admins sections only if you are premium
            mCoachesCard.setVisibility(View.GONE);
            mAdminsCard.setVisibility(View.GONE);
        } else {
            // Hide the upgrade text section
            mUpgradeSection.setVisibility(View.GONE);
        }
        if (!mBox.ismPremium() || mBox.ismInactive()) {
            // show the post message button only if premium and active
            mPostMessageButton.setVisibility(View.GONE);
        } else {
            mPostMessageButton.setVisibility(View.VISIBLE);
        }

        // Without this the fragment would not receive onOptionsItemSelected, and the home arrow
        // would do nothing here.
        setHasOptionsMenu(true);
        return view;
    }

    public void setmBox(Box box) {
        mBox = box;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lists are requested again on every resume, so admins or coaches added through the
        // dialogs appear once this screen is back in front.
        getAdmins();
        getCoaches();
        getFollowers();

    }

    @OnClick(R.id.upgrade_box)
    public void onContactClicked() {
        startActivity(new Intent(getActivity(), ActivityUpgradeYourBox.class));
        // Called right after startActivity so that the new screen slides up while this one fades
        // out.
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    private void getAdmins() {
        // At most 100 admins are requested for the box's id.
        mRepositoryAdmin.getAdmins(mBox.getmId(), 100, new IAdminsCallback() {
            @Override
            public void adminsFetched(ArrayList<AuthorUser> authorUsers) {
                // An empty list means the box has no admin yet, so its author is added once and
                // the list is fetched again.
                if (authorUsers.size() == 0 && !mAuthorAdded) {
                    // No admins yet: register the creator of the box as admin
                    mAuthorAdded = true;
                    // Example: the first fetch returns 0 admins with the flag false, so the author
                    // is added and a second fetch runs; if that returns 1 user the avatar is
                    // drawn, and if it still returns 0 the flag sends the empty list to
                    // showAdmins, which leaves the container blank.
                    new RepositoryBox().addAdmin(mBox.getmId(), mBox.getmAuthorId());
                    getAdmins();// making another query to get the last inserted
                } else {
                    showAdmins(authorUsers);
                }
            }

            // Failures are ignored, so the container keeps whatever it showed before.
            @Override
            public void errorFetchingAdmins() {

            }
        });
    }

    private void getCoaches() {
        mRepositoryCoach.getCoaches(mBox.getmId(), 100, new ICoachesCallback() {
            @Override
            public void coachesFetched(ArrayList<AuthorUser> authorUsers) {
                showCoaches(authorUsers);
            }

            @Override
            public void errorFetchingCoaches() {

            }
        });
    }

    private void getFollowers() {
        // Followers are capped at 20 here; the full list is reached through the see-more button.
        mRepositoryFollowers.getFollowers(mBox.getmId(), null, 20, new IFollowersCallback() {
            @Override
            public void followersFetched(ArrayList<AuthorUser> authorUsers) {
                showFollowers(authorUsers);
            }

            @Override
            public void errorFetchingFollowers() {

            }
        });
    }

    private void showAdmins(List<AuthorUser> admins) {
        // A result can arrive after the fragment has left its activity, and drawing avatars needs
        // an activity context, so such results are dropped.
        if (getActivity() == null || !isAdded())
            return;
        // Clearing first stops repeated resumes from stacking duplicate avatars; unlike coaches
        // and followers, admins have no empty label.
        mAdminsContainer.removeAllViews();
        for (final AuthorUser user : admins) {
            // Add a profile image for each user into this LinearLayout container
            final ViewSmallCircularImage imageProfile = new ViewSmallCircularImage(getActivity(), null);

            // A 2 dp padding is turned into pixels by UtilsDpi and truncated to an int, so the
            // spacing looks the same at any screen density.
            int padding = (int) UtilsDpi.convertDpToPixel(2, getActivity());
            imageProfile.setPadding(padding, padding, padding, padding);

            imageProfile.loadImageUrl(user.getmImageUrl());
            imageProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent start = new Intent(getActivity(), ActivityUserProfile.class);
                    // The profile screen receives the whole user under the key "user".
                    start.putExtra("user", user);
                    // The tapped avatar is the shared element under the transition name "profile",
                    // so it animates into the matching view on the profile screen.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(getActivity(), imageProfile, "profile");
                    getActivity().startActivity(start, options.toBundle());
                }
            });
            mAdminsContainer.addView(imageProfile);
        }
    }

    private void showCoaches(List<AuthorUser> coaches) {
        if (getActivity() == null || !isAdded())
            return;
        // An empty list only reveals the empty label, because the container is cleared only in the
        // non-empty branch.
        if (coaches.isEmpty()) {
            mEmptyCoaches.setVisibility(View.VISIBLE);
        } else {
            mEmptyCoaches.setVisibility(View.GONE);
            mCoachesContainer.removeAllViews();
            for (final AuthorUser user : coaches) {
                // Add a profile image for each user into this LinearLayout container
                final ViewSmallCircularImage imageProfile = new ViewSmallCircularImage(getActivity(), null);

                int padding = (int) UtilsDpi.convertDpToPixel(2, getActivity());
                imageProfile.setPadding(padding, padding, padding, padding);

                imageProfile.loadImageUrl(user.getmImageUrl());
                imageProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent start = new Intent(getActivity(), ActivityUserProfile.class);
                        start.putExtra("user", user);
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(getActivity(), imageProfile, "profile");
                        getActivity().startActivity(start, options.toBundle());
                    }
                });
                mCoachesContainer.addView(imageProfile);
            }
        }
    }

    private void showFollowers(List<AuthorUser> followers) {
        if (getActivity() == null || !isAdded())
            return;
        // Same pattern as coaches: the empty label shows for an empty result, and otherwise it is
        // hidden and the container is rebuilt.
        if (followers.isEmpty()) {
            mEmptyFollowers.setVisibility(View.VISIBLE);
        } else {
            mEmptyFollowers.setVisibility(View.GONE);
            mFollowersContainer.removeAllViews();
            for (final AuthorUser user : followers) {
                // Add a profile image for each user into this LinearLayout container
                final ViewSmallCircularImage imageProfile = new ViewSmallCircularImage(getActivity(), null);

                int padding = (int) UtilsDpi.convertDpToPixel(2, getActivity());
                imageProfile.setPadding(padding, padding, padding, padding);

                imageProfile.loadImageUrl(user.getmImageUrl());

                imageProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent start = new Intent(getActivity(), ActivityUserProfile.class);
                        start.putExtra("user", user);
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(getActivity(), imageProfile, "profile");
                        getActivity().startActivity(start, options.toBundle());
                    }
                });
                mFollowersContainer.addView(imageProfile);
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home arrow is handled here, by acting as back; every other item goes to the
        // superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.see_more_followers)
    void onSeeMoreFollowersClicked() {
        Intent start = new Intent(getActivity(), ActivityCoachFollowersList.class);
        // The full follower list is loaded by ActivityCoachFollowersList from the box id passed
        // under "boxId".
        start.putExtra("boxId", mBox.getmId());
        getActivity().startActivity(start);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @OnClick(R.id.add_coach)
    void onAddCoachClicked() {
        // Each dialog is shown through the fragment manager under its own tag, here "add_coach".
        UtilsNavigation.getAddCoachFragment().show(getFragmentManager(), "add_coach");
    }

    @OnClick(R.id.add_admin)
    void onAddAdminClicked() {
        UtilsNavigation.getAddAdminFragment().show(getFragmentManager(), "add_admin");
    }

    @OnClick(R.id.post_daily_wod)
    void onPostDailyWODClicked() {
        UtilsNavigation.getCreateDailyWODFragment().show(getFragmentManager(), "post_wod");
    }

    @OnClick(R.id.edit_box)
    void onEditBoxClicked() {
        // Only the edit dialog is handed the current box; the other dialogs are created without
        // it.
        UtilsNavigation.getEditBoxFragment(mBox).show(getFragmentManager(), "edit_box");
    }

    @OnClick(R.id.post_message)
    void onPostMessageClicked() {
        UtilsNavigation.getPostMessageFragment().show(getFragmentManager(), "post_message");
    }
}
