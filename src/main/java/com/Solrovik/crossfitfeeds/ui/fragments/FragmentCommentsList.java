/*
 * Shows a post's comments in a full-screen dialog with pull-to-refresh, endless paging and a
 * button that opens the comment-writing dialog. The caller supplies the repository, post and
 * author through the setters. onResume then requests the first batch from the start, and onStop
 * cleans the repository up. Every fetch answers through commentsFetched or errorFetchingComments,
 * which update the list and the empty message only while the fragment is still attached.
 * mAcumPageSize links the paths: each result records how many comments were shown, so a later
 * reload asks for that many again.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.Adapters.AdapterComments;
import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.CommentsHelper;
import com.Solrovik.crossfitfeeds.interfaces.CallbackScrollListener;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ICommentsCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ICommentsRepository;
import com.Solrovik.crossfitfeeds.model.Author;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Comment;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserProfile;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;
import com.Solrovik.crossfitfeeds.utils.EndlessScrollListener;

import java.util.ArrayList;

public class FragmentCommentsList extends FragmentFullScreenDialog implements ICommentsCallback {

    private ViewEmptyList mEmptyListView;
    private ListView mListView;

    private AdapterComments mAdapter;

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Must be set through setmRepository before the view is used: the refresh and paging listeners
     * call it without a null check, and onStop casts it to RepositoryBase.
     */
    private ICommentsRepository mRepository;

    private EndlessScrollListener mScrollListener;
    private ArrayList<Comment> mComments;

    private Post mPost;
    private Author mAuthor;

    /**
     * Size of a full reload from the start. It is set from the last result's size with a floor of
     * 20, and cut to 100 before a pull-to-refresh.
     */
    private int mAcumPageSize = 50;

    public static FragmentCommentsList newInstance() {
        return new FragmentCommentsList();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_comments_list, container, false);

        mEmptyListView = (ViewEmptyList) rootView.findViewById(R.id.empty_view);
        mEmptyListView.setVisibility(View.GONE);
        mEmptyListView.setPadding(0, 0, 0, 0);

        mListView = (ListView) rootView.findViewById(R.id.listView);
        mAdapter = new AdapterComments(getActivity());
        mListView.setAdapter(mAdapter);

        View cancelButton = rootView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Caps the reload so a long paged list is not requested all at once; with 140
                // comments shown the refresh asks for 100, and with 73 it asks for 73.
                if (mAcumPageSize > 100) {
                    mAcumPageSize = 100;
                }
                mRepository.getComments(null, mAcumPageSize, FragmentCommentsList.this);
                mScrollListener.clear();
            }
        });

        mScrollListener = new EndlessScrollListener();
        mScrollListener.setmInterface(new CallbackScrollListener() {
            @Override
            public void loadData(int currentPage) {
                // Triggered only when new data needs to be appended to the listView
                if (mAdapter.getCount() >= 50 && mComments.size() >= 50) {
                    // Asks only when both the adapter and the last result hold at least 50
                    // comments. The adapter test comes first, so mComments is not read before a
                    // fetch has filled it. The next page of 50 starts after the id of the last
                    // comment held, e.g. after the 50th comment once 50 are shown.
                    mRepository.getComments(mComments.get(mComments.size() - 1).getmId(), 50,
                            FragmentCommentsList.this);
                }
            }
        });
        mListView.setOnScrollListener(mScrollListener);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view,
                    final int position, final long itemid) {
                // Opens the tapped author's profile with a shared-element transition from the
                // row's author image, under the name "profile".
                AuthorUser user = mAdapter.getItem(position).getmAuthorData();
                Intent profile = new Intent(getActivity(), ActivityUserProfile.class);
                profile.putExtra("user", user);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(), view.findViewById(R.id.author_image),
                        "profile");
                getActivity().startActivity(profile, options.toBundle());
            }
        });

        // Turns the swipe spinner on once the layout has first been laid out, then unregisters
        // itself; versions before Jelly Bean only have the older removeGlobalOnLayoutListener
        // name.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRefreshLayout.setRefreshing(true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        rootView.findViewById(R.id.post_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a connected user may open the comment dialog; others just get a short
                // toast.
                if (ApplicationWODFire.USER_CONNECTED) {
                    new CommentsHelper()
                            .openCommentDialog(getActivity(), (ViewGroup) rootView, mPost, mAuthor)
                            .show(getFragmentManager(), "comments");

                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm != null) {
                        // Forces the soft keyboard open for the dialog that was just shown.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.error_user_disconnected),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    public FragmentCommentsList() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from the start with mAcumPageSize, so returning to the screen fetches as many
        // comments as were shown before, and 50 on the first visit.
        if (mRepository != null) {
            mRepository.getComments(null, mAcumPageSize, FragmentCommentsList.this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The repository has to be a RepositoryBase subclass, or this cast fails when the fragment
        // stops.
        if (mRepository != null) {
            ((RepositoryBase) mRepository).cleanRepository();
        }
    }

    public void setmRepository(ICommentsRepository commentsRepo) {
        this.mRepository = commentsRepo;
    }

    @Override
    public void commentsFetched(ArrayList<Comment> comments) {

        // Results can arrive after the fragment has been detached, in which case they are dropped
        // without touching any views.
        if (getActivity() != null && isAdded()) {
            mRefreshLayout.setRefreshing(false);
            this.mComments = comments;
            if (mComments.size() == 0) {
                mEmptyListView.setVisibility(View.VISIBLE);
                mEmptyListView.setmText(getString(R.string.no_comments_error));
            } else {
                mEmptyListView.setVisibility(View.GONE);
            }

            // Remembers the reload size: 7 comments give 20, and 35 give 35.
            if (mComments.size() < 20) {
                mAcumPageSize = 20;
            } else {
                mAcumPageSize = mComments.size();
            }

            if (mAdapter != null) {
                // The adapter gets its own list copy, so later changes to that list do not alter
                // mComments.
                mAdapter.setmCommentsList(new ArrayList<Comment>(comments));
            }
        }

    }

    @Override
    public void errorFetchingComments() {

        if (getActivity() != null && isAdded()) {
            mRefreshLayout.setRefreshing(false);
            // The error message replaces the list only when nothing has been loaded; comments
            // already shown stay visible.
            if (mComments == null) {
                mEmptyListView.setmText(getString(R.string.default_error));
                mEmptyListView.setVisibility(View.VISIBLE);
            } else if (mComments.size() == 0) {
                mEmptyListView.setmText(getString(R.string.default_error));
                mEmptyListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The post and author are passed on to the comment dialog opened by the post-comment button.
     */
    public void setmPost(Post post) {
        this.mPost = post;
    }

    public void setmAuthor(Author author) {
        this.mAuthor = author;
    }
}
