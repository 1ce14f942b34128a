/*
 * A tab page that lists activity posts fetched from a repository, laid out below a header that
 * sits over the list, with swipe-to-refresh and endless paging. The repository comes from
 * setRepository, and onResume, a swipe refresh and the endless-scroll callback each call
 * getActivity with this fragment as the callback. activityFetched replaces the shown posts, sets
 * the size of the next full reload, updates the empty view and the adapter, and then passes the
 * result on to mInterface. onCreate reads the arguments, onCreateView builds the views and
 * listeners, and onActivityCreated creates mAdapter and mPosts, which the paging callback
 * dereferences. Each scroll event goes to the endless-scroll listener and to the tab holder,
 * tagged with this tab's position.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.Adapters.AdapterGraphic;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.CallbackScrollListener;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;
import com.Solrovik.crossfitfeeds.utils.EndlessScrollListener;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;

import java.util.ArrayList;

public class FragmentRecordsGraphicList extends FragmentScrollTabHolder implements AbsListView.OnScrollListener, IActivityCallback {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_HEADER_HEIGHT = "header_height";

    private int mPosition;
    private int mHeaderHeight;

    private EndlessScrollListener mScrollListener;
    private ListView mListView;
    private AdapterGraphic mAdapter;
    private IActivityCallback mInterface;
    private ArrayList<IPostObject> mPosts;
    private IActivityRepository mRepository;

    private ViewEmptyList mEmptyListView;

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Row count asked for on a full reload. It starts at 20 and activityFetched raises it to the
     * size of the last result, so a refresh reloads everything already shown: after a 45-post
     * result the next refresh asks for 45.
     */
    private int mAcumPageSize = 20;

    /**
     * Passes position and header height through fragment arguments, so onCreate can read them
     * again when the fragment is recreated.
     */
    public static FragmentRecordsGraphicList newInstance(int position, int headerHeight) {
        FragmentRecordsGraphicList f = new FragmentRecordsGraphicList();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putInt(ARG_HEADER_HEIGHT, headerHeight);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by newInstance; with no arguments getArguments returns
        // null.
        mPosition = getArguments().getInt(ARG_POSITION);
        mHeaderHeight = getArguments().getInt(ARG_HEADER_HEIGHT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_list, null);

        mListView = (ListView) v.findViewById(R.id.listView);

        // The empty view is pushed down by three quarters of the header height, so a 200 px header
        // gives 150 px; a height of zero or less gives no padding.
        int paddingTop = mHeaderHeight > 0 ? (int) (mHeaderHeight * 0.75f) : 0;

        //Instantiate the empty view
        mEmptyListView = (ViewEmptyList) v.findViewById(R.id.empty_view);
        mEmptyListView.setVisibility(View.GONE);
        mEmptyListView.setPadding(0, paddingTop, 0, 0);

        // Placeholder row padded by the full header height, so the first real post starts below
        // the header. It takes list position 0, which is why adjustScroll selects position 1.
        View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
        placeHolderView.setPadding(0, mHeaderHeight, 0, 0);
        mListView.addHeaderView(placeHolderView);


        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // The refresh spinner starts 50 dp above the header's bottom edge and ends 50 dp below it,
        // converted to pixels for this screen.
        mRefreshLayout.setProgressViewOffset(false,
                mHeaderHeight - (int)UtilsDpi.convertDpToPixel(50, getActivity()),
                mHeaderHeight + (int)UtilsDpi.convertDpToPixel(50, getActivity()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from the start (null cursor) with the accumulated page size,
                // and clears the scroll listener so paging counts again from the top.
                mRepository.getActivity(false, null, mAcumPageSize, FragmentRecordsGraphicList.this);
                mScrollListener.clear();
            }
        });

        mScrollListener = new EndlessScrollListener();
        // Each page after the first is asked for with the last shown post's id as cursor and a
        // fixed size of 20. Nothing is asked for until both the adapter and mPosts hold posts.
        mScrollListener.setmInterface(new CallbackScrollListener() {
            @Override
            public void loadData(int page) {
                if(mAdapter.getCount() > 0 && mPosts.size() > 0) {
                    mRepository.getActivity(false, mPosts.get(mPosts.size()-1).getPost().getmId(), 20, FragmentRecordsGraphicList.this);
                }
            }
        });

        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // gets called after layout has been done but before display
                // we can safely start animations here
                mRefreshLayout.setRefreshing(true);
                // removeOnGlobalLayoutListener exists only from API 16; older versions need the
                // deprecated name. Removing the listener makes the spinner start only once.
                if(Build.VERSION.SDK_INT < 16) {
                    v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }else {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and the post list are created here, so the paging callback set up in
        // onCreateView must not fire before this runs.
        mListView.setOnScrollListener(this);

        mAdapter = new AdapterGraphic(getActivity());
        mPosts = new ArrayList<IPostObject>();
        mAdapter.setmPostsList(mPosts);
        mListView.setAdapter(mAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();

        // With no repository set yet, resuming fetches nothing.
        if(mRepository != null)
            mRepository.getActivity(true, null, mAcumPageSize, this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the repository together with the view; setRepository does the same for a
        // repository that is being replaced.
        if(mRepository != null)
            ((RepositoryBase) mRepository).cleanRepository();
    }

    @Override
    public void adjustScroll(int scrollHeight) {

        // When the header is fully shown (scrollHeight 0) and the list is already past the
        // placeholder, the list is left where it is. Otherwise the first real post is placed
        // scrollHeight pixels from the top.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Feeds the endless-scroll listener first, then tells the tab holder which tab scrolled
        // through mPosition.
        if(mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    void onScrollUp() {

    }

    void onScrollDown() {

    }

    public void setRepository(IActivityRepository mRepository) {
        if(this.mRepository != null){
            ((RepositoryBase) this.mRepository).cleanRepository();
        }

        this.mRepository = mRepository;
    }

    @Override
    public void activityFetched(ArrayList<IPostObject> newActivity) {

        // Results that arrive while the fragment is not attached are dropped, with no view or
        // listener updates.
        if(isAdded()) {
            if (newActivity.size() > 0) {
                mEmptyListView.setVisibility(View.GONE);
            } else {
                mEmptyListView.setmText(mRepository.getEmptyMessage());
                mEmptyListView.setVisibility(View.VISIBLE);
            }

            mRefreshLayout.setRefreshing(false);

            // The adapter gets a copy of this list, so mPosts and the adapter's list are separate
            // objects from here on.
            mPosts = newActivity;

            // Results below 20 keep the reload size at 20 (12 posts gives 20); larger results set
            // it to their own size (45 gives 45).
            if (mPosts.size() < 20) {
                mAcumPageSize = 20;
            } else {
                mAcumPageSize = mPosts.size();
            }

            if (mAdapter != null)
                mAdapter.setmPostsList(new ArrayList<IPostObject>(mPosts));

            // The listener is told only after this fragment's own views are updated.
            if (mInterface != null)
                mInterface.activityFetched(newActivity);
        }
    }

    public void setmInterface(IActivityCallback mInterface) {
        this.mInterface = mInterface;
    }

    @Override
    public void errorFetchingActivity(Error e) {

        if(isAdded()) {
            mRefreshLayout.setRefreshing(false);

            // On an error the empty message is shown only when no posts are loaded, so a list
            // already on screen stays visible.
            if (mPosts == null || mPosts.isEmpty()) {
                mEmptyListView.setmText(mRepository.getEmptyMessage());
                mEmptyListView.setVisibility(View.VISIBLE);
            }

            if (mInterface != null)
                mInterface.errorFetchingActivity(e);
        }
    }

    @Override
    public void showLoader() {
        mRefreshLayout.setRefreshing(true);
    }
}
