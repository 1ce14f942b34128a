/*
 * A tab fragment that shows posts from a swappable IActivityRepository in a ListView, with
 * pull-to-refresh, endless paging and a top placeholder sized to a header drawn over the list.
 * newInstance stores the tab position and header height; onCreate reads them and listens for local
 * "toggle_favorite" broadcasts; onCreateView builds the list, footer loader, empty view and
 * refresh layout; onActivityCreated creates the adapter, wires the item actions and starts the
 * first load. The repository answers through the IActivityCallback methods, which replace mPosts
 * with the delivered list and hand the adapter a copy. A repository must be set before
 * onActivityCreated for the first load to happen, since getData does nothing without one.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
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

import com.Solrovik.crossfitfeeds.Adapters.AdapterPosts;
import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.CommentsHelper;
import com.Solrovik.crossfitfeeds.helpers.LikesHelper;
import com.Solrovik.crossfitfeeds.interfaces.CallbackScrollListener;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.DailyWOD;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.repositories.activity.dailyWods.RepositoryDailyWODsFavoriteActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMessageDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityPostDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWodDetail;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewLoader;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemUserPost2;
import com.Solrovik.crossfitfeeds.utils.EndlessScrollListener;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;

import java.util.ArrayList;

public class FragmentActivityList extends FragmentScrollTabHolderList implements AbsListView.OnScrollListener, IActivityCallback {

    private static final String ARG_POSITION = "position";
    private static final String ARG_HEADER_HEIGHT = "header_height";

    /**
     * mAcumPageSize is the count requested on full reloads (refresh, favorite toggle, getData) so
     * the user keeps as many rows as were last delivered; e.g. a fetch returning 45 posts sets it
     * to 45, while one returning 12 resets it to 20.
     */
    private int mPosition, mHeaderHeight, mAcumPageSize = 20;

    private View mRootView;
    private ArrayList<IPostObject> mPosts;
    private IActivityRepository mRepository;
    private AdapterPosts mAdapter;
    private EndlessScrollListener mScrollListener;
    private SwipeRefreshLayout mRefreshLayout;
    private View mLoaderFooterView;
    /**
     * True once the entry animation and dataDisplayed have run for the current repository;
     * replacing the repository resets it so the next non-empty result animates again.
     */
    private boolean mIsDataVisible = false;

    private ListInterface mInterface;

    private BroadcastReceiver mFavoriteToggledReceiver;

    public static FragmentActivityList newInstance(int position, int headerHeight) {
        FragmentActivityList f = new FragmentActivityList();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putInt(ARG_HEADER_HEIGHT, headerHeight);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt(ARG_POSITION);
        mHeaderHeight = getArguments().getInt(ARG_HEADER_HEIGHT);
        mFavoriteToggledReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the favorites repository reloads when a favorite is toggled, re-requesting
                // the accumulated count so the list keeps its length.
                if(mRepository instanceof RepositoryDailyWODsFavoriteActivity) {
                    mRepository.getActivity(false, null, mAcumPageSize, FragmentActivityList.this);
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment lifetime, not just while the view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFavoriteToggledReceiver, new IntentFilter("toggle_favorite"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        mRootView = inflater.inflate(R.layout.fragment_list, null);
        ButterKnife.bind(this, mRootView);
        mListView = (ListView) mRootView.findViewById(R.id.listView);
        // The loader footer is added here, before onActivityCreated sets the adapter, and stays
        // hidden except while a further page is being requested.
        mLoaderFooterView = new ViewLoader(getActivity());
        mListView.addFooterView(mLoaderFooterView);
        // The empty view is pushed down by three quarters of the header height, e.g. a 400 px
        // header gives 300 px of padding.
        int l_topPadding = mHeaderHeight > 0 ? (int) (mHeaderHeight * 0.75f) : 0;
        mEmptyListView = (ViewEmptyList) mRootView.findViewById(R.id.empty_view);
        mEmptyListView.setVisibility(View.GONE);
        mEmptyListView.setPadding(0, l_topPadding, 0, 0);
        // The placeholder header is as tall as the overlaid header, so the first post starts below
        // it; adjustScroll relies on posts starting at list position 1 because of this row.
        final View l_headerPlaceholder = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
        l_headerPlaceholder.setPadding(0, mHeaderHeight, 0, 0);
        l_headerPlaceholder.setVisibility(View.GONE);
        mListView.addHeaderView(l_headerPlaceholder);
        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
        // The refresh spinner starts 45 dp above the header's bottom edge and comes to rest 45 dp
        // below it, keeping it out from under the header.
        mRefreshLayout.setProgressViewOffset(false, mHeaderHeight - (int) UtilsDpi.convertDpToPixel(45, getActivity()), mHeaderHeight + (int) UtilsDpi.convertDpToPixel(45, getActivity()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a repository there is nothing to reload, so the spinner is stopped at
                // once instead of spinning forever.
                if (mRepository == null) {
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                mRepository.getActivity(false, null, mAcumPageSize, FragmentActivityList.this);
                // Clearing the endless listener after a full reload lets paging start again from
                // the top.
                mScrollListener.clear();
            }
        });
        mScrollListener = new EndlessScrollListener();
        mScrollListener.setmInterface(new CallbackScrollListener() {
            @Override
            public void loadData(int page) {
                // Paging only happens once at least 20 posts are loaded; a shorter list means the
                // first page was already incomplete. The last post's id is passed as the cursor,
                // with a page size of 20.
                if (mAdapter.getCount() >= 20 && mPosts.size() >= 20) {
                    mRepository.getActivity(false, mPosts.get(mPosts.size() - 1).getPost().getmId(), 20, FragmentActivityList.this);
                    mLoaderFooterView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The listener unregisters itself on the first layout pass; removeOnGlobalLayoutListener
        // only exists from API 16, hence the version split.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the first tab receives scroll events from the start; other tabs are switched on
        // later through activateScrollListener.
        if (mPosition == 0) {
            activateScrollListener();
        }

        mAdapter = new AdapterPosts(getActivity());
        mPosts = new ArrayList<IPostObject>();
        // The adapter initially shares mPosts; later results give it copies instead.
        mAdapter.setmPostsList(mPosts);
        mListView.setAdapter(mAdapter);

        mAdapter.setmInterface(new ListItemUserPost2.ListItemActions() {

            @Override
            public void onAuthorSelected(IPostObject iPostObject, View view) {
                // Clicks can arrive after the fragment is detached, so nothing is started without
                // an attached activity and a post.
                if(!isAdded())
                    return;
                if(getActivity() == null)
                    return;
                if(iPostObject == null)
                    return;
                // The author's concrete type picks the profile screen; an author of any other type
                // opens nothing.
                if(iPostObject.getAuthor() instanceof AuthorUser){
                    Intent l_profileIntent = new Intent(getActivity(), ActivityUserProfile.class);
                    l_profileIntent.putExtra("user", iPostObject.getAuthor());
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "profile");
                    getActivity().startActivity(l_profileIntent, options.toBundle());
                }else if(iPostObject.getAuthor() instanceof AuthorBox){
                    Intent l_profileIntent = new Intent(getActivity(), ActivityBoxProfile.class);
                    l_profileIntent.putExtra("box", iPostObject.getAuthor());
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "profile");
                    getActivity().startActivity(l_profileIntent, options.toBundle());
                }
            }

            @Override
            public void onItemSelected(IPostObject iPostObject, View view) {
                if(!isAdded())
                    return;
                if(getActivity() == null)
                    return;
                if(iPostObject == null)
                    return;
                // Type 6 carries a BenchmarkWOD and 7 a DailyWOD, both opening the WOD detail; 8
                // opens the message detail and every other type the generic post detail.
                switch (iPostObject.getType()) {
                    case 6:
                        Intent l_benchmarkIntent = new Intent(getActivity(), ActivityWodDetail.class);
                        ((BenchmarkWOD) iPostObject.getObject()).setmSource(4);
                        l_benchmarkIntent.putExtra("postData", (Parcelable) iPostObject);
                        ActivityOptionsCompat options1 = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "profile");
                        getActivity().startActivity(l_benchmarkIntent, options1.toBundle());
                        break;
                    case 7:
                        Intent l_dailyIntent = new Intent(getActivity(), ActivityWodDetail.class);
                        l_dailyIntent.putExtra("postData", (Parcelable) iPostObject);
                        ActivityOptionsCompat options2 = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "profile");
                        getActivity().startActivity(l_dailyIntent, options2.toBundle());
                        break;
                    case 8:
                        Intent l_msgIntent = new Intent(getActivity(), ActivityMessageDetail.class);
                        l_msgIntent.putExtra("postData", (Parcelable) iPostObject);
                        ActivityOptionsCompat options3 = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "profile");
                        getActivity().startActivity(l_msgIntent, options3.toBundle());
                        break;
                    default:
                        Intent l_postIntent = new Intent(getActivity(), ActivityPostDetail.class);
                        l_postIntent.putExtra("postData", (Parcelable) iPostObject);
                        ActivityOptionsCompat options4 = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "profile");
                        getActivity().startActivity(l_postIntent, options4.toBundle());
                        break;
                }
            }

            @Override
            public void onCommentClicked(IPostObject iPostObject) {
                // Commenting needs a connected user; after the dialog is shown the soft keyboard
                // is forced open for typing.
                if (ApplicationWODFire.USER_CONNECTED) {
                    CommentsHelper l_commentsHelper = new CommentsHelper();
                    l_commentsHelper.openCommentDialog(getActivity(), (ViewGroup) mRootView, iPostObject.getPost(), iPostObject.getAuthor()).show(getFragmentManager(), "comments");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLikeClicked(final IPostObject iPostObject) {
                if (ApplicationWODFire.USER_CONNECTED) {
                    LikesHelper l_likesHelper = new LikesHelper();
                    l_likesHelper.toggleLike(getActivity(), (ViewGroup) mRootView,  iPostObject.getPost(), iPostObject.getAuthor(), null);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAddScoreClicked(IPostObject iPostObject) {
                // Only types 6 and 7 carry a workout that can be scored; other types are ignored.
                switch (iPostObject.getType()) {
                    case 6:
                        UtilsNavigation.getAddScoreFragment(new AppWOD((BenchmarkWOD) iPostObject.getObject())).show(getFragmentManager(), "add_score");
                        break;
                    case 7:
                        UtilsNavigation.getAddScoreFragment(new AppWOD((DailyWOD) iPostObject.getObject())).show(getFragmentManager(), "add_score");
                        break;
                }
            }
        });

        mLoaderFooterView.setVisibility(View.GONE);

        getData();
    }

    /**
     * The first argument is true only when nothing is loaded yet; both branches request
     * mAcumPageSize posts from the start.
     */
    private void getData(){
        if(mRepository != null) {
            if (mPosts.isEmpty()) {
                mRepository.getActivity(true, null, mAcumPageSize, this);
            } else {
                mRepository.getActivity(false, null, mAcumPageSize, this);
            }
        }
    }

    public void activateScrollListener() {
        // Both toggles are no-ops before the view exists or after detaching, so the parent can
        // call them at any time.
        if (isAdded() && mListView != null) {
            mListView.setOnScrollListener(this);
        }
    }

    public void deactivateScrollListener() {
        if (isAdded() && mListView != null) {
            mListView.setOnScrollListener(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every repository handed to this fragment must extend RepositoryBase, or these casts
        // throw.
        if(mRepository != null) {
            ((RepositoryBase) mRepository).cleanRepository();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFavoriteToggledReceiver);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // A zero offset while the list is already scrolled past the placeholder leaves it alone;
        // otherwise the first post (position 1) is placed scrollHeight pixels from the top, e.g.
        // 120 puts it 120 px down, lining tabs up with the shared header.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each scroll event goes to the base class, the paging listener and the tab holder, which
        // gets this tab's position to tell tabs apart.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mScrollTabHolder != null) {
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {}

    /**
     * Swaps the repository without fetching; the next getData or refresh uses it. The animation
     * flag is reset only when a previous repository is replaced.
     */
    public void setRepository(IActivityRepository iActivityRepository) {
        if(mRepository != null) {
            mIsDataVisible = false;
            ((RepositoryBase) mRepository).cleanRepository();
        }
        mRepository = iActivityRepository;
    }

    /**
     * Unlike setRepository, this clears the shown list, shows the spinner, drops back to 20 posts
     * and fetches at once; it may run before the view exists, which the null checks allow.
     */
    public void setRepositoryAndRefresh(IActivityRepository iActivityRepository){
        if(mRepository != null){
            ((RepositoryBase) mRepository).cleanRepository();
        }
        mIsDataVisible = false;
        mRepository = iActivityRepository;
        if(mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
        if(mPosts != null) {
            mPosts.clear();
            mAdapter.setmPostsList(new ArrayList<IPostObject>(mPosts));
        }
        mAcumPageSize = 20;
        mRepository.getActivity(false, null, mAcumPageSize, this);
        if(mScrollListener != null){
            mScrollListener.clear();
        }
    }

    @Override
    public void activityFetched(ArrayList<IPostObject> iPostObjects) {
        // Results may land after the fragment is detached, in which case they are dropped.
        if(getActivity() != null && isAdded()) {
            mListView.setVisibility(View.VISIBLE);
            mLoaderFooterView.setVisibility(View.GONE);
            if (!iPostObjects.isEmpty()) {
                mEmptyListView.setVisibility(View.GONE);
                if (!mIsDataVisible) {
                    mIsDataVisible = true;
                    Animation hideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
                    mListView.startAnimation(hideAnim);
                    if(mInterface != null){
                        mInterface.dataDisplayed();
                    }
                }
            } else {
                // An empty result shows the repository's own empty message and tells the listener
                // the data is empty.
                if(mInterface != null){
                    mInterface.dataIsEmpty();
                }
                mEmptyListView.setmText(mRepository.getEmptyMessage());
                showEmptyView();
            }
            mRefreshLayout.setRefreshing(false);
            mPosts = new ArrayList<IPostObject>(iPostObjects);
            // See mAcumPageSize: results under 20 reset it to 20, larger ones make it equal to the
            // delivered size.
            if(mPosts.size() < 20) {
                mAcumPageSize = 20;
            }else{
                mAcumPageSize = mPosts.size();
            }
            if (mAdapter != null) {
                // The adapter gets its own copy, so later replacement of mPosts does not change
                // rows it is drawing.
                mAdapter.setmPostsList(new ArrayList<IPostObject>(mPosts));
            }
        }
    }

    private void showEmptyView() {
        // Returning early keeps a visible empty view from replaying its fade-in on each empty
        // result.
        if(mEmptyListView.getVisibility() == View.VISIBLE){
            return;
        }
        AlphaAnimation showEmptyListView = new AlphaAnimation(0.0f, 1.0f);
        showEmptyListView.setDuration(500);
        showEmptyListView.setInterpolator(new AccelerateDecelerateInterpolator());
        mEmptyListView.setVisibility(View.VISIBLE);
        mEmptyListView.startAnimation(showEmptyListView);
    }

    /**
     * The listener only fires when the list is visible and the fragment attached; otherwise it is
     * never called, so callers must not depend on it to continue.
     */
    public void hideData(Animation.AnimationListener iListener){
        if(isAdded()) {
            if (mListView.getVisibility() == View.VISIBLE) {
                Animation hideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_dismiss);
                hideAnim.setAnimationListener(iListener);
                mListView.startAnimation(hideAnim);
            }
        }
    }

    @Override
    public void errorFetchingActivity(Error e) {
        if(getActivity() != null && isAdded()) {
            mLoaderFooterView.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
            // The error text replaces the list only when nothing is loaded; already shown posts
            // stay on screen.
            if (mPosts.size() == 0) {
                mEmptyListView.setmText(getString(R.string.default_error));
                mEmptyListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    void onScrollDown() {
        // Scroll direction changes are passed on only when a direction listener has been set.
        if(mScrollDirectionListener != null){
            mScrollDirectionListener.onScrollDown();
        }
    }

    @Override
    void onScrollUp() {
        if(mScrollDirectionListener != null){
            mScrollDirectionListener.onScrollUp();
        }
    }

    @Override
    public void showLoader() {
        if(isAdded()){
            // The spinner change is posted to the UI thread, so the repository can call this from
            // a background thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    public void setmInterface(ListInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * Lets the host react when the first non-empty result is shown (dataDisplayed) or when a
     * result comes back empty (dataIsEmpty).
     */
    public interface ListInterface{
        void dataDisplayed();
        void dataIsEmpty();
    }
}
