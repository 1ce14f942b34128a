/*
 * Full-screen dialog that hosts a FragmentTopDailyWods list. Its repository is chosen from a
 * source code (scores, liked or favored) set with setmSource before the dialog is shown. The
 * source is kept in the saved state. After recreation the dialog finds the restored child in its
 * container and sets the repository and scroll callback on it again. The scroll callback fades the
 * toolbar in as the list scrolls.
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
import com.Solrovik.crossfitfeeds.repositories.leaderboards.RepositoryDailyWodScoresLeaderboards;
import com.Solrovik.crossfitfeeds.repositories.leaderboards.RepositoryDailyWodsFavoredLeaderboards;
import com.Solrovik.crossfitfeeds.repositories.leaderboards.RepositoryDailyWodsLikedLeaderboards;

public class FragmentTopDailyWODsDialog extends FragmentFullScreenDialog {

    /**
     * These codes are matched by the switch in onCreateView. mSource defaults to 0
     * (SOURCE_ACTIVE), so a dialog shown without setmSource lists scored WODs.
     */
    public static final int SOURCE_LIKED = 1;
    public static final int SOURCE_FAVORED = 2;
    public static final int SOURCE_ACTIVE = 0;

    private Toolbar mToolbar;
    private TextView mToolbarTitle;

    private int mSource;

    public static FragmentTopDailyWODsDialog newInstance(){
        FragmentTopDailyWODsDialog f = new FragmentTopDailyWODsDialog();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_calc_dialog, container, false);

        // =================================================
        // TOOLBAR SETUP
        // =================================================
        mToolbar = (Toolbar) view.findViewById(R.id.lolipop_toolbar);

        if (mToolbar != null) {

            // Alpha 0 starts the toolbar fully transparent; the scroll callback raises the alpha
            // later.
            mToolbar.setBackgroundColor(Color.argb(0,44,62,80));

            View closeButton = view.findViewById(R.id.close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTopDailyWODsDialog.this.dismiss();
                }
            });

            mToolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
            mToolbarTitle.setVisibility(View.INVISIBLE);
        }

        // =================================================
        // Layout
        // =================================================

        FrameLayout layout = (FrameLayout) view.findViewById(R.id.container);

        if (savedInstanceState != null) {
            // The source saved in onSaveInstanceState is read back, falling back to SOURCE_ACTIVE
            // when the key is absent.
            mSource = savedInstanceState.getInt("mSource", SOURCE_ACTIVE);
        }
        // A new child is made on first creation. Otherwise the child restored into the container
        // is reused, which is null if none is found there.
        FragmentTopDailyWods fragment = savedInstanceState == null ? FragmentTopDailyWods.newInstance()
                : (FragmentTopDailyWods) getChildFragmentManager().findFragmentById(layout.getId());
        // With no child, no repository is set and nothing is added.
        if (fragment != null) {

            // A source other than 0, 1 or 2 sets no repository on the child.
            switch (mSource){
                case SOURCE_ACTIVE: fragment.setmRepository(new RepositoryDailyWodScoresLeaderboards()); break;
                case SOURCE_LIKED:fragment.setmRepository(new RepositoryDailyWodsLikedLeaderboards()); break;
                case SOURCE_FAVORED:fragment.setmRepository(new RepositoryDailyWodsFavoredLeaderboards()); break;
            }
            fragment.setmInterface(new FragmentBaseListWithHeader.ScrollIntetrface() {
                @Override
                public void onScroll(int value) {
                    // Multiplying by 255 and dividing by 255 leaves the scroll value unchanged,
                    // which is then clamped to 0 to 255. For example, 120 gives alpha 120, 400
                    // gives 255 (fully opaque) and -30 gives 0.
                    float alpha = (255.0f * ((float)value / 255.0f));
                    int calcAlpha = (int)alpha;

                    if (calcAlpha<0){
                        calcAlpha = 0;
                    }
                    if (calcAlpha>255){
                        calcAlpha = 255;
                    }
                    // Only the alpha changes, so the toolbar fades between transparent and the
                    // same solid color.
                    mToolbar.setBackgroundColor(Color.argb(calcAlpha, 44,62,80));
                }
            });
            // The child is added only the first time; a restored child is already in the
            // container.
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction().add(layout.getId(), fragment).commit();
            }
        }

        return view;
    }

    public void setmSource(int mSource) {
        // This must be called before the view is first created, because onCreateView reads the
        // value to pick the repository.
        this.mSource = mSource;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the source lets a recreated dialog give the restored child the same repository.
        outState.putInt("mSource", mSource);
    }
}
