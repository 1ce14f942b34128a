/*
 * Lets the user browse boxes from one of three sources chosen on a wheel, filter them by name,
 * open a box profile or pick a box, and create new boxes. A wheel index maps to a source code in
 * mSelectedSource, and changeSource sets mSource, clears the repository and hides the list, then
 * refetches. The repository answers through boxesFetched, which stores mBoxes, shows the views
 * again and pushes a filtered copy to the adapter. mBoxes is shared by the fetch callback, the
 * search filter, two local broadcast receivers and the create-box callback, which each read or
 * change it and then push it to the adapter. The receivers are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.Adapters.AdapterBoxes;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.BoxHelper;
import com.Solrovik.crossfitfeeds.interfaces.IBoxesCallback;
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUpgradeYourBox;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Receives fetch results through IBoxesCallback (boxesFetched, showLoader, errorFetchingBoxes) and
 * search text through the query listener.
 */
public class FragmentBoxPicker extends FragmentFullScreenDialog implements IBoxesCallback, SearchView.OnQueryTextListener {

    /**
     * Filled by the generated view binder in onCreateView; wheel indices 0, 1 and 2 map to sources
     * 4, 2 and 1.
     */
    @Bind(R.id.activity_source)
    AbstractWheel mSizeWheel;

    /**
     * Kept invisible until a fetch result arrives, so boxesFetched can play its push-up entrance.
     */
    @Bind(R.id.container)
    View mContainer;
    private RepositoryBox mRepository;
    private ListView mListView;
    private AdapterBoxes mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Latest list from the repository; it is replaced on every fetch and changed in place by the
     * receivers and the create-box callback.
     */
    private ArrayList<Box> mBoxes;
    private Toolbar mToolbar;
    private SearchView mSearchView;
    private ImageButton mCancelButton;
    private BroadcastReceiver mBoxPickedReceiver;
    private BroadcastReceiver mBoxDisabledReceiver;
    /**
     * Whether the list is shown; a source switch resets it so the next fetch result animates the
     * list back in.
     */
    private boolean mIsDataVisible = false;
    /**
     * Source code derived from the wheel index and passed to changeSource.
     */
    private int mSelectedSource;
    // 4 = top boxes, 2 = official boxes, 1 = all public boxes
    private int mSource = 4;
    /**
     * Wheel index last acted on; it starts at 0, the top entry, so selecting the current item
     * again does nothing.
     */
    private int mSelectedItem;
    /**
     * Last search text; boxesFetched reapplies it so a refresh keeps the filter, and only
     * filterBoxes updates it.
     */
    private String mFilterQuery = "";


    public static FragmentBoxPicker newInstance() {
        return new FragmentBoxPicker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handles a box being picked here or elsewhere: the picked box gains one follower, and the
        // previously selected box loses one when oldBoxId is given.
        mBoxPickedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Box selectedBox = intent.getExtras().getParcelable("box");
                String oldBoxId = intent.getExtras().getString("oldBoxId");

                // mBoxes is only created in onCreateView, so this check also keeps the receiver
                // away from an adapter that does not exist yet.
                if(mBoxes != null && isAdded()) {
                    for (Box box : mBoxes) {

                        //Let's add the followers here
                        if (selectedBox.getmId().equals(box.getmId())) {
                            // Example: a picked box with 10 followers goes to 11; if its id were
                            // also oldBoxId it would end back at 10.
                            box.setmFollowersNum(box.getmFollowersNum() + 1);
                        }
                        //And now let's subtract the followers
                        if(oldBoxId != null && oldBoxId.equals(box.getmId())) {
                            box.setmFollowersNum(box.getmFollowersNum() - 1);
                        }
                    }
                    mAdapter.setmBoxesList(mBoxes);
                }
            }
        };
        // Paired with the unregister call in onDestroy; local broadcasts stay inside this app.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBoxPickedReceiver, new IntentFilter("box_picked"));

        // Removes a disabled box from the list by id.
        mBoxDisabledReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String disabledBoxId = intent.getExtras().getString("boxId");
                if (mBoxes != null && isAdded()) {
                    // The search stops at the first match, so at most one entry with that id is
                    // removed, and the removal happens after the loop rather than inside the
                    // for-each.
                    int index = -1;
                    int i = 0;
                    for (Box box : mBoxes) {
                        if (disabledBoxId.equals(box.getmId())) {
                            index = i;
                            break;
                        }
                        i++;
                    }
                    if (index != -1) {
                        mBoxes.remove(index);
                    }
                    // The adapter is refreshed even when no box matched.
                    mAdapter.setmBoxesList(mBoxes);
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBoxDisabledReceiver, new IntentFilter("box_disabled"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflateViews must run first because it creates mListView and the refresh layout that
        // later steps use.
        View rootView = inflateViews(inflater, container);
        // Fills mSizeWheel and mContainer; they are null before this call.
        ButterKnife.bind(this, rootView);

        mContainer.setVisibility(View.INVISIBLE);
        mToolbar = (Toolbar) rootView.findViewById(R.id.lolipop_toolbar);

        if (mToolbar != null) {
            mToolbar.setTitleTextColor(getResources().getColor(R.color.clouds));
        }

        // The label order must match the index-to-source mapping in the listeners below: 0 top, 1
        // official, 2 public.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(),
                new String[]{getString(R.string.top_1000), getString(R.string.source_box_official), getString(R.string.source_box_public)});
        adapter.setItemResource(R.layout.item_source_picker);
        adapter.setItemTextResource(R.id.text);
        mSizeWheel.setViewAdapter(adapter);

        mSizeWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {

            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Acts only when scrolling stops on a different item; for example, scrolling from
                // index 0 to 2 sets mSelectedSource to 1 and loads all public boxes.
                if (wheel.getCurrentItem() != mSelectedItem) {
                    mSelectedItem = wheel.getCurrentItem();

                    switch (wheel.getCurrentItem()) {
                        case 0:
                            mSelectedSource = 4;
                            break;
                        case 1:
                            mSelectedSource = 2;
                            break;
                        case 2:
                            mSelectedSource = 1;
                            break;
                    }
                    changeSource(mSelectedSource);
                }
            }
        });


        mSizeWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {

                // Clicking the current item is ignored. mSelectedItem is updated before the wheel
                // moves, so a scroll-finished callback from that move sees the same index and does
                // not switch again.
                if (itemIndex != mSelectedItem) {
                    mSelectedItem = itemIndex;
                    switch (itemIndex) {
                        case 0:
                            mSelectedSource = 4;
                            break;
                        case 1:
                            mSelectedSource = 2;
                            break;
                        case 2:
                            mSelectedSource = 1;
                            break;
                    }
                    mSizeWheel.setCurrentItem(itemIndex, true);
                    changeSource(mSelectedSource);
                }
            }
        });

        mSearchView = (SearchView) rootView.findViewById(R.id.search_view);
        mSearchView.setQueryHint(getString(R.string.hint_box_name));
        mSearchView.setOnQueryTextListener(this);

        mCancelButton = (ImageButton) rootView.findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling.
                getActivity().onBackPressed();
            }
        });


        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button is hidden while the search field is expanded and shown again
                // on close.
                mCancelButton.setVisibility(View.GONE);
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mCancelButton.setVisibility(View.VISIBLE);
                // Returning false leaves SearchView's own close handling in place.
                return false;
            }
        });

        mAdapter = new AdapterBoxes(getActivity());
        mRepository = new RepositoryBox();
        mBoxes = new ArrayList<>();
        // An empty list is installed so the adapter has data before the first fetch returns.
        mAdapter.setmBoxesList(mBoxes);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // if the user profile is initialized, open the box profile; otherwise pick the box
                boolean isUserActive = ManagerUserProfile.getInstance().getUserProfile().ismProfileInitialized();
                if(isUserActive) {
                    Intent intent = new Intent(getActivity(), ActivityBoxProfile.class);
                    // The box is wrapped in an AuthorBox for the profile screen, and the box image
                    // is the shared element named "profile" for the transition.
                    AuthorBox authorBox = new AuthorBox((Box) mAdapter.getItem(position));
                    intent.putExtra("box", authorBox);
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.box_image), "profile");
                    getActivity().startActivity(intent, options.toBundle());
                } else {
                    Box box = (Box) mAdapter.getItem(position);
                    // This fragment's own receiver also gets this broadcast and adds one follower
                    // to the matching box before the screen closes.
                    Intent intent = new Intent("box_picked");
                    intent.putExtra("box", box);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    getActivity().onBackPressed();
                }
            }
        });
        rootView.findViewById(R.id.floating_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the create-box dialog; its callback decides where the new box goes based
                // on the source shown at that moment.
                FragmentCreateBox fragment = (FragmentCreateBox) UtilsNavigation.getCreateBoxFragment();
                fragment.setmInterface(new FragmentCreateBox.ActionsInterface() {
                    @Override
                    public void boxCreated(final Box box, boolean asUser) {
                        if (isAdded()) {
                            UserPublic user = ManagerUserProfile.getInstance().getUserProfile();
                            // Source 4 has no case, so a new box is never inserted into the top
                            // list; the official list only gets official boxes.
                            switch (mSource) {
                                case 1:
                                    // add the new box before the last position
                                    try {
                                        // With 3 boxes the new one goes to index 2 and the old
                                        // last box moves to 3; with an empty list the index is -1,
                                        // which throws and falls back to appending.
                                        mBoxes.add(mBoxes.size() - 1, box);
                                    } catch (IndexOutOfBoundsException e) {
                                        mBoxes.add(box);
                                    }
                                    mAdapter.setmBoxesList(mBoxes);
                                    break;
                                case 2:
                                    if (box.ismOfficial()) {
                                        // add the new box before the last position
                                        try {
                                            mBoxes.add(mBoxes.size() - 1, box);
                                        } catch (IndexOutOfBoundsException e) {
                                            mBoxes.add(box);
                                        }
                                        mAdapter.setmBoxesList(mBoxes);
                                    }
                                    break;
                            }

                            // user profile is initialized
                            if (user.ismProfileInitialized()) {
                                if (asUser) {
                                    // Captured before the follow request so the broadcast can name
                                    // the box that loses a follower.
                                    final String oldBoxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
                                    new BoxHelper().followBox(box.getmId(), getActivity(), new BoxHelper.FollowBoxInterface() {
                                        @Override
                                        public void onError(String error) {
                                        }

                                        @Override
                                        public void followingBox() {
                                            // Followers are preset so the receiver's increment
                                            // ends at one: a box already in mBoxes is set to 0 and
                                            // raised to 1 by the receiver, while a box not in the
                                            // list is set to 1 directly.
                                            box.setmFollowersNum(mBoxes.contains(box) ? 0 : 1);
                                            Intent intent = new Intent("box_picked");
                                            intent.putExtra("box", box);
                                            intent.putExtra("oldBoxId", oldBoxId);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                        }
                                    });
                                }
                            } else {
                                // user profile not initialized: pick the new box and close
                                if (asUser) {
                                    // Without an initialized profile, the new box is picked as the
                                    // user's box and the screen closes, as in the item-click path.
                                    Intent intent = new Intent("box_picked");
                                    intent.putExtra("box", box);
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                    getActivity().onBackPressed();
                                }
                            }

                            //Pump up its social profile
                            Intent intent = new Intent(getActivity(), ActivityUpgradeYourBox.class);
                            Bundle bundle = new Bundle();
                            // This runs for every created box while the fragment is added,
                            // whichever branch ran above, and the box travels under the key
                            // ".box".
                            bundle.putParcelable(".box", box);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Uses a push-up entrance and a fade-out exit instead of the default
                            // transition.
                            getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
                        }
                    }

                    @Override
                    public void boxSelected(Box box) {

                    }


                });
                fragment.show(getFragmentManager(), "create_box");

            }
        });
        if (mRepository != null) {
            // The initial load matches the default source 4.
            mRepository.getTopBoxes(true, this);
        }
        return rootView;
    }

    /**
     * Maps a source code to its loader; any code other than 4, 2 or 1 does nothing.
     */
    private void changeSource(int newSource) {
        switch (newSource) {
            case 4:
                showTop();
                break;
            case 1:
                showPublic();
                break;
            case 2:
                showOfficial();
                break;
        }
    }

    private void showTop() {
        // Re-selecting the current source never clears or refetches.
        if (mSource != 4) {
            mSource = 4;
            // The repository is cleared before hiding, and the fetch itself runs only after the
            // hide animation ends.
            mRepository.cleanRepository();
            hideData(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation may end after the fragment is detached; nothing is reset or
                    // fetched then.
                    if (isAdded()) {
                        mIsDataVisible = false;
                        // Both views become invisible so boxesFetched plays the push-up entrance
                        // for each of them again.
                        mListView.setVisibility(View.INVISIBLE);
                        mContainer.setVisibility(View.INVISIBLE);
                        mRepository.getTopBoxes(true, FragmentBoxPicker.this);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void showOfficial() {
        if (mSource != 2) {
            mSource = 2;
            mRepository.cleanRepository();
            hideData(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isAdded()) {
                        mIsDataVisible = false;
                        mListView.setVisibility(View.INVISIBLE);
                        mContainer.setVisibility(View.INVISIBLE);
                        // Official results are sorted by followers in boxesFetched.
                        mRepository.getOfficialBoxes(true, FragmentBoxPicker.this);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void showPublic() {
        if (mSource != 1) {
            mSource = 1;
            mRepository.cleanRepository();
            hideData(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isAdded()) {
                        mIsDataVisible = false;
                        mListView.setVisibility(View.INVISIBLE);
                        mContainer.setVisibility(View.INVISIBLE);
                        // Same flow as showTop, but it loads all public boxes.
                        mRepository.getAllBoxes(true, FragmentBoxPicker.this);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    /**
     * Inflates the layout and sets up pull-to-refresh; onCreateView depends on this for mListView.
     */
    public View inflateViews(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_box_picker, container, false);
        mListView = (ListView) rootView.findViewById(R.id.listView);
        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads whichever source is shown, passing false where a source switch
                // passes true.
                switch (mSource) {
                    case 1:
                        mRepository.getAllBoxes(false, FragmentBoxPicker.this);
                        break;
                    case 2:
                        mRepository.getOfficialBoxes(false, FragmentBoxPicker.this);
                        break;
                    case 4:
                        mRepository.getTopBoxes(false, FragmentBoxPicker.this);
                        break;
                }

            }

        });
        return rootView;
    }

    @Override
    public void boxesFetched(ArrayList<Box> boxes) {
        // Stored by reference; the adapter gets copies below.
        mBoxes = boxes;


        // Only the official source is reordered, highest follower count first.
        if (mSource == 2) {
            Collections.sort(mBoxes, new FollowersComparator());
        }

        if (isAdded()) {
            // The container appears and animates only after it was hidden; later refreshes leave
            // it as it is.
            if (mContainer.getVisibility() == View.INVISIBLE) {
                mContainer.setVisibility(View.VISIBLE);
                Animation pushUp = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
                mContainer.startAnimation(pushUp);
            }


            if (!mIsDataVisible) {
                mIsDataVisible = true;
                mListView.setVisibility(View.VISIBLE);

                Animation pushUp = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_anim);
                mListView.startAnimation(pushUp);
            }

            // The adapter gets its own copies, so its list is separate from mBoxes.
            ArrayList<Box> listOfBoxes = new ArrayList<>(mBoxes);
            mAdapter.setmBoxesList(new ArrayList<Box>(listOfBoxes));


            // An active search is reapplied: with the query "iron", only boxes whose names contain
            // IRON in any case are shown after a refresh.
            if (mFilterQuery.equals("")) {
                mAdapter.setmBoxesList(new ArrayList<Box>(listOfBoxes));
            } else {
                mAdapter.setmBoxesList(filterBoxes(mFilterQuery));
            }
            // Stops the spinner started by showLoader or by the pull gesture.
            mRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBoxPickedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBoxDisabledReceiver);
    }

    @Override
    public void onDestroyView() {
        //Let's clean up the repository when the view is destroyed
        super.onDestroyView();
        if (mRepository != null) {
            // Repository state and the list are cleared; onCreateView builds a new list and
            // fetches again.
            mRepository.cleanRepository();
            mBoxes.clear();
        }
    }

    @Override
    public void errorFetchingBoxes() {

    }

    /**
     * Returns a new list and leaves mBoxes unchanged, but stores filterKey in mFilterQuery so
     * boxesFetched can reapply it.
     */
    private ArrayList<Box> filterBoxes(String filterKey) {
        ArrayList<Box> filteredBoxes = new ArrayList<>();
        mFilterQuery = filterKey;
        if (mBoxes != null) {
            ArrayList<Box> boxes = new ArrayList<>(mBoxes);
            for (int i = 0; i < boxes.size(); i++) {
                // If the filtered key is blank and is not in the list
                if (filterKey.equals("") || filterKey.equals(" ")) {
                    // A query of "" or a single space keeps every box and skips any already added.
                    if (!filteredBoxes.contains(boxes.get(i)))
                        filteredBoxes.add(boxes.get(i));
                } else {
                    // A box whose name is null throws here and is left out of the result.
                    try {
                        // Case-insensitive substring match using US rules, so the query "box"
                        // matches "North Box".
                        if (boxes.get(i).getmBoxName().toUpperCase(Locale.US).contains(filterKey.toUpperCase(Locale.US))) {
                            if (!filteredBoxes.contains(boxes.get(i)))
                                filteredBoxes.add(boxes.get(i));
                        }
                    } catch (NullPointerException ex) {

                    }
                }
            }
        }
        return new ArrayList<>(filteredBoxes);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Covers text events that arrive before onCreateView creates the adapter.
        if (mAdapter != null)
            mAdapter.setmBoxesList(filterBoxes(query));
        // Returning false lets SearchView run its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (mAdapter != null)
            mAdapter.setmBoxesList(filterBoxes(newText));
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoader() {
        if (isAdded()) {
            // Posted to the UI thread so the repository can call this from any thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }

            });
        }
    }

    /**
     * Plays the dismiss animation only when the list is visible. When the list is not visible,
     * nothing animates and the listener's end callback runs at once. While detached nothing happens.
     */
    public void hideData(Animation.AnimationListener listener) {
        if (isAdded()) {
            if (mListView.getVisibility() == View.VISIBLE) {
                Animation dismiss = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_dismiss);
                dismiss.setAnimationListener(listener);
                mListView.startAnimation(dismiss);
                // One animation instance drives both views, and its listener starts the reload.
                mContainer.startAnimation(dismiss);
            } else {
                // The animation argument is null here, so listeners must not use it.
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Returns -1 when lhs has more followers, so 12 sorts before 5; equal counts return 0 and keep
     * their order under Collections.sort.
     */
    public class FollowersComparator implements Comparator<Box> {

        @Override
        public int compare(Box lhs, Box rhs) {
            // sorts by followers count, highest first
            if (lhs.getmFollowersNum() > rhs.getmFollowersNum()) {
                return -1;
            } else if (lhs.getmFollowersNum() < rhs.getmFollowersNum()) {
                return 1;
            }
            return 0;
        }
    }

}
