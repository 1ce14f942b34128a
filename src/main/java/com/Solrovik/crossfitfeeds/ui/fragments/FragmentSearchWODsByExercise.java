/*
 * Lists exercises with pull-to-refresh. For a pro user, a tap opens ActivityWODsByExercise with
 * the chosen exercise's id and name; other users are shown an upgrade dialog. inflateViews builds
 * the views and registers the refresh and layout listeners, and onCreateView then sets up the
 * toolbar, adapter, repository and list that those listeners use. RepositoryExercise is asked for
 * exercises on each resume and each swipe, and its answer arrives through exercisesFetched or
 * errorFetchingExercises. Stopping the fragment or destroying its view cleans the repository and
 * empties the list.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.Adapters.AdapterExercises;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IExercisesCallback;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryExercise;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWODFire;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWODsByExercise;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;

import java.util.ArrayList;

public class FragmentSearchWODsByExercise extends FragmentBase implements IExercisesCallback {

    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;

    private Toolbar mToolbar;

    private AdapterExercises mAdapter;
    private RepositoryExercise mRepository;

    /**
     * Holds the delivered exercise list. Its emptiness decides whether the spinner turns on at
     * layout, and the lifecycle cleanup clears it in place.
     */
    private ArrayList<Exercise> mExercises;

    /**
     * No arguments are stored, so every instance starts the same way.
     */
    public static FragmentSearchWODsByExercise newInstance() {

        FragmentSearchWODsByExercise fragment = new FragmentSearchWODsByExercise();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must come first: it sets mListView and mRefreshLayout, which are used below. The
        // listeners it adds only run after this method has finished, by which point mRepository
        // and mExercises exist.
        final View v = inflateViews(inflater, container);

        mToolbar = (Toolbar) v.findViewById(R.id.lolipop_toolbar);
        // Assumes the host is ActivityWODFire, and a different host throws ClassCastException.
        // Nothing happens if the layout lacks the toolbar.
        if (mToolbar != null) {
            ((ActivityWODFire) getActivity()).setSupportActionBar(mToolbar);
            ((ActivityWODFire) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((ActivityWODFire) getActivity()).getSupportActionBar().setTitle(getString(R.string.search_daily_wods_by_exercise));
        }
        mAdapter = new AdapterExercises(getActivity());
        mRepository = new RepositoryExercise();
        mExercises = new ArrayList<>();

        // The adapter starts on the very list object held in mExercises.
        mAdapter.setExercisesList(mExercises);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The detail screen is for pro users only. The numeric id becomes a string extra,
                // so 7 is sent as "7".
                if (ManagerUserProfile.getInstance().getUserProfile().ismIsPro()) {
                    Intent intent = new Intent(getActivity(), ActivityWODsByExercise.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("exerciseId", String.valueOf(mAdapter.getItem(position).getmId()));
                    bundle.putString("exerciseName", mAdapter.getItem(position).getmDescription());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
                } else {
                    // Everyone else gets the upgrade dialog, shown under the tag "upgrade".
                    UtilsNavigation.getUpgradeToProFragment().show(getFragmentManager(),
                            "upgrade");
                }
            }

        });

        return v;
    }

    public View inflateViews(LayoutInflater inflater, ViewGroup container) {

        final View v = inflater.inflate(R.layout.fragment_search_wod_by_exercise, container, false);

        mListView = (ListView) v.findViewById(R.id.listView);

        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A swipe calls the repository with false first, unlike onResume, which passes
                // true. Either call reports back to this fragment.
                mRepository.getExercises(false, FragmentSearchWODsByExercise.this, false);
            }
        });

        // At the first layout with an empty list, the spinner starts and the listener unregisters
        // itself. If the list already has items, it stays and re-checks on later passes.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (mExercises.size() == 0) {
                    mRefreshLayout.setRefreshing(true);
                    // Below API 16 only the older removal method exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        // Called here rather than in onCreateView; either way, it lets onOptionsItemSelected
        // receive the up-arrow press.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // Going up is handled as a back press.
                getActivity().onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // mRepository is null before onCreateView has run. Since onStop empties the list, each
        // resume loads it again.
        if (mRepository != null)
            mRepository.getExercises(true, this, false);
    }

    @Override
    public void errorFetchingExercises() {

        // Callbacks can outlive the fragment's attachment, so UI work is skipped once it is
        // detached.
        if (getActivity() != null && isAdded()) {

            mRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "Could not load exercises", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void exercisesFetched(ArrayList<Exercise> exercises) {

        if (getActivity() != null && isAdded()) {

            // Only mExercises keeps the delivered object; the adapter receives a copy, so clearing
            // mExercises later leaves the adapter's items alone.
            mExercises = exercises;
            mAdapter.setExercisesList(new ArrayList<Exercise>(exercises));
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The repository is cleaned and the list emptied on every stop.
        if (mRepository != null) {
            mRepository.cleanRepository();
            mExercises.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The same cleanup runs when the view is destroyed.
        if (mRepository != null) {
            mRepository.cleanRepository();
            mExercises.clear();
        }
    }
}
