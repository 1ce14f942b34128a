/*
 * Shows a fixed list of help topics and plays a video for the one that is tapped. onCreateView
 * inflates the layout through inflateViews, sets up the toolbar, then fills two parallel lists:
 * mTips holds the titles that AdapterTips shows and mUrls holds the video key at the same index. A
 * tap looks up the key by list position and starts ActivityVideoPlayer with it, and the toolbar's
 * home button goes back.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.Adapters.AdapterTips;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityVideoPlayer;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWODFire;

import java.util.ArrayList;

public class FragmentTips extends FragmentBase {


    private Toolbar mToolbar;
    private ListView mListView;
    private AdapterTips mAdapter;
    /**
     * mTips and mUrls are parallel: entry i of mUrls is the video for title i, so every add must
     * be paired, or taps open the wrong video or index past the end.
     */
    private ArrayList<String> mTips;
    private ArrayList<String> mUrls;


    public static FragmentTips newInstance() {


        return new FragmentTips();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflateViews(inflater, container);

        // Setup Lolipop Toolbar
        mToolbar = (Toolbar) view.findViewById(R.id.lolipop_toolbar);
        // The toolbar becomes the activity's action bar only when the layout has one, and the cast
        // requires the host to be ActivityWODFire.
        if (mToolbar != null) {
            ((ActivityWODFire) getActivity()).setSupportActionBar(mToolbar);
            ((ActivityWODFire) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((ActivityWODFire) getActivity()).getSupportActionBar().setTitle("Tips");
        }


        // The lists are rebuilt on every view creation, so they always hold the same 22 entries in
        // this order.
        mAdapter = new AdapterTips(getActivity());
        mTips = new ArrayList<>();
        mUrls = new ArrayList<>();


        mTips.add(getString(R.string.tip_activity));
        mUrls.add("8thG8_764i4");

        mTips.add(getString(R.string.tip_daily_wods));
        mUrls.add("aI-0sD3Rixo");

        mTips.add(getString(R.string.tip_adding_a_score_for_a_wod));
        mUrls.add("dE2FDEBLQC4");

        mTips.add(getString(R.string.tip_adding_a_score_for_a_benchmark_wod));
        mUrls.add("hqkGC6P8UfY");

        mTips.add(getString(R.string.tip_adding_a_score_for_a_daily_wod));
        mUrls.add("y5JcOztw8VA");

        mTips.add(getString(R.string.tip_adding_a_score_for_an_exercise));
        mUrls.add("ac_Gaku6aN8");

        mTips.add(getString(R.string.tip_summary_view));
        mUrls.add("up43vcwPpkA");

        mTips.add(getString(R.string.tip_your_personal_bests_tools));
        mUrls.add("_EGI8fWCEeg");

        mTips.add(getString(R.string.tip_creating_a_benchmark_wod));
        mUrls.add("ZiwjWinRLt4");

        mTips.add(getString(R.string.tip_finding_benchmark_wods));
        mUrls.add("7E57XItoUvM");

        mTips.add(getString(R.string.tip_creating_a_box));
        mUrls.add("6KKa_RWFil4");

        mTips.add(getString(R.string.tip_sharing_options));
        mUrls.add("Z99R0canqFo");

        mTips.add(getString(R.string.tip_favorites));
        mUrls.add("ZI9Jn7UTiBs");

        mTips.add(getString(R.string.tip_view_your_personal_bests_for_an_exercise));
        mUrls.add("I6dkVAesl-U");

        mTips.add(getString(R.string.tip_searching_daily_wods_by_exercise));
        mUrls.add("PmVUmcWLDw8");

        mTips.add(getString(R.string.tip_searching_your_activity_by_exercise));
        mUrls.add("EN61g_g9AYw");

        mTips.add(getString(R.string.tip_wod_calendar));
        mUrls.add("Fw-O6rf65bY");

        mTips.add(getString(R.string.tip_timers));
        mUrls.add("XjlA2DG8MOA");

        mTips.add(getString(R.string.tip_the_wod_machine));
        mUrls.add("T5asloeM1zM");

        mTips.add(getString(R.string.tip_people_profile));
        mUrls.add("njISvSfSdOY");

        mTips.add(getString(R.string.tip_box_profile));
        mUrls.add("mYtENBs3OHg");

        mTips.add(getString(R.string.tip_add_exercises));
        mUrls.add("L7cwXhWcht8");


        // The adapter gets only the titles; mListView was found in inflateViews, which must run
        // before this line.
        mAdapter.setTipsList(mTips);
        mListView.setAdapter(mAdapter);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The position indexes mUrls directly, so tapping the third row sends the key
                // paired with tip_adding_a_score_for_a_wod under "VIDEO_KEY".
                Intent intent = new Intent(getActivity(), ActivityVideoPlayer.class);
                Bundle bundle = new Bundle();
                bundle.putString("VIDEO_KEY", mUrls.get(position));
                intent.putExtras(bundle);

                startActivity(intent);
                // Replaces the default transition: the new activity slides in while this one fades
                // out.
                getActivity().overridePendingTransition(R.anim.slide_in_horizontal, android.R.anim.fade_out);


            }
        });


        // Needed for onOptionsItemSelected to be called, which handles the toolbar's up arrow.
        setHasOptionsMenu(true);
        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow acts like the back button and returns to the screen before this one.
            case (android.R.id.home): {

                getActivity().onBackPressed();

            }
            return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Public and separate from onCreateView; as a side effect it sets mListView, which the rest of
     * onCreateView depends on.
     */
    public View inflateViews(LayoutInflater inflater, ViewGroup container) {



        View view = inflater.inflate(R.layout.fragment_tips, container, false);
        mListView = (ListView) view.findViewById(R.id.listView);
        return view;
    }


}
