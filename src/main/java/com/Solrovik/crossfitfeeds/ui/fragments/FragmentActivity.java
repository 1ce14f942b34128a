/*
 * Hosts an activity feed whose content comes from one of three sources picked on a wheel: the
 * user's own entries, the selected box, or public entries. onCreateView restores the last saved
 * source, defaulting to the box, and places a FragmentActivityList child backed by the matching
 * repository. Picking another wheel item runs changeSource, which fades the list out, swaps in a
 * new child fragment and saves the choice. A floating action menu opens score and daily WOD
 * actions and hides or shows with the list's scroll direction. onResume refreshes the notification
 * count that drives the toolbar icon, and shows the daily WOD button only to the box's author.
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
import android.view.animation.Animation;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerSourceSelections;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryPublicActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryUserActivity;
import com.Solrovik.crossfitfeeds.repositories.notifications.RepositoryUserNotifications;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityExercisePicker;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityNotifications;
import com.Solrovik.crossfitfeeds.ui.activity.ActivitySearchActivityByExercise;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewFloatingMenu;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;

public class FragmentActivity extends FragmentBase implements ScrollDirectionListener{


    /**
     * The list child in the container; every source change replaces it with a new instance, so
     * callbacks must be set on whatever this holds at that moment.
     */
    private FragmentActivityList mCurrentListFragment;

    /**
     * Created in onCreateView, before onResume uses it; cleaned in both onStop and onDestroy.
     */
    private RepositoryUserNotifications mNotificationsRepository;

    @Bind(R.id.action_menu) ViewFloatingMenu mActionMenu;
    @Bind(R.id.post_daily_wod) FloatingActionButton mPostDailyWODButton;
    @Bind(R.id.gradient) View mGradient;

    @Bind(R.id.activity_source)
    AbstractWheel mSizeWheel;
    /**
     * Source number: 0 the user's own activity, 1 the selected box, 2 public; it equals the wheel
     * index with the same meaning.
     */
    private int mSelectedSource;
    /**
     * Last count returned by the notifications repository; onCreateOptionsMenu reads it to pick
     * the badge icon.
     */
    private int mNotificationsNumber;
    /**
     * Wheel index last acted on; the wheel listeners compare against it so landing on or tapping
     * the item already shown does not reload the list.
     */
    private int mSelectedItem;

    public static FragmentActivity newInstance() {
        return new FragmentActivity ();
    }

    public FragmentActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.activity));

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_activity_host, null);

        ButterKnife.bind(this, view);

        // Stays hidden until the list reports that it has displayed data.
        mGradient.setVisibility(View.INVISIBLE);

        String myBoxLabel=getString(R.string.source_my_box_activity);

        // When the selected box is Config.INDEPENDENT_ATHLETE only the middle label changes; index
        // 1 still loads box activity for that box id.
        if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(Config.INDEPENDENT_ATHLETE)){

            myBoxLabel=getString(R.string.independent_athlete);

        }

        // Label order fixes the mapping from wheel index to source number used everywhere below.
        final ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(getActivity(), new String[] {getString(R.string.source_my_activity), myBoxLabel, getString(R.string.source_public_activity)});
        adapter.setItemResource(R.layout.item_source_picker);
        adapter.setItemTextResource(R.id.text);
        mSizeWheel.setViewAdapter(adapter);


        mSizeWheel.addScrollingListener(new OnWheelScrollListener() {


            @Override
            public void onScrollingStarted(AbstractWheel wheel) {

            }


            @Override
            public void onScrollingFinished(AbstractWheel wheel) {

                // Fires when the wheel settles; acts only if it settled on a different item than
                // the one already loaded.
                if(wheel.getCurrentItem()!=mSelectedItem) {

                    mSelectedItem = wheel.getCurrentItem();

                    switch (wheel.getCurrentItem()) {

                        case 0:
                            mSelectedSource = 0;
                            break;

                        case 1:
                            mSelectedSource = 1;
                            break;

                        case 2:
                            mSelectedSource = 2;
                            break;
                    }

                    changeSource(mSelectedSource);

                }

            }
        });


        mSizeWheel.addClickingListener(new OnWheelClickedListener() {

            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {

                // A tap on the item already loaded does nothing.
                if(itemIndex!=mSelectedItem) {

                    mSelectedItem = itemIndex;

                    switch (itemIndex) {

                        case 0:
                            mSelectedSource = 0;
                            break;

                        case 1:
                            mSelectedSource = 1;
                            break;

                        case 2:
                            mSelectedSource = 2;
                            break;
                    }

                    // mSelectedItem is set before this animated move, so if a scroll-finished
                    // callback follows for the same item it finds no change and does not load the
                    // source a second time.
                    mSizeWheel.setCurrentItem(itemIndex, true);

                    changeSource(mSelectedSource);

                }

            }
        });

            mPostDailyWODButton = (FloatingActionButton) view.findViewById(R.id.post_daily_wod);

            // First list instance; changeSource later builds new ones the same way.
            mCurrentListFragment=FragmentActivityList.newInstance(0, (int) UtilsDpi.convertDpToPixel(35, getContext()));
            // The gradient follows whether the list has data: shown when data appears, hidden when
            // it is empty.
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


            mSelectedSource= ManagerSourceSelections.getInstance().getActivitySourceSelection();

            // -1 means no choice has been saved yet, so the box feed is the default.
            if (mSelectedSource==-1){

                mSelectedSource=1;

            }

            // Sets the repository and moves the wheel without animation; mSelectedItem is synced
            // so the wheel's first settle does not trigger a reload.
            switch (mSelectedSource){

                case 0:

                    mCurrentListFragment.setRepository(new RepositoryUserActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid()));
                    mSizeWheel.setCurrentItem(0);
                    mSelectedItem=0;
                    break;

                case 1:
                    mCurrentListFragment.setRepository(new RepositoryBoxActivity(ManagerBoxes.getInstance().getmUserSelectedBox().getmId()));
                    mSizeWheel.setCurrentItem(1);
                    mSelectedItem=1;
                    break;

                case 2:
                    mCurrentListFragment.setRepository(new RepositoryPublicActivity());
                    mSizeWheel.setCurrentItem(2);
                    mSelectedItem=2;
                    break;

            }




        mCurrentListFragment.setmScrollDirectionListener(this);

        // replace swaps out whatever child is already in the container.
        getChildFragmentManager()
                .beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment)
                .commit();


        mNotificationsRepository=new RepositoryUserNotifications();

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        return  view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.activity_menu, menu);


        MenuItem notificationsItem = (MenuItem) menu.findItem(R.id.notifications);

        // Picks the badge from the count: 0 gives the plain icon, 1 to 9 a numbered icon, and any
        // other value, such as 12, the 9-more icon.
        switch (mNotificationsNumber) {

            case 0:

                notificationsItem.setIcon(R.drawable.menu_notification);
                break;

            case 1:

                notificationsItem.setIcon(R.drawable.menu_notif_1);
                break;

            case 2:

                notificationsItem.setIcon(R.drawable.menu_notif_2);
                break;


            case 3:

                notificationsItem.setIcon(R.drawable.menu_notif_3);
                break;


            case 4:

                notificationsItem.setIcon(R.drawable.menu_notif_4);
                break;


            case 5:

                notificationsItem.setIcon(R.drawable.menu_notif_5);
                break;

            case 6:

                notificationsItem.setIcon(R.drawable.menu_notif_6);
                break;


            case 7:

                notificationsItem.setIcon(R.drawable.menu_notif_7);
                break;

            case 8:

                notificationsItem.setIcon(R.drawable.menu_notif_8);
                break;


            case 9:

                notificationsItem.setIcon(R.drawable.menu_notif_9);
                break;

            default:

                notificationsItem.setIcon(R.drawable.menu_notif_9_more);
                break;

        }

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Both items open a screen with the same slide-in transition; the base class result is
        // still returned for every item.
        switch (item.getItemId()) {

            case R.id.search:
                Intent activitySearchIntent = new Intent(getActivity(), ActivitySearchActivityByExercise.class);
                startActivity(activitySearchIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
                break;


            case R.id.notifications:
                Intent notificationsIntent = new Intent(getActivity(), ActivityNotifications.class);
                startActivity(notificationsIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
                break;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Hides the gradient and asks the current list to fade out its data; the new list for source
     * (0 own, 1 box, 2 public) is built only when that animation ends, so the old content stays
     * visible until its fade is done.
     */
    private void changeSource(final int source){

        hideGradient(mGradient);

        mCurrentListFragment.hideData(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                //content fade out ends, change source

                switch (source){

                    case 0:

                        showPrivateActivity();
                        break;

                    case 1:
                        showMyBoxActivity();
                        break;

                    case 2:
                        showPublicActivity();
                        break;


                }

                // The show* call has already replaced mCurrentListFragment, so the scroll listener
                // must be registered again on the new instance; the menu is shown because it may
                // have been hidden by scrolling the old list.
                mActionMenu.show();
                mCurrentListFragment.setmScrollDirectionListener(FragmentActivity.this);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }


    /**
     * If the box changed while away and the box feed is showing, reloads it and clears the flag;
     * with another source selected the flag stays set, so a later resume on the box feed still
     * reloads.
     */
    @Override
    public void onResume() {

        super.onResume();

        //If we changed the boxes, update the box activity with new one.

        if (ApplicationWODFire.boxUpdated&&mSelectedSource==1){

                changeSource(mSelectedSource);
                ApplicationWODFire.boxUpdated=false;
        }

        // The count arrives asynchronously; invalidating the options menu re-runs
        // onCreateOptionsMenu so the icon reflects the new number.
        mNotificationsRepository.getNotificationsNumForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(),
                new INumberCallback() {
                    @Override
                    public void numFetched(int number) {
                        mNotificationsNumber = number;
                        // The callback may arrive after the fragment is detached, when there is no
                        // activity to invalidate.
                        if (isAdded()) {

                            getActivity().invalidateOptionsMenu();

                        }
                    }
                });

        // The daily WOD button is visible only when the current user's uid equals the selected
        // box's author id.
        if (ManagerUserProfile.getInstance().getUserProfile().getmUid().equals(ManagerBoxes.getInstance().getmUserSelectedBox().getmAuthorId())){

            mPostDailyWODButton.setVisibility(View.VISIBLE);

        }
        else{

            mPostDailyWODButton.setVisibility(View.GONE);

        }

    }


    /**
     * The repository exists only after onCreateView, so cleanup checks for null first.
     */
    @Override
    public void onStop() {

        super.onStop();

        if (mNotificationsRepository!=null){

            mNotificationsRepository.cleanRepository();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNotificationsRepository!=null){

            mNotificationsRepository.cleanRepository();

        }
    }

    /**
     * Builds a fresh list for the selected box, read at call time so a changed box is picked up,
     * swaps it in, and saves 1 so the next onCreateView restores this source.
     */
    private void showMyBoxActivity() {


        mCurrentListFragment=FragmentActivityList.newInstance(0, (int) UtilsDpi.convertDpToPixel(35, getContext()));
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
        mCurrentListFragment.setRepository(new RepositoryBoxActivity(ManagerBoxes.getInstance().getmUserSelectedBox().getmId()));
        getChildFragmentManager()
                .beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment)
                .commit();

        ManagerSourceSelections.getInstance().setActivitySourceSelection(1);


    }

    /**
     * Same as showMyBoxActivity but backed by the user's own uid, saving 0.
     */
    private void showPrivateActivity(){


        mCurrentListFragment=FragmentActivityList.newInstance(0, (int) UtilsDpi.convertDpToPixel(35, getContext()));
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
        mCurrentListFragment.setRepository(new RepositoryUserActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid()));
        getChildFragmentManager()
                .beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment)
                .commit();

        ManagerSourceSelections.getInstance().setActivitySourceSelection(0);


    }

    /**
     * Same pattern for public activity, saving 2.
     */
    private void showPublicActivity(){


        mCurrentListFragment=FragmentActivityList.newInstance(0, (int) UtilsDpi.convertDpToPixel(35, getContext()));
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
        mCurrentListFragment.setRepository(new RepositoryPublicActivity());
        getChildFragmentManager()
                .beginTransaction().replace(R.id.activity_list_container, mCurrentListFragment)
                .commit();

        ManagerSourceSelections.getInstance().setActivitySourceSelection(2);

    }


    /**
     * Wired through the view binder's debouncing click listener, like the other two handlers.
     */
    @OnClick(R.id.add_score_wod)
    void onAddScoreWodClicked() {

        openAddScoreWODDialog();
    }

    @OnClick(R.id.add_score_record)
    void onAddScoreRecordClicked() {

        openExercisePickerDialog();

    }

    @OnClick(R.id.post_daily_wod)
    void onPostDailyWodClicked() {

        openPostDailyWODDialog();

    }

    /**
     * Each open helper collapses the action menu first so it is closed before the dialog or screen
     * appears.
     */
    private void openPostDailyWODDialog(){

        mActionMenu.collapse();

        // The dialog goes on the parent fragment manager under the tag create_daily_wod; the score
        // dialog uses add_score.
        UtilsNavigation.getCreateDailyWODFragment().show(getFragmentManager(), "create_daily_wod");

    }

    private void openAddScoreWODDialog(){

        mActionMenu.collapse();

        UtilsNavigation.getAddScoreFragment().show(getFragmentManager(), "add_score");

    }

    /**
     * Opens the exercise picker as a separate screen rather than a dialog, with a push-up entry
     * animation.
     */
    private void openExercisePickerDialog(){

        mActionMenu.collapse();

        Intent activityExercisesIntent = new Intent(getActivity(), ActivityExercisePicker.class);
        startActivity(activityExercisesIntent);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);

    }

    /**
     * Called by the list child: scrolling down brings the action menu back with animation.
     */
    @Override
    public void onScrollDown() {

        mActionMenu.show(true);

    }

    /**
     * Scrolling up hides the action menu with animation.
     */
    @Override
    public void onScrollUp() {

        mActionMenu.hide(true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }
}
