/*
 * Shows the signed-in user's profile and workout statistics. onCreateView installs the toolbar,
 * looks up every view and adds a scroll listener that moves the box image and fades the toolbar
 * in. It then renders the current mData, which shows placeholders until data arrives, and creates
 * the summary repository for the user's uid. onResume fetches the summary, stores it in mData and
 * renders again through updateViewData. onStop and onDestroyView clean the repository.
 * updateViewData turns the category counts into percentages of finished WODs for the text rows,
 * bar graphs and pie charts, then loads the box image through Picasso, blurred when the OpenGL ES
 * 2 flag is set.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.UserSummary;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUserSummary;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWODFire;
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
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class FragmentMyProfile extends FragmentBase {
    //Views
    private TextView mAuthor;
    private TextView mWODsFinished;
    private TextView mBenchmarksFinished;
    private TextView mPersonalBests;
    private TextView mFavorites;
    private ViewProfileBig mUserImage;
    private ImageView mBoxImage;
    /**
     * The bar graphs and pie charts show the same percentages: cardio against strength, and legs
     * against arms against core.
     */
    private BarGraph mCardrioStrengthGraph;
    private BarGraph mMusclesGraph;
    private PieGraph mCardioStrengthPie;
    private PieGraph mMusclesPie;
    /**
     * Its scroll listener drives both offsetImage and the toolbar's alpha.
     */
    private ObservableScrollView mScrollView;
    private Toolbar mToolbar;

    private TextView mLegs;
    private TextView mArms;
    private TextView mCore;
    private TextView mCardio;
    private TextView mStrength;


    //Data
    private UserSummary mData;
    /**
     * Created in onCreateView from the current user's uid and null before that, which is why the
     * lifecycle methods check for null.
     */
    private RepositoryUserSummary mRepository;
    /**
     * Picasso keeps only a weak reference to its targets, so this field keeps the anonymous Target
     * reachable until the bitmap arrives.
     */
    private Target mBoxImageTarget;

    public static FragmentMyProfile newInstance() {
        return new FragmentMyProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout takes its parameters from container but is not attached; the fragment manager
        // attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_my_profile, container,false);

        mToolbar = ((Toolbar) v.findViewById(R.id.lolipop_toolbar));
        // The toolbar is set up only when the inflated layout contains one; the activity must be
        // an ActivityWODFire.
        if(mToolbar != null){
            ((ActivityWODFire)getActivity()).setSupportActionBar(mToolbar);
            ((ActivityWODFire)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            // An alpha of 0 makes the toolbar fully transparent at first; the scroll listener
            // raises the alpha as the page scrolls.
            mToolbar.setBackgroundColor(Color.argb(0, 0x2C, 0x3E, 0x50));
        }

        mCardrioStrengthGraph = (BarGraph) v.findViewById(R.id.cardio_strength_graph);
        mMusclesGraph = (BarGraph) v.findViewById(R.id.muscle_graph);
        mCardioStrengthPie = (PieGraph) v.findViewById(R.id.cardio_strength_pie_graph);
        mMusclesPie = (PieGraph) v.findViewById(R.id.muscles_pie_graph);

        mBoxImage = (ImageView) v.findViewById(R.id.box_image);
        mUserImage = (ViewProfileBig) v.findViewById(R.id.profile_image);
        mAuthor = (TextView) v.findViewById(R.id.author);
        mWODsFinished = (TextView) v.findViewById(R.id.wods_finished);
        mBenchmarksFinished = (TextView) v.findViewById(R.id.benchmarks_finished);
        mPersonalBests = (TextView) v.findViewById(R.id.personal_bests);
        mFavorites = (TextView) v.findViewById(R.id.favorites);

        mLegs = (TextView)v.findViewById(R.id.number_legs);
        mArms = (TextView)v.findViewById(R.id.number_arms);;
        mCore = (TextView)v.findViewById(R.id.number_core);
        mCardio = (TextView)v.findViewById(R.id.number_cardio);
        mStrength = (TextView)v.findViewById(R.id.number_strength);


        mScrollView = (ObservableScrollView) v.findViewById(R.id.scroll_area);
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The image moves at half the scroll distance. For example, y = 100 gives off =
                // -50, and scrollTo(0, -50) shifts the image content down 50 px while the page
                // moves up 100.
                int off = -(int) (y * 0.5f);
                offsetImage(off);

                y = (int) (y / 255.0f * 255.0f);

                // The value is clamped to the 0 to 255 alpha range. A scroll of 400 px gives 255,
                // fully opaque, and the toolbar reaches that after 255 px.
                if (y < 0) {
                    y = 0;
                }
                if (y > 255) {
                    y = 255;
                }


                // This null check matches the optional toolbar set up above.
                if (mToolbar != null) {
                    mToolbar.setBackgroundColor(Color.argb(y, 0x2C, 0x3E, 0x50));
                }
            }
        });

        // At this point mData is normally still null, so the placeholder branch fills the views
        // until onResume's fetch returns.
        updateViewData();

        setHasOptionsMenu(true);

        // The repository is created here, before onResume runs, so the first resume already has
        // one to fetch from.
        mRepository = new RepositoryUserSummary(ManagerUserProfile.getInstance().getUserProfile().getmUid());

        return v;
    }

    /**
     * scrollTo moves the drawable inside the ImageView, not the view itself within its layout.
     */
    private void offsetImage(int off) {
        mBoxImage.scrollTo(0,off);
    }

    private void updateViewData() {


        // getResources and getString throw when the fragment is not attached, so late calls stop
        // here.
        if (!isAdded()) {
            return;
        }

        UserPublic user = ManagerUserProfile.getInstance().getUserProfile();

        mUserImage.setImageUrl(user.getmImageUrl());

        // The text is the user's name, then " - ", then the selected box's name.
        String authorString = user.getmName() + " - " + ManagerBoxes.getInstance().getmUserSelectedBox().getmBoxName() ;
        Spannable spannable = new SpannableString(authorString);
        // The span runs from the end of the name to the end of the string. For the name "Ann" and
        // box "Gym" the text is "Ann - Gym" and the span covers 3 to 9, so " - Gym" is drawn in
        // midnight blue.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.midnight_blue)),
                user.getmName().length(), authorString.length(), 0);
        mAuthor.setText(spannable);



        // mData stays null until the first summary arrives from the repository.
        if(mData != null){



            mWODsFinished.setText(String.valueOf(mData.getmTotalWODsFinished()));
            mBenchmarksFinished.setText(String.valueOf(mData.getmTotalBenchmarkWODs()));
            mPersonalBests.setText(String.valueOf(mData.getmTotalPersonalBests()));
            mFavorites.setText(String.valueOf(mData.getmTotalFavorites()));

            // Each share is the category count divided by WODs finished, times 100, then
            // truncated. For example, 7 of 9 gives 77.7, which becomes 77. With 0 WODs finished, a
            // count of 0 gives NaN, which casts to 0, and a positive count gives Infinity, which
            // casts to Integer.MAX_VALUE.
            int cardioStrengthCardio = (int) ((mData.getmTotalCardio() / (float) mData.getmTotalWODsFinished()) * 100);
            int cardioStrengthStrength = (int) ((mData.getmTotalStrength() / (float) mData.getmTotalWODsFinished()) * 100);
            int musclesLegs = (int) ((mData.getmTotalLegs() / (float) mData.getmTotalWODsFinished()) * 100);
            int musclesArms = (int) ((mData.getmTotalArms() / (float) mData.getmTotalWODsFinished()) * 100);
            int musclesCore = (int) ((mData.getmTotalCore() / (float) mData.getmTotalWODsFinished()) * 100);

            // Each line is the number followed by a localized suffix string.
            mLegs.setText(String.valueOf(musclesLegs) + getString(R.string.percent_of_your_wods_have_legs_exercises));
            mArms.setText(String.valueOf(musclesArms) + getString(R.string.percent_of_your_wods_have_arms_exercises));
            mCore.setText(String.valueOf(musclesCore) + getString(R.string.percent_of_your_wods_have_core_exercises));
            mCardio.setText(String.valueOf(cardioStrengthCardio) + getString(R.string.percent_of_your_wods_have_cardio_exercises));
            mStrength.setText(String.valueOf(cardioStrengthStrength) + getString(R.string.percent_of_your_wods_have_strength_exercises));


            // Cardio is drawn in alizarin and strength in main_color.
            ArrayList<Bar> points = new ArrayList<>();
            Bar d = new Bar();
            d.setColor(getResources().getColor(R.color.alizarin));
            d.setName(getString(R.string.cardio));
            d.setValue(cardioStrengthCardio);
            Bar d2 = new Bar();
            d2.setColor(getResources().getColor(R.color.main_color));
            d2.setName(getString(R.string.strenght));
            d2.setValue(cardioStrengthStrength);
            points.add(d);
            points.add(d2);
            mCardrioStrengthGraph.setBars(points);
            // The unit "%" appears next to the bar values.
            mCardrioStrengthGraph.setUnit("%");


            // The same variables are reused for the three-bar muscles graph.
            points = new ArrayList<>();
            d = new Bar();
            d.setColor(getResources().getColor(R.color.alizarin));
            d.setName(getString(R.string.legs));
            d.setValue(musclesLegs);
            d2 = new Bar();
            d2.setColor(getResources().getColor(R.color.main_color));
            d2.setName(getString(R.string.arms));
            d2.setValue(musclesArms);
            Bar d3 = new Bar();
            d3.setColor(getResources().getColor(R.color.emerland));
            d3.setName(getString(R.string.core));
            d3.setValue(musclesCore);
            points.add(d);
            points.add(d2);
            points.add(d3);
            mMusclesGraph.setBars(points);
            mMusclesGraph.setUnit("%");


            // updateViewData runs again after every fetch, so old slices are removed first or they
            // would pile up; setBars replaces the bar lists as a whole.
            mCardioStrengthPie.removeSlices();
            mMusclesPie.removeSlices();


            // The pie charts use midnight_blue where the bar graphs use main_color.
            PieSlice slice = new PieSlice();
            slice.setColor(getResources().getColor(R.color.alizarin));
            slice.setValue(cardioStrengthCardio);
            mCardioStrengthPie.addSlice(slice);
            slice = new PieSlice();
            slice.setColor(getResources().getColor(R.color.midnight_blue));
            slice.setValue(cardioStrengthStrength);
            mCardioStrengthPie.addSlice(slice);

            slice = new PieSlice();
            slice.setColor(getResources().getColor(R.color.alizarin));
            slice.setValue(musclesLegs);
            mMusclesPie.addSlice(slice);
            slice = new PieSlice();
            slice.setColor(getResources().getColor(R.color.midnight_blue));
            slice.setValue(musclesArms);
            mMusclesPie.addSlice(slice);
            slice = new PieSlice();
            slice.setColor(getResources().getColor(R.color.emerland));
            slice.setValue(musclesCore);
            mMusclesPie.addSlice(slice);

        } else {
            // These placeholders show until the first summary has been fetched.
            mWODsFinished.setText("000");
            mBenchmarksFinished.setText("000");
            mPersonalBests.setText("000");
            mFavorites.setText("000");


            mLegs.setText("0" + getString(R.string.percent_of_your_wods_have_legs_exercises));
            mArms.setText("0" + getString(R.string.percent_of_your_wods_have_arms_exercises));
            mCore.setText("0" + getString(R.string.percent_of_your_wods_have_core_exercises));
            mCardio.setText("0" + getString(R.string.percent_of_your_wods_have_cardio_exercises));
            mStrength.setText("0" + getString(R.string.percent_of_your_wods_have_strength_exercises));
        }


        // Assigning the Target to mBoxImageTarget inside the call keeps it referenced for the
        // whole asynchronous load.
        Picasso.with(getContext())
                .load(ManagerBoxes.getInstance().getmUserSelectedBox().getmImageUrl())
                .into(mBoxImageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The bitmap can arrive after the fragment has been detached; in that case
                        // it is discarded.
                        if (isAdded() && getActivity() != null) {
                            // GPUImage renders with OpenGL ES 2.0, so the blur is skipped unless
                            // the application flag is set.
                            if (ApplicationWODFire.OPEN_GL_ES2) {
                                GPUImage gpuImage = new GPUImage(getActivity());
                                // The blur is applied with a size of 1.
                                GPUImageGaussianBlurFilter filter = new GPUImageGaussianBlurFilter(1.f);
                                gpuImage.setFilter(filter);
                                gpuImage.setScaleType(GPUImage.ScaleType.CENTER_CROP);

                                gpuImage.setImage(bitmap);


                                // getBitmapWithFilterApplied renders the filter and returns a new
                                // bitmap; the view shows that result instead of the source.
                                mBoxImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                            } else {
                                // Without the flag, the unblurred bitmap is shown.
                                mBoxImage.setImageBitmap(bitmap);
                            }
                        }
                    }

                    // If the load fails, the image view keeps whatever it showed before.
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    // No placeholder is set while the image loads.
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No menu items are inflated, so the home button is the only item handled.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This is the up arrow enabled in onCreateView, and it behaves like the back button.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The repository exists only once onCreateView has run.
        if(mRepository != null) {
            // The summary is fetched on every resume, so the statistics refresh when the user
            // comes back to the screen; the callback casts its result to UserSummary.
            mRepository.getUserSummaryById(new ISingleObjectCallback() {
                @Override
                public void objectFetched(Object o) {
                    // The callback can arrive after the fragment has been detached; in that case
                    // its result is dropped and mData is left unchanged.
                    if (isAdded()) {
                        mData = ((UserSummary) o);
                        updateViewData();
                    }
                }
            });
        }

    }


    @Override
    public void onStop() {
        super.onStop();

        // The repository is cleaned here and again in onDestroyView; the next onResume fetches
        // again through the same instance.
        if(mRepository != null) {
            mRepository.cleanRepository();
        }
    }

    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mRepository != null) {
            mRepository.cleanRepository();
        }
    }
}
