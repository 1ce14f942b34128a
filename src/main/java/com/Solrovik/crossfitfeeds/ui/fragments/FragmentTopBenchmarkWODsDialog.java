/*
 * Full-screen dialog that hosts a FragmentTopBenchmarkWods leaderboard whose data source is chosen
 * by mSource. The caller sets the source with setmSource before showing it, and the value is saved
 * in the bundle so that recreation restores the same repository. The child list reports its scroll
 * offset, and the toolbar background fades from transparent to opaque as the list scrolls.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.repositories.leaderboards.RepositoryBenchmarkFavoredLeaderboards;
import com.Solrovik.crossfitfeeds.repositories.leaderboards.RepositoryBenchmarkLikedLeaderboards;
import com.Solrovik.crossfitfeeds.repositories.leaderboards.RepositoryBenchmarkScoresLeaderboards;

public class FragmentTopBenchmarkWODsDialog extends FragmentFullScreenDialog {

    /**
     * Source codes for setmSource; each maps to one leaderboard repository in onCreateView, and
     * any other value leaves the child without a repository.
     */
    public static final int SOURCE_ACTIVE = 0;
    public static final int SOURCE_LIKED = 1;
    public static final int SOURCE_FAVORED = 2;

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private int mSource;

    public static FragmentTopBenchmarkWODsDialog newInstance() {

        return new FragmentTopBenchmarkWODsDialog();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_record_calc_dialog, container, false);

        // Setup Lolipop Toolbar
        mToolbar = (Toolbar) view.findViewById(R.id.lolipop_toolbar);

        if (mToolbar != null) {
            // The toolbar starts fully transparent, in the same colour that onScroll later fades
            // in.
            mToolbar.setBackgroundColor(Color.argb(0, 44, 62, 80));

            view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });

            mToolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
            mToolbarTitle.setVisibility(View.INVISIBLE);
        }

        FrameLayout container_view = (FrameLayout) view.findViewById(R.id.container);


        // The list is only added on first creation. After recreation the fragment manager already
        // holds it, and a second add would stack a duplicate; the restored list gets its
        // repository and scroll interface again.
        if (savedInstanceState != null) {
            mSource = savedInstanceState.getInt("mSource", SOURCE_ACTIVE);
        }
        FragmentTopBenchmarkWods fragment = savedInstanceState == null ? FragmentTopBenchmarkWods.newInstance()
                : (FragmentTopBenchmarkWods) getChildFragmentManager().findFragmentById(container_view.getId());
        // After recreation the lookup can return null, and then neither a repository nor a scroll
        // listener is set.
        if (fragment != null) {

            switch(mSource){

                case(SOURCE_ACTIVE):{
                    fragment.setmRepository(new RepositoryBenchmarkScoresLeaderboards());

                }break;

                case(SOURCE_LIKED):{
                    fragment.setmRepository(new RepositoryBenchmarkLikedLeaderboards());
                }break;

                case(SOURCE_FAVORED):{
                    fragment.setmRepository(new RepositoryBenchmarkFavoredLeaderboards());
                }break;
            }

            fragment.setmInterface(new FragmentBaseListWithHeader.ScrollIntetrface() {
                @Override
                public void onScroll(int y) {

                    // Dividing by 255 and multiplying back leaves alpha about equal to the offset,
                    // clamped to 0 through 255: y = 100 gives about 100, y = 400 gives 255, and a
                    // negative y gives 0.
                    float f =  ((float) y / 255.0f);
                    float fl = f * 255;
                    int alpha = (int) fl;
                    if (alpha < 0.0f) {

                        alpha = 0;
                    }

                    if (alpha > 255.0f) {

                        alpha = 255;
                    }

                    mToolbar.setBackgroundColor(Color.argb((int) alpha, 44, 62, 80));
                }
            });

            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction()
                        .add(container_view.getId(), fragment)
                        .commit();
            }


        }

        return view;
    }


    /**
     * Only read when the view is created, so a later call does not change the current child's
     * repository until the view is created again.
     */
    public void setmSource(int mSource) {
        this.mSource = mSource;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated dialog picks the same repository instead of falling back to
        // SOURCE_ACTIVE.
        outState.putInt("mSource", mSource);
    }
}
