/*
 * Full-screen dialog that lists one user's activity for one benchmark. The caller sets the user
 * and the benchmark id through the setters before the view is built. onCreateView then hosts a
 * FragmentActivityList in the child container, backed by a RepositoryUserBenchmarkActivity for
 * those two ids, and shows a one-entry source wheel. The list's callbacks toggle the gradient
 * overlay, and only the benchmark id is carried across state saves.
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
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.repositories.activity.benchmark.RepositoryUserBenchmarkActivity;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;

public class FragmentCoachBenchmarkActivity extends FragmentFullScreenDialog {

    public static FragmentCoachBenchmarkActivity newInstance() {
        return new FragmentCoachBenchmarkActivity();
    }

    @Bind(R.id.gradient) View mGradient;
    @Bind(R.id.activity_source) AbstractWheel mSizeWheel;
    private FragmentActivityList mCurrentListFragment;
    /**
     * Must be set through setmUser before onCreateView, which reads its id to build the
     * repository.
     */
    private AuthorUser mUser;
    private String mBenchmarkId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_activity_modal_host, null);
        ButterKnife.bind(this, rootView);

        // After recreation the saved benchmark id replaces whatever value was set; if the key is
        // missing, the current value is kept.
        if (savedInstanceState != null) {

            if (savedInstanceState.getString("benchmarkId") != null) {

                mBenchmarkId = savedInstanceState.getString("benchmarkId");

            }

        }

        // The gradient starts hidden and appears only once the list reports that it displayed
        // data.
        mGradient.setVisibility(View.INVISIBLE);

        // The wheel holds a single entry, the athlete scores label, drawn with the text view of
        // item_source_picker.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(getActivity(), new String[] {getString(R.string.athlete_scores)});
        adapter.setItemResource(R.layout.item_source_picker);
        adapter.setItemTextResource(R.id.text);
        mSizeWheel.setViewAdapter(adapter);

        // The second argument is 35 dp converted to pixels for this device.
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

        mCurrentListFragment.setRepository(new RepositoryUserBenchmarkActivity(mUser.getmId(), mBenchmarkId));

        // replace keeps a single list in the container even when the view is rebuilt.
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();

        setHasOptionsMenu(true);

        return rootView;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Only the benchmark id survives recreation; the user has to be supplied again.
        outState.putString("benchmarkId", mBenchmarkId);

    }

    @OnClick(R.id.close_button)
    void onCloseClicked() {

        // Closing uses the activity's back handling.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    public void setmUser(AuthorUser user) {

        mUser = user;

    }

    public void setmBenchmarkId(String benchmarkId) {

        mBenchmarkId = benchmarkId;

    }

}
