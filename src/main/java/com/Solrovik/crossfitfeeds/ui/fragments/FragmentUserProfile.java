/*
 * Shows one athlete's profile as a full-screen dialog: the name with the box, a blurred box
 * banner, activity counts, and cardio/strength and muscle-group percentages as bar and pie charts.
 * The caller must hand over the athlete through setmUser before the view is created. onCreateView
 * then binds the views and draws what it can from that object. It also builds the repositories and
 * asks them whether the viewer and the athlete hold admin or coach roles, which reveals the tool
 * sections and labels the toggle buttons. onResume fetches the athlete's summary into mData and
 * redraws through updateViewData, and onStop and onDestroyView release the repository and the blur
 * renderer.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.UserSummary;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUserSummary;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCoachBenchmarks;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCoachRecords;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCoachUserActivity;
import com.Solrovik.crossfitfeeds.ui.components.ObservableScrollView;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewProfileBig;
import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class FragmentUserProfile extends FragmentFullScreenDialog {

    /**
     * Athlete being shown. It is set through setmUser and read unguarded in onCreateView, so it
     * must be non-null before the view is created.
     */
    public AuthorUser                    mUser;
    @Bind (R.id.lolipop_toolbar)
    Toolbar                              mToolbar;
    @Bind (R.id.box_image)
    ImageView                            mBoxImage;
    @Bind (R.id.profile_image)
    ViewProfileBig                       mUserImage;
    @Bind (R.id.author)
    TextView                             mAuthor;
    @Bind (R.id.wods_finished)
    TextView                             mWODsFinished;
    @Bind (R.id.benchmarks_finished)
    TextView                             mBenchmarksFinished;
    @Bind (R.id.personal_bests)
    TextView                             mPersonalBests;
    @Bind (R.id.favorites)
    TextView                             mFavorites;
    @Bind (R.id.scroll_area)
    ObservableScrollView                 mScrollView;
    @Bind(R.id.box_data)
    Button                               mViewBoxButton;
    @Bind(R.id.coach_tools)
    View                                 mCoachToolsContainer;
    @Bind(R.id.admin_tools)
    View                                 mAdminToolsContainer;
    @Bind(R.id.toggle_coach)
    Button                               mToggleCoachButton;
    @Bind(R.id.toggle_admin)
    Button                               mToggleAdminButton;
    @Bind(R.id.upgrade_section)
    View                                 mUpgradeSection;

    private View                         mRootView;
    /**
     * Summary from mRepository. It stays null until the first fetch in onResume returns, and
     * updateViewData shows placeholders while it is null.
     */
    private UserSummary                  mData;
    /**
     * Blur renderer for the box banner; it is replaced on each loaded bitmap and released in
     * onDestroyView.
     */
    private GPUImage                     gpuImage;
    /**
     * Kept in a field because Picasso holds its Target only weakly; a local Target could be
     * collected before the banner bitmap arrives.
     */
    private Target                       mBoxImageTarget;
    private RepositoryUserSummary        mRepository;
    private RepositoryBox                mBoxRepository;
    private BarGraph                     mCardrioStrengthGraph,
            mMusclesGraph;
    private PieGraph                     mCardioStrengthPie,
                                         mMusclesPie;

    private TextView                     mLegs,
                                        mArms,
                                        mCore,
                                        mCardio,
                                        mStrength;

    /**
     * Cached answers about the shown athlete's roles in the viewer's selected box. The toggle
     * handlers read them to choose add or remove, and flip them locally after each call.
     */
    private boolean                      mUserIsAdmin = false,
                                         mUserIsCoach = false;


    /**
     * Returns a fragment with no athlete set, so setmUser has to follow before the fragment is
     * shown.
     */
    public static FragmentUserProfile newInstance() {
        return new FragmentUserProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_user_profile, container, false);

        //Use of ButterKnife
        ButterKnife.bind(this, mRootView);

        // The toolbar starts fully transparent (alpha 0) over the banner; the scroll listener
        // raises only the alpha channel as the page moves.
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(Color.argb(0, 44, 62, 80));
        }

        // These views have no @Bind, so they are looked up by hand here, after inflation.
        mCardrioStrengthGraph = (BarGraph) mRootView.findViewById(R.id.cardio_strength_graph);
        mMusclesGraph = (BarGraph) mRootView.findViewById(R.id.muscle_graph);
        mCardioStrengthPie = (PieGraph) mRootView.findViewById(R.id.cardio_strength_pie_graph);
        mMusclesPie = (PieGraph) mRootView.findViewById(R.id.muscles_pie_graph);

        mLegs = (TextView) mRootView.findViewById(R.id.number_legs);
        mArms = (TextView) mRootView.findViewById(R.id.number_arms);
        mCore = (TextView) mRootView.findViewById(R.id.number_core);
        mCardio = (TextView)mRootView.findViewById(R.id.number_cardio);
        mStrength = (TextView) mRootView.findViewById(R.id.number_strength);

        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Parallax: the banner content moves by half the scroll distance in the opposite
                // direction. For example, scrolling 100 px calls scrollTo(0, -50).
                offsetImage(-(int) (((float) y) * 0.5f));
                // The alpha follows the scroll offset one to one and is then clamped to 0..255. y
                // = 100 gives alpha 100 and y = 400 gives 255, so the toolbar is opaque after 255
                // px.
                int alpha = (int) (255 * (y / 255f));
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 255) {
                    alpha = 255;
                }
                mToolbar.setBackgroundColor(Color.argb(alpha, 44, 62, 80));
            }
        });

        // An athlete whose box id equals Config.INDEPENDENT_ATHLETE gets no box button, so
        // onViewBoxClicked can't be reached for them.
        if(mUser.getmBox().getmId().equals(Config.INDEPENDENT_ATHLETE)) {
            mViewBoxButton.setVisibility(View.GONE);
        } else  mViewBoxButton.setVisibility(View.VISIBLE);

        // Both tool sections start hidden. checkIamAdmin and checkIamCoach only ever make them
        // visible, so a negative or absent answer leaves them hidden.
        mCoachToolsContainer.setVisibility(View.GONE);
        mAdminToolsContainer.setVisibility(View.GONE);

        // mData is still null at this point, so this pass fills the name, picture and banner and
        // shows "000" counts; the charts are drawn after onResume's fetch.
        updateViewData();



        //This is to tell the fragment to execute the onCreateOptionsMenu (Set Toolbar Custom Menu) otherwise it will not use it
        setHasOptionsMenu(true);

        // Both repositories must exist before the role checks below, and before onResume, which
        // skips the summary fetch while mRepository is null.
        mBoxRepository = new RepositoryBox();

        mRepository = new RepositoryUserSummary(mUser.getmId());

        checkIamAdmin();

        checkIamCoach();

        checkUserIsAdmin();

        checkUserIsCoach();

        mUpgradeSection.setVisibility(View.GONE);

        // The upgrade prompt appears only when the viewer is the author of the athlete's box, that
        // box is not premium, and the athlete is someone other than the viewer.
        if(mUser.getmBox().getmAuthorId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())) {
            if(!mUser.getmBox().ismPremium() && !mUser.getmId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())) {
                mUpgradeSection.setVisibility(View.VISIBLE);
            }
        }

        return mRootView;
    }

    /**
     * Asks whether the shown athlete is an admin of the viewer's selected box. A result of 1 means
     * yes and any other number means no; the button label and mUserIsAdmin are set to match.
     */
    private void checkUserIsAdmin() {
        mBoxRepository.checkUserIsAdmin(ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId(), mUser.getmId(), new INumberCallback() {
            @Override
            public void numFetched(int number) {
                if(number == 1) {
                    mToggleAdminButton.setText("REMOVE ADMIN");
                    mUserIsAdmin = true;
                } else {
                    mToggleAdminButton.setText("ADD ADMIN");
                    mUserIsAdmin = false;
                }
            }
        });
    }

    /**
     * Same pattern as checkUserIsAdmin, but for the coach role; it sets the coach button label and
     * mUserIsCoach.
     */
    private void checkUserIsCoach() {
        mBoxRepository.checkUserIsCoach(ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId(), mUser.getmId(), new INumberCallback() {
            @Override
            public void numFetched(int number) {
                if(number == 1) {
                    mToggleCoachButton.setText("REMOVE COACH");
                    mUserIsCoach = true;
                } else {
                    mToggleCoachButton.setText("ADD COACH");
                    mUserIsCoach = false;
                }
            }
        });

    }

    /**
     * Admin tools show only when the viewer's selected box from ManagerBoxes is premium and not
     * inactive, and the repository answers 1 for the viewer. Otherwise no query is made.
     */
    private void checkIamAdmin() {
        if(ManagerBoxes.getInstance().getmUserSelectedBox().ismPremium() && !ManagerBoxes.getInstance().getmUserSelectedBox().ismInactive()) {
            mBoxRepository.checkUserIsAdmin(ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId(),
                    ManagerUserProfile.getInstance().getUserProfile().getmUid(), new INumberCallback() {
                        @Override
                        public void numFetched(int number) {
                            if (number == 1) {
                                mAdminToolsContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Unlike checkIamAdmin, this checks the shown athlete's box, not the viewer's selected box.
     * Coach tools show when that box is premium and active and the viewer is a coach in it.
     */
    private void checkIamCoach() {
        if(mUser.getmBox().ismPremium() && !mUser.getmBox().ismInactive()) {
            mBoxRepository.checkUserIsCoach(mUser.getmBox().getmId(),
                    ManagerUserProfile.getInstance().getUserProfile().getmUid(), new INumberCallback() {
                @Override
                public void numFetched(int number) {
                    if (number == 1) {
                        mCoachToolsContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @OnClick(R.id.contact)
    public void onContactClicked() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject carries
        // the selected box id, so the request names the box to upgrade.
        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.fromParts(
                "mailto","support@app.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "WODBook - Upgrade My Box "+ ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId());

        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    @OnClick(R.id.toggle_admin)
    void onToggleAdminClicked() {
        // Role changes are refused with a toast while ApplicationWODFire.USER_CONNECTED is false.
        if(ApplicationWODFire.USER_CONNECTED) {
            if (mUserIsAdmin) {
                // The selected box's author cannot lose the admin role. That case only shows a
                // message and leaves the flag and label unchanged.
                if (ManagerBoxes.getInstance().getmUserSelectedBox().getmAuthorId().equals(mUser.getmId())) {
                    Snackbar.make(mRootView, "This User can not be removed as Admin", Snackbar.LENGTH_SHORT).show();
                } else {
                    // The flag and label are flipped right after the repository call is issued,
                    // without waiting for its result. Every change targets the viewer's selected
                    // box from ManagerBoxes.
                    mBoxRepository.removeAdmin(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), mUser.getmId());
                    mUserIsAdmin = false;
                    Snackbar.make(mRootView, "User Removed as Admin", Snackbar.LENGTH_SHORT).show();
                    mToggleAdminButton.setText("ADD ADMIN");
                }
            } else {
                mBoxRepository.addAdmin(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), mUser.getmId());
                Snackbar.make(mRootView, "User Added as Admin", Snackbar.LENGTH_SHORT).show();
                mToggleAdminButton.setText("REMOVE ADMIN");
                mUserIsAdmin = true;
            }
        } else Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.toggle_coach)
    void onToggleCoachClicked() {
        // Same structure as onToggleAdminClicked, but with no protected user: any coach can be
        // removed.
        if(ApplicationWODFire.USER_CONNECTED) {
            if (mUserIsCoach) {
                mBoxRepository.removeCoach(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), mUser.getmId());
                Snackbar.make(mRootView, "User Removed as Coach", Snackbar.LENGTH_SHORT).show();
                mToggleCoachButton.setText("ADD COACH");
                mUserIsCoach = false;
            } else {
                mBoxRepository.addCoach(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), mUser.getmId());
                Snackbar.make(mRootView, "User Added as Coach", Snackbar.LENGTH_SHORT).show();
                mToggleCoachButton.setText("REMOVE COACH");
                mUserIsCoach = true;
            }
        } else Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.box_data)
    void onViewBoxClicked() {
        Box b = mUser.getmBox();
        // Converts the athlete's Box into an AuthorBox, which ActivityBoxProfile receives under
        // the "box" extra.
        AuthorBox a = new AuthorBox(b.getmId(), b.getmBoxName(), b.getmImageUrl(), b.getmFollowersNum(), b.ismOfficial(), b.getmAuthorId());

        Intent i = new Intent(getActivity(), ActivityBoxProfile.class);
        i.putExtra("box", a);
        startActivity(i);
        // overridePendingTransition is called right after startActivity, so the new screen slides
        // up while this one fades out.
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @OnClick(R.id.view_benchmarks)
    void onViewBenchmarksClicked() {
        Intent i = new Intent(getActivity(), ActivityCoachBenchmarks.class);
        // Each of the three coach screens receives the whole athlete object under the "user"
        // extra.
        i.putExtra("user", mUser);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @OnClick(R.id.view_personal_bests)
    void onViewRecordsClicked() {
        Intent i = new Intent(getActivity(), ActivityCoachRecords.class);
        i.putExtra("user", mUser);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @OnClick(R.id.view_activity)
    void onViewActivityClicked() {
        Intent i = new Intent(getActivity(), ActivityCoachUserActivity.class);
        i.putExtra("user", mUser);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @OnClick(R.id.close_button)
    void onCloseClicked() {
        // Closing goes through the activity's back handling, the same path as the toolbar home
        // item.
        getActivity().onBackPressed();
    }

    /**
     * Negative values move the banner's content downward; the scroll listener supplies half the
     * scroll offset.
     */
    private void offsetImage(int i) {
        mBoxImage.scrollTo(0, i);
    }

    private void updateViewData() {

        // Returns early when the fragment is detached, because getResources and getString below
        // need an attached activity; this also covers a late call from onResume's callback.
        if (!isAdded()) {
            return;
        }

        if (mUser != null) {

            mUserImage.setImageUrl(mUser.getmImageUrl());
            // Colours only the part after the name. For a 5-character name the span covers index 5
            // to the end, that is the " - " separator and the box name.
            String clickableChartName = mUser.getmName()+" - " + mUser.getmBox().getmBoxName();
            SpannableString string = new SpannableString(clickableChartName);
            string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.midnight_blue)),
                    mUser.getmName().length(), clickableChartName.length(), 0);

            mAuthor.setText(string);



            if (mData != null) {

                mWODsFinished.setText(String.valueOf(mData.getmTotalWODsFinished()));
                mBenchmarksFinished.setText(String.valueOf(mData.getmTotalBenchmarkWODs()));
                mPersonalBests.setText(String.valueOf(mData.getmTotalPersonalBests()));
                mFavorites.setText(String.valueOf(mData.getmTotalFavorites()));

                // Each share is a category count over the total WODs finished, scaled to 0..100
                // and truncated by the int cast: 10 cardio out of 40 gives 25, and 1 out of 3
                // gives 33.
                int cardioPercent = (int)(((float)mData.getmTotalCardio()/(float)mData.getmTotalWODsFinished()) *100);
                int strengthPercent = (int)(((float)mData.getmTotalStrength()/(float)mData.getmTotalWODsFinished()) *100);

                int legsPercent = (int)(((float)mData.getmTotalLegs()/(float)mData.getmTotalWODsFinished()) *100);
                int armsPercent = (int)(((float)mData.getmTotalArms()/(float)mData.getmTotalWODsFinished()) *100);
                int corePercent = (int)(((float)mData.getmTotalCore()/(float)mData.getmTotalWODsFinished()) *100);

                mLegs.setText(String.valueOf(legsPercent)+getString(R.string.percent_of_user_wods_have_legs_exercises));
                mArms.setText(String.valueOf(armsPercent)+getString(R.string.percent_of_user_wods_have_arms_exercises));
                mCore.setText(String.valueOf(corePercent)+getString(R.string.percent_of_user_wods_have_core_exercises));
                mCardio.setText(String.valueOf(cardioPercent)+getString(R.string.percent_of_user_wods_have_cardio_exercises));
                mStrength.setText(String.valueOf(strengthPercent)+getString(R.string.percent_of_user_wods_have_strength_exercises));

                // The same integer percentages feed both the bar graphs here and the pie slices
                // below, so the two charts always agree.
                ArrayList<Bar> cardioStrengthGraphData = new ArrayList<>();
                Bar bar1 = new Bar();
                bar1.setColor(getResources().getColor(R.color.alizarin));
                bar1.setName(getString(R.string.cardio));
                bar1.setValue((float)cardioPercent);

                Bar bar2 = new Bar();
                bar2.setColor(getResources().getColor(R.color.main_color));
                bar2.setName(getString(R.string.strenght));
                bar2.setValue((float)strengthPercent);

                cardioStrengthGraphData.add(bar1);
                cardioStrengthGraphData.add(bar2);
                mCardrioStrengthGraph.setBars(cardioStrengthGraphData);
                mCardrioStrengthGraph.setUnit("%");


                ArrayList<Bar> musclesGraphData = new ArrayList<>();
                Bar bar3 = new Bar();
                bar3.setColor(getResources().getColor(R.color.alizarin));
                bar3.setName(getString(R.string.legs));
                bar3.setValue((float)legsPercent);

                Bar bar4 = new Bar();
                bar4.setColor(getResources().getColor(R.color.main_color));
                bar4.setName(getString(R.string.arms));
                bar4.setValue((float)armsPercent);

                Bar bar5 = new Bar();
                bar5.setColor(getResources().getColor(R.color.emerland));
                bar5.setName(getString(R.string.core));
                bar5.setValue((float)corePercent);


                musclesGraphData.add(bar3);
                musclesGraphData.add(bar4);
                musclesGraphData.add(bar5);
                mMusclesGraph.setBars(musclesGraphData);
                mMusclesGraph.setUnit("%");


                // Slices are cleared first because updateViewData runs again after every onResume
                // fetch; without this, each resume would append another set of slices.
                mCardioStrengthPie.removeSlices();
                mMusclesPie.removeSlices();

                PieSlice cardioPieSlice = new PieSlice();
                cardioPieSlice.setColor(getResources().getColor(R.color.alizarin));
                cardioPieSlice.setValue((float)cardioPercent);
                mCardioStrengthPie.addSlice(cardioPieSlice);

                PieSlice strengthPieSlice = new PieSlice();
                strengthPieSlice.setColor(getResources().getColor(R.color.midnight_blue));
                strengthPieSlice.setValue((float)strengthPercent);
                mCardioStrengthPie.addSlice(strengthPieSlice);


                PieSlice legsPieSlice = new PieSlice();
                legsPieSlice.setColor(getResources().getColor(R.color.alizarin));
                legsPieSlice.setValue((float)legsPercent);
                mMusclesPie.addSlice(legsPieSlice);

                PieSlice armsPieSlice = new PieSlice();
                armsPieSlice.setColor(getResources().getColor(R.color.midnight_blue));
                armsPieSlice.setValue((float)armsPercent);
                mMusclesPie.addSlice(armsPieSlice);

                PieSlice corePieSlice = new PieSlice();
                corePieSlice.setColor(getResources().getColor(R.color.emerland));
                corePieSlice.setValue((float)corePercent);
                mMusclesPie.addSlice(corePieSlice);



            }else {
                // Placeholders are shown until the summary arrives; this branch leaves the
                // percentage texts and the charts untouched.
                mWODsFinished.setText("000");
                mBenchmarksFinished.setText("000");
                mPersonalBests.setText("000");
                mFavorites.setText("000");
            }

            //Load the image
            mBoxImageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The bitmap can arrive after the fragment is detached, so isAdded and
                    // getActivity are checked before GPUImage is given the activity.
                    if (isAdded() && getActivity() != null) {
                        if(ApplicationWODFire.OPEN_GL_ES2) {
                            // With OpenGL ES 2 available, the old renderer frees its image and a
                            // fresh one draws the bitmap with a Gaussian blur, centre-cropped;
                            // without it, the raw bitmap is shown.
                            if (gpuImage != null) gpuImage.deleteImage();
                            gpuImage = new GPUImage(getActivity());
                            GPUImageFilter filter = new GPUImageGaussianBlurFilter(1.0f);
                            gpuImage.setFilter(filter);
                            gpuImage.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                            gpuImage.setImage(bitmap);
                            mBoxImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                        } else
                            mBoxImage.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }
            };
            // Loads the athlete's box image URL into the held target. On failure the ImageView
            // keeps what it had, because onBitmapFailed does nothing.
            Picasso.with(getContext()).
                    load(mUser.getmBox().getmImageUrl()).into(mBoxImageTarget);


        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item acts as back, like the close button; all other items go to the
        // default handling.
        if(item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView reads mUser
     * without a null check.
     */
    public void setmUser(AuthorUser mUser) {
        this.mUser = mUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mRepository is null until onCreateView runs. After that, every resume requests the
        // summary again, so returning to the screen refreshes the counts and charts.
        if (mRepository != null) {
            mRepository.getUserSummaryById(new ISingleObjectCallback() {
                @Override
                public void objectFetched(Object obj) {
                    if (isAdded()) {
                        // The result is stored and drawn only while the fragment is attached; an
                        // answer that arrives after detach is dropped.
                        mData = (UserSummary) obj;
                        updateViewData();
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The repository is cleaned but the reference is kept, so the next onResume reuses the
        // same instance.
        if (mRepository != null) mRepository.cleanRepository();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the blur renderer's image and drops the renderer, then cleans the repository again
        // since the view is gone.
        if(gpuImage!=null) {
            gpuImage.deleteImage();
            gpuImage = null;
        }
        if(mRepository!=null)mRepository.cleanRepository();
    }
}
