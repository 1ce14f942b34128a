/*
 * Hosts the selected box's message list. onCreateView inflates the host layout, binds the views
 * and fills the wheel with one entry, the selected box's name. It then creates a
 * FragmentActivityList child that reads from a RepositoryMessageActivity keyed by that box's id.
 * The child's callbacks show the gradient when data is displayed and hide it when the data is
 * empty. The fragment registers itself for the child's scroll events but ignores them.
 * ManagerBoxes must already hold a selected box before the view is created.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.repositories.activity.message.RepositoryMessageActivity;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;
import com.melnykov.fab.ScrollDirectionListener;

public class FragmentMessages extends FragmentBase implements ScrollDirectionListener {
    @Bind(R.id.activity_source)
    AbstractWheel mSizeWheel;
    @Bind(R.id.gradient)
    View mGradient;

    private FragmentActivityList mCurrentListFragment;

    public static FragmentMessages newInstance() {
        FragmentMessages fragmentActivities = new FragmentMessages();
        return fragmentActivities;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.box_news));


        // The layout is inflated with a null parent, so the root's layout attributes are not
        // resolved against the container.
        View v = inflater.inflate(R.layout.fragment_box_news_host, null);
        // Binding must come before the next line, or mGradient and mSizeWheel would still be null.
        ButterKnife.bind(this, v);
        // The gradient stays hidden until the child list calls dataDisplayed.
        mGradient.setVisibility(View.INVISIBLE);

        // The wheel gets a single entry, the selected box's name, so there is nothing else to
        // scroll to.
        ArrayWheelAdapter<String> stringsWheelAdapter2 = new ArrayWheelAdapter<String>(getActivity(),
                new String[]{ManagerBoxes.getInstance().getmUserSelectedBox().getmBoxName()});
        stringsWheelAdapter2.setItemResource(R.layout.item_source_picker);
        stringsWheelAdapter2.setItemTextResource(R.id.text);
        mSizeWheel.setViewAdapter(stringsWheelAdapter2);


        // The second argument is 35 dp in pixels; on a screen with density 2.0 that is 70.
        mCurrentListFragment = FragmentActivityList.newInstance(0, (int) UtilsDpi.convertDpToPixel(35, getContext()));
        mCurrentListFragment.setmInterface(new FragmentActivityList.ListInterface() {
            @Override
            public void dataDisplayed() {
                showGradient(mGradient);
            }

            @Override
            public void dataIsEmpty() {
                hideGradient(mGradient);
            }
        });
        // Messages come from the repository for the currently selected box's id.
        mCurrentListFragment.setRepository(new RepositoryMessageActivity(ManagerBoxes.getInstance().getmUserSelectedBox().getmId()));
        mCurrentListFragment.setmScrollDirectionListener(this);

        // Using replace swaps out any child already in the container each time the view is
        // rebuilt, instead of stacking another list on top.
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();


        // Without this, the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.empty_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onScrollDown() {
    }

    @Override
    public void onScrollUp() {
    }
}
