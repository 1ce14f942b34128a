/*
 * Hosts a FragmentActivityList child in a full-screen dialog to show one user's activity feed,
 * under a one-entry wheel used as a title. The user id comes from setmUserId or, after recreation,
 * from the saved state. It has to be known before onCreateView, because the child's repository is
 * built from it there. The child reports through its ListInterface whether it shows data, and
 * those calls are passed on to showGradient and hideGradient for the gradient view.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryUserActivity;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;

public class FragmentCoachUserActivity extends FragmentFullScreenDialog {

    @Bind(R.id.gradient)
    View mGradient;

    @Bind(R.id.activity_source)
    AbstractWheel mSizeWheel;

    private FragmentActivityList mCurrentListFragment;

    // User Id
    private String mUserId;

    public static FragmentCoachUserActivity newInstance() {
        return new FragmentCoachUserActivity();
    }

    public FragmentCoachUserActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_modal_host, null);
        ButterKnife.bind(this, view);

        if (savedInstanceState != null) {
            String mId = savedInstanceState.getString("userId");
            // A missing saved id leaves any id already set through setmUserId in place.
            if (mId != null) {
                mUserId = mId;
            }
        }

        // Starts hidden until the child list reports back through its callbacks.
        mGradient.setVisibility(View.INVISIBLE);

        ArrayWheelAdapter adapter = new ArrayWheelAdapter(getActivity(),
                new String[]{getString(R.string.athlete_activity)});
        adapter.setItemResource(R.layout.item_source_picker);
        adapter.setItemTextResource(R.id.text);
        mSizeWheel.setViewAdapter(adapter);

        // The 35 dp value is converted to pixels for the screen density before being passed to the
        // child.
        mCurrentListFragment = FragmentActivityList.newInstance(0,
                (int) UtilsDpi.convertDpToPixel(35, getContext()));
        mCurrentListFragment.setmInterface(new FragmentActivityList.ListInterface() {
            @Override public void dataDisplayed() {
                showGradient(mGradient);
            }

            @Override public void dataIsEmpty() {
                hideGradient(mGradient);
            }
        });
        mCurrentListFragment.setRepository(new RepositoryUserActivity(mUserId));

        // Uses replace rather than add, so a recreated host swaps out any child already in the
        // container instead of stacking a second one.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.activity_list_container, mCurrentListFragment).commit();

        setHasOptionsMenu(true);

        return view;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("userId", mUserId);
    }

    @OnClick(R.id.close_button)
    void onCloseClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }
}
