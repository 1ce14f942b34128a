/*
 * Shows a full-screen dialog where a wheel picks the source of activity entries for one personal
 * record: the user's own, the selected box's, or public. A FragmentActivityList child displays the
 * entries. onCreateView reads the record and the starting source to pick the first repository, so
 * both must be set before it runs. A wheel scroll or click that lands on a new index calls
 * changeSource, which waits for the current list's hide animation and then swaps in a fresh list
 * on the matching repository. The gradient is shown or hidden as each list reports having data or
 * being empty.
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
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.exerciseByType.RepositoryBoxExerciseByTypeActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.exerciseByType.RepositoryPublicExerciseByTypeActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.exerciseByType.RepositoryUserExerciseByTypeActivity;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;

public class FragmentRecordActivity extends FragmentFullScreenDialog {
    /**
     * Every repository built here receives this record, and it is saved under "record" when the
     * fragment is recreated.
     */
    private PersonalRecord          mRecord;
    /**
     * The list currently in activity_list_container. Every source change replaces it, and
     * changeSource calls hideData on it, so it must already exist once the view is built.
     */
    private FragmentActivityList    mCurrentListFragment;
    /**
     * Source index: 0 is the user's scores, 1 the box's scores, 2 public scores. onCreateView
     * reads it once, and the wheel listeners update it afterwards.
     */
    private int                     mSelectedSource;
    /**
     * The wheel index last acted on. Both listeners compare against it, so choosing the current
     * item again reloads nothing.
     */
    private int                     mSelectedItem;

    @Bind(R.id.gradient)
    View                            mGradient;
    @Bind(R.id.activity_source)
    AbstractWheel                   mSizeWheel;

    /**
     * Takes no arguments; the record and the starting source are given afterwards through
     * setmRecord and setmSelectedSource.
     */
    public static FragmentRecordActivity newInstance() {
        return new FragmentRecordActivity();
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public void setmRecord(PersonalRecord mRecord) {
        this.mRecord = mRecord;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on recreation and restores the record that onSaveInstanceState wrote.
        // mSelectedSource is not part of the saved state, so it keeps the field's value, which is
        // 0 for a new instance.
        if (savedInstanceState != null) {
            mRecord = (PersonalRecord) savedInstanceState.getParcelable("record");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_activity_modal_host, null);
        ButterKnife.bind(this, root);

        // Starts hidden and becomes visible only when the list calls dataDisplayed.
        mGradient.setVisibility(View.INVISIBLE);

        // Item order matches the source indexes used everywhere else: 0 my scores, 1 my box
        // scores, 2 public scores.
        ArrayWheelAdapter<String> menuAdapter = new ArrayWheelAdapter<>(getActivity(), new String[]{
                getString(R.string.source_my_scores),
                getString(R.string.source_my_box_scores),
                getString(R.string.source_public_scores)
        });
        menuAdapter.setItemResource(R.layout.item_source_picker);
        menuAdapter.setItemTextResource(R.id.text);
        mSizeWheel.setViewAdapter(menuAdapter);

        mSizeWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Runs when a drag or fling settles. The list reloads only if the index changed;
                // for example, settling on 2 after 0 sets the source to 2 and calls
                // changeSource(2).
                if (wheel.getCurrentItem() != mSelectedItem) {
                    mSelectedItem = wheel.getCurrentItem();
                    switch (wheel.getCurrentItem()) {
                        case 0:
                            // Show the private:
                            mSelectedSource = 0;
                            break;
                        case 1:
                            mSelectedSource = 1;
                            break;
                        case 2:
                            mSelectedSource = 2;
                            break;
                        // Any other index keeps the previous source, so changeSource reloads that
                        // source.
                        default:
                            break;
                    }

                    changeSource(mSelectedSource);
                }
            }
        });

        mSizeWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                // mSelectedItem is updated before the animated scroll, so if that scroll later
                // ends in the scroll listener, it finds no change and the list reloads only once.
                if (itemIndex != mSelectedItem) {
                    mSelectedItem = itemIndex;
                    switch (itemIndex) {
                        case 0:
                            // Show the private:
                            mSelectedSource = 0;
                            break;
                        case 1:
                            mSelectedSource = 1;
                            break;
                        case 2:
                            mSelectedSource = 2;
                            break;
                        default:
                            break;
                    }

                    mSizeWheel.setCurrentItem(itemIndex, true);
                    changeSource(mSelectedSource);
                }
            }
        });

        // Built the same way as in the show methods: first argument 0, and 35 dp converted to
        // pixels for the current density.
        mCurrentListFragment = FragmentActivityList.newInstance(0, (int) UtilsDpi.convertDpToPixel(35, getContext()));
        // The gradient follows the list's content: it is shown when data appears and hidden when
        // the result is empty.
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

        // Picks the first repository from mSelectedSource and moves the wheel and mSelectedItem to
        // match, so the listeners do not treat the starting position as a change. The user source
        // needs a profile in ManagerUserProfile; the box source needs a selected box in
        // ManagerBoxes. Any other value sets no repository.
        switch (mSelectedSource) {
            case 0:
                mCurrentListFragment.setRepository(new RepositoryUserExerciseByTypeActivity(
                        ManagerUserProfile.getInstance().getUserProfile().getmUid(), mRecord
                ));

                mSizeWheel.setCurrentItem(0);
                mSelectedItem = 0;
                break;
            case 1:
                mCurrentListFragment.setRepository(new RepositoryBoxExerciseByTypeActivity(
                        ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), mRecord
                ));

                mSizeWheel.setCurrentItem(1);
                mSelectedItem = 1;
                break;
            case 2:
                mCurrentListFragment.setRepository(new RepositoryPublicExerciseByTypeActivity(mRecord));

                mSizeWheel.setCurrentItem(2);
                mSelectedItem = 2;
                break;
            default:
                break;
        }

        // replace, not add, so whatever the container holds is swapped out instead of stacked.
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();

        setHasOptionsMenu(true);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putParcelable("record", mRecord);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This override and the lifecycle overrides below it only delegate to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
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

    // ===========================================================
    // Methods
    // ===========================================================

    private void showPrivateActivity() {
        // Each show method builds a new list and commits it into the container; they differ only
        // in the repository. This one uses the user's own entries, with the uid taken from
        // ManagerUserProfile. Reassigning mCurrentListFragment makes the next changeSource hide
        // this newest list.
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
        mCurrentListFragment.setRepository(new RepositoryUserExerciseByTypeActivity(
                ManagerUserProfile.getInstance().getUserProfile().getmUid(), mRecord
        ));
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();
    }

    private void showMyBoxActivity() {
        // Box entries, keyed by the id of the box currently selected in ManagerBoxes.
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
        mCurrentListFragment.setRepository(new RepositoryBoxExerciseByTypeActivity(
                ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), mRecord
        ));
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();
    }

    private void showPublicActivity() {
        // Public entries, filtered by the record alone.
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
        mCurrentListFragment.setRepository(new RepositoryPublicExerciseByTypeActivity(mRecord));
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();
    }

    private void changeSource(final int source) {
        // The gradient is hidden at once, but the list swap waits until the current list's hide
        // animation ends. source is final so the anonymous listener can capture it; a value
        // outside 0 to 2 leaves the hidden list in place.
        hideGradient(mGradient);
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
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Only affects the first list if called before onCreateView; after that it just sets the field
     * and nothing reloads.
     */
    public void setmSelectedSource(int mSelectedSource) {
        this.mSelectedSource = mSelectedSource;
    }

    @OnClick(R.id.close_button)
    void onCloseClicked() {
        // Closes by delegating to the host activity's back handling.
        getActivity().onBackPressed();
    }

}
