/*
 * Shows RmItem rows in a ListView whose first entry is a placeholder header sized by a header
 * height passed in at creation. Each scroll is forwarded to the inherited mScrollTabHolder
 * together with this fragment's position, and adjustScroll moves the first real row to a given
 * offset below the top of the list. Items can be handed in through setmItems either before or
 * after the adapter exists.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.Adapters.AdapterPercentages;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.RmItem;

import java.util.ArrayList;

public class FragmentPercentagesList extends FragmentScrollTabHolder implements AbsListView.OnScrollListener {

	private static final String ARG_POSITION = "position";
    private static final String ARG_HEADER_HEIGHT = "header_height";

	private ListView mListView;
    private ArrayList<RmItem> mItems;
    private AdapterPercentages mAdapter;
    private int mPosition;
    private int mHeaderHeight;

	/**
	 * The position and header height travel as arguments and are read back in onCreate; a fragment
	 * made without this method has no arguments, and onCreate would fail.
	 */
	public static FragmentPercentagesList newInstance(int position, int headerHeight) {
		FragmentPercentagesList f = new FragmentPercentagesList();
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

		View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
        placeHolderView.setPadding(0, mHeaderHeight, 0, 0);

		placeHolderView.setVisibility(View.GONE);
		// The placeholder becomes list position 0, so the real rows start at position 1, which
		// adjustScroll relies on.
		mListView.addHeaderView(placeHolderView);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		mListView.setOnScrollListener(this);

        mAdapter = new AdapterPercentages(getActivity());
        // Items set through setmItems before this point are kept; otherwise the adapter starts
        // with an empty list.
        if(mItems == null) {
            mItems = new ArrayList<>();
        }
        mAdapter.setmItems(mItems);

		mListView.setAdapter(mAdapter);
	}

    public void setmItems (ArrayList<RmItem> items) {
        // Before onActivityCreated only the field is stored; afterwards the adapter is updated as
        // well.
        mItems = items;
        if(mAdapter != null) {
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
        // Leave the list alone when the header is collapsed and the placeholder is already scrolled out
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        // Puts the first real row, position 1 after the placeholder, scrollHeight pixels below the
        // top of the list; e.g. 120 places it 120 px down.
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing is forwarded until mScrollTabHolder is set, and mPosition tells the receiver
        // which list scrolled.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
