/*
 * Full-screen dialog that lists benchmark activity from one of three sources picked on a wheel:
 * the user's own scores, the selected box's scores and public scores. Callers set the benchmark id
 * and starting source with the setters before the view is built. onCreateView fills the wheel,
 * creates a FragmentActivityList with the matching repository and places it in the child
 * container. A wheel scroll or click goes through changeSource, which waits for the current list's
 * hide animation and then swaps in a fresh list. The gradient shows when a list reports data and
 * hides when it reports none.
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
import com.Solrovik.crossfitfeeds.repositories.activity.benchmark.RepositoryBoxBenchmarkActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.benchmark.RepositoryPublicBenchmarkActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.benchmark.RepositoryUserBenchmarkActivity;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;

public class FragmentBenchmarkActivity extends FragmentFullScreenDialog {

    @Bind(R.id.gradient)
    View mGradient;
    @Bind(R.id.activity_source)
    AbstractWheel mSizeWheel;

    /**
     * Wheel index last acted on; both wheel listeners compare against it so that reselecting the
     * same item triggers no reload.
     */
    private int mSelectedItem;
    /**
     * 0 is the user's scores, 1 the box's scores, 2 public scores, matching the wheel's item
     * order; it is not saved in onSaveInstanceState.
     */
    private int mSelectedSource;
    private String mBenchmarkId;
    private FragmentActivityList mCurrentListFragment;

    public static FragmentBenchmarkActivity newInstance() {
        return new FragmentBenchmarkActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_activity_modal_host, null);
        ButterKnife.bind(this, v);

        // Restores the benchmark id only when the saved bundle holds one, otherwise keeping the
        // value set through setmBenchmarkId.
        if (null != savedInstanceState) {

            String id = savedInstanceState.getString("benchmarkId");
            if (null != id) {
                mBenchmarkId = id;
            }
        }

        // Stays hidden until the list reports data through dataDisplayed.
        mGradient.setVisibility(View.INVISIBLE);

        String categoryTitle = getString(R.string.source_my_box_scores);

        // Only the middle label changes for an independent athlete; the repository for source 1
        // still uses the selected box id.
        if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(Config.INDEPENDENT_ATHLETE)) {
            categoryTitle = getString(R.string.independent_athletes_scores);
        }

        // The order of these labels must match the source indices 0, 1 and 2 used by every switch
        // in this class.
        ArrayWheelAdapter itemAdapter = new ArrayWheelAdapter<>(getActivity(), new String[] {getString(R.string.source_my_scores), categoryTitle, getString(R.string.source_public_scores)});

        itemAdapter.setItemResource(R.layout.item_source_picker);
        itemAdapter.setItemTextResource(R.id.text);
        mSizeWheel.setViewAdapter(itemAdapter);
        mSizeWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {

            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {

                // A scroll that settles on the item already selected does nothing.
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
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {

                if (itemIndex != mSelectedItem) {

                    mSelectedItem = itemIndex;

                    switch (itemIndex) {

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

                    // mSelectedItem is updated first, so if the animated move reports scrolling
                    // finished, the index check there skips a second change.
                    mSizeWheel.setCurrentItem(itemIndex, true);
                    changeSource(mSelectedSource);
                }
            }
        });

        // Built with 0 and 35dp converted to pixels, the same arguments each show method uses for
        // its replacement list.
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

        // Picks the repository for the starting source and moves the wheel and mSelectedItem to
        // the same index so the listeners treat it as already selected.
        switch (mSelectedSource) {

            case 0:
                mCurrentListFragment.setRepository(new RepositoryUserBenchmarkActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid(), mBenchmarkId));
                mSizeWheel.setCurrentItem(0);
                mSelectedItem = 0;
                break;
            case 1:
                mCurrentListFragment.setRepository(new RepositoryBoxBenchmarkActivity(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), mBenchmarkId));
                mSizeWheel.setCurrentItem(1);
                mSelectedItem = 1;
                break;
            case 2:
                mCurrentListFragment.setRepository(new RepositoryPublicBenchmarkActivity(mBenchmarkId));
                mSizeWheel.setCurrentItem(2);
                mSelectedItem = 2;
                break;
        }

        // replace swaps out any list already in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Only the benchmark id is kept across recreation.
        state.putString("benchmarkId", mBenchmarkId);
    }

    @OnClick(R.id.close_button)
    void onCloseClicked() {

        // Closing goes through the host activity's back handling.
        getActivity().onBackPressed();
    }

    /**
     * The current list first plays its hide animation, and the new source's list is built only in
     * onAnimationEnd, so the old list disappears before the swap.
     */
    private void changeSource(final int source) {

        hideGradient(mGradient);

        mCurrentListFragment.hideData(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


                switch (source) {

                    case 2:

                        showPublicActivity();
                        break;
                    case 1:
                        showMyBoxActivity();
                        break;
                    case 0:
                        showPrivateActivity();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Each show method builds a fresh list with the same gradient callbacks, a repository for its
     * source and the current benchmark id, then replaces the old list in the container.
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

        // The box id is read when the swap happens, so it follows the box selected at that moment.
        mCurrentListFragment.setRepository(new RepositoryBoxBenchmarkActivity(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), mBenchmarkId));

        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();
    }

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
        mCurrentListFragment.setRepository(new RepositoryUserBenchmarkActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid(), mBenchmarkId));
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();
    }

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

        mCurrentListFragment.setRepository(new RepositoryPublicBenchmarkActivity(mBenchmarkId));
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must be called before onCreateView, which builds the first repository from this id.
     */
    public void setmBenchmarkId(String mBenchmarkId) {
        this.mBenchmarkId = mBenchmarkId;
    }

    /**
     * Read only in onCreateView, so it takes effect only if set before the view is created.
     */
    public void setmSelectedSource(int mSelectedSource) {
        this.mSelectedSource = mSelectedSource;
    }
}
