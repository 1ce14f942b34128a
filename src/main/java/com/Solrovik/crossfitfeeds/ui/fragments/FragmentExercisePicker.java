/*
 * Shows a full-screen, searchable list of exercises and hands the one the user taps to a
 * registered ExercisePickerInterface. onCreateView calls inflateViews first, then creates the
 * adapter, the repository and the list, and the repository answers through this fragment's
 * IExercisesCallback methods. Each fetch result is kept whole in mExercises and passed through
 * filterExercises with the last search text, so search input and refreshes share that state. A
 * floating button opens a dialog that adds a new exercise and then redisplays the list delivered
 * after the add.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.Adapters.AdapterExercises;
import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IExercisesCallback;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryExercise;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogCustomExercise;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Locale;

public class FragmentExercisePicker extends FragmentFullScreenDialog implements IExercisesCallback, SearchView.OnQueryTextListener {

    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    private Toolbar mToolbar;
    private SearchView mSearchView;
    private ImageButton mCancelButton;

    private AdapterExercises mAdapter;
    private RepositoryExercise mRepository;
    /**
     * Last list received from the repository. filterExercises reads from it, so it must hold the
     * full set even while the adapter shows only a subset.
     */
    private ArrayList<Exercise> mExercises;
    private ExercisePickerInterface mInterface;

    /**
     * Most recent search text, kept so that lists arriving later are filtered the same way; an
     * empty string means no filter.
     */
    private String mFilterQuery = "";

    /**
     * Creates the picker without arguments; the caller registers a listener with setmInterface to
     * receive the chosen exercise.
     */
    public static FragmentExercisePicker newInstance() {
        FragmentExercisePicker fragment= new FragmentExercisePicker();
        return fragment;
    }

    public FragmentExercisePicker() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflateViews has to run first because it assigns mListView and mRefreshLayout, which the
        // rest of this method uses.
        View parent = inflateViews(inflater, container);

        mToolbar = (Toolbar) parent.findViewById(R.id.lolipop_toolbar);

        // The search and cancel controls are wired only when the layout contains this toolbar;
        // without it the list works with no search.
        if (mToolbar != null) {
            mSearchView = (SearchView) parent.findViewById(R.id.search_view);
            mSearchView.setQueryHint(getString(R.string.exercise_name));
            mSearchView.setOnQueryTextListener(this);
            mCancelButton = (ImageButton) parent.findViewById(R.id.cancel_button);
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            // Expanding the search field hides the cancel button, and closing the field shows it
            // again, so the button is out of the way while a query is typed.
            mSearchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancelButton.setVisibility(View.GONE);
                }
            });

            mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    mCancelButton.setVisibility(View.VISIBLE);
                    // Returning false lets the SearchView carry out its default close behavior of
                    // clearing and collapsing the field.
                    return false;
                }
            });
        }

        // The adapter starts with the same empty list object that mExercises refers to; later
        // fetches give it separate copies or filtered lists.
        mAdapter = new AdapterExercises(getActivity());
        mRepository = new RepositoryExercise();
        mExercises = new ArrayList<>();
        mAdapter.setExercisesList(mExercises);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's list, so while a filter is active it refers
                // to the filtered subset rather than to mExercises.
                if( mInterface != null ) {
                    mInterface.exercisePicked(mAdapter.getItem(position));
                }
            }
        });
        return parent;
    }

    public View inflateViews(LayoutInflater inflater, ViewGroup container) {
        final View v = inflater.inflate(R.layout.fragment_exercise_picker, container, false);
        mListView = (ListView) v.findViewById(R.id.listView);

        //Set refresh layout listener
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks the repository again; the answer arrives in
                // exercisesFetched or errorFetchingExercises, which stop the spinner.
                mRepository.getExercises(false, FragmentExercisePicker.this, true);
            }
        });

        //Create new exercise option
        FloatingActionButton newButton = (FloatingActionButton) v.findViewById(R.id.floating_button);
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewExerciseDialog();
            }
        });
        // On layout, while no exercises are loaded yet, the refresh spinner is shown and the
        // listener unregisters itself; the version check uses removeGlobalOnLayoutListener below
        // Jelly Bean, where removeOnGlobalLayoutListener does not exist.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if( mExercises.size() == 0 ) {
                    mRefreshLayout.setRefreshing(true);

                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mRepository is null until onCreateView has run; once it exists, each resume requests the
        // cached list, which comes back through exercisesFetched.
        if(mRepository!=null)
            mRepository.getCachedExercises(true, this);
    }

    @Override
    public void exercisesFetched(ArrayList<Exercise> exercises) {
        // The callback can arrive after the fragment has been detached, so views are touched only
        // while it is still attached.
        if (getActivity()!= null && isAdded()) {
            // Stores the repository's list as the source for filtering; the adapter gets a copy or
            // a filtered subset, and filterExercises only reads from it.
            mExercises = exercises;

            if( mFilterQuery.equals("") )
                mAdapter.setExercisesList(new ArrayList<>(exercises));
            else
                mAdapter.setExercisesList(filterExercises(mFilterQuery));

            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void errorFetchingExercises() {
        if (getActivity()!= null && isAdded()) {
            mRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "Could not load exercises", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRepository != null) {
            // Stopping releases the repository and empties the kept list, and the next onResume
            // asks the repository for the cached list again.
            mRepository.cleanRepository();
            mExercises.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRepository != null) {
            mRepository.cleanRepository();
            mExercises.clear();
        }
    }

    public void setmInterface( ExercisePickerInterface listener) {
        mInterface = listener;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if(mAdapter != null) {
            // Submitting and each text change both rerun the filter over the full list, and
            // filterExercises records the text in mFilterQuery. Returning false keeps the
            // SearchView's default handling.
            mAdapter.setExercisesList(filterExercises(query));
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if(mAdapter != null) {
            mAdapter.setExercisesList(filterExercises(newText));
        }
        return false;
    }

    /**
     * Returns every exercise when the query is empty or a single space; otherwise it returns those
     * whose description contains the query, comparing both in upper case under Locale.US. For
     * example, "pull" becomes "PULL" and matches "Pull-up". It stores the query as a side effect
     * and returns an empty list while mExercises is null.
     */
    private ArrayList<Exercise> filterExercises(String query) {
        ArrayList<Exercise> filteredExercises = new ArrayList<>();
        mFilterQuery = query;
        if(mExercises != null) {
            for (int i = 0; i < mExercises.size(); i++) {
                if (query.equals("") || query.equals(" ")) {
                    filteredExercises.add(mExercises.get(i));
                } else {
                    if (mExercises.get(i).getmDescription().toUpperCase(Locale.US).contains(query.toUpperCase(Locale.US)))
                        filteredExercises.add(mExercises.get(i));
                }
            }
        }
        return filteredExercises;
    }

    private void openNewExerciseDialog() {
        DialogCustomExercise dialog = (DialogCustomExercise) UtilsNavigation.getNewExerciseFragment("");
        dialog.setmInterface(new DialogCustomExercise.NewExerciseInterface() {
            @Override
            public void saveExercise(final String newExercise) {
                // The add is attempted only while a user is connected; otherwise a toast reports
                // the disconnected state.
                if (ApplicationWODFire.USER_CONNECTED) {

                    Exercise newObj = new Exercise();
                    newObj.setmDescription(newExercise);

                    // A separate repository instance performs the add. Its callback refreshes the
                    // list the same way exercisesFetched does and keeps the current filter, and
                    // its error callback does nothing.
                    RepositoryExercise mRepositoryNew = new RepositoryExercise();
                    mRepositoryNew.addExercise(newObj, new IExercisesCallback() {
                        @Override
                        public void exercisesFetched(ArrayList<Exercise> exercises) {
                            if (getActivity()!= null && isAdded()) {
                                mExercises = exercises;

                                if( mFilterQuery.equals("") )
                                    mAdapter.setExercisesList(new ArrayList<>(exercises));
                                else
                                    mAdapter.setExercisesList(filterExercises(mFilterQuery));

                                mRefreshLayout.setRefreshing(false);
                            }

                        }

                        @Override
                        public void errorFetchingExercises() {

                        }
                    });

                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show(getFragmentManager(), "new_exercise");

        // Forces the soft keyboard open so the new exercise can be typed into the dialog straight
        // away.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Implemented by the host to receive the exercise the user tapped.
     */
    public interface ExercisePickerInterface {
        void exercisePicked(Exercise exercise);
    }
}
