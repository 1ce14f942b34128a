/*
 * Shows the current user's personal records in a list under a shared header, with search filtering
 * and pull to refresh. A repository keyed by the user's uid does the fetching, and results come
 * back through the IRecordsCallback methods. Each result replaces mRecords, is sorted by exercise
 * name, and reaches the adapter either whole or filtered by mFilterQuery. A local "record_deleted"
 * broadcast removes the matching record and starts a refetch. List scrolls are passed to
 * mScrollTabHolder with the tab position. onCreate reads the arguments and registers the receiver,
 * and onActivityCreated builds the adapter, repository and list before the first fetch.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.Adapters.AdapterRecords;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IRecordsCallback;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.personalRecords.RepositoryUserRecordsActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityRecordDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityRecordScales;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemRecord;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Acts as its own scroll listener so scrolls can be relayed to the tab holder, and as its own
 * IRecordsCallback so repository results land here.
 */
public class FragmentPersonalRecordsList extends FragmentScrollTabHolder implements AbsListView.OnScrollListener,
        IRecordsCallback {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_HEADER_HEIGHT = "header_height";


    /**
     * Page size sent with every repository fetch.
     */
    private int mAcumPageSize;
    private int mPosition;
    /**
     * An empty query means no filter. The query is kept so that later fetches and deletions apply
     * it again.
     */
    private String mFilterQuery = "";

    private RepositoryUserRecordsActivity mRepository;
    private AdapterRecords mAdapter;
    /**
     * Full sorted list without the filter. The adapter may hold a filtered copy instead.
     */
    private ArrayList<PersonalRecord> mRecords;
    private ListView mListView;
    private int mHeaderHeight;
    private SwipeRefreshLayout mRefreshLayout;
    private ViewEmptyList mEmptyListView;
    private ListInterface mInterface;
    /**
     * Makes the entrance animation and dataDisplayed run only for the first non-empty result.
     */
    private boolean mIsDataVisible;

    private BroadcastReceiver mRecordDeletedReceiver;

    public FragmentPersonalRecordsList() {
        mAcumPageSize = 1000;
        mIsDataVisible = false;
    }

    /**
     * Puts position and header height in the arguments, so they come back when the system
     * recreates the fragment.
     */
    public static FragmentPersonalRecordsList newInstance(int position, int headerHeight) {
        FragmentPersonalRecordsList f = new FragmentPersonalRecordsList();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putInt(ARG_HEADER_HEIGHT, headerHeight);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt(ARG_POSITION);
        mHeaderHeight = getArguments().getInt(ARG_HEADER_HEIGHT);
        mRecordDeletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                // Finds the first record with the same header id, removes it, and shows the list
                // again with the current filter. It then refetches in non-initial mode. If nothing
                // matches, the list is left as it was but the refetch still happens.
                PersonalRecord record = bundle.getParcelable("record");
                if (isAdded()) {
                    int position = -1;
                    int i = 0;
                    for (PersonalRecord p : mRecords) {
                        if (p.getmHeaderId().equals(record.getmHeaderId())) {
                            position = i;
                            break;
                        }
                        i++;
                    }
                    if (position != -1) {
                        mRecords.remove(position);
                    }
                    mAdapter.setRecordsList(filterRecords(mFilterQuery));
                    mRepository.getActivity(false, null, mAcumPageSize, FragmentPersonalRecordsList.this);
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment instance.
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(mRecordDeletedReceiver, new IntentFilter("record_deleted"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        ButterKnife.bind(this, view);
        mListView = (ListView) view.findViewById(R.id.listView);

        // The empty view is padded to 75% of the header height. For example, a 200px header gives
        // 150px, so the message shows below most of the header.
        int paddingTop = 0;
        if (mHeaderHeight > 0) {
            paddingTop = (int) (mHeaderHeight * 0.75f);
        }

        mEmptyListView = ((ViewEmptyList) view.findViewById(R.id.empty_view));
        mEmptyListView.setVisibility(View.GONE);
        mEmptyListView.setPadding(0, paddingTop, 0, 0);
        // Placeholder header that keeps the list content below the shared header.
        View header = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
        // This placeholder takes list position 0, so the first record sits at position 1.
        // adjustScroll depends on that.
        header.setPadding(0, mHeaderHeight, 0, 0);
        header.setVisibility(View.GONE);
        mListView.addHeaderView(header);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Keeps the refresh spinner near the header's bottom edge. It starts 50dp above it and
        // ends 50dp below it. With a 300px header at density 2, that is 200px to 400px.
        mRefreshLayout.setProgressViewOffset(false,
                mHeaderHeight - (int) UtilsDpi.convertDpToPixel(50f, getActivity()),
                mHeaderHeight + (int) UtilsDpi.convertDpToPixel(50f, getActivity()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRepository.getActivity(false, null, mAcumPageSize, FragmentPersonalRecordsList.this);
            }
        });
        return view;
    }

    /**
     * Makes no call until the repository exists. It passes true only while no records are held and
     * false otherwise. From onActivityCreated the list is new and empty, so that call uses true.
     */
    private void getData() {
        if (mRepository != null) {
            if (mRecords.isEmpty())
                mRepository.getActivity(true, null, mAcumPageSize, this);
            else
                mRepository.getActivity(false, null, mAcumPageSize, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRecordDeletedReceiver);
        if (mRepository != null) {
            // Lets the repository release whatever it holds once the fragment is destroyed.
            mRepository.cleanRepository();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mListView.setOnScrollListener(this);

        mAdapter = new AdapterRecords(getActivity());
        // onActivityCreated can run again for the same instance, so the old repository is cleaned
        // before it is replaced.
        if (mRepository != null) {
            mRepository.cleanRepository();
        }
        // Needs the user profile to be loaded already, because its uid selects whose records are
        // fetched.
        mRepository = new RepositoryUserRecordsActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid());
        mRecords = new ArrayList<>();
        mAdapter.setRecordsList(mRecords);
        mListView.setAdapter(mAdapter);


        mAdapter.setmInterface(new ListItemRecord.ListItemActions() {
            @Override
            public void onItemSelected(PersonalRecord record) {
                // open detail
                Intent i = new Intent(getActivity(), ActivityRecordDetail.class);
                i.putExtra("record", record);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);

            }

            @Override
            public void onScalesClicked(PersonalRecord record) {
                // scales
                if (record.getmResults().getmRecordType() == 1) {
                    Snackbar.make(FragmentPersonalRecordsList.this.getView(), getString(R.string.error_not_available_for_time_records),
                            Snackbar.LENGTH_SHORT).show();
                } else {
                    // open scales screen
                    Intent i = new Intent(getActivity(), ActivityRecordScales.class);
                    i.putExtra("record", record);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
                }

            }

            @Override
            public void onAddScoreClicked(PersonalRecord record) {
                // add score
                PersonalRecord newRecord = new PersonalRecord();
                newRecord.setmId(null);
                newRecord.setCompoundId(UtilsCompoundId.getCompoundIdFromDate(Calendar.getInstance().getTime()));
                newRecord.setmHeaderId(record.getmHeaderId());
                newRecord.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());
                newRecord.setmBoxId(ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId());
                newRecord.setmExerciseId(record.getmExerciseId());
                newRecord.setExerciseName(record.getExerciseName());
                newRecord.setmResults(record.getmResults());
                UtilsNavigation.getAddRecordScoreFragment(newRecord).show(getFragmentManager(), "dialog");
            }
        });

        getData();

    }

    /**
     * The query is stored even before the adapter exists, so the first recordsFetched already
     * filters with it.
     */
    public void setmFilterQuery(String query) {
        mFilterQuery = query;
        if (mAdapter != null) {
            mAdapter.setRecordsList(filterRecords(query));
        }
    }

    /**
     * Returns a new list and leaves mRecords as it is, or an empty list while mRecords is null. ""
     * or " " keeps every record. Other queries match as a substring of the exercise name, with
     * case ignored through US-locale uppercasing. For example, "sq" matches "Back Squat".
     */
    private ArrayList<PersonalRecord> filterRecords(String query) {
        ArrayList<PersonalRecord> finalList = new ArrayList<>();
        if (mRecords != null) {
            for (int i = 0; i < mRecords.size(); i++) {
                if (query.equals("") || query.equals(" ")) {
                    finalList.add(mRecords.get(i));
                } else if (mRecords.get(i).getExerciseName().toUpperCase(Locale.US).contains(query.toUpperCase(Locale.US))) {
                    finalList.add(mRecords.get(i));
                }
            }
        }
        return finalList;
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // A zero scroll height leaves the list alone once it has scrolled past the placeholder.
        // Otherwise the first record is placed scrollHeight pixels from the top.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Passes mPosition along so the holder knows which tab scrolled.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    @Override
    public void recordsFetched(final ArrayList<PersonalRecord> list) {
        // Ignored once the fragment is detached. A non-empty result hides the empty view. An empty
        // one shows the repository's empty message with a fade. In both cases the spinner stops.
        if (getActivity() != null && isAdded()) {
            if (list.size() > 0) {
                mEmptyListView.setVisibility(View.GONE);
                if (!mIsDataVisible) {
                    mIsDataVisible = true;
                    Animation dialogShow =
                            AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
                    mListView.startAnimation(dialogShow);
                    if (mInterface != null)
                        mInterface.dataDisplayed();
                }
            } else {
                // no records empty view

                if (mInterface != null)
                    mInterface.dataIsEmpty();

                mEmptyListView.setmText(mRepository.getEmptyMessage());
                showEmptyView();
            }
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
            // Copies the incoming list so later removals and sorting don't touch the caller's
            // list. With no filter the adapter gets mRecords itself, otherwise a filtered copy.
            mRecords = new ArrayList<>(list);
            sortRecords();
            if (mFilterQuery.equals("")) {
                mAdapter.setRecordsList(mRecords);
            } else {
                mAdapter.setRecordsList(filterRecords(mFilterQuery));
            }

        }
    }

    private void showEmptyView() {
        // Returns early when the view is already visible, so the fade-in isn't restarted on
        // repeated empty results.
        if (mEmptyListView.getVisibility() == View.VISIBLE) {
            return;
        }
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mEmptyListView.setVisibility(View.VISIBLE);
        mEmptyListView.startAnimation(fadeInAnimation);

    }

    /**
     * Sorts mRecords in place by exercise name, ignoring case.
     */
    private void sortRecords() {
        Comparator<PersonalRecord> comp = new Comparator<PersonalRecord>() {
            @Override
            public int compare(PersonalRecord record, PersonalRecord t1) {
                return record.getExerciseName().compareToIgnoreCase(t1.getExerciseName());
            }
        };
        Collections.sort(mRecords, comp);
    }

    /**
     * Does nothing unless the list is visible. The caller's listener gets the animation callbacks,
     * for example to continue once it ends.
     */
    public void hideData(Animation.AnimationListener listener) {
        if (isAdded() && mListView.getVisibility() == View.VISIBLE) {
            Animation dialogDismiss =
                    AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_dismiss);
            dialogDismiss.setAnimationListener(listener);
            mListView.startAnimation(dialogDismiss);
        }
    }

    @Override
    public void errorFetchingRecords() {
        if (getActivity() != null && isAdded()) {
            mRefreshLayout.setRefreshing(false);
            if (mRecords.size() == 0) {
                mEmptyListView.setmText(getString(R.string.default_error));
                mEmptyListView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void showLoader() {
        if (isAdded()) {
            // Posted with runOnUiThread, so the spinner is changed on the UI thread whichever
            // thread makes the call.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * Told once when data first appears, and on every empty result.
     */
    public interface ListInterface {
        void dataDisplayed();

        void dataIsEmpty();
    }

    /**
     * May be left unset, since every call to it is null-checked.
     */
    public void setmInterface(ListInterface interfaceList) {
        mInterface = interfaceList;
    }


}
