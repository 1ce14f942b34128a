/*
 * Shows the ten most active users for a chosen range and filter, in a card that slides out while a
 * new list loads and slides back in when users arrive. Each view gets its own
 * RepositoryUserLeaderboards, created in onCreateView and cleaned in onDestroyView. A reload runs
 * initData, then hideCard, then fetchData. The repository answers through usersFetched, which
 * ranks the users and fills the adapter, or through errorFetchingUsers. The range and filter
 * pickers feed changeRange and changeFilter, and tapping a row opens that user's profile as a
 * dialog.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.Adapters.AdapterTopUsers;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ITopUserCallback;
import com.Solrovik.crossfitfeeds.model.TopUser;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.leaderboards.RepositoryUserLeaderboards;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickLeaderBoardFilter;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickLeaderBoardRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentTopUsers extends FragmentBaseListWithHeader implements ITopUserCallback {

    /**
     * ButterKnife.bind assigns these in onCreateView, and the view binder's unbind clears them,
     * writing them directly.
     */
    @Bind(R.id.filter_data)TextView mFilterTextView;
    @Bind(R.id.range_date)TextView mRangeTextView;
    @Bind(R.id.listCard)View mCard;
    @Bind(R.id.loader)View mLoader;

    private AdapterTopUsers mAdapter;

    /**
     * Replaced with a new instance on each onCreateView; the previous one is cleaned in
     * onDestroyView.
     */
    private RepositoryUserLeaderboards mRepository;
    // 1 = this week, 2 = this month, 3 = all time
    private int mSelectedRange = 1;
    // 2 = all people, otherwise only the user's box
    private int mSelectedFilter = 2;

    public static FragmentTopUsers newInstance(){
        return new FragmentTopUsers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Header sizes come from dimension resources, and the minimum translation is the minimum
        // height negated.
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.record_calc_min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.record_calc_header_height);
        mMinHeaderTranslation = - mMinHeaderHeight;

        View view = inflater.inflate(R.layout.fragment_top_users, container, false);
        ButterKnife.bind(this, view);

        mListView = (ListView)view.findViewById(R.id.listView);
        mAdapter = new AdapterTopUsers(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        // No header view is added to this list, so the click position is used directly as the
        // adapter index; the chosen user opens in a profile dialog.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentUserProfile fragment = FragmentUserProfile.newInstance();
                fragment.setmUser(mAdapter.getItem(position));
                fragment.setStyle(0, R.style.Theme_Wodfire_NoActionBar_Dialog);
                fragment.show(getFragmentManager(),"show_dialog");
            }
        });

        mRepository = new RepositoryUserLeaderboards();
        // The card starts gone, so the first initData fetches at once without a slide-out.
        mCard.setVisibility(View.GONE);

        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list's live query is detached with the view; the next view makes a new repository.
        mRepository.cleanRepository();
    }
    @OnClick(R.id.range_section)
    void onRangeClicked(){
        // The picker opens on the current range and returns the choice through changeRange, which
        // reloads only if the range differs.
        DialogPickLeaderBoardRange dialog = DialogPickLeaderBoardRange.newInstance(mSelectedRange);
        dialog.setStyle(0, R.style.Theme_Wodfire_NoActionBar);
        dialog.setmInterface(new DialogPickLeaderBoardRange.RangePickedInterface() {
            @Override
            public void range(int selectedRange) {
                changeRange(selectedRange);
            }
        });
        dialog.show(getFragmentManager(), "pick_formula");
    }

    @OnClick(R.id.filter_section)
    void onFilterClicked(){
        DialogPickLeaderBoardFilter dialog = DialogPickLeaderBoardFilter.newInstance(mSelectedFilter);
        dialog.setStyle(0, R.style.Theme_Wodfire_NoActionBar);
        dialog.setmInterface(new DialogPickLeaderBoardFilter.FilterPickedInterface() {
            @Override
            public void source(int selectedFilter) {
                changeFilter(selectedFilter);
            }
        });
        dialog.show(getFragmentManager(), "pick_formula");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**************************************************************************/

    private void changeRange(int range){
        // Values 1 to 3 pick the label; another value leaves the label as it was, is still stored,
        // and matches no case in fetchData.
        if(range == 3){
            mRangeTextView.setText(getString(R.string.all_time));
        }else if(range == 1){
            mRangeTextView.setText(getString(R.string.this_week));
        }else if(range == 2){
            mRangeTextView.setText(getString(R.string.this_month));
        }
        if(mSelectedRange != range){
            mSelectedRange = range;
            initData();
        }
    }

    private void changeFilter(int filter){
        if(filter == 2){
            mFilterTextView.setText(getString(R.string.all_people));
        }else {
            mFilterTextView.setText(getString(R.string.my_box_only));
        }
        if(mSelectedFilter != filter){
            mSelectedFilter = filter;
            initData();
        }
    }

    private void initData(){
        // The query waits for hideCard: it runs after the card has slid out, or at once if the
        // card is already gone.
        hideCard();
    }

    /**************************************************************************/

    private void showCard(){
        // The early returns keep a second result from replaying the slide-in, and they skip the
        // animation, which needs the activity, once the fragment is detached.
        if(mCard.getVisibility() == View.VISIBLE) return;
        if(!isAdded()) return;
        mCard.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.show_from_bottom);
        mCard.startAnimation(animation);
    }

    private void hideCard(){
        // With the card already gone there is nothing to animate; a visible card on a detached
        // fragment is left alone and no fetch starts.
        if(mCard.getVisibility() == View.GONE){
            fetchData();
            return;
        }
        if(!isAdded()) return;
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.hide_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the fragment was detached during the slide-out, the card is not hidden and no
                // fetch is made.
                if(isAdded()) {
                    mCard.setVisibility(View.GONE);
                    fetchData();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCard.startAnimation(animation);
    }

    private void fetchData(){
        // Every query asks for ten users and reports back to this fragment; filter 2 covers
        // everyone, and other values use the profile's selected box id, read at each fetch.
        if(mSelectedFilter == 2) {
            switch (mSelectedRange){
                case 1:
                    mRepository.getTopActiveUsersOfTheWeek(10,this);
                    break;
                case 2:
                    mRepository.getTopActiveUsersOfTheMonth(10,this);
                    break;
                case 3:
                    mRepository.getTopActiveUsersOfAllTime(10, this);
                   break;
            }
        }else{
            String boxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
            switch (mSelectedRange){
                case 1:
                    mRepository.getTopActiveUsersOfTheWeek(boxId, 10, this);
                    break;
                case 2:
                    mRepository.getTopActiveUsersOfTheMonth(boxId, 10, this);
                    break;
                case 3:
                    mRepository.getTopActiveUsersOfAllTime(boxId,10, this);
                    break;
            }
        }
    }

    @Override
    public void errorFetchingUsers() {
        // Only the loader is hidden; the card keeps its visibility, which is gone after a reload.
        mLoader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollDown() {
        //!!!Do nothing
    }

    @Override
    public void onScrollUp() {

    }

    @Override
    public void usersFetched(ArrayList<TopUser> topUserList) {
        // Results that arrive after the fragment is detached are dropped.
        if(!isAdded()) return;
        // The list received is sorted in place and handed to the adapter as is; Collections.sort
        // is stable, so users with equal activity keep the repository's order.
        Collections.sort(topUserList,new TopComparator());
        // each user's rank, from 0 for the most active, gives the row its medal or number
        for (int i = 0; i < topUserList.size(); i++) {
            topUserList.get(i).setmPosition(i);
        }
        // For example, activities 5, 12 and 8 become 12, 8, 5 with positions 0, 1, 2, and the card
        // is shown; an empty list empties the adapter and keeps the card hidden.
        mAdapter.setmUsersList(topUserList);
        mLoader.setVisibility(View.INVISIBLE);
        if(!topUserList.isEmpty()){
            showCard();
        }
    }

    /**
     * Orders by activity, highest first, using comparisons rather than subtraction; equal activity
     * returns 0.
     */
    public class TopComparator implements Comparator<TopUser>{
        @Override
        public int compare(TopUser lhs, TopUser rhs) {
            if(lhs.getmActivity() > rhs.getmActivity())
                return -1;
            else if(lhs.getmActivity() < rhs.getmActivity())
                return 1;
            else
                return 0;
        }
    }

}
