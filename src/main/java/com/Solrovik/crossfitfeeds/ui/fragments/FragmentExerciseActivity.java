/*
 * Shows a full-screen dialog listing activity records for one exercise, with a three-item wheel to
 * pick the source: the user's own records, the selected box's records, or public records.
 * onCreateView builds the wheel, then installs a child FragmentActivityList backed by the
 * repository for mSelectedSource. Scrolling or tapping to a different wheel item calls
 * changeSource, which hides the current list with an animation and, when it ends, swaps in a new
 * list for that source. Each list reports through its interface whether it has data, and that
 * shows or hides the gradient overlay.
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

import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.exercises.RepositoryBoxExerciseRecordsActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.exercises.RepositoryPublicExerciseRecordsActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.exercises.RepositoryUserExerciseRecordsActivity;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;

/**
 * Displays fragment for exercise activity.
 */
public class FragmentExerciseActivity extends FragmentFullScreenDialog {

    // Variables
    private int                 mSelectedSource;
    /**
     * Wheel index last acted on; both wheel listeners compare against it, so landing on the
     * current item again does not reload the list.
     */
    private int                 mSelectedItem;
    /**
     * Exercise whose records are listed; passed to every repository, set through setmExerciseId
     * and kept across saved instance state.
     */
    private String              mExerciseId;
    /**
     * Child list now in activity_list_container; replaced on each source change, and its hideData
     * drives the transition out.
     */
    private FragmentActivityList mCurrentListFragment;

    // Views
    @Bind(R.id.gradient)
    View                    mGradient;
    /**
     * Wheel items are ordered 0 my scores, 1 box or independent athlete scores, 2 public scores,
     * matching the mSelectedSource values.
     */
    @Bind(R.id.activity_source)
    AbstractWheel           mSizeWheel;



    /**
     * Mandatory empty constructor.
     */
    public FragmentExerciseActivity() {

    }

    /**
     * Create a new instance of the fragment.
     * @return A new fragment object.
     */
    public static FragmentExerciseActivity newInstance() {
        // Takes no arguments; the exercise id and the starting source are given through the
        // setters before the view is created.
        return new FragmentExerciseActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_activity_modal_host, null);
        // Must run before mGradient or mSizeWheel is touched below, since binding is what assigns
        // them.
        ButterKnife.bind(this, root);

        // A restored id replaces the field only when present, so an id set through setmExerciseId
        // survives a bundle without one.
        if  (savedInstanceState != null) {
            String exerciseId = savedInstanceState.getString("exerciseId");
            if (exerciseId != null) {
                mExerciseId = exerciseId;
            }
        }

        // Starts hidden; the list's dataDisplayed callback makes it visible once records are
        // shown.
        mGradient.setVisibility(View.INVISIBLE);

        // Get default box title (use the independent athlete option if users independent)
        String boxString = getString(R.string.source_my_box_scores);
        // Only the label of item 1 changes for independent athletes; the repository for item 1
        // still takes the selected box's id.
        if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(Config.INDEPENDENT_ATHLETE)) {
            boxString = getString(R.string.independent_athletes_scores);
        }

        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(getActivity(), new String[]{getString(R.string.source_my_scores), boxString,getString(R.string.source_public_scores)});
        adapter.setItemResource(R.layout.item_source_picker);
        adapter.setItemTextResource(R.id.text);
        mSizeWheel.setViewAdapter(adapter);
        mSizeWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Acts only when the settled item differs from mSelectedItem. The switch copies
                // index 0, 1 or 2 into mSelectedSource; any other index keeps the previous source,
                // which changeSource then reloads.
                if (wheel.getCurrentItem() != mSelectedItem) {
                    mSelectedItem = wheel.getCurrentItem();
                    switch (wheel.getCurrentItem()) {
                        case 0:
                            mSelectedSource = 0;
                            break;
                        case 1:
                            mSelectedSource = 1;
                            break;
                        case 2:
                            mSelectedSource = 2;
                            break;
                    }
                    changeSource(mSelectedSource);
                }
            }
        });

        mSizeWheel.addClickingListener(new OnWheelClickedListener() {

            @Override
            public void onItemClicked(AbstractWheel wheel, int position) {
                // mSelectedItem is updated before the wheel scrolls to the tapped item, so a
                // scroll-finished callback at that position sees no change and the list is not
                // reloaded twice.
                if (position != mSelectedItem) {
                    mSelectedItem = position;
                    switch (position) {
                        case 0:
                            mSelectedSource = 0;
                            break;
                        case 1:
                            mSelectedSource = 1;
                            break;
                        case 2:
                            mSelectedSource = 2;
                            break;
                    }
                    mSizeWheel.setCurrentItem(position, true);
                    changeSource(mSelectedSource);
                }
            }
        });


        // Second argument is 35 dp converted to pixels by UtilsDpi and truncated to int; the same
        // arguments are used in every show method.
        mCurrentListFragment = FragmentActivityList.newInstance(0, (int) UtilsDpi.convertDpToPixel(35, getContext()));
        // The callbacks keep the gradient in step with the list: shown when data appears, hidden
        // when the result is empty.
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

        // Picks the first list from mSelectedSource, moves the wheel to the same index without
        // animation and syncs mSelectedItem so the listeners see no change. A value outside 0 to 2
        // installs a list with no repository.
        switch (mSelectedSource) {
            case 0:
                // Dereferences the profile returned by ManagerUserProfile, so a user profile must
                // already be loaded.
                mCurrentListFragment.setRepository(new RepositoryUserExerciseRecordsActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid(), mExerciseId));
                mSizeWheel.setCurrentItem(0);
                mSelectedItem = 0;
                break;
            case 1:
                mCurrentListFragment.setRepository(new RepositoryBoxExerciseRecordsActivity(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), mExerciseId));
                mSizeWheel.setCurrentItem(1);
                mSelectedItem = 1;
                break;
            case 2:
                mCurrentListFragment.setRepository(new RepositoryPublicExerciseRecordsActivity(mExerciseId));
                mSizeWheel.setCurrentItem(2);
                mSelectedItem = 2;
                break;
        }
        // replace removes whatever child is in the container before adding the new list.
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();



        // Set up menu
        setHasOptionsMenu(true);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Only the exercise id is saved; a recreated fragment starts with mSelectedSource at its
        // default 0 unless setmSelectedSource is called again.
        savedInstanceState.putString("exerciseId", mExerciseId);
    }

    /**
     * Hides the gradient first, then lets the old list animate out and builds the new one only in
     * onAnimationEnd, so the swap happens after the hide animation. A source outside 0 to 2 leaves
     * the hidden list in place.
     */
    private void changeSource(final int source) {
        hideGradient(mGradient);
        // Animate the source change
        mCurrentListFragment.hideData(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (source) {
                    case 0:
                        showPrivateActivity();
                        break;
                    case 1:
                        showMyBoxActivity();
                        break;
                    case 2:
                        showPublicActivity();
                        break;
                }


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @OnClick(R.id.close_button)
    void onCloseClicked() {
        // Closing goes through the host activity's back handling, not a direct dismiss.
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
     * Each show method builds a fresh list wired exactly like the one in onCreateView and differs
     * only in its repository; this one reads public records.
     */
    private void showPublicActivity() {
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
        mCurrentListFragment.setRepository(new RepositoryPublicExerciseRecordsActivity(mExerciseId));
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();

    }

    /**
     * Reads the selected box at call time, so a box change made since the dialog opened is picked
     * up here.
     */
    private void showMyBoxActivity() {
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
        // For independent athletes this passes the INDEPENDENT_ATHLETE id as the box id, matching
        // the item 1 label.
        mCurrentListFragment.setRepository(new RepositoryBoxExerciseRecordsActivity(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), mExerciseId));
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();

    }

    /**
     * Reads the current user's uid on each call; like onCreateView it needs a loaded user profile.
     */
    private void showPrivateActivity() {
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
        mCurrentListFragment.setRepository(new RepositoryUserExerciseRecordsActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid(), mExerciseId));
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Has to be called before onCreateView for the first list to use this id; later calls affect
     * only lists built by later source changes.
     */
    public void setmExerciseId(String id) {
        mExerciseId = id;
    }

    /**
     * Read only in onCreateView to choose the first list and wheel position; expected values are
     * 0, 1 or 2.
     */
    public void setmSelectedSource(int source) {
        mSelectedSource = source;
    }
}
