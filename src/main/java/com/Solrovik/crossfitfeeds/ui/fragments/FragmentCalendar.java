/*
 * Shows a month calendar header above a single-page activity list. The user picks one of three
 * activity sources (own, box, public) with a wheel, and picks a day from the header cells or a
 * date dialog. The chosen day is kept as a compound id; changing it refreshes the title, the
 * header date and the list, and refetches header month data only when the month or year changes.
 * Header data comes from a separate own-activity repository that is fetched on resume and cleaned
 * on stop. A source change animates the list out, then swaps in a new repository and stores the
 * choice. Floating buttons open score, record and daily-WOD screens, and list scrolling hides or
 * shows that menu and slides the source wheel with the header.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.ICallbackCalendarData;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerSourceSelections;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarPublicActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarUserActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityExercisePicker;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewCalendarRow;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewFloatingMenu;
import com.Solrovik.crossfitfeeds.ui.headerViews.HeaderViewCalendar;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogDatePicker;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.Solrovik.crossfitfeeds.utils.UtilsDpi;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.nineoldandroids.view.ViewHelper;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;

public class FragmentCalendar extends FragmentBasePagerWithHeader implements View.OnClickListener, ICallbackCalendarData, ScrollDirectionListener {

    /**
     * Starts invisible; the list callbacks show it when data is displayed and hide it when the
     * data is empty or the source is changing.
     */
    @Bind(R.id.gradient)
    View mGradient;

    /**
     * Holds three entries: index 0 is the user's own activity, 1 the box (or independent athlete)
     * activity, and 2 public activity.
     */
    @Bind(R.id.activity_source)
    AbstractWheel mSizeWheel;

    @Bind(R.id.source_container)
    View mSourceContainer;

    /**
     * Source index 0–2 passed to changeSource; restored from ManagerSourceSelections in
     * onCreateView.
     */
    private int mSelectedSource;
    /**
     * Last wheel index acted on; both wheel listeners compare against it so landing on the current
     * item does not reload the list.
     */
    private int mSelectedItem;

    /**
     * Current day key, built from today's date in onCreateView; UtilsCompoundId extracts its month
     * index and year.
     */
    private String mCompoundId;
    /**
     * The only list fragment, returned for every pager position; changing the source swaps its
     * repository rather than replacing the fragment.
     */
    private FragmentActivityList mCurrentListFragment;
    /**
     * Feeds the header's month data and always reads the user's own activity, whatever the wheel
     * shows; monthDataFetched sets it to null if data arrives after the fragment is detached.
     */
    private RepositoryCalendarUserActivity mCalendarRepository;

    //FAB
    private ViewFloatingMenu mActionMenu;

    private FloatingActionButton mAddScoreWODActionButton;
    private FloatingActionButton mAddScorePersonalRecord;
    private FloatingActionButton mPostDailyWODButton;

    public static FragmentCalendar newInstance(){
        return new FragmentCalendar();
    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The full header height adds 30dp converted to pixels. The minimum translation is the
        // negated minimum header height, which onScroll uses as the clamp for moving the source
        // container.
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.calendar_min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.calendar_header_height) + (int) UtilsDpi.convertDpToPixel(30, getActivity());
        mMinHeaderTranslation = -mMinHeaderHeight;

        // Must be set before updateTitleFromCompoundId, which reads mCompoundId to build the
        // action bar title.
        mCompoundId = UtilsCompoundId.getCompoundIdFromDate(Calendar.getInstance().getTime());
        updateTitleFromCompoundId();

        View v = inflater.inflate(R.layout.fragment_calendar, container, false);

        // Binding fills mGradient, mSizeWheel and mSourceContainer, so it must come before they
        // are used below.
        ButterKnife.bind(this, v);

        mGradient.setVisibility(View.INVISIBLE);
        mHeader = v.findViewById(R.id.header);
        mShadow = v.findViewById(R.id.shadow);
        mCustomActionBar = v.findViewById(R.id.header_background);
        mActionMenu = (ViewFloatingMenu) v.findViewById(R.id.action_menu);
        mAddScoreWODActionButton = (FloatingActionButton) v.findViewById(R.id.add_score_wod);
        mAddScorePersonalRecord = (FloatingActionButton) v.findViewById(R.id.add_score_record);
        mPostDailyWODButton = (FloatingActionButton) v.findViewById(R.id.post_daily_wod);
        mAddScorePersonalRecord.setOnClickListener(this);
        mAddScoreWODActionButton.setOnClickListener(this);
        mPostDailyWODButton.setOnClickListener(this);


        String myBox = getString(R.string.source_my_box_activity);

        // Only the label changes for an independent athlete; position 1 still loads
        // RepositoryCalendarBoxActivity with the selected box's id.
        if(ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(Config.INDEPENDENT_ATHLETE)){
            myBox = getString(R.string.independent_athlete);
        }
        ArrayWheelAdapter sizesAdapter =
                new ArrayWheelAdapter(
                        getActivity(),
                        new String[]{
                                getString(R.string.source_my_activity),
                                myBox,
                                getResources().getString(R.string.source_public_activity)
                        });

        sizesAdapter.setItemResource(R.layout.item_source_picker);
        sizesAdapter.setItemTextResource(R.id.text);
        mSizeWheel.setViewAdapter(sizesAdapter);

        // Acts only when a scroll ends on a different item. The index maps directly to a source,
        // so ending on item 2 calls changeSource(2).
        mSizeWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                // do nothing
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                if (wheel.getCurrentItem() != mSelectedItem) {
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

        // For a tap on another item, the wheel scrolls there with animation and the source then
        // changes. mSelectedItem is updated first, so if that scroll later fires
        // onScrollingFinished, the scroll listener sees the same index and does not reload again.
        mSizeWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                if (itemIndex != mSelectedItem) {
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
                    mSizeWheel.setCurrentItem(itemIndex, true);
                    changeSource(mSelectedSource);
                }
            }
        });

        ((HeaderViewCalendar)mHeader).setmInterface(new ViewCalendarRow.CalendarCellInterface() {
            // A tapped day cell follows the same path as a date chosen in the dialog.
            @Override
            public void calendarCellSelected(String compoundId) {
                updateCurrentCompoundId(compoundId);
            }
        });

        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        // The adapter below has a single tab, so this limit only keeps that one page alive.
        mViewPager.setOffscreenPageLimit(1);

        String[] tabs = new String[1];
        tabs[0] = getString(R.string.activity);

        mPagerAdapter = new FragmentBasePagerWithHeader.PagerAdapter(getActivity().getSupportFragmentManager(), tabs);
        mPagerAdapter.setTabHolderScrollingContent(this);

        mViewPager.setAdapter(mPagerAdapter);
        // The list is created for page 0 with the full header height, then reused by
        // getFragmentInstanceForPos.
        mCurrentListFragment = FragmentActivityList.newInstance(0, mHeaderHeight);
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

        // A stored value of -1 falls back to the box source.
        mSelectedSource = ManagerSourceSelections.getInstance().getCalendarSourceSelection();
        if (mSelectedSource == -1) {
            mSelectedSource = 1;
        }
        // Sets the starting repository without a refresh, positions the wheel without animation,
        // and syncs mSelectedItem so the listeners see no change.
        switch (mSelectedSource) {
            case 0:
                mCurrentListFragment.setRepository(new RepositoryCalendarUserActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid(), mCompoundId));
                mSizeWheel.setCurrentItem(0);
                mSelectedItem = 0;
                break;
            case 1:
                mCurrentListFragment.setRepository(new RepositoryCalendarBoxActivity(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), mCompoundId));
                mSizeWheel.setCurrentItem(1);
                mSelectedItem = 1;
                break;
            case 2:
                mCurrentListFragment.setRepository(new RepositoryCalendarPublicActivity(mCompoundId));
                mSizeWheel.setCurrentItem(2);
                mSelectedItem = 2;
                break;
        }

        // Created here but first fetched in onResume; its user id and compound id fix which month
        // the header shows.
        mCalendarRepository = new RepositoryCalendarUserActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid(), mCompoundId);

        // Lets onScrollDown and onScrollUp show or hide the floating menu as the list scrolls;
        // changeSource registers it again after each source swap.
        mCurrentListFragment.setmScrollDirectionListener(this);

        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.calendar_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog opens on the current day, and a selection goes through
        // updateCurrentCompoundId. The item still passes to super, so the method returns whatever
        // the base class returns.
        if (item.getItemId() == R.id.change_date) {
            DialogDatePicker datePicker = new DialogDatePicker();
            datePicker.setmCompoundId(mCompoundId);
            datePicker.setmInterface(new DialogDatePicker.DatePickerInterface() {
                @Override
                public void dateSelected(String selectedCompoundId, Calendar date) {
                    updateCurrentCompoundId(selectedCompoundId);
                }
            });
            datePicker.show(getFragmentManager(), "datePicker");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public void onResume(){
        super.onResume();

        // Refetches header data on every resume; this is skipped once monthDataFetched has cleared
        // the repository.
        if(mCalendarRepository != null) {
            mCalendarRepository.getMonthData(this);
        }

        // The flag is consumed only while the box source is shown; on any other source it stays
        // set until a later resume with source 1.
        if(ApplicationWODFire.boxUpdated && mSelectedSource == 1){
            changeSource(mSelectedSource);
            ApplicationWODFire.boxUpdated = false;
        }

        // The post-daily-WOD button is visible only when the user's uid equals the selected box's
        // author id.
        if(ManagerUserProfile.getInstance().getUserProfile().getmUid().equals(ManagerBoxes.getInstance().getmUserSelectedBox().getmAuthorId())){
            mPostDailyWODButton.setVisibility(View.VISIBLE);
        }else{
            mPostDailyWODButton.setVisibility(View.GONE);
        }
    }

    @Override public void onStop(){
        super.onStop();

        // Only cleans the repository and keeps the object, so the next onResume can fetch with it
        // again.
        if(mCalendarRepository != null){
            mCalendarRepository.cleanRepository();
        }
    }

    private void updateTitleFromCompoundId() {

        // Month names come from the default locale. An index outside 0–11 leaves the title as a
        // space followed by the year; index 0 gives "January" plus the year in an English locale.
        String[] monthNames = new DateFormatSymbols().getMonths();
        int monthIndex = UtilsCompoundId.getMonthIndexFromCompoundId(mCompoundId);

        String title = "";

        if (monthIndex >= 0 && monthIndex <= 11)
            title = monthNames[UtilsCompoundId.getMonthIndexFromCompoundId(mCompoundId)];

        title = title + " " + String.valueOf(UtilsCompoundId.getYearFromCompoundId(mCompoundId));

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);
    }

    /**
     * Switches to a new day. The header repository is replaced and refetched only when the month
     * or year differs; moving between two days of the same month keeps it. changeSource always
     * runs, so the list reloads for the new day.
     */
    private void updateCurrentCompoundId(String compoundId){

        if( UtilsCompoundId.getMonthIndexFromCompoundId(compoundId) != UtilsCompoundId.getMonthIndexFromCompoundId(mCompoundId) ||
                UtilsCompoundId.getYearFromCompoundId(compoundId) != UtilsCompoundId.getYearFromCompoundId(mCompoundId)){

            if(mCalendarRepository != null) {
                // The old repository is cleaned before being replaced, and this step is skipped
                // entirely while the reference is null.
                mCalendarRepository.cleanRepository();

                mCalendarRepository = new RepositoryCalendarUserActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid(), compoundId);
                mCalendarRepository.getMonthData(this);
            }
        }

        mCompoundId = compoundId;

        updateTitleFromCompoundId();
        ((HeaderViewCalendar)mHeader).setDate(compoundId);
        changeSource(mSelectedSource);
    }

    /**
     * Hides the gradient and animates the list out. Only when the animation ends does it load the
     * repository for the position, show the action menu and register this fragment for scroll
     * direction again. A position outside 0–2 only shows the menu.
     */
    private void changeSource(final int wheelPosition) {

        hideGradient(mGradient);
        mCurrentListFragment.hideData(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (wheelPosition) {
                    case 0:
                        showPrivateActivity();
                        break;
                    case 1:
                        showMyBoxActivity();
                        break;
                    case 2:
                        showPublicActivity();
                        break;
                    default:
                        break;
                }
                mActionMenu.show();
                mCurrentListFragment.setmScrollDirectionListener(FragmentCalendar.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Like the other two show methods, it builds a repository for mCompoundId, refreshes the list
     * and saves the source index so onCreateView restores it next time.
     */
    private void showMyBoxActivity() {
        mCurrentListFragment.setRepositoryAndRefresh(new RepositoryCalendarBoxActivity(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), mCompoundId));
        ManagerSourceSelections.getInstance().setCalendarSourceSelection(1);
    }

    private void showPrivateActivity() {
        mCurrentListFragment.setRepositoryAndRefresh(new RepositoryCalendarUserActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid(), mCompoundId));
        ManagerSourceSelections.getInstance().setCalendarSourceSelection(0);
    }

    private void showPublicActivity() {
        mCurrentListFragment.setRepositoryAndRefresh(new RepositoryCalendarPublicActivity(mCompoundId));
        ManagerSourceSelections.getInstance().setCalendarSourceSelection(2);
    }

    /**
     * With one tab, every position gets the same list fragment.
     */
    @Override
    public FragmentScrollTabHolder getFragmentInstanceForPos(int position) {

        return mCurrentListFragment;
    }

    /**
     * Pushes data to the header only while the fragment is attached. Otherwise it cleans and drops
     * the repository, and later fetches are then skipped by the null checks.
     */
    @Override
    public void monthDataFetched(HashMap<String, Long> monthData) {

        if(isAdded()) {
            ((HeaderViewCalendar) mHeader).setCalendarData(monthData);
        }else if(mCalendarRepository != null){
            mCalendarRepository.cleanRepository();
            mCalendarRepository = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three floating buttons registered in onCreateView maps to one handler; other
        // ids are ignored.
        switch (v.getId()){
            case R.id.add_score_wod:
                openAddScoreWODDialog();
                break;

            case R.id.add_score_record:
                openExercisePickerDialog();
                break;

            case R.id.post_daily_wod:
                openPostDailyWODDialog();
                break;
        }
    }

    /**
     * Collapses the menu before showing the daily-WOD dialog for the current day.
     */
    private void openPostDailyWODDialog(){
        mActionMenu.collapse();
        UtilsNavigation.getCreateDailyWODFragment(mCompoundId).show(getFragmentManager(), "create_daily_wod");
    }

    private void openAddScoreWODDialog(){
        mActionMenu.collapse();
        // The cast requires UtilsNavigation to return a FragmentAddScoreWOD; otherwise a
        // ClassCastException is thrown.
        FragmentAddScoreWOD fragmentAddScoreWOD  = (FragmentAddScoreWOD)UtilsNavigation.getAddScoreFragment(mCompoundId);
        fragmentAddScoreWOD.setmInterface(new FragmentScoreAddedBase.DialogActionInterface() {
            @Override
            public void dialogDismissed() {
                // After a score is added, the header refetches month data so that day's count can
                // update, but only while the fragment is attached and the repository exists.
                if(isAdded() && mCalendarRepository != null) {
                    mCalendarRepository.getMonthData(FragmentCalendar.this);
                }
            }
        });

        fragmentAddScoreWOD.show(getFragmentManager(), "add_score");
    }

    private void openExercisePickerDialog(){
        mActionMenu.collapse();
        // Opens the exercise picker as a separate activity, with the new screen pushed up while
        // the current one fades out.
        startActivity(new Intent(getActivity(), ActivityExercisePicker.class));
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    /**
     * A downward scroll shows the floating menu with animation, and an upward scroll hides it.
     */
    @Override
    public void onScrollDown() {
        mActionMenu.show(true);
    }

    @Override
    public void onScrollUp() {
        mActionMenu.hide(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, pagePosition);

        int scrollY = getScrollY(view);

        if(mSourceContainer != null){
            // The source container moves up with the list but stops at mMinHeaderTranslation. With
            // a 100px minimum header, scrollY 40 gives -40, and scrollY 300 gives -100.
            ViewHelper.setTranslationY(mSourceContainer, Math.max(-scrollY, mMinHeaderTranslation));
        }
    }
}
