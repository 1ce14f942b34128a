/*
 * Shows who liked a post in a full-screen dialog, fetching pages from an injected ILikesRepository
 * and receiving the results through the ILikesCallback methods. The caller must set the
 * repository, post and post author before the fragment resumes. onResume and swipe-to-refresh
 * request from the start with mAcumPageSize entries, and scrolling asks for 50 more after the last
 * loaded author id. Each delivered list replaces the adapter contents and resizes mAcumPageSize
 * for the next request from the start. Toggling the like can trigger a reload and a
 * "post_disliked" local broadcast.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.Adapters.AdapterLikes;
import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.LikesHelper;
import com.Solrovik.crossfitfeeds.interfaces.CallbackScrollListener;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILikesCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILikesRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.Author;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserProfile;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;
import com.Solrovik.crossfitfeeds.utils.EndlessScrollListener;

import java.util.ArrayList;

public class FragmentLikesList extends FragmentFullScreenDialog implements ILikesCallback{
	private ListView mListView;
	private ViewEmptyList mEmptyListView;
	private AdapterLikes mAdapter;
	private ILikesRepository mRepository;
	private SwipeRefreshLayout mRefreshLayout;
	private EndlessScrollListener mScrollListener;
	private ArrayList<AuthorUser> mAuthors;

	/**
	 * Size of requests that start from the beginning: likesFetched sets it to the delivered count
	 * with a floor of 50, and refresh caps it at 100. For example, 137 delivered authors give 137,
	 * and a swipe refresh then asks for 100.
	 */
	private int mAcumPageSize = 50;

	private Post mPost;
	private boolean mCanLike = true;
	private Author mPostAuthor;

	public static FragmentLikesList newInstance(){
		return new FragmentLikesList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_likes_list, container, false);

		mEmptyListView = (ViewEmptyList)rootView.findViewById(R.id.empty_view);
		mEmptyListView.setVisibility(View.GONE);
		mEmptyListView.setPadding(0, 0, 0, 0);
		mListView = (ListView)rootView.findViewById(R.id.listView);
		mAdapter = new AdapterLikes(getActivity());
		mListView.setAdapter(mAdapter);

		rootView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		mRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);

		mRefreshLayout.setOnRefreshListener
				(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Caps a full reload at 100 entries even when more were loaded before.
						if(mAcumPageSize > 100){
							mAcumPageSize = 100;
						}

						mRepository.getLikes(null, mAcumPageSize, FragmentLikesList.this);
						mScrollListener.clear();
					}
				});

		//scroll listener, used for pagination
		mScrollListener = new EndlessScrollListener();
		mScrollListener.setmInterface(new CallbackScrollListener() {
			@Override
			public void loadData(int currentPage) {
				// Pages only when the last delivery filled at least a whole page of 50. mAuthors
				// is non-null here because the adapter only gains rows in likesFetched, which also
				// sets mAuthors. The last author's id is the cursor for the next 50.
				if(mAdapter.getCount() >= 50) {
					if (mAuthors.size() >= 50) {
						mRepository.getLikes(mAuthors.get(mAuthors.size() - 1).getmId(), 50,
								FragmentLikesList.this);
					}
				}
			}
		});
		mListView.setOnScrollListener(mScrollListener);

		// Shows the refresh spinner once, on the first layout pass, then unregisters itself;
		// likesFetched or errorFetchingLikes hides it again. The older method name is used below
		// Jelly Bean for the same removal.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {

				mRefreshLayout.setRefreshing(true);

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				else {
					rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});

		rootView.findViewById(R.id.toggle_like).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Liking requires a connected user; otherwise only a toast is shown.
				if(ApplicationWODFire.USER_CONNECTED) {
					LikesHelper helper = new LikesHelper();
					helper.toggleLike(getActivity(), (ViewGroup) rootView, mPost, mPostAuthor, new INumberCallback() {
						@Override
						public void numFetched(int numPosts) {
							// Reloads and broadcasts only while still attached and only when the
							// helper reports zero, which the broadcast marks as the post becoming
							// disliked.
							if(isAdded() && mRepository != null && numPosts == 0){
								mRepository.getLikes(null, mAcumPageSize, FragmentLikesList.this);

								//Notify that the post was disliked
								Intent i = new Intent("post_disliked");
								LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
							}
						}
					});
				}
				else {
					Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AuthorUser user = mAdapter.getItem(position);
				//open user profile
				Intent i = new Intent(getActivity(), ActivityUserProfile.class);
				i.putExtra("user", user);

				// Animates the row's author image into the profile screen as a shared element
				// named "profile".
				ActivityOptionsCompat options = ActivityOptionsCompat.
						makeSceneTransitionAnimation(getActivity(),
								view.findViewById(R.id.author_image),
								"profile");

				getActivity().startActivity(i,options.toBundle());
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// If no repository was injected, nothing is loaded and the spinner keeps spinning.
		if(mRepository != null){
			mRepository.getLikes(null, mAcumPageSize, FragmentLikesList.this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

		// The cast requires every injected repository to extend RepositoryBase.
		if(mRepository != null){
			((RepositoryBase)mRepository).cleanRepository();
		}
	}

	public void setmRepository(ILikesRepository mRepository) {
		this.mRepository = mRepository;
	}

	public void setmPost(Post mPost) {
		this.mPost = mPost;
	}

	@Override
	public void likesFetched(ArrayList<AuthorUser> authors) {
		// Skips results that arrive after the fragment is detached, since the views and getString
		// need an attached activity.
		if(getActivity() != null && isAdded()) {
			mRefreshLayout.setRefreshing(false);
			this.mAuthors = authors;

			if(mAuthors.size() == 0){
				mEmptyListView.setVisibility(View.VISIBLE);
				mEmptyListView.setmText(getString(R.string.no_likes_error));
			}
			else {
				mEmptyListView.setVisibility(View.GONE);
			}

			// The 50 floor keeps the refresh size at a full page even when few likes exist; 30
			// delivered gives 50.
			if(mAuthors.size() < 50){
				mAcumPageSize = 50;
			}
			else {
				mAcumPageSize = mAuthors.size();
			}

			if (mAdapter != null) {
				// The adapter gets its own copy, so later changes to the repository's list do not
				// affect displayed rows.
				mAdapter.setmLikesList(new ArrayList<>(authors));
			}
		}
	}

	@Override
	public void errorFetchingLikes() {
		if(getActivity() != null && isAdded()) {
			mRefreshLayout.setRefreshing(false);

			// Shows the error only when nothing has been loaded, either never or an empty list; an
			// existing list stays visible on failure.
			if (mAuthors == null) {
				mEmptyListView.setmText(getString(R.string.default_error));
				mEmptyListView.setVisibility(View.VISIBLE);
			} else {
				if (mAuthors.size() == 0) {
					mEmptyListView.setmText(getString(R.string.default_error));
					mEmptyListView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void setmPostAuthor(Author mPostAuthor) {
		this.mPostAuthor = mPostAuthor;
	}
}
