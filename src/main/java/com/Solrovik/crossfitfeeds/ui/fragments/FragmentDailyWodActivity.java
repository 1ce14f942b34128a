/*
 * Shows, in a full-screen dialog, the activity recorded for a single WOD. A two-item wheel
 * switches between the current user's own scores (source 0) and the whiteboard (source 1). Callers
 * set the WOD id and starting source through the setters before the view is created. onCreateView
 * restores both from saved state when present, builds the wheel and installs a first list fragment
 * for that source. Later wheel scrolls or clicks go through changeSource, which fades the list out
 * and then replaces it with a fresh fragment for the new source.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.dailyWods.RepositoryDailyWODUserActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.whiteboard.RepositoryWhiteboardActivity;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;

public class FragmentDailyWodActivity extends FragmentFullScreenDialog {

    @Bind(R.id.activity_source)
    AbstractWheel mSizeWheel;
    @Bind(R.id.gradient)
    View mGradient;

    private FragmentActivityList mCurrentListFragment;
    /**
     * Id of the WOD whose activity is listed; every repository gets it, so it must be set before
     * onCreateView runs.
     */
    private String mWodId;
    /**
     * 0 for the user's scores and 1 for the whiteboard; here the number equals the wheel position,
     * unlike the daily-WODs screen's numbering from 1.
     */
    private int mSelectedSource;
    /**
     * Wheel position last acted on; the wheel listeners compare against it so a repeat selection
     * does not reload.
     */
    private int mSelectedItem;

    public static FragmentDailyWodActivity newInstance() {
        return new FragmentDailyWodActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_modal_host, null);
        ButterKnife.bind(this, view);

        // The WOD id and the selected source are restored after recreation.
        if (savedInstanceState != null) {
            // A saved id replaces the field only when present; the source falls back to the
            // current field value if its key is missing.
            String wodId = savedInstanceState.getString("wodId");
            if (wodId != null) {
                mWodId = wodId;
            }
            mSelectedSource = savedInstanceState.getInt("selectedSource", mSelectedSource);
        }

        // Kept invisible until the list reports data through dataDisplayed.
        mGradient.setVisibility(View.INVISIBLE);

        // The order of this array gives position 0 to scores and 1 to the whiteboard, matching the
        // source numbers.
        ArrayWheelAdapter<String> adapterTypes =
                new ArrayWheelAdapter<String>(getActivity(),
                        new String[]{getString(R.string.source_my_scores), getString(R.string.source_whiteboard)});
        adapterTypes.setItemResource(R.layout.item_source_picker);
        adapterTypes.setItemTextResource(R.id.text);
        mSizeWheel.setViewAdapter(adapterTypes);
        mSizeWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // The list reloads only when the wheel settles on an item other than
                // mSelectedItem.
                if (wheel.getCurrentItem() != mSelectedItem) {
                    mSelectedItem = wheel.getCurrentItem();
                    switch (wheel.getCurrentItem()) {

                        case 0: {
                            mSelectedSource = 0;
                        }break;

                        case 1: {
                            mSelectedSource = 1;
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
                // A tap on the other item animates the wheel there and switches source; a tap on
                // the current item is ignored.
                if (itemIndex != mSelectedItem) {
                    mSelectedItem = itemIndex;
                    switch (itemIndex) {
                        case 0: {
                            mSelectedSource = 0;

                        }break;
                        case 1: {
                            mSelectedSource = 1;

                        }break;
                    }
                    mSizeWheel.setCurrentItem(itemIndex, true);
                    changeSource(mSelectedSource);
                }
            }
        });

        // The first list is built here rather than through the show methods, so the switch below
        // also syncs the wheel and mSelectedItem to the starting source.
        mCurrentListFragment = FragmentActivityList.newInstance(0, (int) UtilsDpi.convertDpToPixel(35, getContext()));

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

        switch (mSelectedSource) {
            case 0: {
                mCurrentListFragment.setRepository(new RepositoryDailyWODUserActivity(mWodId, ManagerUserProfile.getInstance().getUserProfile().getmUid()));
                mSizeWheel.setCurrentItem(0);
                mSelectedItem = 0;
            }break;
            case 1: {
                mCurrentListFragment.setRepository(new RepositoryWhiteboardActivity(mWodId));
                mSizeWheel.setCurrentItem(1);
                mSelectedItem = 1;
            }break;
        }

        getChildFragmentManager().beginTransaction()
                .replace(R.id.activity_list_container, mCurrentListFragment)
                .commit();

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Saves the WOD id and source so that onCreateView can rebuild the same list after the
     * fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("wodId", mWodId);
        outState.putInt("selectedSource", mSelectedSource);
    }

    /**
     * Hides the gradient and plays the current list's hide animation; only when it ends does this
     * build the list for source 0 or 1. The wheel and mSelectedItem were already updated by the
     * listener that made this call.
     */
    private void changeSource(int selectedSource) {
        hideGradient(mGradient);

        final int source = selectedSource;

        mCurrentListFragment.hideData(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (source) {
                    case 0: {
                        showPrivateActivity();
                    }break;
                    case 1: {
                        showMyBoxActivity();
                    }break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The view binder attaches this to the close button; it closes by going through the host
     * activity's back handling.
     */
    @OnClick(R.id.close_button)
    void onCloseClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Source 1: builds a new list fragment on the whiteboard repository for mWodId. The gradient
     * listener is attached again because the previous fragment, with its listener, is discarded.
     */
    private void showMyBoxActivity() {
        mCurrentListFragment = FragmentActivityList.newInstance(0, (int)UtilsDpi.convertDpToPixel(35, getContext()));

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

        mCurrentListFragment.setRepository(new RepositoryWhiteboardActivity(mWodId));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.activity_list_container, mCurrentListFragment)
                .commit();
    }

    /**
     * Source 0: the same steps as showMyBoxActivity, but with a repository built from mWodId and
     * the current user's uid.
     */
    private void showPrivateActivity() {
        mCurrentListFragment = FragmentActivityList.newInstance(0, (int)UtilsDpi.convertDpToPixel(35, getContext()));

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

        mCurrentListFragment.setRepository(new RepositoryDailyWODUserActivity(mWodId, ManagerUserProfile.getInstance().getUserProfile().getmUid()));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.activity_list_container, mCurrentListFragment)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must be called before the view is created, since onCreateView and both show methods read the
     * id.
     */
    public void setmWodId(String mWodId) {
        this.mWodId = mWodId;
    }

    /**
     * Sets the starting source, 0 or 1, which onCreateView reads when it builds the first list.
     */
    public void setmSelectedSource(int mSelectedSource) {
        this.mSelectedSource = mSelectedSource;
    }
}
