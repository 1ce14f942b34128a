/*
 * Renders one benchmark workout post in a feed: title, description, type label, a done check,
 * comment and like counts, and an author header. setItem accepts only a WrapperBenchmarkWod, picks
 * a likes repository for its post, then redraws. Each tap is forwarded with the stored item to the
 * ListItemActions listener, and is ignored while no listener is set. After each redraw, the like
 * button's color is set asynchronously from whether the current user liked the post.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IListItem;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILikesRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.factories.FactoryLikesRepository;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperBenchmarkWod;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;
import com.Solrovik.crossfitfeeds.utils.UtilsDate;
import com.Solrovik.crossfitfeeds.utils.UtilsWOD;

public class ListItemBenchmarkWOD2 extends RelativeLayout implements IListItem {

    private ViewSmallCircularImage mAuthorImage;
    private TextView        mWODTitleTextView;
    private TextView        mWODDescriptionTextView;
    private TextView        mAuthorNameTextView;
    private TextView        mBoxNameTextView;
    private TextView        mTimeStampTextView;
    private TextView        mLikesAmount;
    private TextView        mCommentsAmount;
    private TextView        mWODType;
    private View            mHeaderView;
    private View            mChecked;

    private WrapperBenchmarkWod mItem;
    /**
     * Receives all tap events; it stays null until setmInterface is called, and taps are ignored
     * until then.
     */
    private ListItemActions mInterface;
    /**
     * Chosen per post in setItem; updateViews uses it to ask whether the user liked the post.
     */
    private ILikesRepository mLikesRepository;

    public ListItemBenchmarkWOD2(Context context){
        super(context);
        inflateLayout(context);
    }

    public ListItemBenchmarkWOD2(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        inflateLayout(context);
    }

    private void inflateLayout(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_benchmark_wod_3, this, true);
        mAuthorImage = (ViewSmallCircularImage)findViewById(R.id.author_image);
        mWODTitleTextView = (TextView)findViewById(R.id.wod_title);
        mWODDescriptionTextView = (TextView)findViewById(R.id.wod_description);
        mAuthorNameTextView = (TextView)findViewById(R.id.author_name);
        mBoxNameTextView = (TextView)findViewById(R.id.box_name);

        mHeaderView = findViewById(R.id.header);
        mTimeStampTextView = (TextView)findViewById(R.id.time_ago);
        mWODType = (TextView)findViewById(R.id.wod_type);
        mChecked = findViewById(R.id.checked_image);

        mCommentsAmount = (TextView)findViewById(R.id.comments);
        mLikesAmount = (TextView)findViewById(R.id.likes);

        findViewById(R.id.wod_data).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    // The author image is offered as the transition view only while the header is
                    // shown; when the header is gone, null is passed instead.
                    if (mHeaderView.getVisibility() == View.VISIBLE){
                        mInterface.onItemSelected(mItem, mAuthorImage);
                    } else {
                        mInterface.onItemSelected(mItem, null);
                    }
                }}
        });

        findViewById(R.id.comment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {mInterface.onCommentClicked(mItem);}
            }
        });

        findViewById(R.id.like).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {mInterface.onLikeClicked(mItem);}
            }
        });

        findViewById(R.id.add_score).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {mInterface.onAddScoreClicked(mItem);}
            }
        });

        findViewById(R.id.header).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.onAuthorSelected(mItem, mAuthorImage);
                }
            }
        });

        // Starts the like button in the not-liked color; updateViews switches it once the liked
        // check answers.
        Button _addScoreButton = (Button)findViewById(R.id.like);
        _addScoreButton.setTextColor(getResources().getColor(R.color.midnight_blue));

        // Does nothing at construction, because mItem is still null.
        updateViews();
    }

    @Override
    public void setItem(Object object) {
        // Objects of other types are ignored, which leaves the previous item and views untouched.
        if (object instanceof WrapperBenchmarkWod){
            mItem = (WrapperBenchmarkWod)object;

            // Must be assigned before updateViews, which calls checkUserLiked on it without a null
            // check.
            mLikesRepository = FactoryLikesRepository.getLikeRepositoryFromPostType(mItem.getPost());

            updateViews();
        }
    }

    private void updateViews(){
        // A non-null title view stands for the layout having been inflated.
        if (mItem != null && mWODTitleTextView != null){

            mWODDescriptionTextView.setText(mItem.getDescription());

            String title = mItem.getTitle();
            // The title is parsed as HTML, so markup in it is rendered rather than shown as text;
            // the description is not parsed.
            mWODTitleTextView.setText(Html.fromHtml(title));

            BenchmarkWOD _wod = (BenchmarkWOD)mItem.getObject();

            // The item's object is cast to BenchmarkWOD; an object of another type throws
            // ClassCastException.
            mWODType.setText(UtilsWOD.getDescriptionForWODType(_wod.getmWodType(),getContext()));

            // INVISIBLE rather than GONE, so the check mark keeps its space whether shown or not.
            if (mItem.hasResults()){
                mChecked.setVisibility(VISIBLE);
            } else {
                mChecked.setVisibility(INVISIBLE);
            }

            // Only a count of exactly one uses the singular word; zero and all higher counts use
            // the plural, so 3 renders as a bold 3 followed by the plural word.
            if (mItem.getNumComments() == 1) {
                mCommentsAmount.setText(Html.fromHtml("<b>" + String.valueOf(mItem.getNumComments()) + "</b> " + getContext().getString(R.string.comment_lowercase)));
            } else {
                mCommentsAmount.setText(Html.fromHtml("<b>" + String.valueOf(mItem.getNumComments()) + "</b> " + getContext().getString(R.string.comments_lowercase)));
            }

            if (mItem.getNumLikes() == 1) {
                mLikesAmount.setText(Html.fromHtml("<b>" + String.valueOf(mItem.getNumLikes()) + "</b> " + getContext().getString(R.string.like_lowercase)));
            } else {
                mLikesAmount.setText(Html.fromHtml("<b>" + String.valueOf(mItem.getNumLikes()) + "</b> " + getContext().getString(R.string.likes_lowercase)));
            }

            // An empty author id hides the header. A non-empty id shows it only for an AuthorUser,
            // whose box name, name and image are filled in; any other author type hides it again.
            if (mItem.getAuthor().getmId().equals("")){
                mHeaderView.setVisibility(GONE);
            } else {
                mHeaderView.setVisibility(VISIBLE);
                if (mItem.getAuthor() instanceof AuthorUser){
                    mBoxNameTextView.setText(((AuthorUser) mItem.getAuthor()).getmBox().getmBoxName());
                    mAuthorNameTextView.setText(mItem.getAuthor().getmName());
                    mAuthorImage.loadImageUrl(mItem.getAuthor().getmImageUrl());
                } else {
                    mHeaderView.setVisibility(GONE);
                }

                // Set whenever the id is non-empty, even when the header was just hidden for an
                // author that is not an AuthorUser.
                mTimeStampTextView.setText(UtilsDate.getTimeAgo(mItem.getPost().getmTimeStamp(), getContext()));
            }

            // The answer arrives through the callback. Exactly 1 means liked and colors the button
            // alizarin; any other number resets it to midnight blue, which undoes the color a
            // reused row carried from an earlier post.
            mLikesRepository.checkUserLiked(ManagerUserProfile.getInstance().getUserProfile().getmUid(), new INumberCallback() {
                @Override
                public void numFetched(int num) {
                    if (num == 1) {
                        ((Button) findViewById(R.id.like))
                                .setTextColor(getResources().getColor(R.color.alizarin));
                    } else {
                        ((Button) findViewById(R.id.like))
                                .setTextColor(getResources().getColor(R.color.midnight_blue));
                    }
                }
            });
        }
    }

    public void setmInterface(ListItemActions iface){
        this.mInterface = iface;
    }

    /**
     * Callbacks for taps on the row. Each receives the stored post, and the two with
     * transitionView also get the author image or null.
     */
    public interface ListItemActions {
        public void onItemSelected(IPostObject item, View transitionView);
        public void onCommentClicked(IPostObject item);
        public void onLikeClicked(IPostObject item);
        public void onAddScoreClicked(IPostObject item);
        public void onAuthorSelected(IPostObject item, View transitionView);
    }
}
