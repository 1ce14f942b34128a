/*
 * Shows a top-10 leaderboard of benchmark WODs from whichever ILeaderBoardsRepository the caller
 * injects. Pickers choose a range (week, month, all time) and a people filter (all people or the
 * user's selected box). onCreateView sizes the scrolling header, binds the views, picks a title
 * from the repository's class and starts the first load. Every load runs initData, then hideList,
 * then fetchData: a visible list slides out first, then the repository is queried. Its callback,
 * dataFetched or errorFetchingData, slides the list back in.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.Adapters.AdapterBenchmarkWODs;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILeaderBoardsRepository;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperBenchmarkWod;
import com.Solrovik.crossfitfeeds.repositories.leaderboards.RepositoryBenchmarkFavoredLeaderboards;
import com.Solrovik.crossfitfeeds.repositories.leaderboards.RepositoryBenchmarkLikedLeaderboards;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickLeaderBoardFilter;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickLeaderBoardRange;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;

import java.util.ArrayList;

public class FragmentTopBenchmarkWods extends FragmentBaseListWithHeader implements IPaginatedDataCallback<WrapperBenchmarkWod>{

    @Bind(R.id.title)
    TextView mTitle;

    /*
        Variables & Data
     */
    private ILeaderBoardsRepository mRepository;
    /**
     * Holds the inflated layout that onCreateView returns.
     */
    private View mRootView;
    /**
     * Filled only by dataFetched; each result replaces the adapter's whole list.
     */
    private AdapterBenchmarkWODs mAdapter;

    /**
     * state: range 1 = this week, 2 = this month, 3 = all time; filter 2 = all people
     */
    private int mSelectedRange = 1;
    /**
     * changeFilter and fetchData both treat any filter value other than 2 as box-only.
     */
    private int mSelectedFilter = 2;



    /*
        UI
     */
    @Bind(R.id.loader)
    View mLoader;

    @Bind(R.id.filter_data)
    TextView mFilterTextView;

    @Bind(R.id.range_date)
    TextView mRangeTextView;


    public static FragmentTopBenchmarkWods newInstance() {
        FragmentTopBenchmarkWods f = new FragmentTopBenchmarkWods();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // =================================================
        // Layout View
        // =================================================
        mMinHeaderHeight = (int) UtilsDpi.convertDpToPixel(300.0f,getActivity());
        // Both header heights are 300 dp converted to pixels. The minimum translation is the
        // negative of that height, so the header can scroll fully out of view.
        mHeaderHeight = (int) UtilsDpi.convertDpToPixel(300.0f,getActivity());

        mMinHeaderTranslation = -mMinHeaderHeight;

        mRootView = inflater.inflate(R.layout.fragment_top_wods, container, false);
        ButterKnife.bind(this, mRootView);
        mHeader = mRootView.findViewById(R.id.header);
        mListView = (ListView) mRootView.findViewById(R.id.listView);

        // An empty, non-selectable header row of the same 300 dp height reserves space at the top
        // of the list, so the first real row starts below the header.
        LinearLayout lay = new LinearLayout(getActivity());
        lay.setOrientation(LinearLayout.HORIZONTAL);
        lay.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                (int) UtilsDpi.convertDpToPixel(300.0f, getActivity())));

        mListView.addHeaderView(lay, null, false);

        mAdapter = new AdapterBenchmarkWODs(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        // =================================================
        // Reset Initial Data
        // =================================================
        mFilterTextView.setText(getString(R.string.all_people));
        mRangeTextView.setText(getString(R.string.this_week));
        mSelectedFilter = 2;
        mSelectedRange = 1;
        // Starting the list GONE makes the first hideList skip the slide-out animation and fetch
        // at once.
        mListView.setVisibility(View.GONE);


        // The title follows the repository's concrete class. Any other repository, including a
        // null one, gets the most scored title, because instanceof is false for null.
        if(mRepository instanceof RepositoryBenchmarkFavoredLeaderboards){
            mTitle.setText(getString(R.string.most_favored_wods));
        }else if (mRepository instanceof RepositoryBenchmarkLikedLeaderboards){
            mTitle.setText(getString(R.string.most_liked_wods));
        }else{
            mTitle.setText(getString(R.string.most_scored_wods));
        }
        // =================================================
        // Init Data
        // =================================================
        initData();


        return mRootView;
    }

    /*
        UI Evnets
     */
    @OnClick(R.id.range_section)
    void onRangeClicked(){
        //range
        DialogPickLeaderBoardRange dialogPickLeaderBoardRange = DialogPickLeaderBoardRange.newInstance(mSelectedRange);
        // Style 0 keeps the normal dialog frame and only replaces the theme.
        dialogPickLeaderBoardRange.setStyle(0, R.style.Theme_Wodfire_NoActionBar);
        // The picked range goes to changeRange, which reloads only when the value differs from the
        // current one.
        dialogPickLeaderBoardRange.setmInterface(new DialogPickLeaderBoardRange.RangePickedInterface() {
            @Override
            public void range(int range) {
                FragmentTopBenchmarkWods.this.changeRange(range);
            }
        });
        dialogPickLeaderBoardRange.show(getFragmentManager(), "pick_range");
    }

    @OnClick(R.id.filter_section)
    void onFilterClicked(){
        //filter
        DialogPickLeaderBoardFilter dialogFragment = DialogPickLeaderBoardFilter.newInstance(mSelectedFilter);
        dialogFragment.setStyle(0, R.style.Theme_Wodfire_NoActionBar);
        dialogFragment.setmInterface(new DialogPickLeaderBoardFilter.FilterPickedInterface() {
            @Override
            public void source(int filter) {
                FragmentTopBenchmarkWods.this.changeFilter(filter);
            }
        });
        dialogFragment.show(getFragmentManager(), "pick_filter");
    }


    /*
        Lifecycle Events
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /*
        Logic
     */

    private void changeRange(int range){
        // Only 1 to 3 update the label. For example, range 4 leaves the label as it was, yet is
        // stored below. The list then slides out and fetchData requests nothing, so the list stays
        // hidden.
        if (range == 3) {
            //all time
            mRangeTextView.setText(getString(R.string.all_time));
        } else if (range == 1) {
            //this week
            mRangeTextView.setText(getString(R.string.this_week));
        } else if (range == 2) {
            //this month
            mRangeTextView.setText(getString(R.string.this_month));
        }

        // Picking the current range again only rewrites the label and does not reload.
        if(mSelectedRange != range){
            mSelectedRange = range;
            initData();
        }

    }

    private void changeFilter(int filter){
        // Any value other than 2 shows the box-only label.
        if (filter == 2) {
            mFilterTextView.setText(getString(R.string.all_people));

        }else {
            mFilterTextView.setText(getString(R.string.my_box_only));
        }

        if(mSelectedFilter != filter){
            mSelectedFilter = filter;
            initData();
        }
    }

    /**
     * Data load
     */
    private void initData(){
        // The list is hidden before each request, which hideList makes once it is out of view.
        hideList();
    }

    private void fetchData(){
        // mRepository must be set before the view is created, because a null repository throws
        // on the calls below. With filter 2 the global top lists are fetched. Otherwise the same
        // calls are scoped to a box id. A range outside 1 to 3 requests nothing, and the list
        // stays hidden.
        if(mSelectedFilter == 2){

            switch (mSelectedRange){
                case 1: mRepository.getTopForThisWeek(10, this); break;
                case 2: mRepository.getTopForThisMonth(10, this); break;
                case 3: mRepository.getTopForAllTime(10,this); break;
            }
        }else{
            // The box id is read from the user profile singleton at each fetch, so a change of the
            // selected box is picked up on the next load.
            String boxID = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();

            switch (mSelectedRange){
                case 1: mRepository.getTopForThisWeek(boxID, 10, this); break;
                case 2: mRepository.getTopForThisMonth(boxID, 10, this); break;
                case 3: mRepository.getTopForAllTime(boxID, 10,this); break;
            }
        }

    }

    /*
        Animations
     */
    private void showList(){
        // The early return stops a second result from replaying the show animation. The isAdded
        // check avoids loading an animation after the fragment is detached.
        if(mListView.getVisibility() == View.VISIBLE)return;
        if (!isAdded()) return;
        mListView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom);
        mListView.startAnimation(animation);
    }

    private void hideList(){
        // When the list is already gone there is nothing to animate, so the fetch runs at once.
        // Otherwise the fetch waits for the hide animation to end.
        if(mListView.getVisibility() == View.GONE){
            fetchData();
            return;
        }
        // If the fragment is detached while the list is visible, neither the animation nor the
        // fetch runs.
        if (!isAdded()) return;
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation can end after the fragment is detached. In that case the list is
                // left as it is and no fetch is made.
                if(!isAdded())return;
                mListView.setVisibility(View.GONE);
                fetchData();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mListView.startAnimation(animation);
    }



    /*
        Networkd
     */
    @Override
    public void showLoader() {

    }

    @Override
    public void dataFetched(ArrayList<WrapperBenchmarkWod> data) {
        // The list is shown and the loader hidden even for an empty result. A null or empty result
        // clears whatever the adapter showed before.
        showList();
        mLoader.setVisibility(View.INVISIBLE);
        // The new ArrayList is a separate copy, so later changes to the repository's list do not
        // reach the adapter.
        mAdapter.setBenchmarkWODsList(data == null ? new ArrayList<WrapperBenchmarkWod>() : new ArrayList<WrapperBenchmarkWod>(data));
    }

    @Override
    public void errorFetchingData() {
        // Stop the loader and bring the list back so the screen does not stay blank.
        showList();
        mLoader.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onScrollDown() {

    }

    @Override
    public void onScrollUp() {

    }
    /*
        Setters
     */

    public void setmRepository(ILeaderBoardsRepository mRepository) {
        // Both the title choice and every fetch read this reference. Replacing it later changes
        // what is fetched, but the title keeps its old value until the view is created again.
        this.mRepository = mRepository;
    }
}
