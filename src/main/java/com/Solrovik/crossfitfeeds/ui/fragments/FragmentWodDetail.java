/*
 * Drives one WOD detail screen from an IPostObject set before the view exists. onCreateView binds
 * the views and shows the author controls the current user may use. It subscribes to a live copy
 * of the WOD through the master repository for the post type, draws right away and draws again on
 * every fetched copy, then reads the favorite state. mDataObject is shared by all of this: the
 * live fetch replaces its object, the sharing picker changes its option, and every later draw,
 * dialog or intent reads it afresh. Clicks go through onClick to the IHeaderActions methods, where
 * the type, 6 or 7, picks the cast, helper and screen used; onDestroy releases the live
 * repository.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsBenchmarkWodsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsDailyWodsGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.BenchmarkWODHelper;
import com.Solrovik.crossfitfeeds.helpers.DailyWODHelper;
import com.Solrovik.crossfitfeeds.helpers.DeleteHelper;
import com.Solrovik.crossfitfeeds.helpers.PostHelpers;
import com.Solrovik.crossfitfeeds.interfaces.IHeaderActions;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IMasterRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.DailyWOD;
import com.Solrovik.crossfitfeeds.model.WODDetailHeader;
import com.Solrovik.crossfitfeeds.model.factories.FactoryMasterRepository;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.repositories.favorites.RepositoryBenchmarkWODUserFavorites;
import com.Solrovik.crossfitfeeds.repositories.favorites.RepositoryDailyWODUserFavorites;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBenchmarkActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityDailyWodActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityVideoPlayer;
import com.Solrovik.crossfitfeeds.ui.components.ObservableScrollView;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewProfileBig;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogChangeSharing;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

/**
 * Shows one benchmark WOD (post type 6) or daily WOD (post type 7): its header (type, title,
 * image), author and description, and the actions that start from a WOD: favorite, its scores
 * (whiteboard), add a score, time it and its video. The WOD's author gets edit, sharing and delete
 * for a benchmark WOD; a box admin gets edit for the box's daily WOD. setmDataObject must be
 * called before the view is created.
 */
public class FragmentWodDetail extends Fragment implements IHeaderActions, View.OnClickListener {

    /**
     * Type 6 means its object is a BenchmarkWOD, and any other type is treated as a DailyWOD;
     * every cast in this class relies on that pairing.
     */
    private IPostObject mDataObject;
    /**
     * Chosen from the post in onCreateView, and stays null if the view was created without data,
     * so onDestroy skips the cleanup then.
     */
    private IMasterRepository mRepository;
    private View mRootView;
    private Toolbar mToolbar;
    private ObservableScrollView mScrollView;
    private ImageView mHeaderImage;
    private ViewProfileBig mAuthorImage;
    private TextView mAuthor;
    private TextView mType;
    private TextView mTitle;
    private TextView mDescription;
    private Button mFavoriteButton;
    private View mVideoButton;
    /**
     * Blocking progress dialog shown while a delete runs; null until the first delete starts.
     */
    private MaterialDialog mLoader;

    public static FragmentWodDetail newInstance() {
        return new FragmentWodDetail();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_wod_detail, container, false);

        // With no data the screen closes at once and returns an unbound view; the fields stay
        // null, which updateViewData and onDestroy check for.
        if (mDataObject == null) {
            getActivity().onBackPressed();
            return mRootView;
        }

        mToolbar = (Toolbar) mRootView.findViewById(R.id.lolipop_toolbar);
        mHeaderImage = (ImageView) mRootView.findViewById(R.id.header_image);
        mAuthorImage = (ViewProfileBig) mRootView.findViewById(R.id.author_image);
        mAuthor = (TextView) mRootView.findViewById(R.id.author);
        mType = (TextView) mRootView.findViewById(R.id.type);
        mTitle = (TextView) mRootView.findViewById(R.id.title);
        mDescription = (TextView) mRootView.findViewById(R.id.description);
        mFavoriteButton = (Button) mRootView.findViewById(R.id.favorite);
        mVideoButton = mRootView.findViewById(R.id.video);

        mRootView.findViewById(R.id.close_button).setOnClickListener(this);
        mRootView.findViewById(R.id.edit_button).setOnClickListener(this);
        mRootView.findViewById(R.id.delete_button).setOnClickListener(this);
        mRootView.findViewById(R.id.privacy_button).setOnClickListener(this);
        mRootView.findViewById(R.id.scores).setOnClickListener(this);
        mRootView.findViewById(R.id.add_score).setOnClickListener(this);
        mRootView.findViewById(R.id.time_it).setOnClickListener(this);
        mFavoriteButton.setOnClickListener(this);
        mVideoButton.setOnClickListener(this);

        // The author options stay hidden until the checks below allow them.
        hideEditOptions();
        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        if (mDataObject.getType() == 7) {
            // A daily WOD belongs to a box: only its admins may edit it. PostHelpers has no delete
            // or sharing change for daily WODs, so those stay hidden.
            new RepositoryBox().checkUserIsAdmin(mDataObject.getAuthor().getmId(), uid, new INumberCallback() {
                @Override
                public void numFetched(int num) {
                    // The check answers later, possibly after the fragment is gone, hence the
                    // isAdded guard; any answer other than 1 leaves edit hidden.
                    if (isAdded() && num == 1) {
                        mRootView.findViewById(R.id.edit_button).setVisibility(View.VISIBLE);
                    }
                }
            });
        } else if (mDataObject.getAuthor().getmId().equals(uid)) {
            // A benchmark WOD created by the current user (official ones have an empty author id).
            mRootView.findViewById(R.id.edit_button).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.delete_button).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.privacy_button).setVisibility(View.VISIBLE);
        }
        // Starts fully transparent; the scroll listener changes only the alpha.
        mToolbar.setBackgroundColor(Color.argb(0, 44, 62, 80));

        mScrollView = (ObservableScrollView) mRootView.findViewById(R.id.scroll_area);
        // Parallax the header image and fade in the toolbar as the content scrolls
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldL, int oldT) {
                // The header moves by half the scroll offset in the opposite direction, so it lags
                // at half speed: a scroll of 300 px puts the image at -150.
                mHeaderImage.scrollTo(0, -(int) (t * .5f));
                // The offset is clamped to 0-255 and used as alpha: 120 px gives alpha 120, 400 px
                // gives 255 (opaque), and a negative overscroll gives 0.
                int alpha = t < 0 ? 0 : (t > 255 ? 255 : t);
                mToolbar.setBackgroundColor(Color.argb(alpha, 44, 62, 80));
            }
        });

        // Live copy of the WOD: an edit made here, or anywhere else, redraws the screen.
        mRepository = FactoryMasterRepository.getRepositoryFromPostType(mDataObject.getPost());
        mRepository.getById(mDataObject.getPost().getmDetailRef(), new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                // Ignores a fetch that arrives after the fragment left, or that returned nothing.
                if (getActivity() == null || !isAdded() || object == null) return;
                // The source is copied from the object being replaced, so the value the screen was
                // opened with survives each live update.
                if (object instanceof BenchmarkWOD) ((BenchmarkWOD) object).setmSource(((BenchmarkWOD) mDataObject.getObject()).getmSource());
                mDataObject.setObject(object);
                updateViewData();
            }
        }, false);

        // Draws from the object passed in, without waiting for the first fetch.
        updateViewData();
        checkFavorite();

        return mRootView;
    }

    private void hideEditOptions() {
        mRootView.findViewById(R.id.edit_button).setVisibility(View.GONE);
        mRootView.findViewById(R.id.delete_button).setVisibility(View.GONE);
        mRootView.findViewById(R.id.privacy_button).setVisibility(View.GONE);
    }

    private void updateViewData() {
        // mTitle is null when the view was never bound, so there is nothing to draw.
        if (mDataObject == null || mTitle == null) return;

        WODDetailHeader header;
        if (mDataObject.getType() == 6) {
            header = new WODDetailHeader((BenchmarkWOD) mDataObject.getObject());
        } else {
            // The daily header also needs a context, passed as the activity.
            header = new WODDetailHeader(getActivity(), (DailyWOD) mDataObject.getObject());
        }
        mType.setText(header.getmType());
        mTitle.setText(header.getmTitle());
        mVideoButton.setVisibility(header.ismHasVideo() ? View.VISIBLE : View.GONE);
        // A null or empty URL clears the image, so a picture from an earlier draw does not stay on
        // screen.
        if (header.getmImageUrl() != null && !header.getmImageUrl().isEmpty()) {
            Picasso.with(getContext()).load(header.getmImageUrl()).into(mHeaderImage);
        } else {
            mHeaderImage.setImageDrawable(null);
        }

        mDescription.setText(mDataObject.getDescription());

        // Official benchmark WODs carry a placeholder author with an empty id: no author box.
        if (mDataObject.getAuthor().getmId().isEmpty()) {
            mRootView.findViewById(R.id.author_section).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.author_section).setVisibility(View.VISIBLE);
            mAuthorImage.setImageUrl(mDataObject.getAuthor().getmImageUrl());
            if (mDataObject.getAuthor() instanceof AuthorUser) {
                // A user author is shown as "name - box name"; a box author as its name only.
                mAuthor.setText(mDataObject.getAuthor().getmName() + " - " + ((AuthorUser) mDataObject.getAuthor()).getmBox().getmBoxName());
            } else {
                mAuthor.setText(mDataObject.getAuthor().getmName());
            }
        }
    }

    /**
     * Daily WOD favorites are keyed by the post id (the favorites list reads post ids), benchmark
     * WOD favorites by the WOD id. 1 means favorited.
     */
    private void checkFavorite() {
        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        INumberCallback callback = new INumberCallback() {
            @Override
            public void numFetched(int num) {
                showFavorite(num);
            }
        };
        // Only the lookup key differs between the two repositories; both answer through the same
        // callback into showFavorite.
        if (mDataObject.getType() == 7) {
            new RepositoryDailyWODUserFavorites(uid).checkUserfavorited(mDataObject.getPost().getmId(), uid, callback);
        } else {
            new RepositoryBenchmarkWODUserFavorites(uid).checkUserfavorited(mDataObject.getPost().getmDetailRef(), uid, callback);
        }
    }

    private void showFavorite(int favorited) {
        if (getActivity() == null || !isAdded()) return;
        // 1 colours the button alizarin, any other number midnight blue; the guard drops answers
        // that arrive after detach.
        mFavoriteButton.setTextColor(getResources().getColor(favorited == 1 ? R.color.alizarin : R.color.midnight_blue));
    }

    private void toggleFavorite() {
        // While disconnected nothing is toggled and no leaderboard change is sent.
        if (!ApplicationWODFire.USER_CONNECTED) {
            Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
            return;
        }
        INumberCallback callback = new INumberCallback() {
            @Override
            public void numFetched(int num) {
                showFavorite(num);
                // A new favorite counts on the WOD's leaderboards, under the user's selected box,
                // and a removed one is taken back.
                String boxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
                // Both leaderboard gateways are keyed by the WOD id (detail ref), even for a daily
                // WOD whose favorite itself is keyed by the post id.
                if (mDataObject.getType() == 7) new FirebaseLeaderBoardsDailyWodsGateway().addFavoriteToWod(boxId, mDataObject.getPost().getmDetailRef(), num == 1 ? 1 : -1);
                else new FirebaseLeaderBoardsBenchmarkWodsGateway().addFavoriteToWod(boxId, mDataObject.getPost().getmDetailRef(), num == 1 ? 1 : -1);
                // The favorites lists reload on this broadcast.
                if (getActivity() != null) {
                    // The callback is asynchronous, so the activity may already be gone; the
                    // broadcast is then skipped.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("toggle_favorite"));
                }
            }
        };
        if (mDataObject.getType() == 7) {
            // A daily WOD toggle needs both the WOD id and the post id; a benchmark toggle needs
            // only the WOD id.
            new DailyWODHelper().toggleFavorite(mDataObject.getPost().getmDetailRef(), mDataObject.getPost().getmId(), callback);
        } else {
            new BenchmarkWODHelper().toggleFavorite(mDataObject.getPost().getmDetailRef(), callback);
        }
    }

    /**
     * Opens the WOD's scores: the whiteboard of the box for a daily WOD, the box scores for a
     * benchmark WOD. Both screens let the user switch to their own scores (and public ones).
     */
    private void openScores() {
        Intent intent;
        if (mDataObject.getType() == 7) {
            intent = new Intent(getActivity(), ActivityDailyWodActivity.class);
        } else {
            intent = new Intent(getActivity(), ActivityBenchmarkActivity.class);
        }
        // Both target activities read these extras; wodId is the WOD's detail ref, not the post
        // id.
        intent.putExtra("wodId", mDataObject.getPost().getmDetailRef());
        intent.putExtra("selectedSource", 1);
        startActivity(intent);
        // Called right after startActivity so the animation applies to that transition.
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    private AppWOD getAppWOD() {
        // Builds a fresh AppWOD on each call, so the score and timer dialogs get the latest
        // fetched version of the WOD.
        if (mDataObject.getType() == 6) {
            return new AppWOD((BenchmarkWOD) mDataObject.getObject());
        }
        return new AppWOD((DailyWOD) mDataObject.getObject());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a view not listed here does nothing.
        switch (v.getId()) {
            case R.id.close_button:
                getActivity().onBackPressed();
                break;
            case R.id.edit_button:
                editClicked();
                break;
            case R.id.delete_button:
                deleteClicked();
                break;
            case R.id.privacy_button:
                privacyClicked();
                break;
            case R.id.favorite:
                toggleFavorite();
                break;
            case R.id.scores:
                openScores();
                break;
            case R.id.add_score:
                addScoreClicked();
                break;
            case R.id.time_it:
                timeItClicked();
                break;
            case R.id.video:
                playVideoClicked();
                break;
        }
    }

    // IHeaderActions

    @Override
    public void editClicked() {
        if (mDataObject.getType() == 7) {
            // The create-daily-WOD dialog is handed the existing WOD, so it edits it instead of
            // creating one.
            UtilsNavigation.getCreateDailyWODFragment((DailyWOD) mDataObject.getObject()).show(getFragmentManager(), "edit_daily_wod");
        } else {
            UtilsNavigation.getEditWODFragment((BenchmarkWOD) mDataObject.getObject()).show(getFragmentManager(), "edit_wod");
        }
    }

    @Override
    public void deleteClicked() {
        // Nothing is deleted until the user confirms in the dialog; the connection is checked only
        // after confirming.
        new DeleteHelper().openDeleteDialog(getActivity(), new DeleteHelper.DeleteDialogActions() {
            @Override
            public void postDeleted() {
                if (ApplicationWODFire.USER_CONNECTED) {
                    new PostHelpers().deletePost(mDataObject, new PostHelpers.LoaderInterface() {
                        @Override
                        public void displayLoader() {
                            // Not cancelable, so the user cannot leave the screen while the delete
                            // runs.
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
                            // The screen closes whatever the outcome, including a failed delete.
                            getActivity().onBackPressed();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
                }
            }
        }).show(getFragmentManager(), "delete");
    }

    @Override
    public void addScoreClicked() {
        UtilsNavigation.getAddScoreFragment(getAppWOD()).show(getFragmentManager(), "add_score");
    }

    @Override
    public void privacyClicked() {
        // The dialog opens on the current option; the cast is needed to set its picker callback.
        DialogChangeSharing changeSharing = (DialogChangeSharing) UtilsNavigation.getChangeSharingFragment(mDataObject.getSharingOption());
        changeSharing.setPickerInterface(new DialogChangeSharing.SharingOptionsPickerInterface() {
            @Override
            public void sharingOptionsSelected(int selectedOption) {
                // Picking the current option sends nothing.
                if (mDataObject.getSharingOption() != selectedOption) {
                    if (ApplicationWODFire.USER_CONNECTED) {
                        // The local object is updated before the change is sent, so the next
                        // picker opens on the new option.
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

    @Override
    public void playVideoClicked() {
        Intent intent = new Intent(getActivity(), ActivityVideoPlayer.class);
        // The player reads the URL under VIDEO_KEY; the value is read from a BenchmarkWOD.
        intent.putExtra("VIDEO_KEY", ((BenchmarkWOD) mDataObject.getObject()).getmVideoUrl());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_horizontal, android.R.anim.fade_out);
    }

    @Override
    public void timeItClicked() {
        // The timers dialog gets the same fresh AppWOD as the score dialog.
        UtilsNavigation.getTimersFragment(getAppWOD()).show(getFragmentManager(), "time_wod");
    }

    /**
     * Cleans the repository that keeps the live copy of the WOD.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the view was created without data, since no repository was opened then.
        if (mRepository != null) {
            ((RepositoryBase) mRepository).cleanRepository();
        }
    }

    /**
     * Must be called before the fragment's view is created; ActivityWodDetail calls it again after
     * recreation.
     */
    public void setmDataObject(IPostObject dataObject) {
        // Not copied: the screen reads and changes this same object.
        this.mDataObject = dataObject;
    }
}
