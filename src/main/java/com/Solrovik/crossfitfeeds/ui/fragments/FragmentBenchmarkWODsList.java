/*
 * Shows a paginated, filterable list of benchmark WODs fetched from a repository the host injects,
 * under a header that overlaps the list and is shared across tabs. The host creates it with
 * newInstance and calls setmRepository before the view is built, because getData in onCreateView
 * does nothing while no repository is set. Results come back through dataFetched, which replaces
 * mBenchmarks, resizes mAcumPageSize and passes the adapter either the full list or the filtered
 * one. Swipe-to-refresh, endless scrolling and a local "toggle_favorite" broadcast all request
 * more data from the same repository. Row callbacks open profiles, details, comments, likes or the
 * add-score dialog.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.Adapters.AdapterBenchmarkWODs;
import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.CommentsHelper;
import com.Solrovik.crossfitfeeds.helpers.LikesHelper;
import com.Solrovik.crossfitfeeds.interfaces.CallbackScrollListener;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IBenchmarkRepository;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.managers.ManagerExercises;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperBenchmarkWod;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.repositories.benchmarks.RepositoryCustomWodUserFavorites;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBenchmark;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWodDetail;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewLoader;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemBenchmarkWOD2;
import com.Solrovik.crossfitfeeds.utils.EndlessScrollListener;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;
import com.Solrovik.crossfitfeeds.utils.UtilsExerciseTags;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class FragmentBenchmarkWODsList extends FragmentScrollTabHolderList implements AbsListView.OnScrollListener, IPaginatedDataCallback<WrapperBenchmarkWod> {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_HEADER_HEIGHT = "header_height";

    /**
     * Last result set from the repository, replaced as a whole in dataFetched; filterWODs and
     * importData read from it.
     */
    private ArrayList<WrapperBenchmarkWod> mBenchmarks = new ArrayList<>();
    private AdapterBenchmarkWODs mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private View mLoaderFooterView;
    private EndlessScrollListener mScrollListener;
    private BroadcastReceiver mFavoriteToggledReceiver;

    private IBenchmarkRepository mRepository;
    /**
     * Item count asked for on a full reload from the start; dataFetched keeps it at least 100 and
     * raises it to the size of the last result, so getData and the favorites broadcast re-request
     * every item loaded so far (250 after paging to 250), while swipe refresh drops it back to
     * 100.
     */
    private int mAcumPageSize = 100;
    private int mPosition;
    private int mHeaderHeight;
    /**
     * When true, dataFetched sorts each result by title, ignoring case, before showing it.
     */
    private boolean mDoSort = false;
    /**
     * Lets the push-up animation and dataDisplayed run only for the first non-empty result this
     * fragment receives.
     */
    private boolean mIsDataVisible = false;

    private ListInterface mInterface;
    /**
     * Source value stamped onto each WOD as it is opened in the detail screen.
     */
    private int mSource;

    /**
     * An empty query means no filter; dataFetched only runs filterWODs when this is not "".
     */
    private String mFilterQuery = "";
    private ArrayList<WrapperBenchmarkWod> mFilteredWODs;

    private View mRootView;
    public static FragmentBenchmarkWODsList newInstance(int position, int headerHeight) {
        FragmentBenchmarkWODsList f = new FragmentBenchmarkWODsList();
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

        mFavoriteToggledReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(mRepository instanceof RepositoryCustomWodUserFavorites) {
                    mRepository.get(false, null, mAcumPageSize, FragmentBenchmarkWODsList.this);
                }
            }
        };

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFavoriteToggledReceiver,new IntentFilter("toggle_favorite"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_list, null);
        ButterKnife.bind(this, mRootView);
        mListView = (ListView) mRootView.findViewById(R.id.listView);
        mLoaderFooterView = new ViewLoader(getActivity());
        mListView.addFooterView(mLoaderFooterView);

        // The empty view is pushed down by three quarters of the header height, so a 200 px header
        // gives 150 px of top padding; no header gives none.
        int empty_view_pading = mHeaderHeight > 0 ? (int) (mHeaderHeight * 0.75f) : 0;
        mEmptyListView = (ViewEmptyList) mRootView.findViewById(R.id.empty_view);
        mEmptyListView.setVisibility(View.GONE);
        mEmptyListView.setPadding(0, empty_view_pading, 0, 0);

        // This placeholder is list position 0 and is padded by the header height, so the first
        // real row starts below the header; adjustScroll treats position 1 as the first row.
        View v = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
        mListView.addHeaderView(v);
        v.setVisibility(View.GONE);
        v.setPadding(0, mHeaderHeight, 0, 0);
        
        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
        // The refresh spinner starts 45 dp above the bottom of the header and comes to rest 45 dp
        // below it.
        mRefreshLayout.setProgressViewOffset(false, mHeaderHeight - (int)UtilsDpi.convertDpToPixel(45,getActivity()),mHeaderHeight + (int)UtilsDpi.convertDpToPixel(45,getActivity()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual refresh asks for at most 100 items from the start and clears the
                // endless scroll state, so paging begins again from the first page.
                if (mAcumPageSize > 100) {
                    mAcumPageSize = 100;
                }
                mRepository.get(false, null, mAcumPageSize, FragmentBenchmarkWODsList.this);
                mScrollListener.clear();
            }
        });

        mScrollListener = new EndlessScrollListener();
        mScrollListener.setmInterface(new CallbackScrollListener() {
            @Override
            public void loadData(int page) {
                // Another page is only requested once at least 100 rows are held. The id of the
                // last WOD is the cursor and pages are 100 long. The footer spinner shows until
                // dataFetched or errorFetchingData hides it.
                if (mAdapter.getCount() >= 100 && mBenchmarks.size() >= 100) {
                    mRepository.get(false, ((BenchmarkWOD) mBenchmarks.get(mBenchmarks.size() - 1).getObject()).getmId(),100, FragmentBenchmarkWODsList.this);
                    mLoaderFooterView.setVisibility(View.VISIBLE);
                }
            }
        });

        // This listener only removes itself on the first layout pass; versions before Jelly Bean
        // use the older removal method.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        getData();

        return mRootView;
    }

    /**
     * Asks for mAcumPageSize items from the start. The first argument is true only while no data
     * is held yet.
     */
    private void getData(){
        if (mRepository != null) {
            if(mBenchmarks.isEmpty()){
                mRepository.get(true, null,mAcumPageSize, this);
            }else{
                mRepository.get(false,null,mAcumPageSize,this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the current repository; the cast assumes every repository set here extends
        // RepositoryBase. The receiver registered in onCreate is removed here, so it lives as long
        // as the fragment, not its view.
        if(mRepository != null){
            ((RepositoryBase) mRepository).cleanRepository();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFavoriteToggledReceiver);
    }

    /**
     * Calls all basic init tasks for data and views.
     *
     * @param savedInstanceState Saved data bundle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter is built here, after onCreateView has already started a fetch, which is why
        // dataFetched checks mAdapter for null. mBenchmarks is reset to a new empty list at this
        // point.
        super.onActivityCreated(savedInstanceState);
        mListView.setOnScrollListener(this);
        mAdapter = new AdapterBenchmarkWODs(getActivity());
        mBenchmarks = new ArrayList<WrapperBenchmarkWod>();
        mAdapter.setBenchmarkWODsList(mBenchmarks);
        mListView.setAdapter(mAdapter);
        mAdapter.setmInterface(new ListItemBenchmarkWOD2.ListItemActions() {
            @Override
            public void onAuthorSelected(IPostObject postObject, View v) {
                // Only AuthorUser and AuthorBox authors open a profile; any other author type does
                // nothing.
                if(postObject == null){
                    return;
                }
                if(postObject.getAuthor() instanceof AuthorUser){
                    Intent i = new Intent(getActivity(), ActivityUserProfile.class);
                    i.putExtra("user", postObject.getAuthor());
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(getActivity(), v,"profile");
                    // start the new activity
                    getActivity().startActivity(i, options.toBundle());
                } else if(postObject.getAuthor() instanceof AuthorBox) {
                    Intent i = new Intent(getActivity(), ActivityBoxProfile.class);
                    i.putExtra("box", postObject.getAuthor());
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(getActivity(), v,"profile");
                    // start the new activity
                    getActivity().startActivity(i, options.toBundle());
                }
            }

            @Override
            public void onItemSelected(IPostObject postObject, View v) {
                ((BenchmarkWOD) (((WrapperBenchmarkWod) postObject).getObject())).setmSource(mSource);
                Intent i = new Intent(getActivity(), ActivityWodDetail.class);
                i.putExtra("postData", (Parcelable) postObject);
                // With a row view it runs a shared element transition named "profile"; without one
                // it uses the push-up enter animation instead.
                if(v != null) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(getActivity(), v,"profile");
                    // start the new activity
                    getActivity().startActivity(i, options.toBundle());
                }else{
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
                }
            }

            @Override
            public void onCommentClicked(IPostObject postObject) {
                // Comments and likes need a connected user; otherwise a toast is shown. The
                // keyboard is forced open so the comment dialog is ready for typing.
                if(ApplicationWODFire.USER_CONNECTED) {
                    CommentsHelper ch = new CommentsHelper();
                    ch.openCommentDialog(getActivity(),(ViewGroup) mRootView,postObject.getPost(),postObject.getAuthor())
                            .show(getFragmentManager(), "comments");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                }else{
                    Toast.makeText(getActivity(),getString(R.string.error_user_disconnected),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLikeClicked(IPostObject postObject) {
                if(ApplicationWODFire.USER_CONNECTED) {
                    LikesHelper lh = new LikesHelper();
                    lh.toggleLike(getActivity(), (ViewGroup) mRootView, postObject.getPost(), postObject.getAuthor(), null);
                }else{
                    Toast.makeText(getActivity(),getString(R.string.error_user_disconnected),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAddScoreClicked(IPostObject postData) {
                // The BenchmarkWOD is wrapped in an AppWOD for the score dialog, which is shown
                // through the child fragment manager.
                UtilsNavigation.getAddScoreFragment(new AppWOD(((BenchmarkWOD)postData.getObject())))
                        .show(getChildFragmentManager(), "add_score");
            }
        });
        // The footer stays hidden until loadData asks for a further page.
        mLoaderFooterView.setVisibility(View.GONE);
    }

    /**
     * Moves the list so that it lines up with the header scroll position.
     *
     * @param scrollHeight Scrolling value.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        // If the header is fully expanded and the list has already scrolled past the placeholder,
        // the list is left where it is. Otherwise the first real row is placed scrollHeight pixels
        // from the top, keeping it in line with the header.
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
        // Each scroll event goes to the endless scroll listener, which drives paging, and to the
        // tab holder tagged with mPosition, so the shared header can follow this tab.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    /**
     * Sets the repository for gettin and displaying data from the ui.
     * @param mRepository Repository to be displayed.
     * @param source Source assigned to the selected WODs.
     */
    public void setmRepository(IBenchmarkRepository mRepository, int source) {
        // The previous repository is cleaned before being replaced; no fetch starts here, so the
        // caller relies on getData or a refresh to load data.
        mSource = source;
        if(this.mRepository != null){
            ((RepositoryBase) this.mRepository).cleanRepository();
        }
        this.mRepository = mRepository;
    }

    /**
     * Receives data and displays it in the UI.
     * @param data Data to be displayed.
     */
    @Override
    public void dataFetched(final ArrayList<WrapperBenchmarkWod> data) {


        // The callback can arrive after the fragment is detached, so view work only runs while it
        // is added.
        if (isAdded()) {
            mLoaderFooterView.setVisibility(View.GONE);
            // An empty result shows the repository's own empty message and reports dataIsEmpty to
            // the host.
            if (data.size() > 0) {
                mEmptyListView.setVisibility(View.GONE);
                if (!mIsDataVisible) {
                    mIsDataVisible = true;
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
                    mListView.startAnimation(anim);
                    if (mInterface != null) {
                        mInterface.dataDisplayed();
                    }
                }
            } else {
                if (mInterface != null) {
                    mInterface.dataIsEmpty();
                }
                mEmptyListView.setmText(mRepository.getEmptyMessage());
                showEmptyView();
            }

            // The incoming list is sorted in place before it is copied into mBenchmarks.
            if(mDoSort) {
                Collections.sort(data, new Comparator<WrapperBenchmarkWod>() {
                    @Override
                    public int compare(WrapperBenchmarkWod lhs, WrapperBenchmarkWod rhs) {
                        return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
                    }
                });
            }

            mRefreshLayout.setRefreshing(false);
            // The held data is replaced by a copy of the result, not appended to, so each fetch
            // has to return the whole list to be shown.
            mBenchmarks = new ArrayList<>(data);
            // For example, a 40 item result leaves the reload size at 100, while a 250 item result
            // sets it to 250.
            if (mBenchmarks.size() < 100) {
                mAcumPageSize = 100;
            } else {
                mAcumPageSize = mBenchmarks.size();
            }
            if (mAdapter != null) {
                // With a query set, the filter is run again on the new data so the visible rows
                // keep matching it.
                if (mFilterQuery.equals("")) {
                    mAdapter.setBenchmarkWODsList(new ArrayList<WrapperBenchmarkWod>(data));
                } else {
                    mFilteredWODs = filterWODs(mFilterQuery);
                    mAdapter.setBenchmarkWODsList(mFilteredWODs);
                }
            }
        }
    }

    /**
     * Plays the dismiss animation on the list; the listener lets the caller act once it ends.
     */
    public void hideData(Animation.AnimationListener listener) {

        if(isAdded()){
            Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.dialog_dismiss);
            anim.setAnimationListener(listener);
            mListView.startAnimation(anim);
        }
    }

    @Override
    public void errorFetchingData() {

        if (isAdded()) {
            mLoaderFooterView.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
            // An error only replaces the list with the error message when nothing has been loaded;
            // rows already shown stay on screen.
            if (mBenchmarks.size() == 0) {
                mEmptyListView.setmText(getString(R.string.default_error));
                showEmptyView();
            }
        }
    }

    @Override
    public void showLoader() {

        if(isAdded()){
            // Posted to the UI thread so the repository can call this from another thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * Filters at once if the adapter exists; otherwise dataFetched applies the stored query when
     * data arrives.
     */
    public void setmFilterQuery(String mFilterQuery) {
        this.mFilterQuery = mFilterQuery;
        if (mAdapter != null) {
            mAdapter.setBenchmarkWODsList(filterWODs(mFilterQuery));
        }
    }

    /**
     * Builds a new list by matching case-insensitively, under Locale.US, on either description or
     * title; "" or a single space keeps every item, so "fran" matches a title "Fran".
     */
    private ArrayList<WrapperBenchmarkWod> filterWODs(String filter) {
        ArrayList<WrapperBenchmarkWod> filteredWods = new ArrayList<>();
        if (mBenchmarks != null) {
            for (int i = 0; i < mBenchmarks.size(); i++) {
                if (!filter.equals("") && !filter.equals(" ")) {
                    if (mBenchmarks.get(i).getDescription().toUpperCase(Locale.US).contains(filter.toUpperCase(Locale.US)) ||
                            mBenchmarks.get(i).getTitle().toUpperCase(Locale.US).contains(filter.toUpperCase(Locale.US))) {
                        filteredWods.add(mBenchmarks.get(i));
                    }
                } else {
                    filteredWods.add(mBenchmarks.get(i));
                }
            }
        }
        return filteredWods;
    }

    @Override
    void onScrollDown() {
        if(mScrollDirectionListener != null){
            mScrollDirectionListener.onScrollDown();
        }
    }

    @Override
    void onScrollUp() {
        if(mScrollDirectionListener != null) {
            mScrollDirectionListener.onScrollUp();
        }
    }

    public void setmDoSort(boolean doSort) {
        mDoSort = doSort;
    }

    /**
     * Host callbacks: dataDisplayed fires once, with the first non-empty result, and dataIsEmpty
     * fires on every empty one.
     */
    public interface ListInterface
    {
        public void dataDisplayed();
        public void dataIsEmpty();
    }

    public void setmInterface(ListInterface listInterface){
        mInterface = listInterface;
    }

    /**
     * If the empty view is already visible, nothing happens, so repeated empty results do not
     * replay the half-second fade-in.
     */
    private void showEmptyView() {
        if(mEmptyListView.getVisibility() == View.VISIBLE){
            return;
        }
        AlphaAnimation anim = new AlphaAnimation(0f,1f);
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        mEmptyListView.setVisibility(View.VISIBLE);
        mEmptyListView.startAnimation(anim);
    }

    /**
     * Derives the exercise tags of each loaded WOD again from its description, matched against the
     * exercise list, and saves each WOD through a new RepositoryBenchmark.
     */
    public void importData(){
        ArrayList<Exercise> exercises = ManagerExercises.getInstance().getmExercises(false);
        for(WrapperBenchmarkWod wod: mBenchmarks){
            BenchmarkWOD w = wod.getmWOD();
            w.setmExercises(UtilsExerciseTags.getTagsFromDescription(w.getmDescription(),exercises));
            new RepositoryBenchmark().updateBenchmarkWod(w);
        }
    }
}
