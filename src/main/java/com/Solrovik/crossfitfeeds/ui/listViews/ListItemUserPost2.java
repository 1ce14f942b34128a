/*
 * A feed row that shows one post. It inflates its layout, keeps references to the child views, and
 * sends clicks on its areas to a ListItemActions callback. setItem stores the post, picks a likes
 * repository for it and calls updateViews. updateViews calls one of the init methods, chosen by
 * the post's integer type, to show or hide the indicators, results, description, box text and
 * image. It then fills the title, time, counts and author, and asks the repository whether the
 * current user liked the post so it can colour the like button. The click listeners read mPostData
 * and mInterface when the click happens, so binding a new post or setting the callback later takes
 * effect without registering them again.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IListItem;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILikesRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.factories.FactoryLikesRepository;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;
import com.Solrovik.crossfitfeeds.utils.UtilsDate;
import com.Solrovik.crossfitfeeds.utils.UtilsStyle;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.Locale;

public class ListItemUserPost2 extends RelativeLayout implements IListItem {

    private TextView mAuthorNameTextView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private ImageView mImageView;
    private TextView mResultsTextView;
    private RelativeLayout mRxIndicatorTextView;
    private RelativeLayout mPRIndicatorTextView;
    /**
     * Post currently bound to this row. It stays null until setItem is called, and the click
     * listeners pass whatever value it holds at click time.
     */
    private IPostObject mPostData;
    private Context mContext;
    private TextView mLikesAmount;
    private TextView mCommentsAmount;
    private TextView mBoxNameTextView;
    /**
     * Chosen per post in setItem from the post's getPost() value. updateViews calls it on every
     * refresh, so it must be set before updateViews runs, which is why setItem assigns it first.
     */
    private ILikesRepository mLikesRepository;
    /**
     * Optional receiver of row clicks. Each listener checks it for null, so clicks do nothing
     * until setmInterface is called.
     */
    private ListItemActions mInterface;
    private View mPostImageDecorator;
    private ViewSmallCircularImage mAuthorImage;
    private TextView mTimeStampTextView;

    /**
     * Can be called before or after setItem, because the listeners look up the field only when a
     * click happens.
     */
    public void setmInterface(ListItemActions pInterface) {
        this.mInterface = pInterface;
    }

    /**
     * The callbacks receive the bound post. onItemSelected and onAuthorSelected also receive the
     * author image view, taken from this row.
     */
    public interface ListItemActions {
        void onAddScoreClicked(IPostObject post);
        void onCommentClicked(IPostObject post);
        void onLikeClicked(IPostObject post);
        void onItemSelected(IPostObject post, View pAuthorImage);
        void onAuthorSelected(IPostObject post, View pAuthorImage);
    }

    /**
     * Both constructors inflate straight away, so every cached child view field is non-null once
     * the constructor returns.
     */
    public ListItemUserPost2(Context context) {
        super(context);
        mContext = context;
        inflateLayout();
    }

    public ListItemUserPost2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflateLayout();
    }

    /**
     * Passing this as the root with attach set to true makes the inflated layout this view's
     * children, so the findViewById calls below search inside this row.
     */
    private void inflateLayout() {
        LayoutInflater inflater =
                (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_user_post_4, this, true);
        mResultsTextView = (TextView) findViewById(R.id.results);
        mAuthorImage = (ViewSmallCircularImage) findViewById(R.id.author_image);
        mAuthorNameTextView = (TextView) findViewById(R.id.author_name);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mPRIndicatorTextView = (RelativeLayout) findViewById(R.id.pr_indicator);
        mRxIndicatorTextView = (RelativeLayout) findViewById(R.id.rx_indicator);
        mDescriptionTextView = (TextView) findViewById(R.id.description);
        mCommentsAmount = (TextView) findViewById(R.id.comments);
        mImageView = (ImageView) findViewById(R.id.post_image);
        mLikesAmount = (TextView) findViewById(R.id.likes);
        mBoxNameTextView = (TextView) findViewById(R.id.box_name);
        mPostImageDecorator = findViewById(R.id.post_image_decorator);
        mTimeStampTextView = (TextView) findViewById(R.id.time_ago);

        // The results typeface is set once here because it does not depend on the post, unlike the
        // other view contents that updateViews rewrites.
        Typeface typeface = UtilsStyle.getResultsTypeface(mContext);
        mResultsTextView.setTypeface(typeface);

        // Set listeners for all the clicked views so they can call the interface accordingly
        findViewById(R.id.post_data).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mInterface != null) {
                    // The author image view is passed along with the post so the receiver gets the
                    // exact view shown in this row.
                    mInterface.onItemSelected(mPostData, mAuthorImage);
                }
            }
        });
        findViewById(R.id.comment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mInterface != null) {
                    mInterface.onCommentClicked(mPostData);
                }
            }
        });
        findViewById(R.id.like).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mInterface != null) {
                    mInterface.onLikeClicked(mPostData);
                }
            }
        });
        findViewById(R.id.add_score).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mInterface != null) {
                    mInterface.onAddScoreClicked(mPostData);
                }
            }
        });
        findViewById(R.id.header).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mInterface != null) {
                    mInterface.onAuthorSelected(mPostData, mAuthorImage);
                }
            }
        });

        ((Button) findViewById(R.id.like)).setTextColor(getResources().getColor(R.color.midnight_blue));

        if (mPostData != null) updateViews();
    }

    @Override
    public void setItem(Object item) {
        mPostData = (IPostObject) item;
        mLikesRepository = FactoryLikesRepository.getLikeRepositoryFromPostType(mPostData.getPost());
        updateViews();
    }

    /**
     * Skipped until both a post is bound and the views are inflated.
     */
    private void updateViews() {
        if (mPostData != null && mResultsTextView != null) {
            // Resets visibility because initViewsForWodResults hides the whole row when a post has
            // no author, and a later post bound to the same row must show again.
            setVisibility(VISIBLE);
            String postTypeText = "";
            // Types 5, 0 and 1 share the WOD-result layout, 2 uses the personal-best layout, and
            // 6, 7 and 8 each have their own. Any other value leaves postTypeText empty and keeps
            // the visibilities left by the previous post.
            switch (mPostData.getType()) {
                case 5:
                    postTypeText = getContext().getString(R.string.post_type_wod);
                    initViewsForWodResults();
                    break;
                case 0:
                    postTypeText = getContext().getString(R.string.post_type_daily_wod);
                    initViewsForWodResults();
                    break;
                case 1:
                    postTypeText = getContext().getString(R.string.post_type_benchmark_wod);
                    initViewsForWodResults();
                    break;
                case 2:
                    postTypeText = getContext().getString(R.string.post_type_personal_best);
                    initViewsForRecordResults();
                    break;
                case 6:
                    postTypeText = getContext().getString(R.string.post_type_new_custom_wod);
                    initViewsForCustomWOD();
                    break;
                case 7:
                    postTypeText = getContext().getString(R.string.post_type_new_daily_wod);
                    initViewsForDailyWOD();
                    break;
                case 8:
                    postTypeText = getContext().getString(R.string.post_type_message);
                    initViewForMessage();
                    break;
            }

            // Common post elements:
            mTitleTextView.setText(postTypeText + " " + mPostData.getTitle());
            mTimeStampTextView.setText(UtilsDate.getTimeAgo(mPostData.getTimeStamp(), getContext()));

            // "x" : Number of comments and likes associated to this post
            if (mPostData.getNumComments() == 1) {
                mCommentsAmount.setText(Html.fromHtml("<b>" + String.valueOf(mPostData.getNumComments()) + "</b> "
                        + getContext().getString(R.string.comment_lowercase)));
            }
            else {
                mCommentsAmount.setText(Html.fromHtml("<b>" + String.valueOf(mPostData.getNumComments()) + "</b> "
                        + getContext().getString(R.string.comments_lowercase)));
            }
            if (mPostData.getNumLikes() == 1) {
                mLikesAmount.setText(Html.fromHtml("<b>" + String.valueOf(mPostData.getNumLikes()) + "</b> "
                        + getContext().getString(R.string.like_lowercase)));
            }
            else {
                mLikesAmount.setText(Html.fromHtml("<b>" + String.valueOf(mPostData.getNumLikes()) + "</b> "
                        + getContext().getString(R.string.likes_lowercase)));
            }

            // Name and picture of the post author
            if (mPostData.getAuthor() != null){
                mAuthorNameTextView.setText(mPostData.getAuthor().getmName());
                mAuthorImage.loadImageUrl(mPostData.getAuthor().getmImageUrl());
            }
            // Color the "Like" button depending on whether the current user liked this post
            mLikesRepository.checkUserLiked(ManagerUserProfile.getInstance().getUserProfile().getmUid(), new INumberCallback() {
                @Override
                public void numFetched(int pNum) {
                    if (pNum == 1) {
                        ((Button) findViewById(R.id.like)).setTextColor(getResources().getColor(R.color.alizarin));
                    } else {
                        ((Button) findViewById(R.id.like)).setTextColor(getResources().getColor(R.color.midnight_blue));
                    }
                }
            });
        }
    }


    /**
     * Message posts are expected to have an AuthorBox author. The cast below throws
     * ClassCastException for any other author type, and a null author fails when the follower
     * count is read.
     */
    private void initViewForMessage() {
        // Hide the RX and PR indicators and the results
        mPRIndicatorTextView.setVisibility(GONE);
        mRxIndicatorTextView.setVisibility(GONE);
        mResultsTextView.setVisibility(GONE);

        mBoxNameTextView.setVisibility(VISIBLE);

        mDescriptionTextView.setVisibility(VISIBLE);
        mDescriptionTextView.setText(mPostData.getDescription());

        // The "Add Score" button shall not be available
        findViewById(R.id.add_score).setVisibility(GONE);

        // "x Followers": Number of followers of the Box that created the post
        AuthorBox box = (AuthorBox) mPostData.getAuthor();
        // The count is formatted with US grouping, so 1234 becomes "1,234" followed by the plural
        // word, and only exactly 1 takes the singular word.
        if (box.getmFollowersNum() == 1) {
            mBoxNameTextView.setText(NumberFormat.getInstance(Locale.US).format(box.getmFollowersNum()) + " " +
                    getContext().getString(R.string.follower));
        }
        else {
            mBoxNameTextView.setText(NumberFormat.getInstance(Locale.US).format(box.getmFollowersNum()) + " " +
                    getContext().getString(R.string.followers));
        }

        // If the post has an image, show it:
        if (mPostData.getImageUrl() != null) {
            if (mPostData.getImageUrl().equals("")) {
                mImageView.setVisibility(GONE);
                mPostImageDecorator.setVisibility(GONE);
            }
            else {
                mImageView.setVisibility(VISIBLE);
                mImageView.setTag(mPostData.getImageUrl());
                Picasso.with(getContext()).load(mPostData.getImageUrl()).into(mImageView);
                mPostImageDecorator.setVisibility(VISIBLE);
            }
        }
        else {
            mImageView.setVisibility(GONE);
            mPostImageDecorator.setVisibility(GONE);
        }
    }

    /**
     * Same layout as a message post except that the add-score button is shown. The author must
     * also be an AuthorBox here.
     */
    private void initViewsForDailyWOD() {
        // Hide the RX and PR indicators and the results
        mPRIndicatorTextView.setVisibility(GONE);
        mRxIndicatorTextView.setVisibility(GONE);
        mResultsTextView.setVisibility(GONE);

        mBoxNameTextView.setVisibility(VISIBLE);

        mDescriptionTextView.setVisibility(VISIBLE);
        mDescriptionTextView.setText(mPostData.getDescription());

        // The "Add Score" button shall be available
        findViewById(R.id.add_score).setVisibility(VISIBLE);

        // "x Followers": Number of followers of the Box that created the post
        AuthorBox box = (AuthorBox) mPostData.getAuthor();
        if (box.getmFollowersNum() == 1) {
            mBoxNameTextView.setText(NumberFormat.getInstance(Locale.US).format(box.getmFollowersNum()) + " " +
                    getContext().getString(R.string.follower));
        }
        else {
            mBoxNameTextView.setText(NumberFormat.getInstance(Locale.US).format(box.getmFollowersNum()) + " " +
                    getContext().getString(R.string.followers));
        }

        // If the post has an image, show it:
        if (mPostData.getImageUrl() != null) {
            if (mPostData.getImageUrl().equals("")) {
                mImageView.setVisibility(GONE);
                mPostImageDecorator.setVisibility(GONE);
            }
            else {
                mImageView.setVisibility(VISIBLE);
                mImageView.setTag(mPostData.getImageUrl());
                Picasso.with(getContext()).load(mPostData.getImageUrl()).into(mImageView);
                mPostImageDecorator.setVisibility(VISIBLE);
            }
        }
        else {
            mImageView.setVisibility(GONE);
            mPostImageDecorator.setVisibility(GONE);
        }
    }

    /**
     * New custom WOD posts are expected to have an AuthorUser author. The box line shows the name
     * of that user's box, and the add-score button stays visible.
     */
    private void initViewsForCustomWOD() {
        // Hide the RX and PR indicators and the results
        mPRIndicatorTextView.setVisibility(GONE);
        mRxIndicatorTextView.setVisibility(GONE);
        mResultsTextView.setVisibility(GONE);

        // The name of the Box of the user that created the post
        mBoxNameTextView.setVisibility(VISIBLE);
        findViewById(R.id.add_score).setVisibility(VISIBLE);
        // A null author, or a user whose getmBox() is null, fails on the next line.
        AuthorUser user = (AuthorUser) mPostData.getAuthor();
        mBoxNameTextView.setText(user.getmBox().getmBoxName());
        mDescriptionTextView.setVisibility(View.VISIBLE);
        mDescriptionTextView.setText(mPostData.getDescription());

        // If the post has an image, show it:
        if (mPostData.getImageUrl() != null) {
            if (mPostData.getImageUrl().equals("")) {
                mImageView.setVisibility(GONE);
                mPostImageDecorator.setVisibility(GONE);
            }
            else {
                mImageView.setVisibility(VISIBLE);
                mImageView.setTag(mPostData.getImageUrl());
                Picasso.with(getContext()).load(mPostData.getImageUrl()).into(mImageView);
                mPostImageDecorator.setVisibility(VISIBLE);
            }
        }
        else {
            mImageView.setVisibility(GONE);
            mPostImageDecorator.setVisibility(GONE);
        }
    }

    /**
     * Shared by post types 5, 0 and 1. The PR and Rx indicators follow the post's own isPb and
     * isRx flags instead of the post type.
     */
    private void initViewsForWodResults() {
        // The name of the Box of the user that created the post
        mBoxNameTextView.setVisibility(VISIBLE);
        AuthorUser user = (AuthorUser) mPostData.getAuthor();
        // Hide the whole item when the post has no author
        if (user == null){
            // Returns before any other field is set. updateViews still fills the common fields
            // afterwards, but the row stays hidden until a post with an author is bound.
            setVisibility(GONE);
            return;
        }
        mBoxNameTextView.setText(user.getmBox().getmBoxName());
        findViewById(R.id.add_score).setVisibility(GONE);
        // If this result is a PR, show the indicator that will appear at the bottom of the image:
        if (mPostData.isPb()) {
            mPRIndicatorTextView.setVisibility(VISIBLE);
        } else {
            mPRIndicatorTextView.setVisibility(GONE);
        }
        // If this result corresponds to a Rx score, show the indicator that will appear at the bottom of the image:
        if (mPostData.isRx()) {
            mRxIndicatorTextView.setVisibility(VISIBLE);
        } else {
            mRxIndicatorTextView.setVisibility(GONE);
        }
        // If there are any notes to show, show them in the description text:
        if (TextUtils.isEmpty(mPostData.getNotes())) {
            mDescriptionTextView.setVisibility(View.GONE);
        } else {
            mDescriptionTextView.setVisibility(View.VISIBLE);
            mDescriptionTextView.setText(mPostData.getNotes());
        }

        // A null result is shown as empty text, so the row does not keep the previous post's
        // result.
        if (mPostData.getResult() == null) {
            mResultsTextView.setVisibility(VISIBLE);
            mResultsTextView.setText("");
        } else {
            mResultsTextView.setVisibility(VISIBLE);
            mResultsTextView.setText(mPostData.getResult());
        }

        // If the user uploaded a media for this result, show it:
        if (mPostData.getImageUrl() == null) {
            mImageView.setVisibility(View.GONE);
            mPostImageDecorator.setVisibility(View.GONE);
        } else {
            if (mPostData.getImageUrl().equals("")) {
                mImageView.setVisibility(View.GONE);
                mPostImageDecorator.setVisibility(View.GONE);
            } else {
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setTag(mPostData.getImageUrl());
                Picasso.with(getContext()).load(mPostData.getImageUrl()).into(mImageView);
                mPostImageDecorator.setVisibility(View.VISIBLE);
            }
        }
    }

    /***
     * Initializes the views that display a Personal Best result.
     *  Must be invoked after updating the post value of the view.
     */
    private void initViewsForRecordResults() {
        // Show the PR indicator and hide the RX one
        mPRIndicatorTextView.setVisibility(VISIBLE);
        mRxIndicatorTextView.setVisibility(GONE);

        // The name of the Box of the user that created the post
        mBoxNameTextView.setVisibility(VISIBLE);
        AuthorUser user = (AuthorUser) mPostData.getAuthor();
        // Expects an AuthorUser author with a non-null box, as the custom-WOD case does.
        mBoxNameTextView.setText(user.getmBox().getmBoxName());
        findViewById(R.id.add_score).setVisibility(GONE);
        // Null and empty notes both hide the description.
        if (mPostData.getNotes() != null) {
            if (mPostData.getNotes().equals("")) {
                mDescriptionTextView.setVisibility(View.GONE);
            } else {
                mDescriptionTextView.setVisibility(View.VISIBLE);
                mDescriptionTextView.setText(mPostData.getNotes());
            }
        } else {
            mDescriptionTextView.setVisibility(View.GONE);
        }
        mResultsTextView.setVisibility(VISIBLE);
        mResultsTextView.setText(mPostData.getResult());

        // If the user uploaded a media for this result, show it:
        if (mPostData.getImageUrl() == null) {
            mImageView.setVisibility(View.GONE);
            mPostImageDecorator.setVisibility(View.GONE);
        } else {
            if (mPostData.getImageUrl().equals("")) {
                mImageView.setVisibility(View.GONE);
                mPostImageDecorator.setVisibility(View.GONE);
            } else {
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setTag(mPostData.getImageUrl());
                Picasso.with(getContext()).load(mPostData.getImageUrl()).into(mImageView);
                mPostImageDecorator.setVisibility(View.VISIBLE);
            }
        }
    }
}
