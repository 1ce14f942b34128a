/*
 * Hosts a wheel picker that swaps one child list in a shared container between personal records,
 * box records, public records and an exercise list. onCreateView restores the last stored source
 * and shows its child at once. Later wheel scrolls or clicks call changeSource, which fades out
 * the current child; when that fade ends, performChangeSource shows the new child and moves the
 * wheel to match. Wheel positions 0 to 3 map to source codes 0, 1, 2 and 8. The search query in
 * mFilterQuery is passed only to the personal-records and exercise children. The floating button
 * opens a new-exercise dialog on source 8 and the exercise picker screen on every other source.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IExercisesCallback;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerSourceSelections;
import com.Solrovik.crossfitfeeds.repositories.activity.personalRecords.RepositoryBoxRecordsActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.personalRecords.RepositoryPublicRecordsActivity;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryExercise;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityExercisePicker;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogCustomExercise;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;

public class FragmentPersonalBests extends FragmentBase implements SearchView.OnQueryTextListener{
    // Entity
    @Bind(R.id.gradient)
    View mGradient;

    // Components
    @Bind(R.id.activity_source)
    AbstractWheel mSizeWheel;
    /**
     * Looked up by hand in onCreateView rather than bound by ButterKnife; animateActionButton and
     * the click handler both depend on it being set there.
     */
    private FloatingActionButton mFloatingActionButton;

    // Data
    // Sources: 0 personal records, 1 box records, 2 public records, 8 exercise list
    private int mSelectedSource;
    /**
     * Wheel position from 0 to 3, not a source code: the exercise list is position 3 but source 8.
     * The wheel listeners compare against it so that re-selecting the current item does nothing.
     */
    private int mSelectedItem;

    /**
     * Used for both box and public records; each show method nulls the other two child references,
     * so changeSource finds at most one child to fade out.
     */
    private FragmentActivityList mCurrentListFragment;
    private FragmentPersonalRecordsList mPersonalRecordsFragment;
    /**
     * Cleared on every source change, so a new child always starts unfiltered.
     */
    private String mFilterQuery = "";
    private FragmentExercisesList mExercisesFragment;

    // Methods
    public static FragmentPersonalBests newInstance(){
        FragmentPersonalBests fragment = new FragmentPersonalBests();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_personal_bests));

        View v = inflater.inflate(R.layout.fragment_personal_bests_host, null);

        // Binding Views
        ButterKnife.bind(this, v);
        // Stays hidden until a child calls dataDisplayed.
        mGradient.setVisibility(View.INVISIBLE);

        // String label
        String boxName = getString(R.string.source_my_box_records);
        // If not an independent, boxName is My Box Records, otherwise Athletes Records
        if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(Config.INDEPENDENT_ATHLETE)){
            boxName = getString(R.string.athletes_records);
        }
        // Setting up wheel
        ArrayWheelAdapter<String> wcAdapter = new ArrayWheelAdapter<String>(getActivity(),
                new String[]{getString(R.string.source_my_personal_records), boxName,
                getString(R.string.source_public_records), getString(R.string.source_exercise_list)});

        // Each wheel row is drawn from item_source_picker, and its label is written into the view
        // with id text.
        wcAdapter.setItemResource(R.layout.item_source_picker);
        wcAdapter.setItemTextResource(R.id.text);

        mSizeWheel.setViewAdapter(wcAdapter);

        // Adding listener to source picker
        mSizeWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Fires only when the wheel settles on a new item. For example, stopping on
                // position 3 after position 1 calls changeSource(8), but stopping again on
                // position 1 does nothing.
                if (wheel.getCurrentItem() != mSelectedItem){
                    mSelectedItem = wheel.getCurrentItem();
                    switch (wheel.getCurrentItem()){
                        case 0 : changeSource(0); break;
                        case 1 : changeSource(1); break;
                        case 2 : changeSource(2); break;
                        case 3 : changeSource(8); break;
                    }
                }
            }
        });

        mSizeWheel.addClickingListener(new OnWheelClickedListener() {
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                // The same position-to-source mapping as the scroll listener, followed by an
                // animated scroll of the wheel to the clicked item.
                if (itemIndex != mSelectedItem){
                    mSelectedItem = itemIndex;
                    switch (itemIndex){
                        case 0 : changeSource(0); break;
                        case 1 : changeSource(1); break;
                        case 2 : changeSource(2); break;
                        case 3 : changeSource(8); break;
                    }
                    mSizeWheel.setCurrentItem(itemIndex, true);
                    changeSource(mSelectedSource);
                }
            }
        });

        mFloatingActionButton = (FloatingActionButton) v.findViewById(R.id.floating_button);
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's action depends on the current source: on the exercise list (8) it
                // creates a new exercise, and on any other source it picks an existing one.
                if (mSelectedSource == 8){
                    openNewExerciseDialog();
                }
                else{
                    openExercisePickerDialog();
                }
            }
        });

        // Getting the selected source
        mSelectedSource = ManagerSourceSelections.getInstance().getPersonalBestsSourceSelection();
        // -1 means no selection has been stored yet, and box records (1) is used as the default.
        if (mSelectedSource == -1){
            mSelectedSource = 1;
        }
        // Setting wheel
        switch (mSelectedSource){
            case 0:
                showPrivateActivity();
                mSelectedItem = 0;
                mSizeWheel.setCurrentItem(0);
                break;
            case 1:
                showMyBoxActivity();
                mSelectedItem = 1;
                mSizeWheel.setCurrentItem(1);
                break;
            case 2:
                showPublicActivity();
                mSelectedItem = 2;
                mSizeWheel.setCurrentItem(2);
                break;
        }

        // The menu built in onCreateOptionsMenu reads mSelectedSource, which is already set at
        // this point.
        setHasOptionsMenu(true);

        return v;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onResume(){
        super.onResume();
        // The flag is cleared before reloading, so a box change triggers one reload. It is
        // consumed only while box records are shown; on any other source it stays set.
        if (ApplicationWODFire.boxUpdated && mSelectedSource == 1){
            ApplicationWODFire.boxUpdated = false;
            changeSource(mSelectedSource);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Search is offered only for personal records (0) and the exercise list (8), the two
        // children that take a filter query.
        if (mSelectedSource == 8 || mSelectedSource == 0) {
            inflater.inflate(R.menu.exercise_list_menu, menu);
            SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
            searchView.setQueryHint(getString(R.string.exercise_name));
            searchView.setOnQueryTextListener(this);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // Changes the source selection
    private void changeSource(final int newSource){
        // The button is animated only when moving into or out of the exercise list, because that
        // is when its action changes. For example, 1 to 8 animates it, while 1 to 2 does not.
        if (newSource == 8 && mSelectedSource != 8
                || newSource != 8 && mSelectedSource == 8){
            animateActionButton();
        }
        // Must run before performChangeSource, because showPrivateActivity and showExercises pass
        // mFilterQuery to the new child.
        mFilterQuery = "";
        mSelectedSource = newSource;
        // The gradient stays hidden during the swap until the new child reports data.
        hideGradient(mGradient);
        // Only one child reference can be non-null, so exactly one branch runs. If none is set, no
        // fade runs and performChangeSource is never reached.
        if (mCurrentListFragment != null){
            mCurrentListFragment.hideData(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The swap waits for the fade-out to end, so the old list is not replaced
                    // while it is still animating.
                    performChangeSource(newSource);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        else if (mPersonalRecordsFragment != null) {
            mPersonalRecordsFragment.hideData(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    performChangeSource(newSource);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        else if (mExercisesFragment != null){
            mExercisesFragment.hideData(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    performChangeSource(newSource);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Rebuilds the menu at once, so the search item appears or disappears to match the new
        // mSelectedSource.
        getActivity().invalidateOptionsMenu();
    }
    // Effectively changes the source
    private void performChangeSource(int newSource){
        // Converts a source code back to its wheel position (8 becomes 3) and moves the wheel
        // there. This keeps the wheel and mSelectedItem in step after every swap.
        switch (newSource){
            case 1:
                showMyBoxActivity();
                mSelectedItem = 1;
                mSizeWheel.setCurrentItem(1);
                break;
            case 2:
                showPublicActivity();
                mSelectedItem = 2;
                mSizeWheel.setCurrentItem(2);
                break;
            case 0:
                showPrivateActivity();
                mSelectedItem = 0;
                mSizeWheel.setCurrentItem(0);
                break;
            case 8:
                showExercises();
                mSelectedItem = 3;
                mSizeWheel.setCurrentItem(3);
                break;
        }
    }
    // Show My Box Records Activity Fragment
    private void showMyBoxActivity(){
        // 35 dp is converted to pixels for the current screen density before being passed to the
        // child.
        mCurrentListFragment = FragmentActivityList.newInstance(0, (int) UtilsDpi.convertDpToPixel(35, getContext()));
        // Loads records for the box the user has currently selected, read at the moment the child
        // is created.
        mCurrentListFragment.setRepository(new RepositoryBoxRecordsActivity(ManagerBoxes.getInstance().getmUserSelectedBox().getmId()));
        mCurrentListFragment.setmInterface(new FragmentActivityList.ListInterface() {
            @Override
            public void dataDisplayed() {
                // The gradient is shown only when the child has rows to display, and hidden when
                // the list is empty.
                showGradient(mGradient);
            }

            @Override
            public void dataIsEmpty() {
                hideGradient(mGradient);
            }
        });
        // replace removes whatever child was in the container, so only the new list is shown.
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();
        mPersonalRecordsFragment = null;
        mExercisesFragment = null;
        // Stored so that onCreateView restores this source the next time the fragment is built.
        ManagerSourceSelections.getInstance().setPersonalBestsSourceSelection(1);
    }
    // Shows Private activity Fragment
    private void showPrivateActivity(){
        mPersonalRecordsFragment = FragmentPersonalRecordsList.newInstance(0, (int) UtilsDpi.convertDpToPixel(35, getContext()));
        // The current query is applied before the child is committed, so its first display is
        // already filtered.
        mPersonalRecordsFragment.setmFilterQuery(mFilterQuery);
        mPersonalRecordsFragment.setmInterface(new FragmentPersonalRecordsList.ListInterface() {
            @Override
            public void dataDisplayed() {
                showGradient(mGradient);
            }

            @Override
            public void dataIsEmpty() {
                hideGradient(mGradient);
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mPersonalRecordsFragment).commit();
        mCurrentListFragment = null;
        mExercisesFragment = null;
        ManagerSourceSelections.getInstance().setPersonalBestsSourceSelection(0);
    }
    // Shows Public Activity Fragment
    private void showPublicActivity(){
        mCurrentListFragment = FragmentActivityList.newInstance(0, (int) UtilsDpi.convertDpToPixel(35, getContext()));
        mCurrentListFragment.setRepository(new RepositoryPublicRecordsActivity());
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
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();
        mExercisesFragment = null;
        mPersonalRecordsFragment = null;
        ManagerSourceSelections.getInstance().setPersonalBestsSourceSelection(2);
    }
    // Shows exercise list
    private void showExercises(){
        mExercisesFragment = (FragmentExercisesList) FragmentExercisesList.newInstance(0);
        mExercisesFragment.setmFilterQuery(mFilterQuery);
        // Only dataDisplayed is handled here, so an empty exercise list does not hide the
        // gradient.
        mExercisesFragment.setmInterface(new FragmentExercisesList.ListInterface() {
            @Override
            public void dataDisplayed() {
                showGradient(mGradient);
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mExercisesFragment).commit();
        mCurrentListFragment = null;
        mPersonalRecordsFragment = null;
    }
    private void animateActionButton() {
        // Hides the button, then shows it again 500 ms later; the button reappears once its action
        // has changed.
        mFloatingActionButton.hide(true);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mFloatingActionButton.show(true);
            }
        }, 500);
    }
    private void openNewExerciseDialog(){
        DialogCustomExercise newFragment = (DialogCustomExercise) UtilsNavigation.getNewExerciseFragment("");
        newFragment.setmInterface(new DialogCustomExercise.NewExerciseInterface() {
            @Override
            public void saveExercise(String description) {
                // The exercise is sent to the repository only when a user is connected; otherwise
                // a short toast is shown.
                if (ApplicationWODFire.USER_CONNECTED){
                    final Exercise exercise = new Exercise();
                    exercise.setmDescription(description);
                    // Adds new exercise
                    RepositoryExercise repositoryExercise = new RepositoryExercise();
                    repositoryExercise.addExercise(exercise, new IExercisesCallback() {
                        @Override
                        public void exercisesFetched(ArrayList<Exercise> exercises) {
                            // The result can arrive after the fragment is detached or after the
                            // exercise list has been replaced. The fetched list is passed on only
                            // if this fragment is still added and the exercise child still exists.
                            if (isAdded() && mExercisesFragment != null){
                                mExercisesFragment.exercisesFetched(exercises);
                            }
                        }

                        @Override
                        public void errorFetchingExercises() {
                        }
                    });
                }
                else{
                    Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
                }

            }
        });
        newFragment.show(getFragmentManager(), "new_exercise");
        // Forces the soft keyboard open so the description can be typed as soon as the dialog
        // appears.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }
    private void openExercisePickerDialog(){
        Intent intent = new Intent(getActivity(), ActivityExercisePicker.class);
        startActivity(intent);
        // Replaces the default transition: the picker slides up while the current screen fades
        // out.
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Keeps the query so it can be handed to whichever filterable child exists. Returning
        // false leaves the SearchView's default submit handling in place.
        mFilterQuery = query;
        if (mExercisesFragment != null){
            mExercisesFragment.setmFilterQuery(mFilterQuery);
        }
        if (mPersonalRecordsFragment != null){
            mPersonalRecordsFragment.setmFilterQuery(mFilterQuery);
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Same as on submit, so the list filters on every keystroke; the query is not applied to
        // box or public records.
        mFilterQuery = query;
        if (mExercisesFragment != null){
            mExercisesFragment.setmFilterQuery(mFilterQuery);
        }
        if (mPersonalRecordsFragment != null){
            mPersonalRecordsFragment.setmFilterQuery(mFilterQuery);
        }
        return false;
    }
}
