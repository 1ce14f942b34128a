package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.Adapters.AdapterMenu;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxAdmin;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMyProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivitySettings;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityStore;
import com.squareup.picasso.Picasso;

/**
 * Navigation drawer of the main screen. It lists the menu.json sections and reports the picked
 * position to the host activity, which must implement NavigationDrawerCallbacks. Its header shows
 * the signed-in user and the selected box and opens the user's profile; below the list are the box
 * admin entry (admins of the selected box only), settings and store.
 */
public class FragmentNavigationDrawer extends Fragment {

    /**
     * Implemented by the activity hosting the drawer. Positions follow the order of menu.json.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private View mRootView;
    private View mFragmentContainerView;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private AdapterMenu mAdapter;
    private ImageView mUserImage;
    private TextView mUserName;
    private TextView mBoxName;
    private View mBoxAdmin;
    private int mAdminCheckId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        mUserImage = (ImageView) mRootView.findViewById(R.id.user_image);
        mUserName = (TextView) mRootView.findViewById(R.id.user_name);
        mBoxName = (TextView) mRootView.findViewById(R.id.box_name);
        mBoxAdmin = mRootView.findViewById(R.id.box_admin);

        mAdapter = new AdapterMenu(getActivity());
        ListView menuList = (ListView) mRootView.findViewById(R.id.menu_list);
        menuList.setAdapter(mAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        mRootView.findViewById(R.id.drawer_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ActivityMyProfile.class);
            }
        });
        mBoxAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityBoxAdmin falls back to the selected box when no box is passed.
                openActivity(ActivityBoxAdmin.class);
            }
        });
        mRootView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ActivitySettings.class);
            }
        });
        mRootView.findViewById(R.id.store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ActivityStore.class);
            }
        });

        return mRootView;
    }

    /**
     * Wires the drawer to the toolbar: the toolbar's home button opens and closes it.
     *
     * @param fragmentId   id of this fragment's view inside the drawer layout
     * @param drawerLayout the activity's drawer layout
     * @param toolbar      the activity's toolbar
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
                R.string.fragment_navigation_drawer_open, R.string.fragment_navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Draws the hamburger icon once the layout has settled.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Shows the signed-in user's name and picture and the selected box's name.
     */
    public void updateViewData() {
        if (mRootView == null || !isAdded()) {
            return;
        }

        UserPublic user = ManagerUserProfile.getInstance().getUserProfile();
        if (user != null) {
            mUserName.setText(user.getmName());
            if (user.getmImageUrl() != null && !user.getmImageUrl().isEmpty()) {
                Picasso.with(getContext()).load(user.getmImageUrl()).placeholder(R.drawable.profile_default).into(mUserImage);
            } else {
                mUserImage.setImageResource(R.drawable.profile_default);
            }
        }

        Box box = ManagerBoxes.getInstance().getmUserSelectedBox();
        if (box != null) {
            mBoxName.setText(box.getmBoxName());
        }
    }

    /**
     * Hides the box admin entry, then shows it again once the user is confirmed as an admin of the
     * selected box. The check is asynchronous.
     */
    public void updateAdminViews() {
        if (mRootView == null) {
            return;
        }
        mBoxAdmin.setVisibility(View.GONE);
        final int checkId = ++mAdminCheckId;

        UserPublic user = ManagerUserProfile.getInstance().getUserProfile();
        Box box = ManagerBoxes.getInstance().getmUserSelectedBox();
        if (user == null || box == null) {
            return;
        }

        new RepositoryBox().checkUserIsAdmin(box.getmId(), user.getmUid(), new INumberCallback() {
            @Override
            public void numFetched(int number) {
                if (!isAdded() || checkId != mAdminCheckId) return;
                if (number == 1) {
                    mBoxAdmin.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Marks the row, closes the drawer and tells the host activity.
     */
    private void selectItem(int position) {
        mAdapter.setmSelectedIndex(position);
        mAdapter.notifyDataSetChanged();

        closeDrawer();

        if (getActivity() instanceof NavigationDrawerCallbacks) {
            ((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
        }
    }

    private void openActivity(Class<?> activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
        // Must follow startActivity so the animation applies to that transition.
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
        closeDrawer();
    }

    private void closeDrawer() {
        if (mDrawerLayout != null && mFragmentContainerView != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }
}
