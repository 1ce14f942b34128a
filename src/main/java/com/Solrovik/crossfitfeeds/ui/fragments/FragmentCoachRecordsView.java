/*
 * Shows one athlete's personal records in a full-screen dialog, with a search box that filters
 * them by exercise name. The athlete must be handed in through setmUser before the view is built,
 * because onCreateView uses it to create the records repository and starts the first fetch right
 * away. Results come back through recordsFetched or errorFetchingRecords. Both hide the loader and
 * stop the swipe spinner, and recordsFetched also pushes a filtered copy of the records into the
 * adapter made in onActivityCreated. Tapping a record opens its detail screen with the athlete and
 * the record as extras.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.Adapters.AdapterRecordsView;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IRecordsCallback;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.repositories.activity.personalRecords.RepositoryUserRecordsActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCoachRecordDetail;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentCoachRecordsView extends FragmentFullScreenDialog implements IRecordsCallback, SearchView.OnQueryTextListener {

    @Bind(R.id.container)
    View mContainer;

    @Bind(R.id.athlete_name)
    TextView mName;

    @Bind(R.id.loader)
    View mLoader;

    private AuthorUser mUser;

    private Toolbar mToolbar;
    private ImageButton mCancelButton;
    private SearchView mSearchView;

    private ViewEmptyList mEmptyListView;
    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;

    private RepositoryUserRecordsActivity mRepository;

    private AdapterRecordsView mAdapter;
    private List<PersonalRecord> mRecords;

    /**
     * Makes the list's entrance animation run only on the first non-empty result; later refreshes
     * just swap the data.
     */
    private boolean mIsDataVisible = false;
    /**
     * Last text typed into the search box, reapplied whenever new records arrive so that a refresh
     * keeps the current filter; empty means no filtering.
     */
    private String mFilterQuery = "";

    public static FragmentCoachRecordsView newInstance() {
        return new FragmentCoachRecordsView();
    }

    public FragmentCoachRecordsView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coach_records_view, null);
        ButterKnife.bind(this, view);

        mToolbar = (Toolbar) view.findViewById(R.id.lolipop_toolbar);
        // The search box and cancel button are wired only when the layout has this toolbar;
        // otherwise both fields stay null.
        if (mToolbar != null) {
            mSearchView = (SearchView) view.findViewById(R.id.search_view);
            mSearchView.setQueryHint(getString(R.string.exercise_name));
            mSearchView.setOnQueryTextListener(this);

            mCancelButton = (ImageButton) view.findViewById(R.id.cancel_button);
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            // While the search box is expanded the cancel button is hidden, and closing the search
            // brings it back; returning false lets the SearchView carry out its own close
            // handling.
            mSearchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancelButton.setVisibility(View.GONE);
                }
            });

            mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    mCancelButton.setVisibility(View.VISIBLE);
                    return false;
                }
            });
        }

        // Dereferences mUser, so setmUser must have been called before the view is created.
        mRepository = new RepositoryUserRecordsActivity(mUser.getmId());

        mName.setText(mUser.getmName());
        // The athlete header stays hidden until the first non-empty result reveals it with an
        // animation in recordsFetched.
        mContainer.setVisibility(View.INVISIBLE);

        mListView = (ListView) view.findViewById(R.id.listView);
        mEmptyListView = (ViewEmptyList) view.findViewById(R.id.empty_view);
        mEmptyListView.setVisibility(View.GONE);

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeats the initial request with the same arguments; the swipe spinner is
                // stopped by whichever callback answers.
                mRepository.getActivity(false, null, 1000, FragmentCoachRecordsView.this);
            }
        });

        getData();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new AdapterRecordsView(getActivity());
        mRecords = new ArrayList<>();
        mAdapter.setmData((ArrayList<PersonalRecord>) mRecords);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonalRecord record = mAdapter.getItem(position);
                if (record != null) {
                    Intent recordDetail = new Intent(getActivity(), ActivityCoachRecordDetail.class);
                    recordDetail.putExtra("user", mUser);
                    recordDetail.putExtra("record", record);

                    startActivity(recordDetail);
                    getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
                }
            }
        });

    }

    private void getData() {
        if (mRepository != null) {
            mRepository.getActivity(false, null, 1000, this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Lets the repository clean up when the view is destroyed; getData and the refresh
        // listener are the only places that use it.
        if (mRepository != null) {
            mRepository.cleanRepository();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Utility methods
    private ArrayList<PersonalRecord> filterRecords(String text) {
        // Builds a new list and leaves mRecords untouched. A blank query ("" or a single space)
        // keeps every record; otherwise a record is kept when its exercise name contains the
        // query, both upper-cased with the US locale, so "squat" matches "Back Squat". Before any
        // records have been fetched the result is an empty list.
        ArrayList<PersonalRecord> data = new ArrayList<>();
        if (mRecords != null) {
            for (int r = 0; r < mRecords.size(); r++) {
                if (text.equals("") || text.equals(" ")) {
                    data.add(mRecords.get(r));
                } else if (mRecords.get(r).getExerciseName().toUpperCase(Locale.US)
                        .contains(text.toUpperCase(Locale.US))) {
                    data.add(mRecords.get(r));
                }
            }
        }

        return data;
    }

    @Override
    public void recordsFetched(ArrayList<PersonalRecord> records) {
        mRecords = records;
        mLoader.setVisibility(View.INVISIBLE);
        mRefreshLayout.setRefreshing(false);

        if (records.size() > 0) {
            // The header is animated in only the first time it turns visible.
            if (mContainer.getVisibility() == View.INVISIBLE) {
                mContainer.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
                mContainer.startAnimation(anim);
            }
            mEmptyListView.setVisibility(View.GONE);

            if (!mIsDataVisible) {
                mIsDataVisible = true;
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
                mListView.startAnimation(anim);
            }
        } else {
            // An empty result shows the message but leaves the header and the list visibility as
            // they were.
            mEmptyListView.setmText(getString(R.string.no_personal_bests_found));
            mEmptyListView.setVisibility(View.VISIBLE);
        }
        // Reapplies the stored query to the new records; for example, with the query "clean" and
        // ten records of which two match, the adapter receives just those two.
        mAdapter.setmData(filterRecords(mFilterQuery));
    }

    @Override
    public void errorFetchingRecords() {
        // On failure the adapter keeps whatever it showed before; only the message, loader and
        // spinner change.
        mEmptyListView.setmText(getString(R.string.error_fetching_data));
        mEmptyListView.setVisibility(View.VISIBLE);
        mLoader.setVisibility(View.INVISIBLE);
        mRefreshLayout.setRefreshing(false);
    }

    // Search view callbacks
    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Stores the query even while the adapter is still null, so that recordsFetched applies it
        // later; returning false leaves the default submit handling to the SearchView.
        mFilterQuery = newText;
        if (mAdapter != null) {
            mAdapter.setmData(filterRecords(newText));
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mFilterQuery = newText;
        if (mAdapter != null) {
            mAdapter.setmData(filterRecords(newText));
        }
        return false;
    }

    public void setmUser(AuthorUser user) {
        this.mUser = user;
    }

    @Override
    public void showLoader() {
        //not used
    }
}
