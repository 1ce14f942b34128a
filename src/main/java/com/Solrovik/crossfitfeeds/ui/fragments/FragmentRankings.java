/*
 * Menu screen for the ranking lists: onCreateView clears the action bar title, inflates the layout
 * and binds the eight button clicks. Each handler builds a dialog fragment through UtilsNavigation
 * and shows it with the fragment manager. The benchmark and daily workout lists take the same
 * ranking type argument, so six handlers share two factory methods.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;

public class FragmentRankings extends Fragment
{

    public static FragmentRankings newInstance()
    {
        return new FragmentRankings();
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");

        View view = inflater.inflate(R.layout.fragment_rankings, container, false);
        // Binding attaches the @OnClick handlers below; nothing fires until this call has run.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.top_users)
    void onTopUsersClicked()
    {
        // Users and boxes each have their own dialog tag.
        UtilsNavigation.getTopUsersFragment().show(getFragmentManager(), "top_users");
    }

    @OnClick(R.id.top_boxes)
    void onTopBoxesClicked()
    {
        UtilsNavigation.getTopBoxesFragment().show(getFragmentManager(), "top_boxes");
    }

    // Ranking type: 0 = viewed, 1 = liked, 2 = favored
    @OnClick(R.id.top_wods)
    void onTopWodsClicked()
    {
        // All six workout lists share the "top_wods" tag, whichever type or period is chosen.
        UtilsNavigation.getTopBenchmarkWodsFragment(0)
                .show(getFragmentManager(), "top_wods");
    }

    @OnClick(R.id.top_liked_wods)
    void onTopLikedClicked()
    {
        UtilsNavigation.getTopBenchmarkWodsFragment(1)
                .show(getFragmentManager(), "top_wods");
    }

    @OnClick(R.id.top_favored_wods)
    void onTopFavoredClicked()
    {
        UtilsNavigation.getTopBenchmarkWodsFragment(2)
                .show(getFragmentManager(), "top_wods");
    }

    @OnClick(R.id.top_daily_wods)
    void onTopWodsDailyClicked()
    {
        // Daily workout lists use the same ranking type values as the benchmark lists.
        UtilsNavigation.getTopDailyWodsFragment(0)
                .show(getFragmentManager(), "top_wods");
    }

    @OnClick(R.id.top_liked_daily_wods)
    void onTopLikedDailyClicked()
    {
        UtilsNavigation.getTopDailyWodsFragment(1)
                .show(getFragmentManager(), "top_wods");
    }

    @OnClick(R.id.top_favored_daily_wods)
    void onTopFavoredDailyClicked()
    {
        UtilsNavigation.getTopDailyWodsFragment(2)
                .show(getFragmentManager(), "top_wods");
    }

}
