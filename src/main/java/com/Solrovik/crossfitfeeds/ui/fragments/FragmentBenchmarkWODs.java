/*
 * Hosts a wheel picker of eight benchmark WOD sources above a child list fragment, and swaps that
 * list whenever the user scrolls or taps the wheel to a different entry. Wheel positions and
 * stored source codes use two different orders, so every selection path translates between them:
 * wheel index to source code in the listeners, and source code back to wheel index in onCreateView
 * and changeSource. Each show helper saves its source code through ManagerSourceSelections so the
 * next visit reopens that list. The current search text is handed to each new list, and the
 * floating button opens a create-WOD dialog and hides or shows as the list scrolls.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerSourceSelections;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.benchmarks.RepositoryCustomWodBox;
import com.Solrovik.crossfitfeeds.repositories.benchmarks.RepositoryCustomWodPublic;
import com.Solrovik.crossfitfeeds.repositories.benchmarks.RepositoryCustomWodUser;
import com.Solrovik.crossfitfeeds.repositories.benchmarks.RepositoryCustomWodUserFavorites;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;

/**
 * Acts as its own click, search-text and scroll-direction listener, so the floating button, the
 * action bar SearchView and each child list all report back to this one instance.
 */
public class FragmentBenchmarkWODs extends FragmentBase implements View.OnClickListener, SearchView.OnQueryTextListener, ScrollDirectionListener {

    /**
     * The list now in the child container, replaced by every show helper; changeSource calls
     * hideData on it first, so it must already be set before a source change.
     */
    private FragmentBenchmarkWODsList mCurrentListFragment;

    /**
     * Filled in by ButterKnife.bind in onCreateView, so these fields are null until the view is
     * created.
     */
    @Bind(R.id.activity_source)     AbstractWheel mSizeWheel;
    @Bind(R.id.gradient)            View mGradient;

    /**
     * Looked up with findViewById rather than bound; shown again after each source change and
     * toggled by the list's scroll direction.
     */
    private FloatingActionButton mFloatingButton;

    // The last selected wheel item
    private int mSelectedItem;
    /**
     * Source code of the shown list as the show helpers save it (0 private, 1 my box, 2 public, 3
     * favorites, 4 girls, 5 heroes, 6 travel, 7 open); it differs from the wheel index, e.g. wheel
     * index 2 is source 7.
     */
    private int mSelectedSource;

    // The active search query/filter
    private String mFilterQuery = "";

    /**
     * Takes no arguments; all setup happens in onCreateView from the stored source selection.
     */
    public static FragmentBenchmarkWODs newInstance() {
        return new FragmentBenchmarkWODs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Change the action bar title
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_benchmark_wods));

        // ButterKnife.bind must run before mGradient or mSizeWheel is used; the gradient starts
        // invisible until a list reports rows through dataDisplayed.
        View view = inflater.inflate(R.layout.fragment_benchmark_host, null);
        ButterKnife.bind(this, view);
        mGradient.setVisibility(View.INVISIBLE);

        String myBoxWodsLabel = getString(R.string.benchmark_my_box_wods);
        // If the user is an independent athlete, label the box wods as athlete's wods
        if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(Config.INDEPENDENT_ATHLETE)) {
            myBoxWodsLabel = getString(R.string.athletes_wods);
        }

        // Set up the wheel picker
        final ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(getActivity(),
                new String[]{getString(R.string.benchmark_the_girls), getString(R.string.benchmark_heroes),
                        getString(R.string.benchmark_open), getString(R.string.benchmark_travel),
                        getString(R.string.benchmark_my_wods), myBoxWodsLabel,
                        getString(R.string.benchmark_public_wods), getString(R.string.benchmark_my_favorites)});
        // The label order above fixes wheel indices 0 to 7, which every index-to-source and
        // source-to-index switch in this class relies on; reordering labels means changing all of
        // those switches.
        adapter.setItemResource(R.layout.item_source_picker);
        adapter.setItemTextResource(R.id.text);
        mSizeWheel.setViewAdapter(adapter);

        // Add roll listener and click listener to wheel picker
        mSizeWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                // Do nothing for now
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Acts only when the wheel settles on a new index, so a scroll that ends where it
                // started reloads nothing. Example: settling on index 3 sets mSelectedSource to 6,
                // and changeSource then calls showTravelWODs.
                if (wheel.getCurrentItem() != mSelectedItem) {
                    mSelectedItem = wheel.getCurrentItem();
                    switch (wheel.getCurrentItem()) {
                        case 0:
                            mSelectedSource = 4;
                            break;
                        case 1:
                            mSelectedSource = 5;
                            break;
                        case 2:
                            mSelectedSource = 7;
                            break;
                        case 3:
                            mSelectedSource = 6;
                            break;
                        case 4:
                            mSelectedSource = 0;
                            break;
                        case 5:
                            mSelectedSource = 1;
                            break;
                        case 6:
                            mSelectedSource = 2;
                            break;
                        case 7:
                            mSelectedSource = 3;
                            break;
                    }

                    // changeSource maps the code back to the same wheel index after the old list
                    // hides, so the wheel and mSelectedItem end on the entry the user chose.
                    changeSource(mSelectedSource);
                }
            }
        });
        mSizeWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int index) {
                // Tapping the entry already selected does nothing; otherwise the same
                // index-to-source translation as the scroll listener applies.
                if (index != mSelectedItem) {
                    mSelectedItem = index;
                    switch (index) {
                        case 0:
                            mSelectedSource = 4;
                            break;
                        case 1:
                            mSelectedSource = 5;
                            break;
                        case 2:
                            mSelectedSource = 7;
                            break;
                        case 3:
                            mSelectedSource = 6;
                            break;
                        case 4:
                            mSelectedSource = 0;
                            break;
                        case 5:
                            mSelectedSource = 1;
                            break;
                        case 6:
                            mSelectedSource = 2;
                            break;
                        case 7:
                            mSelectedSource = 3;
                            break;
                    }
                    // Animates the wheel to the tapped entry before the list swap starts;
                    // changeSource sets the same index again later without animation.
                    mSizeWheel.setCurrentItem(index, true);
                    changeSource(mSelectedSource);
                }
            }
        });

        // Find the floating button and set its on-click listener
        mFloatingButton = (FloatingActionButton)view.findViewById(R.id.floating_button);
        // onClick receives the tap and opens the create-WOD dialog.
        mFloatingButton.setOnClickListener(this);


        // Set up the last used source if available, defaulting to the girls
        mSelectedSource = ManagerSourceSelections.getInstance().getBenchmarkSourceSelection();
        // -1 means no saved choice, which falls back to source 4, the list showTheGirlsWODs loads
        // at wheel index 0.
        if (mSelectedSource == -1) {
            mSelectedSource = 4;
        }
        // Loads the list directly with no hide animation, since no list exists yet; a stored code
        // outside 0 to 7 matches no case, so no list is created and the null check below skips the
        // listener.
        switch (mSelectedSource) {
            case 0:
                showPrivateWODs();
                mSelectedItem = 4;
                mSizeWheel.setCurrentItem(4);
                break;
            case 1:
                showMyBoxWODs();
                mSelectedItem = 5;
                mSizeWheel.setCurrentItem(5);
                break;
            case 2:
                showPublicWODs();
                mSelectedItem = 6;
                mSizeWheel.setCurrentItem(6);
                break;
            case 3:
                showFavoriteBenchmarkWODS();
                mSelectedItem = 7;
                mSizeWheel.setCurrentItem(7);
                break;
            case 4:
                showTheGirlsWODs();
                mSelectedItem = 0;
                mSizeWheel.setCurrentItem(0);
                break;
            case 5:
                showHeroesWODs();
                mSelectedItem = 1;
                mSizeWheel.setCurrentItem(1);
                break;
            case 6:
                showTravelWODs();
                mSelectedItem = 3;
                mSizeWheel.setCurrentItem(3);
                break;
            case 7:
                showOpenWODS();
                mSelectedItem = 2;
                mSizeWheel.setCurrentItem(2);
                break;
        }

        // Set up the list item scroll listener to show and hide the floating button
        if (mCurrentListFragment != null)
            mCurrentListFragment.setmScrollDirectionListener(this);

        // Without this, onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refresh my box if needed
        if (ApplicationWODFire.boxUpdated && mSelectedSource == 1) {
            // Rebuilds through changeSource so the old box list hides first; the shared flag is
            // cleared only here, so while another source is showing it stays set for a later
            // resume.
            changeSource(mSelectedSource);
            ApplicationWODFire.boxUpdated = false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.exercise_list_menu, menu);
        // The cast means the search menu item must use the support SearchView as its action view;
        // text typed there reaches onQueryTextChange and onQueryTextSubmit.
        SearchView searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint(getString(R.string.search_terms));
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // ################################################
    //                     HELPERS
    // ################################################
    private void changeSource(final int source) {
        // Hides the gradient, then lets the current list run its hide animation; the new list is
        // built only in onAnimationEnd, so the old list is never replaced mid-animation.
        hideGradient(mGradient);
        mCurrentListFragment.hideData(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same source-to-wheel mapping as onCreateView, e.g. source 6 loads the travel
                // list and moves the wheel to index 3. Updating mSelectedItem with the wheel keeps
                // later selections compared against the list actually shown.
                switch (source) {
                    case 0:
                        showPrivateWODs();
                        mSelectedItem = 4;
                        mSizeWheel.setCurrentItem(4);
                        break;
                    case 1:
                        showMyBoxWODs();
                        mSelectedItem = 5;
                        mSizeWheel.setCurrentItem(5);
                        break;
                    case 2:
                        showPublicWODs();
                        mSelectedItem = 6;
                        mSizeWheel.setCurrentItem(6);
                        break;
                    case 3:
                        showFavoriteBenchmarkWODS();
                        mSelectedItem = 7;
                        mSizeWheel.setCurrentItem(7);
                        break;
                    case 4:
                        showTheGirlsWODs();
                        mSelectedItem = 0;
                        mSizeWheel.setCurrentItem(0);
                        break;
                    case 5:
                        showHeroesWODs();
                        mSelectedItem = 1;
                        mSizeWheel.setCurrentItem(1);
                        break;
                    case 6:
                        showTravelWODs();
                        mSelectedItem = 3;
                        mSizeWheel.setCurrentItem(3);
                        break;
                    case 7:
                        showOpenWODS();
                        mSelectedItem = 2;
                        mSizeWheel.setCurrentItem(2);
                        break;
                }

                // After the list shows, re-enable the floating button
                mFloatingButton.show(true);

                // Set up the list item scroll listener to show and hide the floating button
                mCurrentListFragment.setmScrollDirectionListener(FragmentBenchmarkWODs.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    /**
     * Each show helper builds a fresh list fragment instead of reusing one. newInstance gets 0 and
     * 35dp converted to pixels, the current filter is copied in so an active search survives the
     * switch, and the callbacks show the gradient when rows appear and hide it when the list is
     * empty.
     */
    private void showTheGirlsWODs() {
        // Display the girls benchmark WODs
        mCurrentListFragment = FragmentBenchmarkWODsList.newInstance(0,
                (int) UtilsDpi.convertDpToPixel(35, getContext()));
        mCurrentListFragment.setmFilterQuery(mFilterQuery);
        mCurrentListFragment.setmInterface(new FragmentBenchmarkWODsList.ListInterface() {
            @Override
            public void dataDisplayed() {
                showGradient(mGradient);
            }

            @Override
            public void dataIsEmpty() {
                hideGradient(mGradient);
            }
        });
        // Only the girls, heroes and open helpers pass true here; the other five pass false.
        mCurrentListFragment.setmDoSort(true);
        // The same number goes to the repository and as the list's second argument.
        mCurrentListFragment.setmRepository(new RepositoryCustomWodPublic(0), 0);
        // replace drops whatever list the container held; commit is scheduled, not immediate, so
        // the new fragment attaches shortly after this call.
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();

        // Saves source code 4, which onCreateView reads back on the next visit to reopen this
        // list.
        ManagerSourceSelections.getInstance().setBenchmarksSourceSelection(4);
    }

    /**
     * Same steps as showTheGirlsWODs with repository number 1, saving source 5.
     */
    private void showHeroesWODs() {
        // Display the heroes benchmark WODs
        mCurrentListFragment = FragmentBenchmarkWODsList.newInstance(0,
                (int) UtilsDpi.convertDpToPixel(35, getContext()));
        mCurrentListFragment.setmFilterQuery(mFilterQuery);
        mCurrentListFragment.setmInterface(new FragmentBenchmarkWODsList.ListInterface() {
            @Override
            public void dataDisplayed() {
                showGradient(mGradient);
            }

            @Override
            public void dataIsEmpty() {
                hideGradient(mGradient);
            }
        });
        mCurrentListFragment.setmDoSort(true);
        mCurrentListFragment.setmRepository(new RepositoryCustomWodPublic(1), 1);
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();

        ManagerSourceSelections.getInstance().setBenchmarksSourceSelection(5);
    }

    /**
     * Same steps with repository number 3, saving source 7; the repository number and the saved
     * source differ, so change them together.
     */
    private void showOpenWODS() {
        // Display the open benchmark WODs
        mCurrentListFragment = FragmentBenchmarkWODsList.newInstance(0,
                (int) UtilsDpi.convertDpToPixel(35, getContext()));
        mCurrentListFragment.setmFilterQuery(mFilterQuery);
        mCurrentListFragment.setmInterface(new FragmentBenchmarkWODsList.ListInterface() {
            @Override
            public void dataDisplayed() {
                showGradient(mGradient);
            }

            @Override
            public void dataIsEmpty() {
                hideGradient(mGradient);
            }
        });
        mCurrentListFragment.setmDoSort(true);
        mCurrentListFragment.setmRepository(new RepositoryCustomWodPublic(3), 3);
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();

        ManagerSourceSelections.getInstance().setBenchmarksSourceSelection(7);
    }

    /**
     * Sorting is off; loads repository number 2 and saves source 6, which puts the wheel at index
     * 3 on return.
     */
    private void showTravelWODs() {
        // Display the travel WODs
        mCurrentListFragment = FragmentBenchmarkWODsList.newInstance(0,
                (int) UtilsDpi.convertDpToPixel(35, getContext()));
        mCurrentListFragment.setmFilterQuery(mFilterQuery);
        mCurrentListFragment.setmInterface(new FragmentBenchmarkWODsList.ListInterface() {
            @Override
            public void dataDisplayed() {
                showGradient(mGradient);
            }

            @Override
            public void dataIsEmpty() {
                hideGradient(mGradient);
            }
        });
        mCurrentListFragment.setmDoSort(false);
        mCurrentListFragment.setmRepository(new RepositoryCustomWodPublic(2), 2);
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();

        ManagerSourceSelections.getInstance().setBenchmarksSourceSelection(6);
    }

    /**
     * Loads the box whose id the user profile holds as selected, with list number 4; this is the
     * list onResume rebuilds when boxUpdated is set.
     */
    private void showMyBoxWODs() {
        // Display WODs from the user's selected box
        mCurrentListFragment = FragmentBenchmarkWODsList.newInstance(0,
                (int) UtilsDpi.convertDpToPixel(35, getContext()));
        mCurrentListFragment.setmFilterQuery(mFilterQuery);
        mCurrentListFragment.setmInterface(new FragmentBenchmarkWODsList.ListInterface() {
            @Override
            public void dataDisplayed() {
                showGradient(mGradient);
            }

            @Override
            public void dataIsEmpty() {
                hideGradient(mGradient);
            }
        });
        mCurrentListFragment.setmDoSort(false);
        mCurrentListFragment.setmRepository(new RepositoryCustomWodBox(ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId()), 4);
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();

        ManagerSourceSelections.getInstance().setBenchmarksSourceSelection(1);
    }

    /**
     * Loads the user's own WODs, keyed by the profile uid, also with list number 4, and saves
     * source 0.
     */
    private void showPrivateWODs() {
        // Display private wods belonging to user
        mCurrentListFragment = FragmentBenchmarkWODsList.newInstance(0,
                (int) UtilsDpi.convertDpToPixel(35, getContext()));
        mCurrentListFragment.setmFilterQuery(mFilterQuery);
        mCurrentListFragment.setmInterface(new FragmentBenchmarkWODsList.ListInterface() {
            @Override
            public void dataDisplayed() {
                showGradient(mGradient);
            }

            @Override
            public void dataIsEmpty() {
                hideGradient(mGradient);
            }
        });
        mCurrentListFragment.setmDoSort(false);
        mCurrentListFragment.setmRepository(new RepositoryCustomWodUser(ManagerUserProfile.getInstance().getUserProfile().getmUid()), 4);
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();

        ManagerSourceSelections.getInstance().setBenchmarksSourceSelection(0);
    }

    /**
     * Uses repository number 4 and list number 4, saving source 2.
     */
    private void showPublicWODs() {
        // Display public WODs
        mCurrentListFragment = FragmentBenchmarkWODsList.newInstance(0,
                (int) UtilsDpi.convertDpToPixel(35, getContext()));
        mCurrentListFragment.setmFilterQuery(mFilterQuery);
        mCurrentListFragment.setmInterface(new FragmentBenchmarkWODsList.ListInterface() {
            @Override
            public void dataDisplayed() {
                showGradient(mGradient);
            }

            @Override
            public void dataIsEmpty() {
                hideGradient(mGradient);
            }
        });
        mCurrentListFragment.setmDoSort(false);
        mCurrentListFragment.setmRepository(new RepositoryCustomWodPublic(4), 4);
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();

        ManagerSourceSelections.getInstance().setBenchmarksSourceSelection(2);

    }

    /**
     * Favorites are keyed by the profile uid and use list number 5; saves source 3.
     */
    private void showFavoriteBenchmarkWODS() {
        // Display private/favorited wods belonging to user
        mCurrentListFragment = FragmentBenchmarkWODsList.newInstance(0,
                (int) UtilsDpi.convertDpToPixel(35, getContext()));
        mCurrentListFragment.setmFilterQuery(mFilterQuery);
        mCurrentListFragment.setmInterface(new FragmentBenchmarkWODsList.ListInterface() {
            @Override
            public void dataDisplayed() {
                showGradient(mGradient);
            }

            @Override
            public void dataIsEmpty() {
                hideGradient(mGradient);
            }
        });
        mCurrentListFragment.setmDoSort(false);
        mCurrentListFragment.setmRepository(new RepositoryCustomWodUserFavorites(ManagerUserProfile.getInstance().getUserProfile().getmUid()), 5);
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment).commit();

        ManagerSourceSelections.getInstance().setBenchmarksSourceSelection(3);
    }

    // ###############################################
    //                  LISTENERS
    // ###############################################
    @Override
    public void onClick(View v) {
        // The id check keeps any other view routed to this listener from opening the dialog.
        if (v.getId() == R.id.floating_button) {
            openCreateWODFragment();
        }
    }

    // ################################################
    //                  NAVIGATION
    // ################################################
    private void openCreateWODFragment() {
        // Shown on the activity-level fragment manager, not the child manager that holds the list.
        UtilsNavigation.getCreateWODFragment().show(getFragmentManager(), "dialog");
    }

    // ###############################################
    //                  SEARCH
    // ###############################################

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Stores the query so lists created by later source changes start filtered; returning
        // false leaves the SearchView's own submit handling in place.
        mFilterQuery = query;

        if (mCurrentListFragment != null)
            mCurrentListFragment.setmFilterQuery(mFilterQuery);

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke updates the stored query and the visible list; the null check covers
        // typing before any list exists.
        mFilterQuery = newText;

        // Filter is applied as the user types!
        if (mCurrentListFragment != null)
            mCurrentListFragment.setmFilterQuery(mFilterQuery);

        return false;
    }

    // ##################################################
    //                FLOATING BUTTON
    // ##################################################

    @Override
    public void onScrollDown() {
        // Scrolling down brings the button back and scrolling up hides it; the list reports
        // direction through the listener set after each load.
        mFloatingButton.show(true);
    }

    @Override
    public void onScrollUp() {
        mFloatingButton.hide(true);
    }

}
