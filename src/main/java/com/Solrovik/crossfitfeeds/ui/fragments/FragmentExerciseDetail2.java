/*
 * Shows one exercise in a full-screen dialog fragment: its title, an optional YouTube video, up to
 * ten of the user's recorded scores, and buttons that open score lists or the add-score dialog.
 * The caller sets the exercise with setmExercise before the view is created. onCreateView binds
 * views, starts an asynchronous score fetch with this fragment as callback, and wires a toolbar
 * fade, the edit/delete buttons and the video. Results return through activityFetched or
 * errorFetchingActivity, and the video player through onInitializationSuccess. onDestroy releases
 * the repository.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.repositories.activity.exercises.RepositoryUserExerciseRecordsActivity;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryExercise;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityExerciseActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityPostDetail;
import com.Solrovik.crossfitfeeds.ui.components.ObservableScrollView;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemRecordGraphic;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogCustomExercise;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogDeleteExercise;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;

/**
 * Acts as the callback both for the score repository (IActivityCallback) and for YouTube player
 * initialisation.
 */
public class FragmentExerciseDetail2 extends FragmentFullScreenDialog implements IActivityCallback, YouTubePlayer.OnInitializedListener {

    @Bind(R.id.title)
    TextView mTitle;

    @Bind(R.id.scroll_area)
    ObservableScrollView mScrollView;
    private Toolbar mToolbar;

    @Bind(R.id.your_scores_container)
    LinearLayout mScoresContainer;

    @Bind(R.id.image_divider)
    View mImageDivider;

    @Bind(R.id.youtube_fragment)
    FrameLayout mYouTubeFragment;
    @Bind(R.id.empty_scores)
    TextView mYourScores;

    @Bind(R.id.box_scores)
    Button mBoxScoresButton;
    @Bind(R.id.loader)
    View mLoader;

    /**
     * Read throughout onCreateView and the click handlers, so it must be non-null before the view
     * is created.
     */
    private Exercise mExercise;

    private YouTubePlayer mPlayer;
    private UserPublic mUser;
    private IActivityRepository mUserActivityRepository;
    private ArrayList<IPostObject> mData;
    private View rootView;

    private YouTubePlayerSupportFragment mYouTubePlayerFragment;

    public void setmExercise(Exercise exercise){
        mExercise =  exercise;
    }

    /**
     * Returns a fragment with no exercise; setmExercise must still be called before it is shown.
     */
    public static FragmentExerciseDetail2 newInstance() {
        FragmentExerciseDetail2 fragment = new FragmentExerciseDetail2();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_exercise_detail_2, container, false);
        // Views must be bound here, before the repository callback or the scroll listener can
        // touch them.
        ButterKnife.bind(this, rootView);
        mUser = ManagerUserProfile.getInstance().getUserProfile();

        // The repository is keyed by the current user's uid and the exercise id. Both mUser and
        // mExercise must be non-null here. Results arrive later through activityFetched or
        // errorFetchingActivity on this fragment.
        mUserActivityRepository=new RepositoryUserExerciseRecordsActivity(mUser.getmUid(), mExercise.getmId());
        mUserActivityRepository.getActivity(false,null,10,this);

        // The toolbar is optional in the layout. The close button is only wired, and the
        // transparent start colour only set, when the toolbar is present.
        mToolbar = (Toolbar)rootView.findViewById(R.id.lolipop_toolbar);
        if (mToolbar != null) {
            rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            // Alpha 0 makes the toolbar fully transparent until the user scrolls.
            mToolbar.setBackgroundColor(Color.argb(0, 44, 62, 80));
        }

        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener(){

            @Override
            public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt) {

                    int scrollY = t;


                    FragmentExerciseDetail2.this.offsetImage((int) -(0.5f * scrollY));

                    // Fade the toolbar background in as the content scrolls
                    int alpha = (int) (((float)scrollY / 255f) * 255f);
                    if (alpha < 0) {
                        alpha = 0;
                    } else if (alpha > 255) {
                        alpha = 255;
                    }

                    int color = Color.argb(alpha, 44, 62, 80);
                if (FragmentExerciseDetail2.this.mToolbar != null) {
                    FragmentExerciseDetail2.this.mToolbar.setBackgroundColor(color);
                }

            }
        });

        // Both calls rely on rootView and the bound fields set above.
        initEditDeleteButton();
        updateViewData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.add_score)
    void onAddScoreClicked() {
        // Opens the add-score dialog for the current exercise.
        UtilsNavigation.getAddExerciseScoreFragment(mExercise).show(getFragmentManager(), "dialog");
    }

    private void initEditDeleteButton() {
            String authorId = mExercise.getmAuthorId();
            // Edit and delete are offered only when the exercise's author id is non-empty, is not
            // the literal string "null", and equals the signed-in user's uid. Any other exercise
            // falls to the else branch.
            if (authorId != null && !authorId.equals("") && !authorId.equals("null") && authorId.equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())) {
                rootView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDeleteExercise dialog = (DialogDeleteExercise) UtilsNavigation.getDeleteExerciseFragment();
                        dialog.setmInterface(new DialogDeleteExercise.DeleteExerciseInterface() {
                            @Override
                            public void deleteExercise() {
                                // While the user is disconnected, the delete is refused with a
                                // toast.
                                if (ApplicationWODFire.USER_CONNECTED) {
                                    // Listeners are told through a local broadcast before the
                                    // repository delete runs. The fragment then closes through the
                                    // back action.
                                    Intent intent = new Intent("exercise_deleted");
                                    intent.putExtra("exercise", FragmentExerciseDetail2.this.mExercise);
                                    LocalBroadcastManager.getInstance(FragmentExerciseDetail2.this.getActivity()).sendBroadcast(intent);
                                    new RepositoryExercise().deleteCustomExerciseById(FragmentExerciseDetail2.this.mExercise.getmId());
                                    FragmentExerciseDetail2.this.getActivity().onBackPressed();
                                } else {
                                    Toast.makeText(FragmentExerciseDetail2.this.getActivity(), FragmentExerciseDetail2.this.getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        dialog.show(FragmentExerciseDetail2.this.getFragmentManager(), "delete_exercise");
                    }
                });
                rootView.findViewById(R.id.edit_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The edit dialog opens with the current description already filled in.
                        DialogCustomExercise dialog = (DialogCustomExercise) UtilsNavigation.getNewExerciseFragment(FragmentExerciseDetail2.this.mExercise.getmDescription());
                        dialog.setmInterface(new DialogCustomExercise.NewExerciseInterface() {
                            @Override
                            public void saveExercise(String description) {
                                if (ApplicationWODFire.USER_CONNECTED) {
                                    // The description is updated before the broadcast, so the
                                    // "exercise_changed" extra and the repository update both
                                    // carry the new text. The title is refreshed last.
                                    FragmentExerciseDetail2.this.mExercise.setmDescription(description);
                                    Intent intent = new Intent("exercise_changed");
                                    intent.putExtra("exercise", FragmentExerciseDetail2.this.mExercise);
                                    LocalBroadcastManager.getInstance(FragmentExerciseDetail2.this.getActivity()).sendBroadcast(intent);
                                    new RepositoryExercise().updateCustomExercise(FragmentExerciseDetail2.this.mExercise);
                                    FragmentExerciseDetail2.this.mTitle.setText(description);
                                } else {
                                    Toast.makeText(FragmentExerciseDetail2.this.getActivity(), FragmentExerciseDetail2.this.getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        dialog.show(FragmentExerciseDetail2.this.getFragmentManager(), "new_exercise");
                        // Forces the soft keyboard open so the description can be typed right
                        // away.
                        InputMethodManager imm = (InputMethodManager) FragmentExerciseDetail2.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    }
                });
            } else {
                // For any other user, both buttons are removed from the layout.
                rootView.findViewById(R.id.delete_button).setVisibility(View.GONE);
                rootView.findViewById(R.id.edit_button).setVisibility(View.GONE);
            }
        }


    @Override
    public void showLoader() {


    }

    @Override
    public void activityFetched(ArrayList<IPostObject> data) {
        // The copy is taken before the attach check, so it is stored even when the fragment is
        // already detached.
        mData = new ArrayList<IPostObject>(data);
        // The result can arrive after the fragment has left its activity. Touching views or
        // resources then would fail, so the method stops here.
        if(getActivity()==null || !isAdded())return;
        mLoader.setVisibility(View.INVISIBLE);
        if(data.size()>0){
            // Clears earlier rows so that a repeated result does not stack duplicates.
            mScoresContainer.removeAllViews();
            int count = 0;
            for(final IPostObject item:data) {
                ListItemRecordGraphic view = new ListItemRecordGraphic(getActivity());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        Intent intent = new Intent(FragmentExerciseDetail2.this.getActivity(), ActivityPostDetail.class);
                        // The row's item is passed to the post detail screen as a Parcelable, so
                        // every IPostObject in the list must also implement Parcelable.
                        intent.putExtra("postData", (Parcelable) view.getmItem());
                        FragmentExerciseDetail2.this.startActivity(intent);
                        FragmentExerciseDetail2.this.getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
                    }
                });
                view.setItem(item);
                mScoresContainer.addView(view);
                count++;
                // At most ten rows are shown. For example, a list of 25 records adds only the
                // first 10.
                if(count==10)break;
            }
        }else {
            mYourScores.setText(getString(R.string.no_scores_found_for_this_exercise));
        }

    }

    private void offsetImage(int px) {
    }

    @Override
    public void errorFetchingActivity(Error activityError) {
        // A failed fetch ends the same way as an empty result: the loader is hidden and the
        // no-scores message is shown.
        if(getActivity()==null || !isAdded())return;
        mLoader.setVisibility(View.INVISIBLE);
        mYourScores.setText(getString(R.string.no_scores_found_for_this_exercise));
    }


    private void updateViewData() {
        // Returns quietly when the fragment is not attached or the views are not bound.
        if(!isAdded()){
            return;
        }

        if(getActivity()==null){
            return;
        }

        if (mExercise != null && mTitle!=null) {


            // When the user's selected box is the independent-athlete id, the box-scores button is
            // relabelled. This requires a selected box with a non-null id.
            if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(Config.INDEPENDENT_ATHLETE)) {

                mBoxScoresButton.setText(getResources().getString(R.string.independent_athletes_scores));
            }
            mTitle.setText(mExercise.getmDescription());

            // getmVideo must be non-null. An empty string hides both the player container and its
            // divider.
            if(mExercise.getmVideo().isEmpty()){
               mYouTubeFragment.setVisibility(View.GONE);
               mImageDivider.setVisibility(View.GONE);

            } else {


                try {
                    // A new player fragment is placed into the youtube_fragment container. The
                    // video is cued only once onInitializationSuccess fires.
                    this.mYouTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
                    this.mYouTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
                    getFragmentManager().beginTransaction().replace(R.id.youtube_fragment, mYouTubePlayerFragment).commit();

                } catch (IllegalStateException c) {
                }
            }

        }

    }
    @OnClick(R.id.your_scores)
    void onViewYourScoresClicked() {
        // All three score handlers open the same activity and differ only in selectedSource: 0
        // here, 1 for box scores and 2 for public scores.
        Intent intent = new Intent(getActivity(), ActivityExerciseActivity.class);
        intent.putExtra("exerciseId",mExercise.getmId());
        intent.putExtra("selectedSource",0);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @OnClick(R.id.box_scores)
    void onViewBoxScoresClicked() {
        Intent intent = new Intent(getActivity(), ActivityExerciseActivity.class);
        intent.putExtra("exerciseId", mExercise.getmId());
        intent.putExtra("selectedSource",1);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);

    }
    @OnClick(R.id.public_scores)
    void onViewPublicScoresClicked() {
        Intent intent = new Intent(getActivity(), ActivityExerciseActivity.class);
        intent.putExtra("exerciseId", mExercise.getmId());
        intent.putExtra("selectedSource",2);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the repository started in onCreateView. The cast assumes it extends
        // RepositoryBase; otherwise a ClassCastException is thrown.
        if(mUserActivityRepository!=null){
            ((RepositoryBase)mUserActivityRepository).cleanRepository();
        }
    }


    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        // Initialisation finishes asynchronously, so the fragment may already be detached when
        // this runs.
        if(!isAdded()){
            return;
        }


        mPlayer = player;

        // cueVideo loads the video's thumbnail without starting playback.
        mPlayer.cueVideo(mExercise.getmVideo());
        mPlayer.setFullscreen(false);

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {

    }
}
