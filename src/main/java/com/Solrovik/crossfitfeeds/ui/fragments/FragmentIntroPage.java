/*
 * Shows one page of the intro pager, where the position passed to newInstance picks a title, an
 * HTML-formatted description and an illustration. When the view is created, whether ManagerUpdater
 * reports that user data needs updating decides between the update texts and the first-run texts.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUpdater;

public class FragmentIntroPage extends Fragment {

    private TextView mSectionTitle;
    private TextView mDescription;
    private ImageView mImageView;
    private int mPosition;
    /**
     * Read again in every onCreateView, so a recreated page reflects the current update state.
     */
    private boolean mIsUpdating = false;

    public FragmentIntroPage() {

    }

    /**
     * The position travels in the arguments Bundle, so it survives the system recreating the
     * fragment.
     */
    public static FragmentIntroPage newInstance (int position) {
        FragmentIntroPage fragment = new FragmentIntroPage();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mIsUpdating = ManagerUpdater.getInstance().needsToUpdateUserData();
        View rootView = inflater.inflate(R.layout.fragment_intro_page, container, false);
        // Requires creation through newInstance, which is what sets the "position" argument.
        mPosition = getArguments().getInt("position");

        mSectionTitle = (TextView) rootView.findViewById(R.id.title);
        mImageView = (ImageView) rootView.findViewById(R.id.image);
        mDescription = (TextView) rootView.findViewById(R.id.description);

        initViewData();

        return rootView;
    }

    /**
     * Positions 0 to 3 each have an update pair and a first-run pair of texts, and any other
     * position leaves the views as inflated. The image is the same in both modes except at
     * position 3, where updating shows feature_5 instead of feature_4.
     */
    private void initViewData () {
        switch (mPosition) {
            case 0:
                if (mIsUpdating) {
                    // Html.fromHtml renders the markup inside the string resources as styled text.
                    mSectionTitle.setText(Html.fromHtml(getString(R.string.intro_screen_1_update_title)));
                    mDescription.setText(Html.fromHtml(getString(R.string.intro_screen_1_update)));
                    mImageView.setImageResource(R.drawable.feature_1);
                } else {
                    mSectionTitle.setText(Html.fromHtml(getString(R.string.intro_screen_1_title)));
                    mDescription.setText(Html.fromHtml(getString(R.string.intro_screen_1)));
                    mImageView.setImageResource(R.drawable.feature_1);
                }
                break;
            case 1:
                if (mIsUpdating) {
                    mSectionTitle.setText(Html.fromHtml(getString(R.string.intro_screen_2_update_title)));
                    mDescription.setText(Html.fromHtml(getString(R.string.intro_screen_2_update)));
                    mImageView.setImageResource(R.drawable.feature_2_new);
                } else {
                    mSectionTitle.setText(Html.fromHtml(getString(R.string.intro_screen_2_title)));
                    mDescription.setText(Html.fromHtml(getString(R.string.intro_screen_2)));
                    mImageView.setImageResource(R.drawable.feature_2_new);
                }
                break;
            case 2:
                if (mIsUpdating) {
                    mSectionTitle.setText(Html.fromHtml(getString(R.string.intro_screen_3_update_title)));
                    mDescription.setText(Html.fromHtml(getString(R.string.intro_screen_3_update)));
                    mImageView.setImageResource(R.drawable.feature_3);
                } else {
                    mSectionTitle.setText(Html.fromHtml(getString(R.string.intro_screen_3_title)));
                    mDescription.setText(Html.fromHtml(getString(R.string.intro_screen_3)));
                    mImageView.setImageResource(R.drawable.feature_3);
                }
                break;
            case 3:
                if (mIsUpdating) {
                    mSectionTitle.setText(Html.fromHtml(getString(R.string.intro_screen_4_update_title)));
                    mDescription.setText(Html.fromHtml(getString(R.string.intro_screen_4_update)));
                    mImageView.setImageResource(R.drawable.feature_5);
                } else {
                    mSectionTitle.setText(Html.fromHtml(getString(R.string.intro_screen_4_title)));
                    mDescription.setText(Html.fromHtml(getString(R.string.intro_screen_4)));
                    mImageView.setImageResource(R.drawable.feature_4);
                }
                break;
        }
    }
}
