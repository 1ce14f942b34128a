/*
 * Shows the top posts for a chosen range (this week, this month, all time) and filter (everyone or
 * the user's selected box), read from a repository that the caller supplies. A reload runs
 * initData, then hideList, then fetchData, which queries the repository with this fragment as the
 * callback. dataFetched or errorFetchingData then slides the list back in and hides the loader.
 * The range and filter pickers feed changeRange and changeFilter, which reload only when the value
 * actually changes.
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

import com.Solrovik.crossfitfeeds.Adapters.AdapterPosts;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILeaderBoardsRepository;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.leaderboards.RepositoryDailyWodsFavoredLeaderboards;
import com.Solrovik.crossfitfeeds.repositories.leaderboards.RepositoryDailyWodsLikedLeaderboards;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickLeaderBoardFilter;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickLeaderBoardRange;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;

import java.util.ArrayList;

public class FragmentTopDailyWods extends FragmentBaseListWithHeader implements IPaginatedDataCallback<IPostObject> {

    /**
     * ButterKnife.bind assigns these in onCreateView and the view binder's unbind sets them back
     * to null, writing them directly, so they cannot be private.
     */
    @Bind(R.id.filter_data)TextView mFilterTextView;
    @Bind(R.id.range_date)TextView mRangeTextView;
    @Bind(R.id.title)TextView mTitle;
    @Bind(R.id.loader)View mLoader;

    /**
     * Source of the rows; it is set from outside through setmRepository, and its class decides the
     * title shown in onCreateView.
     */
    private ILeaderBoardsRepository mRepository;

    private AdapterPosts mAdapter;
    // 1 = this week, 2 = this month, 3 = all time
    private int mSelectedRange = 1;
    // 2 = all people, otherwise only the user's box
    private int mSelectedFilter = 2;


    public static FragmentTopDailyWods newInstance(){
        return new FragmentTopDailyWods();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View mRootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Both header sizes come from the same 300 dp value, so the minimum translation is that
        // pixel count negated; the padding row below uses the same height so the first list row
        // starts under the header.
        mMinHeaderHeight = (int) UtilsDpi.convertDpToPixel(300.0F,getActivity());
        mHeaderHeight = (int) UtilsDpi.convertDpToPixel(300.0F, getActivity());
        mMinHeaderTranslation = - mMinHeaderHeight;

        mRootView = inflater.inflate(R.layout.fragment_top_wods, container, false);
        ButterKnife.bind(this, mRootView);

        mHeader = mRootView.findViewById(R.id.header);
        mListView = (ListView)mRootView.findViewById(R.id.listView);

        // Empty list header that reserves the space taken by the header view.
        LinearLayout paddingHeader = new LinearLayout(getActivity());
        paddingHeader.setOrientation(LinearLayout.HORIZONTAL);
        paddingHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) UtilsDpi.convertDpToPixel(300.0F, getActivity())));
        mListView.addHeaderView(paddingHeader,null,false);

        mAdapter = new AdapterPosts(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        // Labels and selections go back to this week and all people each time a view is created,
        // so a recreated view never shows an earlier choice.
        mFilterTextView.setText(getString(R.string.all_people));
        mRangeTextView.setText(getString(R.string.this_week));
        mSelectedFilter = 2;
        mSelectedRange = 1;
        // The list stays hidden until a fetch ends and shows it, and only the loader is seen meanwhile.
        mListView.setVisibility(View.GONE);

        if(mRepository instanceof RepositoryDailyWodsFavoredLeaderboards){
            mTitle.setText(getString(R.string.most_favored_wods));
        }else if(mRepository instanceof RepositoryDailyWodsLikedLeaderboards){
            mTitle.setText(getString(R.string.most_liked_wods));
        }else{
            mTitle.setText(getString(R.string.most_scored_wods));
        }
        // On this first call the list is already gone, so hideList goes straight to fetchData
        // without an animation.
        initData();
        return mRootView;
    }

    @OnClick(R.id.range_section)
    void onRangeClicked(){
        // The picker opens on the current range; the chosen value comes back through the callback
        // into changeRange, which also decides whether to reload.
        DialogPickLeaderBoardRange dialog = DialogPickLeaderBoardRange.newInstance(mSelectedRange);
        dialog.setStyle(0, R.style.Theme_Wodfire_NoActionBar);
        dialog.setmInterface(new DialogPickLeaderBoardRange.RangePickedInterface() {
            @Override
            public void range(int selectedRange) {
                changeRange(selectedRange);
            }
        });
        dialog.show(getFragmentManager(),"pick_range");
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
        dialog.show(getFragmentManager(),"pick_filter");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**************************************************************************/

    private void changeRange(int range){
        // Values 1 to 3 set the label; any other value leaves the label unchanged but is still
        // stored below, and then matches no case in fetchData, so no query runs.
        if(range == 3){
            mRangeTextView.setText(getString(R.string.all_time));
        }else if(range == 1){
            mRangeTextView.setText(getString(R.string.this_week));
        }else if(range == 2){
            mRangeTextView.setText(getString(R.string.this_month));
        }
        // Reload only on a real change: picking this week again while on this week just rewrites
        // the label.
        if(mSelectedRange != range){
            mSelectedRange = range;
            initData();
        }
    }

    private void changeFilter(int filter){
        // Only 2 means everyone; any other value, for example 1, shows the box-only label and
        // makes fetchData use the box queries.
        if(filter == 2){
            mFilterTextView.setText(getString(R.string.all_people));
        }else{
            mFilterTextView.setText(getString(R.string.my_box_only));
        }
        if(mSelectedFilter != filter){
            mSelectedFilter = filter;
            initData();
        }
    }

    private void initData(){
        // Every reload of this fragment passes through here, whether it comes from onCreateView or
        // from a changed range or filter.
        hideList();
    }

    /**
     * Runs once the list is out of view, so the new rows are not hidden by the slide-out.
     */
    private void fetchData(){
        // Each query asks for ten entries and passes this fragment as the callback, so the answer
        // arrives in dataFetched or errorFetchingData.
        if(mSelectedFilter == 2) {
            switch (mSelectedRange){
                case 1:
                    mRepository.getTopForThisWeek(10,this);
                    break;
                case 2:
                    mRepository.getTopForThisMonth(10,this);
                    break;
                case 3:
                    mRepository.getTopForAllTime(10, this);
                    break;
            }
        }else{
            // The box id is read from the profile on every fetch, so the box-only queries follow
            // whichever box is selected at reload time.
            String boxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
            switch (mSelectedRange){
                case 1:
                    mRepository.getTopForThisWeek(boxId, 10, this);
                    break;
                case 2:
                    mRepository.getTopForThisMonth(boxId, 10, this);
                    break;
                case 3:
                    mRepository.getTopForAllTime(boxId,10, this);
                    break;
            }
        }
    }

    /**************************************************************************/

    private void showList(){
        // Returning when the list is already visible keeps a second callback from replaying the
        // slide-in; the isAdded check skips the animation, which needs the activity, once the
        // fragment is detached.
        if(mListView.getVisibility() == View.VISIBLE) return;
        if(!isAdded()) return;
        mListView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.show_from_bottom);
        mListView.startAnimation(animation);
    }

    private void hideList(){
        // A list that is already gone leaves nothing to animate, so the fetch runs at once; a
        // visible list on a detached fragment is left as is and nothing is fetched.
        if(mListView.getVisibility() == View.GONE){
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
                // If the fragment was detached while the slide-out ran, the list is not touched
                // and no fetch is started.
                if(isAdded()) {
                    mListView.setVisibility(View.GONE);
                    fetchData();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mListView.startAnimation(animation);
    }

    @Override
    public void dataFetched(ArrayList<IPostObject> data) {
        // The list is shown and the loader hidden even for null or empty data. In that case the
        // adapter is emptied.
        showList();
        mLoader.setVisibility(View.INVISIBLE);
        if(data == null || data.isEmpty()) {
            mAdapter.setmPostsList(new ArrayList<IPostObject>());
            return;
        }
        // A copy is handed to the adapter, so later changes to the caller's list do not reach the
        // rows.
        mAdapter.setmPostsList(new ArrayList<>(data));
    }


    @Override
    public void showLoader() {
        //!!!Do nothing
    }

    @Override
    public void errorFetchingData() {
        // Stop the loader and bring the list back so the screen does not stay blank.
        showList();
        mLoader.setVisibility(View.INVISIBLE);
    }


    /**
     * Must be called before the view is created, since onCreateView uses the repository for the
     * title and for the first fetch; a later call changes only what the next reload queries.
     */
    public void setmRepository(ILeaderBoardsRepository mRepository) {
        this.mRepository = mRepository;
    }

    @Override
    public void onScrollDown() {
        //!!!Do nothing
    }

    @Override
    public void onScrollUp() {
        //!!!Do nothing
    }
}
