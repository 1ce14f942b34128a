/*
 * Shows one user's benchmark results in a full-screen dialog fragment, with a search box that
 * filters them by title. The caller must pass the user through setmUser before the view is
 * created, because onCreateView builds the repository from that user's id and shows the name. Each
 * onResume and each swipe-to-refresh asks the repository for all results, with this fragment as
 * the callback. dataFetched stores them, reveals the content with a slide-up animation the first
 * time the list is non-empty, and gives the adapter a copy filtered by the last query. Tapping a
 * row opens that benchmark's detail activity for the same user.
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

import com.Solrovik.crossfitfeeds.Adapters.AdapterBenchmarksView;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.repositories.activity.benchmark.RepositoryUserBenchmarkActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCoachBenchmarkActivity;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentCoachBenchmarksView#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentCoachBenchmarksView extends FragmentFullScreenDialog implements SearchView.OnQueryTextListener,
        IPaginatedDataCallback<IPostObject> {

    @Bind(R.id.loader)
    View mLoader;
    private AdapterBenchmarksView mAdapter;
    private RepositoryUserBenchmarkActivity mRepository;
    private ViewEmptyList mEmptyListView;
    private ListView mListView;
    private List<IPostObject> mRecords;
    /**
     * Set once the list has played its slide-up animation, so later fetches do not replay it.
     */
    private boolean mIsDataVisible = false;
    @Bind(R.id.container)
    View mContainer;
    @Bind(R.id.athlete_name)
    TextView mName;
    private AuthorUser mUser;
    private Toolbar mToolbar;
    private SearchView mSearchView;
    /**
     * Last search text. It starts empty so the first fetch lists every record, and it is reapplied
     * to each new fetch.
     */
    private String mFilterQuery = "";
    private SwipeRefreshLayout mRefreshLayout;
    private ImageButton mCancelButton;

    public FragmentCoachBenchmarksView() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FragmentCoachBenchmarksView.
     */
    public static FragmentCoachBenchmarksView newInstance() {
        FragmentCoachBenchmarksView fragment = new FragmentCoachBenchmarksView();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_coach_benchmarks_view, null);
        ButterKnife.bind(this, v);

        mToolbar = (Toolbar) v.findViewById(R.id.lolipop_toolbar);
        // The search view and cancel button are only wired when the layout has this toolbar.
        if (mToolbar != null) {
            mSearchView = (SearchView) v.findViewById(R.id.search_view);
            mSearchView.setQueryHint(getString(R.string.benchmark_name));
            mSearchView.setOnQueryTextListener(this);
            mCancelButton = (ImageButton) v.findViewById(R.id.cancel_button);
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            // While the search field is expanded the cancel button is hidden, and onClose brings
            // it back; returning false there lets SearchView do its usual collapse.
            mSearchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

        // mUser must already be set through setmUser, since its id and name are read here.
        mRepository = new RepositoryUserBenchmarkActivity(mUser.getmId(), null);
        mName.setText(mUser.getmName());
        // Stays invisible until dataFetched receives a non-empty list, which then shows it with a
        // slide-up animation.
        mContainer.setVisibility(View.INVISIBLE);

        mListView = (ListView) v.findViewById(R.id.listView);
        mEmptyListView = (ViewEmptyList) v.findViewById(R.id.empty_view);
        mEmptyListView.setVisibility(View.GONE);

        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads every result; the spinner is stopped again in dataFetched or
                // errorFetchingData.
                mRepository.getAllBenchmarkResults(FragmentCoachBenchmarksView.this);
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is created here rather than in onCreateView, so the query listeners check it
        // for null before using it.
        mAdapter = new AdapterBenchmarksView(getActivity());
        mRecords = new ArrayList<>();
        // The cast holds because mRecords was just created as an ArrayList; the adapter holds an
        // empty list until the first fetch.
        mAdapter.setmData((ArrayList<IPostObject>) mRecords);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IPostObject postObject = mAdapter.getItem(i);
                if (postObject != null) {

                    Intent intent = new Intent(getActivity(), ActivityCoachBenchmarkActivity.class);
                    intent.putExtra("user", mUser);
                    // Each row's object is treated as an AppWOD, and the detail activity receives
                    // its benchmark id plus the user shown here.
                    intent.putExtra("benchmarkId", ((AppWOD) postObject.getObject()).getmBenchmarkId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mRepository != null) {
            // Results are fetched again on every resume, not just the first, so returning from the
            // detail screen reloads the list.
            mRepository.getAllBenchmarkResults(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mRepository != null) {
            // onStop and onDestroyView both clean the repository; the next onResume issues a fresh
            // request.
            mRepository.cleanRepository();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mRepository != null) {
            mRepository.cleanRepository();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showLoader() {

    }

    @Override
    public void dataFetched(ArrayList<IPostObject> data) {

        // The callback can arrive after the fragment is detached, when getString and getActivity
        // are unusable, so it is dropped then.
        if(isAdded()) {

            mRefreshLayout.setRefreshing(false);

            // mRecords now refers to the delivered list itself, and later filtering reads from it.
            mRecords = data;

            mLoader.setVisibility(View.INVISIBLE);

            if (mRecords.size() > 0) {
                // Checking for INVISIBLE means the container animation runs only on its first
                // reveal.
                if (mContainer.getVisibility() == View.INVISIBLE) {

                    mContainer.setVisibility(View.VISIBLE);
                    Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
                    mContainer.startAnimation(slideUp);
                }
                mEmptyListView.setVisibility(View.GONE);

                if (!mIsDataVisible) {

                    mIsDataVisible = true;
                    Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
                    mListView.startAnimation(slideUp);
                }
            } else {
                mEmptyListView.setmText(getString(R.string.no_benchmarks_found));
                mEmptyListView.setVisibility(View.VISIBLE);
            }

            // An empty result also reaches the adapter as an empty filtered list, so rows from an
            // earlier fetch are cleared.
            mAdapter.setmData(filterBenchmarks(mFilterQuery));
        }

    }

    @Override
    public void errorFetchingData() {
        if(isAdded()) {

            mRefreshLayout.setRefreshing(false);
            // The earlier records and the adapter contents are left untouched here; only the
            // message, spinner and loader change.
            mEmptyListView.setmText(getString(R.string.error_fetching_data));
            mEmptyListView.setVisibility(View.VISIBLE);
            mLoader.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns a new list. An empty or single-space query keeps every record; any other query keeps
     * the records whose title contains it, both upper-cased with Locale.US. For example, "fran"
     * keeps a title "Fran" because "FRAN" contains "FRAN". A query of two spaces is not treated as
     * empty. A null mRecords gives an empty list.
     */
    private ArrayList<IPostObject> filterBenchmarks(String query) {
        ArrayList<IPostObject> newList = new ArrayList<>();
        if (mRecords != null) {
            for (int i = 0; i < mRecords.size(); i++) {
                if (!query.equals("") && !query.equals(" ")) {
                    if(mRecords.get(i).getTitle().toUpperCase(Locale.US).contains(query.toUpperCase(Locale.US))) {
                        newList.add(mRecords.get(i));
                    }
                } else {
                    newList.add(mRecords.get(i));
                }
            }
        }
        return newList;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // The query is saved so that dataFetched applies it to later results too.
        mFilterQuery = query;

        if (mAdapter != null) {
            mAdapter.setmData(filterBenchmarks(query));
        }

        // Returning false leaves SearchView to carry out its default handling of the event.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        mFilterQuery = query;

        if (mAdapter != null) {
            mAdapter.setmData(filterBenchmarks(query));
        }

        return false;
    }

    /**
     * Must be called before onCreateView, because newInstance does not set the user.
     */
    public void setmUser(AuthorUser user){
        mUser = user;
    }
}
