/*
 * Shows the ten most active boxes for a chosen range (week, month, all time) in a card, fetched
 * from a RepositoryBoxLeaderboards that the fragment creates itself. onCreateView sizes the header
 * from dimension resources and binds the views. It makes a tapped row open that box's profile
 * dialog, then starts the first load. Each load runs initData, then hideCard, then fetchData.
 * boxesFetched sorts the result by activity, gives it to the adapter and slides the card in only
 * when there are rows.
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

import com.Solrovik.crossfitfeeds.Adapters.AdapterTopBoxes;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ITopBoxesCallback;
import com.Solrovik.crossfitfeeds.model.TopBox;
import com.Solrovik.crossfitfeeds.repositories.leaderboards.RepositoryBoxLeaderboards;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickLeaderBoardRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentTopBoxes extends FragmentBaseListWithHeader implements ITopBoxesCallback {

    /**
     * State: 1 = this week, 2 = this month, 3 = all time
     */
   private int mSelectedRange = 1;

    /**
     * UI
     */
    @Bind(R.id.listCard)
    View mCard;

    @Bind(R.id.range_date)
    TextView mRangeTextView;

    /**
     * Other
     */
    private AdapterTopBoxes mAdapter;
    /**
     * A new repository is created on each onCreateView and is the only source of data for this
     * screen.
     */
    private RepositoryBoxLeaderboards mRepository;

    @Bind(R.id.loader)
    View mLoader;
    public static FragmentTopBoxes newInstance() {
        FragmentTopBoxes f = new FragmentTopBoxes();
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
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.record_calc_min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.record_calc_header_height);
        // The negative minimum height lets the header translate upward until only its minimum part
        // is hidden.
        mMinHeaderTranslation = - mMinHeaderHeight;

        View rootView = inflater.inflate(R.layout.fragment_top_boxes, container, false);

        ButterKnife.bind(this, rootView);

        mListView = (ListView) rootView.findViewById(R.id.listView);
        mAdapter = new AdapterTopBoxes(getActivity());
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(this);


        // No header view is added to this list, so the click position indexes the adapter
        // directly.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentBoxProfile boxesDialog = FragmentBoxProfile.newInstance();

                boxesDialog.setmAuthorBox(mAdapter.getItem(position));
                boxesDialog.setStyle(0, R.style.Theme_Wodfire_NoActionBar_Dialog);
                boxesDialog.show(FragmentTopBoxes.this.getFragmentManager(), "show_dialog");
            }
        });

        // =================================================
        // Data
        // =================================================

        mRepository = new RepositoryBoxLeaderboards();
        mSelectedRange = 1;
        mRangeTextView.setText(getString(R.string.this_week));
        // Starting the card GONE makes the first hideCard fetch at once, with no slide-out.
        mCard.setVisibility(View.GONE);
        initData();
        return rootView;
    }

    /**
     * UI Events
     */
    @OnClick(R.id.range_section)
    void onRangeClicked(){
        //range
        DialogPickLeaderBoardRange dialogFragment = DialogPickLeaderBoardRange.newInstance(mSelectedRange);
        // Style 0 keeps the normal dialog frame and only the theme is replaced.
        dialogFragment.setStyle(0, R.style.Theme_Wodfire_NoActionBar);
        dialogFragment.setmInterface(new DialogPickLeaderBoardRange.RangePickedInterface() {
            @Override
            public void range(int range) {
                FragmentTopBoxes.this.changeRange(range);
            }
        });
        dialogFragment.show(getFragmentManager(), "pick_formula");
    }
    /**
     * Lifecycle Events
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onScrollDown() {

    }

    @Override
    public void onScrollUp() {

    }

    /**
     * Logic
     */
    private void changeRange(int range){
        // Only 1 to 3 change the label. Any other value is still stored below, and fetchData then
        // requests nothing, so the card stays hidden.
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

        // Choosing the range already shown only rewrites the label and does not reload.
        if(mSelectedRange != range){
            mSelectedRange = range;
            initData();
        }

    }
    private void initData(){
        // Every reload goes through the card's slide-out, so the fetch starts only after the old
        // rows have left the screen.
        hideCard();
    }

    /**
     * Runs once the card is out of view, so the new rows are not hidden by the slide-out.
     */
    private void fetchData(){
        // A range outside 1 to 3 makes no request, and neither callback ever runs.
        switch (mSelectedRange){
            case 1:mRepository.getTopActiveBoxesOfTheWeek(10, this); break;
            case 2:mRepository.getTopActiveBoxesOfTheMonth(10, this); break;
            case 3:mRepository.getTopActiveBoxesOfAllTime(10, this); break;
        }
    }

    /**
     * Animations
     */
    private void showCard(){
        // The early return keeps a repeated result from replaying the show animation on a visible
        // card.
        if(mCard.getVisibility() == View.VISIBLE)return;
        if (!isAdded()) return;
        mCard.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom);
        mCard.startAnimation(animation);
    }

    private void hideCard(){
        // An already hidden card needs no animation, so the fetch starts straight away.
        if(mCard.getVisibility() == View.GONE){
            fetchData();
            return;
        }
        if (!isAdded()) return;
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            // If the fragment is detached before the animation ends, the card is left as is and
            // nothing is fetched.
            if(!isAdded())return;
                mCard.setVisibility(View.GONE);
                fetchData();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCard.startAnimation(animation);
    }

    /**
     * Network
     */

    @Override
    public void boxesFetched(ArrayList<TopBox> data) {
        // A result that arrives after the fragment is detached is dropped, since the adapter and
        // views are no longer shown.
        if(!isAdded())return;

        // The sort reorders the caller's list in place and needs a non-null list.
        Collections.sort(data, new TopComparator());

        mAdapter.setmBoxesList(data);
        mLoader.setVisibility(View.INVISIBLE);
        // An empty result still clears the adapter and hides the loader, but the card stays
        // hidden. For example, 0 boxes leaves the card GONE.
        if(!data.isEmpty()){
            showCard();
        }

    }

    @Override
    public void errorFetchingBoxes() {
        // Only the loader is hidden, and the card stays hidden because hideCard has already run.
        mLoader.setVisibility(View.INVISIBLE);
    }

    /**
     * Helper sorter
     */
    public class TopComparator implements Comparator<TopBox> {

        /**
         * Orders boxes by descending activity, so the most active box, at position 0, comes first.
         * Explicit comparisons avoid the overflow or truncation that subtracting could cause.
         */
        @Override
        public int compare(TopBox topBox, TopBox topBox2) {
            // For example, activities 5 and 9 give 1 here, so the box with 9 sorts first. Equal
            // activities return 0, and the list's sort keeps their order.
            if (topBox.getmActivity() > topBox2.getmActivity()){
                return -1;
            }
            if (topBox.getmActivity() < topBox2.getmActivity()){
                return 1;
            }
            return 0;
        }
    }
}
