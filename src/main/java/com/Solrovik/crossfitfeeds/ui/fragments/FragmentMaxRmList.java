/*
 * One tab page of a layout with a shared collapsing header: it lists RmItem rows below an
 * invisible spacer header and forwards every scroll to mScrollTabHolder, tagged with its tab
 * position, so the header can follow. The position and header height arrive only as newInstance
 * arguments read in onCreate. Items may be supplied before or after the view exists: setmItems
 * stores them and passes them to the adapter once onActivityCreated has created it.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.Adapters.AdapterMaxRm;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.RmItem;

import java.util.ArrayList;

public class FragmentMaxRmList extends FragmentScrollTabHolder implements AbsListView.OnScrollListener{

    private static final String ARG_POSITION = "position";
    private static final String ARG_HEADER_HEIGHT = "header_height";

    private ListView mListView;
    private int mPosition;
    private int mHeaderHeight;
    private ArrayList<RmItem> mItems;
    private AdapterMaxRm mAdapter;

    /**
     * Use this factory; onCreate reads both arguments and would fail on a fragment created without
     * them.
     */
    public static FragmentMaxRmList newInstance(int position, int headerHeight) {
        FragmentMaxRmList f = new FragmentMaxRmList();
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

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_view, null);
        mListView = (ListView) v.findViewById(R.id.listView);

        // Get a tabbar placeholder, inflate it from header placeholder layout
        View headerView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
        // Set the tabbar paddingTop, the header height
        headerView.setPadding(0, mHeaderHeight, 0, 0);
        headerView.setVisibility(View.GONE);
        // The placeholder occupies list position 0, so real items start at position 1, which
        // adjustScroll relies on.
        mListView.addHeaderView(headerView);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnScrollListener(this);

        mAdapter = new AdapterMaxRm(getActivity());
        // Falls back to an empty list so the adapter never receives null when no items were set
        // earlier.
        if(mItems == null){
            mItems = new ArrayList<>();
        }
        mAdapter.setmItems(mItems);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Keeps the caller's list reference and pushes it to the adapter only if onActivityCreated has
     * already run.
     */
    public void setmItems(ArrayList<RmItem> mItems) {
        this.mItems = mItems;
        if(mAdapter != null){
            mAdapter.setmItems(mItems);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // The scroll position of the ListView is not 0
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        // Place the first item below the header so the list follows the header scroll
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // mScrollTabHolder is inherited and may be unset, so scroll events are dropped until it is
        // assigned.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }
}
