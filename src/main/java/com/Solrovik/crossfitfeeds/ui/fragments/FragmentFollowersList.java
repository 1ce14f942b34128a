/*
 * Shows the followers of one box in a full screen dialog list, loaded through RepositoryBox with
 * this fragment as the IFollowersCallback. setmBoxId must be called first, since it creates the
 * repository; onResume then requests the first page with a null cursor and mAcumPageSize as the
 * size, and onStop cleans the repository. Results and errors come back through followersFetched
 * and errorFetchingFollowers, which stop the refresh spinner and update the list or the empty
 * view. Pull-to-refresh reloads from the start, scrolling to the end asks for the next 50 after
 * the last loaded author, and tapping a row opens that user's profile.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.Adapters.AdapterLikes;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.CallbackScrollListener;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IFollowersCallback;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserProfile;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;
import com.Solrovik.crossfitfeeds.utils.EndlessScrollListener;

import java.util.ArrayList;

public class FragmentFollowersList extends FragmentFullScreenDialog implements IFollowersCallback {

  private ListView              mListView;
  private SwipeRefreshLayout    mRefreshLayout;
  private AdapterLikes          mAdapter;
  private EndlessScrollListener mScrollListener;
  /**
   * Page size for reloads from the start; followersFetched resets it to the size of the last
   * result with a floor of 20, so a result of 8 rows gives 20 and one of 35 gives 35.
   */
  private int                   mAcumPageSize = 50;
  private RepositoryBox         mRepository;
  private String                mBoxId;
  /**
   * Last batch returned by the repository; null until the first callback, and its last entry is
   * the cursor for the next page.
   */
  private ArrayList<AuthorUser> mAuthors;
  private ViewEmptyList mEmptyListView;

  public FragmentFollowersList() {
  }

  public static FragmentFollowersList newInstance() {
    return new FragmentFollowersList();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_followers_list, container, false);

    mEmptyListView = (ViewEmptyList) rootView.findViewById(R.id.empty_view);
    mEmptyListView.setVisibility(View.GONE);
    mEmptyListView.setPadding(0, 0, 0, 0);

    mListView = (ListView) rootView.findViewById(R.id.listView);
    mAdapter = new AdapterLikes(getActivity());
    mListView.setAdapter(mAdapter);

    rootView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });

    mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Refresh size is capped at 100: after a result of 150 rows mAcumPageSize is 150, and this
        // reload asks for 100.
        if (mAcumPageSize > 100) mAcumPageSize = 100;
        mRepository.getFollowers(mBoxId, null, mAcumPageSize, FragmentFollowersList.this);
        mScrollListener.clear();
      }
    });

    mScrollListener = new EndlessScrollListener();
    mScrollListener.setmInterface(new CallbackScrollListener() {
      @Override
      public void loadData(int page) {
        // No further page is requested once the adapter or the last batch has fewer than 50 rows.
        if (mAdapter.getCount() >= 50 && mAuthors.size() >= 50) {
          // The id of the last author in the latest batch is the cursor, with a fixed page size of
          // 50.
          mRepository.getFollowers(mBoxId, mAuthors.get(mAuthors.size() - 1).getmId(), 50, FragmentFollowersList.this);
        }
      }
    });
    mListView.setOnScrollListener(mScrollListener);

    ViewTreeObserver vto = rootView.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        // Shows the spinner once after the first layout pass, then removes this listener so later
        // layouts don't turn it back on.
        mRefreshLayout.setRefreshing(true);
        // removeOnGlobalLayoutListener exists only from API 16; older versions use the earlier
        // name of the same call.
        if (Build.VERSION.SDK_INT < 16) {
          rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
          rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      }
    });

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        AuthorUser selectedUser = mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), ActivityUserProfile.class);
        intent.putExtra("user", selectedUser);
        // Shared element transition from the row's author image, under the transition name
        // profile.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.author_image), "profile");
        getActivity().startActivity(intent, options.toBundle());
      }
    });

    return rootView;
  }

  @Override
  public void followersFetched(ArrayList<AuthorUser> resultLikes) {
    // Results can arrive after the fragment has left its activity; views and resources are not
    // touched then.
    if (getActivity() == null || !isAdded()) return;
    mRefreshLayout.setRefreshing(false);
    mAuthors = resultLikes;

    // Show no results view if needed
    if (mAuthors.size() == 0) {
      mEmptyListView.setVisibility(View.VISIBLE);
      mEmptyListView.setmText(getString(R.string.no_likes_error));
    } else {
      mEmptyListView.setVisibility(View.GONE);
    }

    // Determine the batch size to request.
    if (mAuthors.size() < 20) mAcumPageSize = 20;
    else mAcumPageSize = mAuthors.size();

    // The adapter gets its own copy, so mAuthors and the displayed list are separate ArrayList
    // objects.
    if (mAdapter != null) mAdapter.setmLikesList(new ArrayList<AuthorUser>(resultLikes));
  }

  @Override
  public void errorFetchingFollowers() {
    if (getActivity() == null || !isAdded()) return;
    mRefreshLayout.setRefreshing(false);

    // The error text is shown only when nothing has loaded yet or the last result was empty; a
    // list already on screen stays visible after a failed load.
    if (mAuthors == null) {
      mEmptyListView.setmText(getString(R.string.default_error));
      mEmptyListView.setVisibility(View.VISIBLE);
    } else if (mAuthors.size() == 0) {
      mEmptyListView.setmText(getString(R.string.default_error));
      mEmptyListView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads from the start on every resume; without a prior setmBoxId the repository is null and
    // nothing is fetched.
    if (mRepository != null) mRepository.getFollowers(mBoxId, null, mAcumPageSize, this);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
    if (mRepository != null) mRepository.cleanRepository();
  }

  /**
   * Set the box Id to fetch followers list
   *
   * @param mBoxId Box Id to fetch followers list
   */
  public void setmBoxId(String mBoxId) {
    this.mBoxId = mBoxId;
    // A new RepositoryBox is created on each call, replacing any earlier instance.
    mRepository = new RepositoryBox();
  }
}
