/*
 * Displays the exercise list for one tab of a scrolling tab host and opens a detail screen when an
 * item is tapped. onCreate registers local broadcast receivers for changed and deleted exercises,
 * and onCreateView binds the views. onActivityCreated creates the adapter and repository and
 * starts the first fetch, whose results return through exercisesFetched or errorFetchingExercises.
 * The full list lives in mExercisesChanged and is filtered by mFilterQuery, which the host sets
 * through setmFilterQuery. Scroll events go to the inherited tab holder along with the tab
 * position, and onDestroy releases the repository and unregisters both receivers.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.Adapters.AdapterExercises;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IExercisesCallback;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryExercise;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityExerciseDetail;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class FragmentExercisesList extends FragmentScrollTabHolderList implements IExercisesCallback {

    @Bind(R.id.container) View mContainer;

    private AdapterExercises mAdapter;
    private RepositoryExercise mRepository;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Full, unfiltered list, either as last received or as edited locally; the receivers change it
     * in place and filterExercises reads from it. It stays null until onActivityCreated, and the
     * receivers check that before they touch the adapter or repository.
     */
    private Collection<Exercise> mExercisesChanged;
    private BroadcastReceiver mExerciseChanged;
    private BroadcastReceiver mExerciseDeleted;
    private String mFilterQuery = "";
    /**
     * Tab index read from the arguments; it is passed along with scroll events so the holder knows
     * which tab scrolled.
     */
    private int mPosition;

    private ListInterface mInterface;
    /**
     * Becomes true the first time a non-empty list arrives and is never reset here, so the list
     * animation and the dataDisplayed callback happen once per instance.
     */
    private boolean mIsDataVisible = false;

    /**
     * Stores the tab position in the arguments bundle, and onCreate reads it back from there, so
     * onCreate requires this bundle.
     */
    public static Fragment newInstance(int position) {
        FragmentExercisesList f = new FragmentExercisesList();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt("position");

        // When another screen broadcasts a changed exercise, the entry with the matching id gets
        // the new description so the change shows at once, and a fresh fetch follows.
        mExerciseChanged = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Exercise newExercise = intent.getExtras().getParcelable("exercise");

                if(mExercisesChanged!=null){
                    //find modified exercise and replace its description
                    for(Exercise exercise: mExercisesChanged){
                        if(exercise.getmId().equals(newExercise.getmId())){
                            exercise.setmDescription(newExercise.getmDescription());
                            break;
                        }
                    }
                    mAdapter.setExercisesList((ArrayList)mExercisesChanged);
                    mRepository.getExercises(false, FragmentExercisesList.this, true);

                }
            }
        };
        // Registered here and unregistered in onDestroy, so both receivers live exactly as long as
        // the fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mExerciseChanged, new IntentFilter("exercise_changed"));

        // Finds the deleted exercise's index by id and removes it only if found, since pos stays
        // -1 otherwise. It then hands the local list itself to the adapter and fetches again.
        mExerciseDeleted = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Exercise newExercise = intent.getExtras().getParcelable("exercise");

                if(mExercisesChanged!=null){
                    //find deleted exercise and remove it
                    int pos = -1;
                    int index = 0;
                    for(Exercise exercise: mExercisesChanged){
                        if(exercise.getmId().equals(newExercise.getmId())){
                            pos = index;
                            break;
                        }
                        index++;
                    }
                    if(pos != -1)
                        ((ArrayList) mExercisesChanged).remove(pos);
                    mAdapter.setExercisesList((ArrayList)mExercisesChanged);
                    mRepository.getExercises(false, FragmentExercisesList.this, true);
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mExerciseDeleted, new IntentFilter("exercise_deleted"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_exercise_list, null);
        ButterKnife.bind(this, convertView);
        // The container stays invisible until the first result arrives, and exercisesFetched
        // reveals it with an animation.
        mContainer.setVisibility(View.INVISIBLE);

        mListView = (ListView) convertView.findViewById(R.id.listView);
        mEmptyListView = (ViewEmptyList) convertView.findViewById(R.id.empty_view);
        mEmptyListView.setVisibility(View.GONE);

        //Set refresh layout listener
        mRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.swipe_container);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRepository.getExercises(false, FragmentExercisesList.this, true);
            }
        });
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment is its own scroll listener so that onScroll can forward positions to the
        // tab holder.
        mListView.setOnScrollListener(this);

        mAdapter = new AdapterExercises(getActivity());
        mRepository = new RepositoryExercise();
        mExercisesChanged = new ArrayList<>();
        mAdapter.setExercisesList((ArrayList) mExercisesChanged);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                Intent i = new Intent(getActivity(), ActivityExerciseDetail.class);
                i.putExtra("exercise", mAdapter.getItem(position));
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
            }
        });

        // Fetching starts only after the adapter, repository and list exist, because the callback
        // writes to all three.
        getData();
    }

    private void getData() {
        if(mRepository!=null)
            mRepository.getExercises(true, this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mRepository!=null)
            mRepository.cleanRepository();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mExerciseChanged);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mExerciseDeleted);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // With an offset of zero and the list already scrolled past row 0, the position is left
        // alone; otherwise row 1 is placed scrollHeight pixels from the top. For example,
        // adjustScroll(0) with first visible position 3 does nothing, while adjustScroll(120) puts
        // row 1 at 120 pixels.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Adds this tab's position so the holder can tell which tab produced the event.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    @Override
    public void exercisesFetched(ArrayList<Exercise> exercises) {
        if (getActivity()!= null && isAdded()) {

            // The first result of any kind, even an empty one, reveals the container with the
            // push-up animation.
            if(mContainer.getVisibility() == View.INVISIBLE){
                mContainer.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
                mContainer.startAnimation(animation);
            }
            // A non-empty result hides the empty view, and the first one also animates the list
            // and notifies the listener. An empty result shows the repository's empty message
            // instead.
            if(exercises.size() > 0) {
                mEmptyListView.setVisibility(View.GONE);
                if( !mIsDataVisible) {
                    mIsDataVisible = true;
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
                    mListView.startAnimation(animation);
                    if (mInterface != null)
                        mInterface.dataDisplayed();
                }
            } else {
                mEmptyListView.setmText(mRepository.getEmptyMessage());
                mEmptyListView.setVisibility(View.VISIBLE);
            }

            // Keeps its own copy as the source for filtering and gives the adapter a second copy
            // or a filtered subset.
            mExercisesChanged = new ArrayList<>(exercises);
            if(mFilterQuery.equals(""))
                mAdapter.setExercisesList(new ArrayList<>(exercises));
            else
                mAdapter.setExercisesList(filterExercises(mFilterQuery));
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void errorFetchingExercises() {
        if (getActivity()!=null && isAdded()) {
            mRefreshLayout.setRefreshing(false);
            // The default error text replaces the content only when nothing has been loaded yet; a
            // list already on screen stays.
            if (mExercisesChanged.size() == 0) {
                mEmptyListView.setmText(getString(R.string.default_error));
                mEmptyListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lets the host change the search text, which is also stored so that later fetches apply it.
     * Before onActivityCreated, only the text is stored.
     */
    public void setmFilterQuery(String filterQuery) {
        mFilterQuery = filterQuery;
        if(mAdapter != null)
            mAdapter.setExercisesList(filterExercises(filterQuery));
    }

    /**
     * An empty or single-space query copies every item. Otherwise the description, upper-cased in
     * Locale.US, must contain the upper-cased query, so "row" matches "Ring Row". The method
     * returns an empty list while mExercisesChanged is null.
     */
    private ArrayList<Exercise> filterExercises(String query) {
        ArrayList<Exercise> filteredExercises = new ArrayList<>();
        if(mExercisesChanged != null) {
            for (int i = 0; i < mExercisesChanged.size(); i++) {
                if (query.equals("") || query.equals(" ")) {
                    filteredExercises.add((Exercise) mExercisesChanged.toArray()[i]);
                } else {
                    if (((Exercise) mExercisesChanged.toArray()[i]).getmDescription().toUpperCase(Locale.US).contains(query.toUpperCase(Locale.US)))
                        filteredExercises.add((Exercise) mExercisesChanged.toArray()[i]);
                }
            }
        }
        return filteredExercises;
    }

    /**
     * The same dismiss animation runs on both the list and the container, and the caller's
     * listener receives its events. When the fragment is detached or the list is not visible,
     * nothing runs and the listener is never called.
     */
    public void hideData(Animation.AnimationListener listener) {
        if( isAdded() && mListView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_dismiss);
            animation.setAnimationListener(listener);
            mListView.startAnimation(animation);
            mContainer.startAnimation(animation);
        }
    }

    public void setmInterface( ListInterface listener) {
        mInterface = listener;
    }

    @Override
    void onScrollUp() {

    }

    @Override
    void onScrollDown() {

    }

    /**
     * Implemented by the host to learn when exercises are first shown.
     */
    public interface ListInterface {
        void dataDisplayed();
    }
}
