/*
 * Shows one workout post full screen: its author, result, notes and images, up to ten liker
 * avatars and the four latest comments, with like, comment, edit, privacy and delete actions. The
 * caller passes the post in through setmDataObject before the view is built. onCreateView then
 * binds the views, refetches the post, wires the owner-only toolbar actions and starts the likes,
 * comments and liked-state queries. updateViewData fills the views from mDataObject and runs again
 * when the fresh post arrives. mPostDeleted is set when that refetch finds nothing, and it turns
 * the like, comment and see-more actions into a snackbar.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.CommentsHelper;
import com.Solrovik.crossfitfeeds.helpers.DeleteHelper;
import com.Solrovik.crossfitfeeds.helpers.LikesHelper;
import com.Solrovik.crossfitfeeds.helpers.PostHelpers;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ICommentsCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ICommentsRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILikesCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILikesRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IMasterRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Comment;
import com.Solrovik.crossfitfeeds.model.factories.FactoryCommentRepository;
import com.Solrovik.crossfitfeeds.model.factories.FactoryLikesRepository;
import com.Solrovik.crossfitfeeds.model.factories.FactoryMasterRepository;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCommentsList;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityLikesList;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserProfile;
import com.Solrovik.crossfitfeeds.ui.components.ObservableScrollView;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewProfileBig;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemUserComment;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogChangeSharing;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.Solrovik.crossfitfeeds.utils.UtilsStyle;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class FragmentPostDetail extends FragmentFullScreenDialog {


    @Bind(R.id.content_divider)
    View mContentDivider;
    @Bind(R.id.image_divider)
    View mImageDivider;
    @Bind(R.id.empty_comments)
    TextView mEmptyComments;
    @Bind(R.id.empty_likes)
    TextView mEmptyLikes;
    @Bind(R.id.likes_container)
    LinearLayout mLikesContainer;
    /**
     * Set to true once the refetch in onCreateView returns no object, and reset to false each time
     * the view is created.
     */
    private boolean mPostDeleted = false;
    /**
     * The post being shown. Its object is replaced by the refetched one in objectFetched, so later
     * reads see the fresh counts and texts.
     */
    private IPostObject mDataObject;
    private ImageView mBoxImage;
    private ViewProfileBig mUserImage;
    private TextView mAuthor;
    private TextView mAction;
    private TextView mTitle;
    private RelativeLayout mPb;
    private RelativeLayout mRx;
    private TextView mDescription;
    private TextView mResult;
    private ImageView mPostImage;
    private TextView mNotes;
    private LinearLayout mLatestCommentsContainer;
    private TextView mPostedDate;
    private Toolbar mToolbar;
    private ObservableScrollView mScrollView;
    private MaterialDialog mLoader;
    @Bind(R.id.see_more_comments)
    View mSeeMoreCommentsButton;
    @Bind(R.id.see_more_likes)
    View mSeeMoreLikesButton;
    private boolean mAdDisplayed = false;
    private GPUImage gpuImage;
    /**
     * Picasso holds targets only weakly, so the box image Target is kept in this field to stop it
     * being collected before the bitmap arrives.
     */
    private Target mBoxTarget;
    private BroadcastReceiver mLikeReceiver;
    private ILikesRepository likesRepository;
    private View rootView;
    /**
     * The three repositories are kept in fields so onDestroy can call cleanRepository on each one
     * that was created.
     */
    private IMasterRepository mRepository;
    private ICommentsRepository commentsRepository;
    /**
     * Holds the same inflated view as rootView and serves as the anchor for the deleted-post
     * snackbar.
     */
    private View mRootView;

    /**
     * Creates the fragment with no arguments. The post must be supplied through setmDataObject
     * before onCreateView runs.
     */
    public static FragmentPostDetail newInstance() {
        return new FragmentPostDetail();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver acts only while the fragment is attached, because getLikes and getResources
        // need an attached fragment. On a post_disliked broadcast it reloads the liker avatars and
        // resets the like button to the not-liked colour.
        mLikeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isAdded()) {
                    getLikes();
                    ((Button) rootView.findViewById(R.id.like)).setTextColor(getResources().getColor(R.color.midnight_blue));
                }
            }
        };
        // Registered here and unregistered in onDestroy, so it lasts for the fragment's whole
        // life, across view recreation.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLikeReceiver,
                new IntentFilter("post_disliked"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_post_detail_2, container, false);
        // Binding must come before the code below, which uses @Bind fields such as
        // mSeeMoreCommentsButton and mSeeMoreLikesButton.
        ButterKnife.bind(this, rootView);
        mPostDeleted = false;
        // The repository is chosen from the post type, and the post is fetched again by its detail
        // reference so the screen can show current data instead of the copy handed in.
        mRepository = FactoryMasterRepository.getRepositoryFromPostType(mDataObject.getPost());
        mRepository.getById(mDataObject.getPost().getmDetailRef(), new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                // A null result means the post is gone: mPostDeleted is set and the data already
                // on screen is left as it is. A non-null result replaces the post's object and
                // redraws every view.
                if (isAdded() && getActivity() != null && isAdded()) {
                    if (object != null) {
                        mDataObject.setObject(object);
                        updateViewData();
                    } else {
                        mPostDeleted = true;
                    }
                }
            }
        }, false);

        mToolbar = (Toolbar) rootView.findViewById(R.id.lolipop_toolbar);
        if (mToolbar != null) {
            // Edit, privacy and delete are wired only when the author id matches the signed-in
            // user's uid. For anyone else the three buttons are hidden.
            if (mDataObject.getAuthor().getmId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())) {
                rootView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new DeleteHelper().openDeleteDialog(getActivity(), new DeleteHelper.DeleteDialogActions() {
                            @Override
                            public void postDeleted() {
                                // Deletion needs a connection. Offline, only a toast is shown and
                                // no request is made.
                                if (ApplicationWODFire.USER_CONNECTED) {
                                    new PostHelpers().deletePost(mDataObject, new PostHelpers.LoaderInterface() {
                                        @Override
                                        public void displayLoader() {
                                            mLoader = new MaterialDialog.Builder(getActivity())
                                                    .title(getString(R.string.loading))
                                                    .content(getString(R.string.please_wait))
                                                    .cancelable(false)
                                                    .progress(true, 0)
                                                    .show();
                                        }

                                        @Override
                                        public void actionFinished(boolean success) {
                                            if (mLoader != null) {
                                                mLoader.dismiss();
                                            }
                                            getActivity().onBackPressed();
                                        }
                                    });
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show(getFragmentManager(), "delete");
                    }
                });
                rootView.findViewById(R.id.edit_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UtilsNavigation.getEditPostFragment(mDataObject).show(getFragmentManager(), "edit_post");
                    }
                });
                rootView.findViewById(R.id.privacy_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogChangeSharing changeSharing = (DialogChangeSharing) UtilsNavigation.getChangeSharingFragment(mDataObject.getSharingOption());
                        changeSharing.setPickerInterface(new DialogChangeSharing.SharingOptionsPickerInterface() {
                            @Override
                            public void sharingOptionsSelected(int selectedOption) {
                                // Picking the option already in force does nothing. Otherwise the
                                // local post is updated first and then sent by
                                // changeSharingOption.
                                if (mDataObject.getSharingOption() != selectedOption) {
                                    if (ApplicationWODFire.USER_CONNECTED) {
                                        mDataObject.setSharingOption(selectedOption);
                                        new PostHelpers().changeSharingOption(mDataObject);
                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        changeSharing.show(getFragmentManager(), "change_sharing");
                    }
                });
            } else {
                rootView.findViewById(R.id.delete_button).setVisibility(View.GONE);
                rootView.findViewById(R.id.edit_button).setVisibility(View.GONE);
                rootView.findViewById(R.id.privacy_button).setVisibility(View.GONE);
            }
            // The toolbar starts fully transparent with alpha 0, and the scroll listener below
            // raises its alpha as the content scrolls.
            mToolbar.setBackgroundColor(Color.argb(0, 44, 62, 80));
        }

        mBoxImage = (ImageView) rootView.findViewById(R.id.box_image);
        mUserImage = (ViewProfileBig) rootView.findViewById(R.id.profile_image);
        mAuthor = (TextView) rootView.findViewById(R.id.author);
        mAction = (TextView) rootView.findViewById(R.id.action);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mPb = (RelativeLayout) rootView.findViewById(R.id.pr_indicator);
        mRx = (RelativeLayout) rootView.findViewById(R.id.rx_indicator);
        mDescription = (TextView) rootView.findViewById(R.id.description);
        mResult = (TextView) rootView.findViewById(R.id.results);
        mPostImage = (ImageView) rootView.findViewById(R.id.post_image);
        mNotes = (TextView) rootView.findViewById(R.id.your_notes);
        mLatestCommentsContainer = (LinearLayout) rootView.findViewById(R.id.latest_comments);
        mPostedDate = (TextView) rootView.findViewById(R.id.posted_day);

        mResult.setTypeface(UtilsStyle.getResultsTypeface(getActivity()));

        mScrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll_area);
        // Parallax the header image and fade in the toolbar as the content scrolls
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldL, int oldT) {
                // The header image moves at half the scroll speed, and the toolbar alpha equals
                // the scroll distance clamped to 0–255. For example, t = 100 gives an image offset
                // of -50 and alpha 100, while t = 400 gives offset -200 and alpha 255, so the
                // toolbar is opaque after 255 pixels of scrolling.
                float scrollY = t;
                offsetImage(-(int) (scrollY * .5f));
                int alpha = (int) (255f * (scrollY / 255f));

                if (alpha < 0) {
                    alpha = 0;
                }

                if (alpha > 255) {
                    alpha = 255;
                }

                mToolbar.setBackgroundColor(Color.argb(alpha, 44, 62, 80));
            }
        });

        // Likes and comments are requested and the views filled right away from the passed-in
        // copy. The refetch started above may redraw them later.
        if (mDataObject != null) {
            getLikes();
            getComments();
            updateViewData();
        } else {
            getActivity().onBackPressed();
        }
        // Colours the like button from the liked state. A result of 1 means the current user
        // already liked the post and gives alizarin; any other value gives midnight_blue. The
        // isAdded check skips the update if the fragment detached before the answer came.
        FactoryLikesRepository.getLikeRepositoryFromPostType(mDataObject.getPost()).
                checkUserLiked(ManagerUserProfile.getInstance().getUserProfile().getmUid(),
                        new INumberCallback() {
                            @Override
                            public void numFetched(int number) {
                                if (isAdded()) {
                                    if (number == 1) {
                                        ((Button) rootView.findViewById(R.id.like)).setTextColor(getResources().getColor(R.color.alizarin));
                                    } else {
                                        ((Button) rootView.findViewById(R.id.like)).setTextColor(getResources().getColor(R.color.midnight_blue));
                                    }
                                }
                            }
                        });
        // Both see-more buttons open a full list screen, passing the post as a Parcelable and the
        // author only when it is an AuthorUser. When the post is known to be deleted, they show
        // the snackbar instead.
        mSeeMoreCommentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPostDeleted) {
                    showPostDeletedError();
                } else {
                    Intent commentsIntent = new Intent(getActivity(), ActivityCommentsList.class);
                    commentsIntent.putExtra("postData", (Parcelable) mDataObject);
                    if (mDataObject.getAuthor() instanceof AuthorUser) {
                        commentsIntent.putExtra("authorData", mDataObject.getAuthor());
                    }
                    startActivity(commentsIntent);
                    getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
                }
            }
        });
        mSeeMoreLikesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPostDeleted) {
                    showPostDeletedError();
                } else {
                    Intent commentsIntent = new Intent(getActivity(), ActivityLikesList.class);
                    commentsIntent.putExtra("postData", (Parcelable) mDataObject);
                    if (mDataObject.getAuthor() instanceof AuthorUser) {
                        commentsIntent.putExtra("authorData", mDataObject.getAuthor());
                    }
                    startActivity(commentsIntent);
                    getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
                }
            }
        });
        mRootView = rootView;
        return rootView;
    }

    @OnClick(R.id.close_button)
    void onCloseButtonClicked() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.like)
    void onLikeClicked() {
        if (mPostDeleted) {
            showPostDeletedError();
        } else {
            if (ApplicationWODFire.USER_CONNECTED) {
                new LikesHelper().toggleLike(getActivity(), ((ViewGroup) rootView), mDataObject.getPost(),
                        mDataObject.getAuthor(), new INumberCallback() {
                            @Override
                            public void numFetched(int number) {
                                if (getActivity() != null && isAdded()) {
                                    if (number == 0) {
                                        getLikes();
                                        ((Button) rootView.findViewById(R.id.like)).setTextColor(getResources().getColor(R.color.midnight_blue));
                                    } else {
                                        ((Button) rootView.findViewById(R.id.like)).setTextColor(getResources().getColor(R.color.alizarin));

                                    }
                                }
                            }
                        });
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.comment)
    void onCommentClicked() {
        if (mPostDeleted) {
            showPostDeletedError();
        } else {
            if (ApplicationWODFire.USER_CONNECTED) {
                new CommentsHelper().openCommentDialog(getActivity(), ((ViewGroup) rootView), mDataObject.getPost(),
                        mDataObject.getAuthor())
                        .show(getFragmentManager(), "comments");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.author_section)
    void onAuthorClicked() {
        openUserDetail();
    }

    @OnClick(R.id.profile_image)
    void onProfileImageClicked() {
        openUserDetail();
    }

    /**
     * Opens the post author's profile with a shared-element transition named profile, starting
     * from the large profile image. Both the author section and the profile image lead here.
     */
    private void openUserDetail() {
        Intent intent = new Intent(getActivity(), ActivityUserProfile.class);
        intent.putExtra("user", mDataObject.getAuthor());
        ActivityOptionsCompat activityOptions =
                ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mUserImage, "profile");
        getActivity().startActivity(intent, activityOptions.toBundle());
    }

    /**
     * Guarded because click handlers can reach it after the fragment has detached. The snackbar is
     * anchored on mRootView.
     */
    private void showPostDeletedError() {
        if (getActivity() != null && isAdded()) {
            Snackbar.make(mRootView, R.string.error_post_delted, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads at most 10 likers and rebuilds the avatar row. The loading text is set only when the
     * post already counts likes; with a count of zero the empty label keeps its current text until
     * the answer arrives.
     */
    private void getLikes() {
        if (mDataObject == null) {
            return;
        }
        if (mDataObject.getNumLikes() > 0) {
            mEmptyLikes.setText(getString(R.string.loading_likes));
        }
        likesRepository = FactoryLikesRepository.getLikeRepositoryFromPostType(mDataObject.getPost());
        likesRepository.getLikes(null, 10, new ILikesCallback() {
            @Override
            public void likesFetched(ArrayList<AuthorUser> likedAuthors) {
                if (getActivity() == null) return;
                if (!isAdded()) return;
                // The row is cleared before it is refilled, so repeated calls from the receiver or
                // the like toggle don't stack avatars. An empty list shows the be-the-first prompt
                // instead.
                mLikesContainer.removeAllViews();
                if (likedAuthors.isEmpty()) {
                    mEmptyLikes.setText(getString(R.string.be_the_first_to_like_this_post));
                    mEmptyLikes.setVisibility(View.VISIBLE);
                } else {
                    mEmptyLikes.setVisibility(View.GONE);
                    for (final AuthorUser author : likedAuthors) {
                        final ViewSmallCircularImage imageView = new ViewSmallCircularImage(getActivity(), null);
                        // Each avatar gets 2 dp of padding, converted to pixels for the screen
                        // density. Tapping it opens that liker's profile with the same profile
                        // transition.
                        int padding = (int) UtilsDpi.convertDpToPixel(2, getActivity());
                        imageView.setPadding(padding, padding, padding, padding);
                        imageView.loadImageUrl(author.getmImageUrl());
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), ActivityUserProfile.class);
                                intent.putExtra("user", author);
                                ActivityOptionsCompat activityOptions =
                                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageView, "profile");
                                getActivity().startActivity(intent, activityOptions.toBundle());
                            }
                        });
                        mLikesContainer.addView(imageView);
                    }
                }
            }

            @Override
            public void errorFetchingLikes() {

            }
        });
    }

    /**
     * Loads at most the 4 latest comments. Old rows are removed only when the new list is
     * non-empty; an empty list leaves the container as it is and shows the be-the-first prompt.
     */
    private void getComments() {
        if (mDataObject == null) {
            return;
        }
        if (mDataObject.getNumComments() > 0) {
            mEmptyComments.setText(getString(R.string.loading_comments));
        }
        commentsRepository = FactoryCommentRepository.getCommentRepositoryFromPostType(mDataObject.getPost());
        commentsRepository.getComments(null, 4, new ICommentsCallback() {
            @Override
            public void commentsFetched(ArrayList<Comment> items) {
                if (getActivity() == null) return;
                if (!isAdded()) return;
                if (items.size() > 0) {
                    mLatestCommentsContainer.removeAllViews();
                    mEmptyComments.setVisibility(View.INVISIBLE);
                    for (final Comment comment : items) {
                        // Tapping a comment row opens its author's profile, using the row's
                        // author_image as the shared element.
                        final ListItemUserComment commentView = new ListItemUserComment(getActivity());
                        commentView.setItem(comment);
                        commentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), ActivityUserProfile.class);
                                intent.putExtra("user", comment.getmAuthorData());
                                ActivityOptionsCompat activityOptions =
                                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), commentView.findViewById(R.id.author_image), "profile");
                                getActivity().startActivity(intent, activityOptions.toBundle());
                            }
                        });
                        mLatestCommentsContainer.addView(commentView);
                    }
                } else {
                    mEmptyComments.setVisibility(View.VISIBLE);
                    mEmptyComments.setText(getString(R.string.be_the_first_to_comment_this_post));
                }
            }

            @Override
            public void errorFetchingComments() {

            }
        });
    }

    /**
     * Fills every detail view from mDataObject. It returns early when the fragment is detached or
     * when mAuthor is still null, as it is before onCreateView has looked up the views, so a call
     * at either time does nothing.
     */
    private void updateViewData() {

        if (!isAdded()) {
            return;
        }
        if (getActivity() == null) return;
        if (mDataObject != null && mAuthor != null) {
            // A see-more button appears only when the post holds more than the preview shows: more
            // than 4 comments, the getComments limit, or more than 10 likes, the getLikes limit. A
            // post with exactly 4 comments shows no comments button.
            if (mDataObject.getNumComments() > 4) {
                mSeeMoreCommentsButton.setVisibility(View.VISIBLE);
            } else {
                mSeeMoreCommentsButton.setVisibility(View.GONE);
            }
            if (mDataObject.getNumLikes() > 10) {
                mSeeMoreLikesButton.setVisibility(View.VISIBLE);
            } else {
                mSeeMoreLikesButton.setVisibility(View.GONE);
            }
            AuthorUser author = (AuthorUser) mDataObject.getAuthor();
            mUserImage.setImageUrl(author.getmImageUrl());
            String authorLine = author.getmName() + " - " + author.getmBox().getmBoxName();
            SpannableString content = new SpannableString(authorLine);
            // Only the part after the name is tinted. For a 3-character name and a 4-character box
            // name, the line has 10 characters and the span runs from index 3 to 10, covering the
            // dash and the box name.
            content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.midnight_blue)), author.getmName().length(), authorLine.length(), 0);
            mAuthor.setText(content);
            mPostedDate.setText(UtilsCompoundId.getFormattedDate(mDataObject.getCompounId()));
            // Post types 0 to 5 each pick an action phrase; any other type leaves mAction with its
            // previous text.
            switch (mDataObject.getPost().getmPostType()) {
                case 0:
                    mAction.setText(getString(R.string.post_detail_daily_wod_finished));
                    break;
                case 1:
                    mAction.setText(getString(R.string.post_detail_benchmark_wod_finished));
                    break;
                case 2:
                    mAction.setText(getString(R.string.post_detail_personal_best));
                    break;
                case 3:
                    mAction.setText(getString(R.string.post_detail_paleo_challenge_started));
                    break;
                case 4:
                    mAction.setText(getString(R.string.post_detail_paleo_challenge_finished));
                    break;
                case 5:
                    mAction.setText(getString(R.string.post_detail_wod_finished));
                    break;
            }
            mTitle.setText(mDataObject.getTitle());
            if (!mDataObject.isRx()) {
                mRx.setVisibility(View.GONE);
            } else {
                mRx.setVisibility(View.VISIBLE);
            }
            if (!mDataObject.isPb()) {
                mPb.setVisibility(View.GONE);
            } else {
                mPb.setVisibility(View.VISIBLE);
            }
            // A null or empty image URL hides the post image and its divider. Otherwise Picasso
            // loads the image, and the content divider is shown as well.
            if (mDataObject.getImageUrl() == null || mDataObject.getImageUrl().isEmpty()) {
                mPostImage.setVisibility(View.GONE);
                mImageDivider.setVisibility(View.GONE);
            } else {
                mContentDivider.setVisibility(View.VISIBLE);
                mPostImage.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(mDataObject.getImageUrl()).into(mPostImage);
                mImageDivider.setVisibility(View.VISIBLE);
            }
            mResult.setText(mDataObject.getResult());
            if (mDataObject.getDescription() != null && !mDataObject.getDescription().isEmpty()) {
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(mDataObject.getDescription());
            } else {
                mDescription.setVisibility(View.GONE);
            }
            if (mDataObject.getNotes() != null && !mDataObject.getNotes().isEmpty()) {
                mNotes.setVisibility(View.VISIBLE);
                mNotes.setText(mDataObject.getNotes());
            } else {
                mNotes.setVisibility(View.GONE);
            }

            // Loads the box image as the header background. When OPEN_GL_ES2 is set, the bitmap
            // goes through a GPUImage Gaussian blur with centre crop; otherwise the raw bitmap is
            // shown. The isAdded check drops results that arrive after detaching.
            Picasso.with(getContext()).load(author.getmBox().getmImageUrl()).into(mBoxTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (isAdded() && getActivity() != null) {
                        if (ApplicationWODFire.OPEN_GL_ES2) {
                            gpuImage = new GPUImage(getActivity());
                            gpuImage.setFilter(new GPUImageGaussianBlurFilter(1.0f));
                            gpuImage.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                            gpuImage.setImage(bitmap);
                            mBoxImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                        } else {
                            mBoxImage.setImageBitmap(bitmap);
                        }
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
            // The content divider stays visible whenever a description is shown. Without a
            // description it is hidden only when there is no post image; with an image, the
            // earlier branch has already made it visible.
            if (mDescription.getVisibility() != View.VISIBLE) {
                if (mDataObject.getImageUrl() == null) {
                    mContentDivider.setVisibility(View.GONE);
                } else if (mDataObject.getImageUrl().isEmpty()) {
                    mContentDivider.setVisibility(View.GONE);
                }
            } else {
                mContentDivider.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Uses scrollTo on the image's content. The negative offset from the scroll listener shifts
     * the picture down by half the page scroll, so it lags behind the content.
     */
    private void offsetImage(int offset) {
        mBoxImage.scrollTo(0, offset);
    }

    /**
     * Unregisters the receiver added in onCreate and lets each repository created during the
     * screen's life release its resources. Repositories that were never created are still null and
     * are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLikeReceiver);
        if (mRepository != null) {
            ((RepositoryBase) mRepository).cleanRepository();
        }
        if (commentsRepository != null) {
            ((RepositoryBase) commentsRepository).cleanRepository();
        }
        if (likesRepository != null) {
            ((RepositoryBase) likesRepository).cleanRepository();
        }
    }

    /**
     * Must be called before the view is created, because onCreateView reads the post right away.
     */
    public void setmDataObject(IPostObject dataObject) {
        this.mDataObject = dataObject;
    }


}
