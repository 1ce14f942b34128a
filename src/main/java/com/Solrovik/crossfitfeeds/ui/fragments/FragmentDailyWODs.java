/*
 * Hosts the daily-WOD screen, where a three-item wheel picks whether the embedded activity list
 * shows the selected box's WODs, public WODs or the user's favorites. Each choice swaps in a fresh
 * child list fragment bound to a matching repository. onCreateView starts the feed loader service,
 * builds the wheel, and restores and shows the last stored source; later wheel scrolls and clicks
 * go through changeSource, which fades the old list out before replacing it. Every swap writes the
 * chosen source back to ManagerSourceSelections. The gradient overlay follows whether the list has
 * data, and the floating create button appears only for the box's author.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Services.ServiceRSSLoader;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerSourceSelections;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.dailyWods.RepositoryDailyWODsBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.dailyWods.RepositoryDailyWODsFavoriteActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.dailyWods.RepositoryDailyWODsPublicActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.dailyWods.RepositoryDailyWODsPublicFakeActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivitySearchWODsByExercise;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;

public class FragmentDailyWODs extends FragmentBase implements View.OnClickListener, ScrollDirectionListener {

    @Bind(R.id.activity_source)
    AbstractWheel mSizeWheel;
    @Bind(R.id.gradient)
    View mGradient;

    /**
     * The list child now in the container; each show method replaces it, so the scroll and data
     * listeners must be attached again after every swap.
     */
    private FragmentActivityList mCurrentListFragment;
    /**
     * Wheel position 0..2 last acted on; the wheel listeners compare against it so that landing on
     * the current item does not reload the list.
     */
    private int mSelectedItem;
    private FloatingActionButton mFloatingButton;
    /**
     * Source number 1 (box), 2 (public) or 3 (favorites), always one above the wheel position;
     * this is the numbering ManagerSourceSelections stores.
     */
    private int mSelectedSource;

    public static FragmentDailyWODs newInstance() {
        return new FragmentDailyWODs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.daily_wods));

        // mGradient and mSizeWheel are usable only after ButterKnife.bind runs on the inflated
        // view; the gradient stays invisible until the list reports data.
        View view = inflater.inflate(R.layout.fragment_daily_wods_host, null);
        ButterKnife.bind(this, view);
        mGradient.setVisibility(View.INVISIBLE);

        mFloatingButton = (FloatingActionButton) view.findViewById(R.id.floating_button);
        mFloatingButton.setOnClickListener(this);

        // Each creation of the view starts the RSS loader service, with the selected box's feed
        // URL as the intent data.
        Intent service = new Intent(getActivity(), ServiceRSSLoader.class);
        service.setData(Uri.parse(ManagerBoxes.getInstance().getmUserSelectedBox().getmFeedUrl()));
        getActivity().startService(service);

        // Needed so that onCreateOptionsMenu is called and adds the search item.
        setHasOptionsMenu(true);

        String sourceBoxText = getString(R.string.source_box_daily_wods);
        // A box whose id equals Config.INDEPENDENT_ATHLETE gets a different label on the first
        // item; that item still selects source 1.
        if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(Config.INDEPENDENT_ATHLETE)) {
            sourceBoxText = getString(R.string.daily_wod);
        }

        // The order of this array fixes the wheel positions: 0 is the box, 1 is public and 2 is
        // favorites.
        ArrayWheelAdapter<String> adapterTypes =
                new ArrayWheelAdapter<String>(getActivity(),
                        new String[]{sourceBoxText, getString(R.string.source_public_daily_wods), getString(R.string.source_my_favorite_daily_wods)});
        adapterTypes.setItemResource(R.layout.item_source_picker);
        adapterTypes.setItemTextResource(R.id.text);
        mSizeWheel.setViewAdapter(adapterTypes);
        mSizeWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Runs when a drag or fling settles; the list is swapped only if the settled item
                // differs from mSelectedItem, so a wheel that returns to its old place changes
                // nothing.
                if (wheel.getCurrentItem() != mSelectedItem) {
                    mSelectedItem = wheel.getCurrentItem();
                    // wheel positions 0..2 map to sources 1..3
                    switch (wheel.getCurrentItem()) {

                        case 0: {
                            mSelectedSource = 1;
                        }break;

                        case 1: {
                            mSelectedSource = 2;
                        }break;

                        case 2: {
                            mSelectedSource = 3;
                        }break;
                    }
                    changeSource(mSelectedSource);
                }
            }

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }
        });

        mSizeWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                // A tap on another item animates the wheel to it and then changes source; a tap on
                // the current item does nothing.
                if (itemIndex != mSelectedItem) {
                    mSelectedItem = itemIndex;
                    switch (itemIndex) {
                        case 0: {
                            mSelectedSource = 1;

                        }break;
                        case 1: {
                            mSelectedSource = 2;

                        }break;
                        case 2: {
                            mSelectedSource = 3;

                        }break;
                    }
                    mSizeWheel.setCurrentItem(itemIndex, true);
                    changeSource(mSelectedSource);
                }
            }
        });

        // Reads the source stored by the last show call; -1 means none is stored yet, so the
        // screen falls back to the box source.
        mSelectedSource = ManagerSourceSelections.getInstance().getDailyWODsSourceSelection();

        if (mSelectedSource == -1) {
            mSelectedSource = 1;
        }

        // The show method must run before the listener calls below, because it is what assigns
        // mCurrentListFragment and stores the selection; mSelectedItem is set to match so the
        // wheel listeners treat this position as current.
        switch (mSelectedSource) {

            case 1: {
                showMyBoxDailyWODs();
                mSelectedItem = 0;
                mSizeWheel.setCurrentItem(mSelectedItem);
            }break;

            case 2: {
                showPublicDailyWODs();
                mSelectedItem = 1;
                mSizeWheel.setCurrentItem(mSelectedItem);
            }break;

            case 3: {
                showMyFavoritesDailyWODs();
                mSelectedItem = 2;
                mSizeWheel.setCurrentItem(mSelectedItem);
            }break;
        }

        // The list reports its scroll direction back here for the floating button, and reports
        // whether it has data so the gradient shows only over a non-empty list.
        mCurrentListFragment.setmScrollDirectionListener(FragmentDailyWODs.this);

        mCurrentListFragment.setmInterface(new FragmentActivityList.ListInterface() {
            @Override
            public void dataDisplayed() {
                showGradient(mGradient);
            }

            @Override
            public void dataIsEmpty() {
                    hideGradient(mGradient);
            }
        });

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.daily_wods_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Opens exercise search with a slide-in transition; the result still comes from the
            // superclass call below.
            case R.id.search: {
                startActivity(new Intent(getActivity(), ActivitySearchWODsByExercise.class));
                getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
            }break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches the list to source 1, 2 or 3. The gradient is hidden first and the current list
     * plays its hide animation; only when that animation ends does the show method build the new
     * fragment. The wheel and mSelectedItem are then synced to the source minus one, and both
     * listeners are attached to the new fragment, since the old one is discarded. Example: tapping
     * item 2 gives source 3, which shows favorites and leaves the wheel at 2.
     */
    private void changeSource(int selectedSource) {
        hideGradient(mGradient);

        // The anonymous animation listener can only read a final variable, so the parameter is
        // copied into one.
        final int source = selectedSource;

        mCurrentListFragment.hideData(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (source) {
                    case 1: {
                        showMyBoxDailyWODs();
                        mSizeWheel.setCurrentItem(0);
                        mSelectedItem = 0;
                    }break;
                    case 2: {
                        showPublicDailyWODs();
                        mSizeWheel.setCurrentItem(1);
                        mSelectedItem = 1;
                    }break;
                    case 3: {
                        showMyFavoritesDailyWODs();
                        mSizeWheel.setCurrentItem(2);
                        mSelectedItem = 2;
                    }break;
                }

                mCurrentListFragment.setmScrollDirectionListener(FragmentDailyWODs.this);
                mCurrentListFragment.setmInterface(new FragmentActivityList.ListInterface() {
                    @Override
                    public void dataDisplayed() {
                        showGradient(mGradient);
                    }

                    @Override
                    public void dataIsEmpty() {
                        hideGradient(mGradient);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The boxUpdated flag asks for the box list to be reloaded. It is acted on and cleared
        // only while source 1 is shown; with any other source it stays set until a later resume
        // finds the box source selected.
        if (ApplicationWODFire.boxUpdated) {
            if (mSelectedSource == 1) {
                changeSource(mSelectedSource);
                ApplicationWODFire.boxUpdated = false;
            }
        }

        boolean boxOwner = false;

        // The create button is shown only when the current user's uid equals the selected box's
        // author id; otherwise it is removed from the layout.
        if (ManagerUserProfile.getInstance().getUserProfile().getmUid().equals(ManagerBoxes.getInstance().getmUserSelectedBox().getmAuthorId())) {
            boxOwner = true;
        }

        if (boxOwner) {
            mFloatingButton.setVisibility(View.VISIBLE);
        } else {
            mFloatingButton.setVisibility(View.GONE);
        }
    }

    private void showMyBoxDailyWODs() {
        // Each show method builds a new list fragment with arguments 0 and 35 dp converted to
        // pixels, sets its repository, and replaces the container's child. It then stores its
        // source number so the next onCreateView restores it.
        mCurrentListFragment = FragmentActivityList.newInstance(0, (int) UtilsDpi.convertDpToPixel(35, getContext()));
        mCurrentListFragment.setRepository(new RepositoryDailyWODsBoxActivity(ManagerBoxes.getInstance().getmUserSelectedBox().getmId()));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.activity_list_container, mCurrentListFragment)
                .commit();
        ManagerSourceSelections.getInstance().setDailyWodsSourceSelection(1);
    }

    private void showPublicDailyWODs() {
        mCurrentListFragment = FragmentActivityList.newInstance(0, (int)UtilsDpi.convertDpToPixel(35, getContext()));
        // Pro users get RepositoryDailyWODsPublicActivity; every other user gets
        // RepositoryDailyWODsPublicFakeActivity.
        if (ManagerUserProfile.getInstance().getUserProfile().ismIsPro()) {
            mCurrentListFragment.setRepository(new RepositoryDailyWODsPublicActivity());
        } else {
            mCurrentListFragment.setRepository(new RepositoryDailyWODsPublicFakeActivity());
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.activity_list_container, mCurrentListFragment)
                .commit();
        ManagerSourceSelections.getInstance().setDailyWodsSourceSelection(2);
    }

    private void showMyFavoritesDailyWODs() {
        mCurrentListFragment = FragmentActivityList.newInstance(0, (int) UtilsDpi.convertDpToPixel(35, getContext()));
        // Favorites are keyed by the current user's uid, not by the selected box.
        mCurrentListFragment.setRepository(new RepositoryDailyWODsFavoriteActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid()));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.activity_list_container, mCurrentListFragment)
                .commit();
        ManagerSourceSelections.getInstance().setDailyWodsSourceSelection(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.floating_button: {
                openCreateWODFragment();
            }break;
        }
    }

    private void openCreateWODFragment() {
        // Shows the create dialog through the fragment manager that hosts this fragment, under the
        // tag "dialog".
        UtilsNavigation.getCreateDailyWODFragment().show(getFragmentManager(), "dialog");
    }

    /**
     * Called by the list as it scrolls: the button reappears with animation when scrolling down
     * and hides with animation when scrolling up.
     */
    @Override
    public void onScrollDown() {
        mFloatingButton.show(true);
    }

    @Override
    public void onScrollUp() {
        mFloatingButton.hide(true);
    }
}
