/*
 * Lists the followers of one box in a full-screen dialog fragment, with a text field that filters
 * them by name; tapping a row opens that follower's profile. setmBoxId supplies the box and
 * creates the repository. onResume, swipe-to-refresh and the endless-scroll callback then use the
 * repository to request pages, and each request reports back through followersFetched or
 * errorFetchingFollowers. followersFetched replaces the stored authors, reveals the content the
 * first time any arrive, and gives the adapter a copy filtered by the current text. The repository
 * is cleaned in onStop.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.Adapters.AdapterLikes;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.CallbackScrollListener;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IFollowersCallback;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserProfile;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;
import com.Solrovik.crossfitfeeds.utils.EndlessScrollListener;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentCoachFollowersList#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentCoachFollowersList extends FragmentFullScreenDialog implements IFollowersCallback{

    private AdapterLikes mAdapter;
    private String mBoxId;
    private RepositoryBox mRepository;
    private ViewEmptyList mEmptyListView;
    private ArrayList<AuthorUser> mAuthors;
    private EndlessScrollListener mScrollListener;
    private ListView mListView;
    /**
     * Page size for the first request from onResume and from a refresh; later pages in loadData
     * always ask for 1000.
     */
    private int mAcumPageSize = 1000;
    /**
     * Set after the list's first slide-up animation so that it plays only once.
     */
    private boolean mIsDataVisible = false;
    @Bind(R.id.container)
    View mContainer;
    @Bind(R.id.name)
    MaterialEditText mName;
    private String mFilterQuery = "";
    private SwipeRefreshLayout mRefreshLayout;

    public FragmentCoachFollowersList() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FragmentCoachFollowersList.
     */
    public static FragmentCoachFollowersList newInstance() {
        FragmentCoachFollowersList fragment = new FragmentCoachFollowersList();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView =  inflater.inflate(R.layout.fragment_coach_followers_view, container, false);
        ButterKnife.bind(this,rootView);

        mEmptyListView = (ViewEmptyList) rootView.findViewById(R.id.empty_view);
        mEmptyListView.setVisibility(View.GONE);
        mEmptyListView.setPadding(0,0,0,0);

        mListView = (ListView) rootView.findViewById(R.id.listView);
        mAdapter = new AdapterLikes(getActivity());
        mListView.setAdapter(mAdapter);

        rootView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs on every keystroke, and the text is kept so that followersFetched
                // applies it to later results; mAdapter already exists because it is created
                // above.
                mFilterQuery = charSequence.toString();
                mAdapter.setmLikesList(filterUsers(mFilterQuery));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Do nothing
            }
        });

        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps a refresh request at no more than 1000 rows, starting again from the first
                // follower with a null cursor.
                if (mAcumPageSize > 1000) {
                    mAcumPageSize = 1000;
                }
                mRepository.getFollowers(mBoxId,null,mAcumPageSize,FragmentCoachFollowersList.this);
                mScrollListener.clear();
            }
        });

        mScrollListener = new EndlessScrollListener();
        mScrollListener.setmInterface(new CallbackScrollListener() {
            @Override
            public void loadData(int page) {
                // The next page is requested only when both the shown rows and the stored authors
                // reach 1000, with the last author's id as the cursor. After a first page of 1000,
                // the request continues after the author at index 999; a page of 600 stops paging.
                // An active filter that shows fewer than 1000 rows also stops it.
                if (mAdapter.getCount() >= 1000) {
                    if (mAuthors.size() >= 1000) {
                        mRepository.getFollowers(mBoxId, mAuthors.get(mAuthors.size() - 1).getmId(),
                                1000, FragmentCoachFollowersList.this);

                    }
                }
            }
        });

        // Hidden until followersFetched receives at least one author.
        mContainer.setVisibility(View.INVISIBLE);

        mListView.setOnScrollListener(mScrollListener);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Once the first layout pass completes, the refresh spinner is shown; the
                        // listener then removes itself so this happens only once.
                        mRefreshLayout.setRefreshing(true);

                        // removeOnGlobalLayoutListener exists from API 16; older versions need the
                        // earlier-named method.
                        if (Build.VERSION.SDK_INT < 16) {
                            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                    }

                });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                AuthorUser author = mAdapter.getItem(i);

                Intent intent = new Intent(getActivity(), ActivityUserProfile.class);
                intent.putExtra("user", author);

                // The row's author_image view is the shared element, under the transition name
                // "profile", for the profile activity's entry animation.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.author_image), "profile");
                getActivity().startActivity(intent, options.toBundle());

            }
        });

        return rootView;
    }

    /**
     * Builds a new list. An empty or single-space query keeps all authors; any other query keeps
     * those whose name contains it, both upper-cased with Locale.US, so "dan" matches "Jordan". A
     * null mAuthors gives an empty list.
     */
    private ArrayList<AuthorUser> filterUsers(String query) {
        ArrayList<AuthorUser> newList = new ArrayList<>();
        if (mAuthors != null) {
            for (int i = 0; i < mAuthors.size(); i++) {
                if (!query.equals("") && !query.equals(" ")) {
                    if (mAuthors.get(i).getmName().toUpperCase(Locale.US).contains(query.toUpperCase(Locale.US))) {
                        newList.add(mAuthors.get(i));
                    }
                } else {
                    newList.add(mAuthors.get(i));
                }
            }
        }
        return newList;
    }

    @Override
    public void followersFetched(ArrayList<AuthorUser> authors) {

        // Results that arrive after the fragment has left its activity are ignored.
        if(getActivity() != null && isAdded()) {

            mRefreshLayout.setRefreshing(false);

            // The delivered list replaces mAuthors rather than being appended to it, and this
            // includes pages requested by loadData.
            mAuthors = authors;

            if(mAuthors.size() > 0){
                // Checking for INVISIBLE limits the container animation to its first reveal.
                if(mContainer.getVisibility() == View.INVISIBLE){

                    mContainer.setVisibility(View.VISIBLE);
                    Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
                    mContainer.startAnimation(slide);
                }
                mEmptyListView.setVisibility(View.GONE);

                if(!mIsDataVisible){

                    mIsDataVisible = true;
                    Animation slideUp = AnimationUtils.loadAnimation(getActivity(),R.anim.push_up_anim);
                    mListView.startAnimation(slideUp);
                }

            }else{
                mEmptyListView.setmText(getString(R.string.empty_followers));
                mEmptyListView.setVisibility(View.VISIBLE);
            }

            if (mAdapter != null) {
                // An empty result reaches the adapter as an empty list, which clears rows from
                // earlier fetches.
                mAdapter.setmLikesList(filterUsers(mFilterQuery));
            }
        }
    }

    @Override
    public void errorFetchingFollowers() {


        if(getActivity() != null && isAdded()) {
            mRefreshLayout.setRefreshing(false);

            // The error message is shown only when no followers have been loaded; otherwise the
            // existing list stays and only the spinner stops.
            if(mAuthors == null){
                mEmptyListView.setmText(getString(R.string.default_error));
                mEmptyListView.setVisibility(View.VISIBLE);
            }else{
                if(mAuthors.size() == 0) {
                    mEmptyListView.setmText(getString(R.string.default_error));
                    mEmptyListView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mRepository != null){
            // Fetches the first page on every resume; nothing is requested until setmBoxId has
            // created the repository.
            mRepository.getFollowers(mBoxId,null,mAcumPageSize,this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mRepository != null) {
            // Cleaned when the fragment stops; onResume starts a new request afterwards.
            mRepository.cleanRepository();
        }
    }

    /**
     * Call before the fragment resumes; each call replaces the repository with a new one.
     */
    public void setmBoxId(String mBoxId) {
        this.mBoxId = mBoxId;
        mRepository = new RepositoryBox();
    }
}
