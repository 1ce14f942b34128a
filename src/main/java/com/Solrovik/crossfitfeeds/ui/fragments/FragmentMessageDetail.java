/*
 * Shows one post as a full-screen dialog, with the post handed in through setmDataObject before
 * the view is created; without it onCreateView dismisses at once. onCreateView binds the views and
 * asks the master repository for a fresher copy of the post. It also wires the scroll parallax and
 * toolbar fading, and starts the comment, like and has-the-user-liked queries. Each asynchronous
 * callback checks that the fragment is still added before touching views. updateViewData redraws
 * counts, author and content whenever new data arrives. Edit and delete stay hidden for box posts
 * until an admin check passes, likes and comments go through helpers only while the user is
 * connected, and onDestroy cleans the three repositories it created.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Comment;
import com.Solrovik.crossfitfeeds.model.Message;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.factories.FactoryCommentRepository;
import com.Solrovik.crossfitfeeds.model.factories.FactoryLikesRepository;
import com.Solrovik.crossfitfeeds.model.factories.FactoryMasterRepository;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCommentsList;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityLikesList;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserProfile;
import com.Solrovik.crossfitfeeds.ui.components.ObservableScrollView;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewProfileBig;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemUserComment;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class FragmentMessageDetail extends FragmentFullScreenDialog{

    /**
     * These fields are filled by the generated view binder during ButterKnife.bind and set to null
     * again on unbind.
     */
    @Bind(R.id.content_divider)View mContentDivider;
    @Bind(R.id.image_divider)View mImageDivider;
    @Bind(R.id.empty_comments)TextView mEmptyComments;
    @Bind(R.id.empty_likes)TextView mEmptyLikes;

    @Bind(R.id.likes_container)LinearLayout mLikesContainer;

    @Bind(R.id.see_more_comments)View mSeeMoreCommentsButton;
    @Bind(R.id.see_more_likes)View mSeeMoreLikesButton;

    /**
     * Each of the three repositories is chosen by the post's type and is kept in a field so
     * onDestroy can clean it.
     */
    private IMasterRepository mRepository;
    private ICommentsRepository commentsRepository;
    private ILikesRepository likesRepository;
    private TextView mAuthor,mTitle,mDescription,mPostedDate;
    private ImageView mHeaderImage, mMessageImage;

    private ViewProfileBig mAuthorImage;
    private LinearLayout mLatestCommentsContainer;



    private ObservableScrollView mScrollView;
    private Toolbar mToolbar;
    /**
     * The post being shown; the getById callback updates it in place with the fetched object.
     */
    private IPostObject mDataObject;
    /**
     * Both fields hold the same inflated layout; mRootView is assigned only at the very end of
     * onCreateView.
     */
    private View rootView,mRootView;
    private MaterialDialog mLoader;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so an unreferenced
     * anonymous target could be collected before the header bitmap arrives.
     */
    private Target mHeaderTarget;

    /**
     * Takes no arguments; the caller must call setmDataObject on the result before the fragment
     * creates its view.
     */
    public static FragmentMessageDetail newInstance(){
        return new FragmentMessageDetail();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the Layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_message_detail,container,false);
        // Binding happens before the null check, so the annotated fields are set even on the
        // early-dismiss path.
        ButterKnife.bind(this,rootView);

        // With no post there is nothing to show, so the fragment dismisses and returns before any
        // code below dereferences mDataObject.
        if(mDataObject == null){
            dismiss();
            return rootView;
        }

        //getting the repository
        mRepository = FactoryMasterRepository.getRepositoryFromPostType(mDataObject.getPost());
        // The callback copies the fetched object into mDataObject and redraws. It does nothing
        // when the fragment is detached or the fetch finds nothing.
        mRepository.getById(mDataObject.getPost().getmDetailRef(), new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                if(getActivity() == null || !isAdded()) return;
                if(object == null) return;
                //just update the data object
                mDataObject.setObject(object);
                updateViewData();
            }
        },false);
        // Here we are assigning all the elements to the layout
        mToolbar = (Toolbar) rootView.findViewById(R.id.lolipop_toolbar);
        // Toolbar setup, including the admin check and the close button, is skipped when the
        // layout has no lolipop_toolbar view.
        if(mToolbar != null){

            //if the post belongs to a box, the edit/delete options are only shown to its admins
            if(mDataObject.getAuthor() instanceof AuthorBox) {
                // For box posts the buttons are hidden first, so they stay hidden while the
                // asynchronous admin check is pending.
                hideEditOptions();
                checkUserIsAdmin(ManagerUserProfile.getInstance().getUserProfile());
            }

            rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            // The toolbar starts fully transparent over the header; the scroll listener raises its
            // alpha.
            mToolbar.setBackgroundColor(Color.argb(0,44,62,80));
        }


        mHeaderImage = (ImageView) rootView.findViewById(R.id.header_image);

        mAuthorImage = (ViewProfileBig) rootView.findViewById(R.id.author_image);
        mAuthor = (TextView) rootView.findViewById(R.id.author);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mDescription = (TextView) rootView.findViewById(R.id.description);
        mMessageImage = (ImageView) rootView.findViewById(R.id.wod_image);
        mLatestCommentsContainer = (LinearLayout) rootView.findViewById(R.id.latest_comments);

        mPostedDate = (TextView) rootView.findViewById(R.id.posted_day);


        //scroll area:
        mScrollView = (ObservableScrollView)rootView.findViewById(R.id.scroll_area);
        // Scrolling drives two effects: the header image moves at half the scroll speed, and the
        // toolbar becomes opaque. For example, y = 200 gives offsetImage(-100).
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                //setting offset to the header image and setting the opacity of the toolbar
                offsetImage(-(int) (y * .5f));

                // 255 * (y / 255) reduces to y, so the alpha equals the scroll distance in pixels,
                // clamped to 0..255: y = 100 gives alpha 100, y = 300 gives 255, and a negative
                // overscroll gives 0.
                int opacity = (int) (255*((y*1f)/255));
                opacity = opacity < 0 ? 0 : opacity;
                opacity = opacity > 255 ? 255 : opacity;
                mToolbar.setBackgroundColor(Color.argb(opacity,44,62,80));
            }
        });



        //setting up the metadata, if there is one present
        if(mDataObject != null){
            // Comments and likes load asynchronously, while updateViewData draws the data already
            // held so the screen is filled right away.
            getComments();
            getLikes();
            updateViewData();
        }else{
            dismiss();
        }

        //check if current user has liked the post
        FactoryLikesRepository.getLikeRepositoryFromPostType(mDataObject.getPost()).checkUserLiked(ManagerUserProfile.getInstance().getUserProfile().getmUid(), new INumberCallback() {
            @Override
            public void numFetched(int num) {
                if(!isAdded()) return;

                if(num == 1){
                    ((Button)rootView.findViewById(R.id.like)).setTextColor(getResources().getColor(R.color.alizarin));
                }else{
                    ((Button)rootView.findViewById(R.id.like)).setTextColor(getResources().getColor(R.color.midnight_blue));

                }
            }
        });


        // Opens the full comment list with the post passed as a Parcelable. The author is added as
        // an extra only for user authors, not box authors.
        mSeeMoreCommentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent listActivity = new Intent(getActivity(), ActivityCommentsList.class);
                listActivity.putExtra("postData", (Parcelable) mDataObject);
                if(mDataObject.getAuthor() instanceof AuthorUser)
                    listActivity.putExtra("authorData", mDataObject.getAuthor());
                startActivity(listActivity);
                // Called right after startActivity so the new list slides up while this screen
                // fades out.
                getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
            }
        });

        mSeeMoreLikesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the comments button, but opens the full likes list.
                Intent listActivity = new Intent(getActivity(), ActivityLikesList.class);
                listActivity.putExtra("postData", (Parcelable) mDataObject);
                if(mDataObject.getAuthor() instanceof AuthorUser)
                    listActivity.putExtra("authorData", mDataObject.getAuthor());
                startActivity(listActivity);
                getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
            }
        });


        mRootView = rootView;
        return rootView;
    }

    /**
     * Precondition: the post's author is an AuthorBox, since its id is read through a cast. A
     * result of 1 shows the edit and delete buttons; anything else hides them.
     */
    private void checkUserIsAdmin(UserPublic mProfile) {
        //check whether the user is an admin of this box
        new RepositoryBox().checkUserIsAdmin(((AuthorBox)mDataObject.getAuthor()).getmId(), mProfile.getmUid(), new INumberCallback() {
            @Override
            public void numFetched(int num) {
                if(!isAdded()) return;
                //user is allowed to edit this post
                if(num == 1){
                    showEditOptions();
                }else{
                    hideEditOptions();
                }
            }
        });

    }

    private void hideEditOptions() {
        rootView.findViewById(R.id.delete_button).setVisibility(View.GONE);
        rootView.findViewById(R.id.edit_button).setVisibility(View.GONE);
    }

    /**
     * Each call sets the buttons visible and attaches fresh listeners, replacing any attached
     * before.
     */
    private void showEditOptions() {
        rootView.findViewById(R.id.delete_button).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.edit_button).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.edit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit assumes the post's wrapped object is a Message and opens the post-message
                // dialog prefilled with it.
                UtilsNavigation.getPostMessageFragment((Message)mDataObject.getObject()).show(getFragmentManager(),"dialog");
            }
        });

        rootView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete runs only after the user confirms in the delete dialog, and only
                // while the user is connected; otherwise a toast reports the disconnection.
                DeleteHelper helper = new DeleteHelper();
                helper.openDeleteDialog(getActivity(), new DeleteHelper.DeleteDialogActions() {
                    @Override
                    public void postDeleted() {
                        //call function to delete post
                        if(ApplicationWODFire.USER_CONNECTED){
                            new PostHelpers().deletePost(mDataObject, new PostHelpers.LoaderInterface() {
                                @Override
                                public void displayLoader() {

                                    // The loader cannot be cancelled, so the user waits until
                                    // deletePost reports back.
                                    mLoader = new MaterialDialog.Builder(getActivity())
                                            .title(getString(R.string.loading))
                                            .content(getString(R.string.please_wait))
                                            .cancelable(false)
                                            .progress(true, 0)
                                            .show();

                                }

                                @Override
                                public void actionFinished(boolean success) {
                                    // mLoader is null if displayLoader never ran. On either
                                    // outcome, success or failure, the loader closes and the
                                    // screen is backed out of.
                                    if(mLoader != null)
                                        mLoader.dismiss();
                                    //close the activity
                                    getActivity().onBackPressed();

                                }
                            });
                        }else{
                            Toast.makeText(getActivity(),getString(R.string.error_user_disconnected),Toast.LENGTH_SHORT).show();
                        }
                     }


                }).show(getFragmentManager(),"delete");
            }
        });
    }

    /**
     * Requests the 4 latest comments, which matches the more-than-4 threshold for the see-more
     * button in updateViewData. The loading text appears only when the post's count says comments
     * exist.
     */
    private void getComments() {
        if(mDataObject == null) return;
        if(mDataObject.getNumComments() > 0)
            mEmptyComments.setText(getString(R.string.loading_comments));
        commentsRepository = FactoryCommentRepository.getCommentRepositoryFromPostType(mDataObject.getPost());
        commentsRepository.getComments(null,4, new ICommentsCallback() {
            @Override
            public void commentsFetched(ArrayList<Comment> comments) {
                if(getActivity() == null || !isAdded()) return;

                // An empty result invites the first comment. Otherwise the placeholder is hidden
                // and one ListItemUserComment is added per comment.
                if(comments.isEmpty()){
                    mEmptyComments.setVisibility(View.VISIBLE);
                    mEmptyComments.setText(getString(R.string.be_the_first_to_comment_this_post));
                }else {
                    mEmptyComments.setVisibility(View.GONE);
                    //clear existing comments
                    mLatestCommentsContainer.removeAllViews();

                    for (int i = 0; i < comments.size(); i++) {
                        final Comment comment = comments.get(i);

                        final ListItemUserComment commentItem = new ListItemUserComment(getActivity());
                        commentItem.setItem(comment);
                        commentItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //open the comment author's profile
                                Intent intent = new Intent(getActivity(), ActivityUserProfile.class);
                                intent.putExtra("user", comment.getmAuthorData());
                                // The item's author image is the shared element, named "profile",
                                // for the transition into the user's profile.
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), commentItem.findViewById(R.id.author_image), "profile");
                                getActivity().startActivity(intent, options.toBundle());
                            }
                        });
                        mLatestCommentsContainer.addView(commentItem);
                    }
                }
            }

            // Fetch errors are ignored, so the placeholder keeps whatever text it had, possibly
            // the loading message.
            @Override
            public void errorFetchingComments() {
            }
        });
    }


    /**
     * Fetches up to 10 likers, which matches the more-than-10 threshold in updateViewData. It is
     * called again after an unlike so the avatar row is refreshed.
     */
    private void getLikes() {
        if(mDataObject == null) return;
        if(mDataObject.getNumLikes() > 0)
            mEmptyLikes.setText(getString(R.string.loading_likes));

        likesRepository = FactoryLikesRepository.getLikeRepositoryFromPostType(mDataObject.getPost());
        likesRepository.getLikes(null, 10, new ILikesCallback() {
            @Override
            public void likesFetched(ArrayList<AuthorUser> likes) {


                if(getActivity() == null || !isAdded()) return;
                // The row is cleared before either branch, so when the last like is removed, no
                // stale avatar remains beside the empty message.
                mLikesContainer.removeAllViews();

                if(likes.isEmpty()){

                    mEmptyLikes.setVisibility(View.VISIBLE);
                    mEmptyLikes.setText(getString(R.string.be_the_first_to_like_this_post));
                }else {

                    mEmptyLikes.setVisibility(View.GONE);


                    for (final AuthorUser user : likes) {

                        // Each liker becomes a small circular avatar with 2dp padding on every
                        // side; tapping it opens that user's profile.
                        final ViewSmallCircularImage imageVIew = new ViewSmallCircularImage(getActivity(), null);
                        int padd = (int) UtilsDpi.convertDpToPixel(2, getActivity());
                        imageVIew.setPadding(padd,padd,padd,padd);
                        imageVIew.loadImageUrl(user.getmImageUrl());
                        imageVIew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //open user profile

                                Intent intent = new Intent(getActivity(), ActivityUserProfile.class);
                                intent.putExtra("user", user);
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageVIew, "profile");
                                getActivity().startActivity(intent, options.toBundle());
                            }
                        });
                        mLikesContainer.addView(imageVIew);
                    }
                }
            }

            @Override
            public void errorFetchingLikes() {

            }
        });
    }

    /**
     * Redraws from mDataObject. It returns early if the fragment is detached, or if mAuthor is
     * still null: getById is requested before the findViewById calls, so a callback firing that
     * early is skipped, and the call near the end of onCreateView draws the data instead.
     */
    private void updateViewData() {

        if(!isAdded()) return;
        if(getActivity() == null) return;

        if(mDataObject == null || mAuthor == null) return;


        //show the see more button if needed
        if(mDataObject.getNumComments() > 4)
            mSeeMoreCommentsButton.setVisibility(View.VISIBLE);
        else
            mSeeMoreCommentsButton.setVisibility(View.GONE);

        // The same rule applies to likes with the limit of 10 used by getLikes.
        if(mDataObject.getNumLikes() > 10)
            mSeeMoreLikesButton.setVisibility(View.VISIBLE);
        else
            mSeeMoreLikesButton.setVisibility(View.GONE);



        // Author, date, title, image, description and header are filled only for box authors; for
        // other authors those views keep their layout defaults.
        if(mDataObject.getAuthor() instanceof AuthorBox) {

            AuthorBox author = (AuthorBox) mDataObject.getAuthor();


            // fill in the author and the post content
            mAuthorImage.setImageUrl(author.getmImageUrl());
            mAuthor.setText(author.getmName());
            // The posted date is derived from the post's compound id instead of a separate date
            // field.
            mPostedDate.setText(UtilsCompoundId.getFormattedDate(mDataObject.getCompounId()));
            mTitle.setText(mDataObject.getTitle());

            // The message image and its divider show only for a non-null, non-empty URL; the view
            // is tagged with that URL.
            if(mDataObject.getImageUrl() != null && !mDataObject.getImageUrl().isEmpty()){
                mMessageImage.setVisibility(View.VISIBLE);
                mMessageImage.setTag(mDataObject.getImageUrl());
                Picasso.with(getContext()).load(mDataObject.getImageUrl()).into(mMessageImage);
                mImageDivider.setVisibility(View.VISIBLE);
            }else {
                mMessageImage.setVisibility(View.GONE);
                mImageDivider.setVisibility(View.GONE);
            }

            if(mDataObject.getDescription() != null && !mDataObject.getDescription().isEmpty()){
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(mDataObject.getDescription());
            }else {
                mDescription.setVisibility(View.GONE);
            }

            // The blurred header uses the author's image, not the post image. The result is
            // dropped if the fragment has been detached by the time it loads.
            Picasso.with(getContext()).load(author.getmImageUrl()).into(mHeaderTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {


                    if(!isAdded()) return;
                    if(getActivity() == null) return;
                    // The GPU blur runs only when the OPEN_GL_ES2 flag is set; otherwise the
                    // bitmap is shown unblurred.
                    if (ApplicationWODFire.OPEN_GL_ES2) {

                        //add a background blur filter
                        GPUImage filter = new GPUImage(getActivity());
                        filter.setFilter(new GPUImageGaussianBlurFilter(1));
                        filter.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                        filter.setImage(bitmap);
                        mHeaderImage.setImageBitmap(filter.getBitmapWithFilterApplied());
                    }else{
                        //open gl is not supported in device, display the image without blur
                        mHeaderImage.setImageBitmap(bitmap);
                    }

                }

                // Load failures and the preparation stage leave the header image unchanged.
                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            });

            //hide divider if their is no content to display
            if(mDescription.getVisibility() == View.VISIBLE)
                mContentDivider.setVisibility(View.VISIBLE);
            else if(mDataObject.getImageUrl() == null)
                mContentDivider.setVisibility(View.GONE);
            else if(mDataObject.getImageUrl().isEmpty())
                mContentDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Taps on the author section and on the author image both lead to the same author page.
     */
    @OnClick(R.id.author_section)
    void onAuthorSectionClicked(){
        openAuthorDetail();
    }

    @OnClick(R.id.author_image)
    void onProfileImageClicked(){
        openAuthorDetail();
    }

    private void openAuthorDetail(){
        // Only box authors with a non-empty id open the box profile, with the author image as the
        // shared "profile" element; taps on other authors do nothing.
        if(mDataObject.getAuthor() instanceof AuthorBox && mDataObject.getAuthor().getmId() != null && !mDataObject.getAuthor().getmId().isEmpty()){
            Intent intent = new Intent(getActivity(), ActivityBoxProfile.class);
            intent.putExtra("box", mDataObject.getAuthor());
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),mAuthorImage,"profile");
            getActivity().startActivity(intent, options.toBundle());
        }
    }

    @OnClick(R.id.like)
    void onLikeClicked(){
        // Liking requires a connected user; otherwise a toast is shown.
        if(ApplicationWODFire.USER_CONNECTED){
            new LikesHelper().toggleLike(getActivity(), (ViewGroup) rootView, mDataObject.getPost(), mDataObject.getAuthor(), new INumberCallback() {
                @Override
                public void numFetched(int num) {
                    if(!isAdded()) return;
                    // A result of 0 means the like was removed: the button turns midnight blue and
                    // the likes row reloads. Any other value turns it alizarin, and the row is not
                    // reloaded.
                    if(num ==0) {
                        ((Button) rootView.findViewById(R.id.like)).setTextColor(getResources().getColor(R.color.midnight_blue));
                        getLikes();
                    }else{
                        ((Button)rootView.findViewById(R.id.like)).setTextColor(getResources().getColor(R.color.alizarin));
                    }
                }
            });
        }else{
            Toast.makeText(getActivity(),getString(R.string.error_user_disconnected),Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.comment)
    void onCommentClicked(){

        //launch the dialog get the user to type in their comment:
        if(ApplicationWODFire.USER_CONNECTED){
            CommentsHelper helper = new CommentsHelper();
            // The comment dialog gets the post, the author and the root view, and is shown through
            // this fragment's manager.
            helper.openCommentDialog(getActivity(), (ViewGroup) rootView, mDataObject.getPost(), mDataObject.getAuthor()).show(getFragmentManager(),"comments");
            // Forces the soft keyboard open so the user can type in the comment dialog straight
            // away.
            InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

        }else{
            Toast.makeText(getActivity(),getString(R.string.error_user_disconnected),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * scrollTo moves the image's content rather than the view; the negative offsets passed by the
     * scroll listener shift the picture downward.
     */
    private void offsetImage(int offset){
        mHeaderImage.scrollTo(0, offset);
    }


    /**
     * Cleans each repository this fragment created; the casts rely on the factories returning
     * RepositoryBase instances.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mRepository != null)
            ((RepositoryBase) mRepository).cleanRepository();
        if(commentsRepository != null)
            ((RepositoryBase) commentsRepository).cleanRepository();
        if(likesRepository != null)
            ((RepositoryBase) likesRepository).cleanRepository();

    }

    /**
     * Must be called before the view is created, since onCreateView dismisses when no post is set.
     */
    public void setmDataObject(IPostObject mDataObject) {
        this.mDataObject = mDataObject;
    }
}
