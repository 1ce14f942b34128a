/*
 * Shows one user's personal record: an author and box line, the exercise name, the formatted
 * result and the posting date. Below that it draws a line graph and up to ten tappable rows of the
 * user's entries for the same exercise. setmUser and setmPersonalRecord must be called before the
 * view is created, because onCreateView reads both. Activity entries come back through
 * activityFetched, which sorts them, redraws the graph and rebuilds the rows. onResume reloads the
 * record both directly and through its header, and each reply replaces mPersonalRecord and
 * refreshes the text. onDestroy cleans all three repositories.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.RecordHeader;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.repositories.activity.exerciseByType.RepositoryUserExerciseByTypeActivity;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryRecordHeader;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryRecords;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityPostDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityRecordRm;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityRecordScales;
import com.Solrovik.crossfitfeeds.ui.components.ObservableScrollView;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemRecordGraphic;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.Solrovik.crossfitfeeds.utils.UtilsStyle;
import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * {@link FragmentFullScreenDialog} subclass that shows the detail of a user's personal record.
 */
public class FragmentCoachRecordDetail extends FragmentFullScreenDialog implements IActivityCallback {

    //region ---------- Public Members ----------
    public static FragmentCoachRecordDetail newInstance() {
        // No arguments are stored in the fragment; the user and the record arrive later through
        // the public setters.
        FragmentCoachRecordDetail fragment = new FragmentCoachRecordDetail();
        return fragment;
    }
    //endregion

    //region ---------- Private Members ----------
    @Bind(R.id.author)
    TextView mAuthor;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.results)
    TextView mResult;
    @Bind(R.id.posted_day)
    TextView mPostedDate;
    @Bind(R.id.scroll_area)
    ObservableScrollView mScrollView;
    @Bind(R.id.your_scores_container)
    LinearLayout mScoresContainer;
    @Bind(R.id.loader)
    View mLoader;
    @Bind(R.id.graph)
    LineGraph mGraphView;

    /**
     * Assigned at the end of onCreateView and used as the anchor view for the Snackbars.
     */
    private View mRootView;
    private Toolbar mToolbar;

    private AuthorUser mUser;
    private PersonalRecord mPersonalRecord;

    private RepositoryRecordHeader mHeaderRepository;
    private RepositoryRecords mRecordsRepository;
    private IActivityRepository mUserActivityRepository;

    /**
     * Null until the first activity result arrives; updateGraphicData treats null as nothing to
     * plot.
     */
    private ArrayList<IPostObject> mData;
    //endregion

    //region ---------- LifeCycle Functions ----------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coach_record_detail, container, false);
        ButterKnife.bind(this, rootView);
        mHeaderRepository = new RepositoryRecordHeader();
        mRecordsRepository = new RepositoryRecords();
        // Requests up to 10 entries of this user's activity for the record. Results arrive in
        // activityFetched, errorFetchingActivity hides the loader, and showLoader does nothing.
        mUserActivityRepository = new RepositoryUserExerciseByTypeActivity(mUser.getmId(), mPersonalRecord);
        // mUser and mPersonalRecord are dereferenced here, so both setters must already have been
        // called.
        mUserActivityRepository.getActivity(false, null, 10, this);
        mToolbar = (Toolbar) rootView.findViewById(R.id.lolipop_toolbar);
        if (mToolbar != null) {
            View closeButton = rootView.findViewById(R.id.close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            // The toolbar starts fully transparent, using the same RGB value that the scroll
            // listener fades in.
            mToolbar.setBackgroundColor(Color.argb(0, 44, 62, 80));
        }

        mResult.setTypeface(UtilsStyle.getResultsTypeface(getActivity()));

        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Alpha rises one step per scrolled pixel. For example, y = 128 gives (int)(255 *
                // 128/255f) = 128, and any y of 255 or more is clamped to 255. A negative
                // overscroll y is clamped to 0.
                int alpha = (int) (255 * (y / 255f));

                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 255) {
                    alpha = 255;
                }

                mToolbar.setBackgroundColor(Color.argb(alpha, 44, 62, 80));
            }
        });

        // On a first creation mData is still null, so the graph is only cleared. If the view is
        // recreated while the fragment keeps its mData, the graph is drawn again from that data.
        updateViewData();
        updateGraphicData();
        this.mRootView = rootView;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The repositories are created in onCreateView, so these lookups run only after a view has
        // been built.
        if(mHeaderRepository != null) {
            // First the header is fetched, then the record it points to (with the true flag), and
            // the header's id is copied onto that record. If the header comes back null, the
            // screen is closed by a back press.
            mHeaderRepository.get(mPersonalRecord.getmHeaderId(), new ISingleObjectCallback() {
                @Override
                public void objectFetched(Object object) {
                    final RecordHeader header = (RecordHeader) object;
                    if (header != null) {
                        RepositoryRecords repositoryRecords = new RepositoryRecords();
                        repositoryRecords.getById(header.getmRecordId(), new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {
                                // Replies can arrive after the fragment is detached; the isAdded
                                // check stops them from touching its views or resources.
                                if (!isAdded()) {
                                    return;
                                }
                                if (object != null) {
                                    mPersonalRecord = (PersonalRecord) object;
                                    mPersonalRecord.setmHeaderId(header.getmHeaderId());
                                    updateViewData();
                                }
                            }
                        }, true);
                    } else if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            }, false);
        }
        if(mRecordsRepository != null){
            // The second lookup uses the record's own id. It carries the header id over from the
            // object being replaced, so later header lookups still have it.
            mRecordsRepository.getById(mPersonalRecord.getmId(), new ISingleObjectCallback() {
                @Override
                public void objectFetched(Object object) {
                    if(!isAdded()){
                        return;
                    }
                    if(object != null){
                        String headerId = mPersonalRecord.getmHeaderId();
                        mPersonalRecord = (PersonalRecord) object;
                        mPersonalRecord.setmHeaderId(headerId);
                        updateViewData();
                    }
                }
            }, false);
        }
    }

    @OnClick(R.id.scales)
    void onScalesClicked(){
        // Record type 1 is the time format, which updateGraphicData splits on ':'. For that type,
        // this screen is refused with a Snackbar instead of being opened.
        if(mPersonalRecord.getmResults().getmRecordType() == 1){
            Snackbar.make(mRootView, getString(R.string.error_not_available_for_time_records), Snackbar.LENGTH_SHORT).show();
            return;
        }
        Intent scalesDetail = new Intent(getActivity(), ActivityRecordScales.class);
        // The whole record is passed under the "record" key; the receiving activity reads it from
        // there.
        scalesDetail.putExtra("record", mPersonalRecord);
        getActivity().startActivity(scalesDetail);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @OnClick(R.id.rep_max)
    void onRepMaxClicked(){
        // Uses the same time-record guard as onScalesClicked, with the same message.
        if(mPersonalRecord.getmResults().getmRecordType() == 1){
            Snackbar.make(mRootView, getString(R.string.error_not_available_for_time_records), Snackbar.LENGTH_SHORT).show();
            return;
        }
        Intent repMaxDetail = new Intent(getActivity(), ActivityRecordRm.class);
        repMaxDetail.putExtra("record", mPersonalRecord);
        getActivity().startActivity(repMaxDetail);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @Override
    public void showLoader() {

    }

    @Override
    public void activityFetched(ArrayList<IPostObject> activities) {
        // Copies the list and sorts it by compound id parsed as an int, largest first; for example
        // "12", "30", "5" become 30, 12, 5. A non-numeric id throws NumberFormatException out of
        // the sort. Because the sort runs before the isAdded check, mData is replaced even when
        // the fragment is detached.
        mData = new ArrayList<IPostObject>(activities);
        Collections.sort(mData, new Comparator<IPostObject>() {
            @Override
            public int compare(IPostObject o1, IPostObject o2) {
                if(Integer.parseInt(o1.getCompounId()) < Integer.parseInt(o2.getCompounId())){
                    return 1;
                } else if(Integer.parseInt(o1.getCompounId()) > Integer.parseInt(o2.getCompounId())){
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        if(getActivity() == null || !isAdded()) {
            return;
        }
        mLoader.setVisibility(View.INVISIBLE);
        updateGraphicData();
        // An empty result leaves the earlier rows in place. Otherwise the old rows are removed
        // first, so repeated fetches do not add duplicates.
        if(mData.size() > 0) {
            mScoresContainer.removeAllViews();
            int counter = 0;
            for (IPostObject postObject : mData) {
                final ListItemRecordGraphic view = new ListItemRecordGraphic(getActivity());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        Intent postDetail = new Intent(getActivity(), ActivityPostDetail.class);
                        // The row is captured as final, so a tap opens the item set on that row.
                        // The item is cast to Parcelable for the intent extra.
                        postDetail.putExtra("postData", (Parcelable) view.getmItem());
                        startActivity(postDetail);
                        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
                    }
                });
                view.setItem(postObject);
                mScoresContainer.addView(view);
                counter++;
                // Stops after ten rows, even if the repository returned more entries.
                if (counter == 10) {
                    break;
                }
            }
        }
    }

    @Override
    public void errorFetchingActivity(Error error) {
        if(getActivity() == null || !isAdded()) {
            return;
        }
        mLoader.setVisibility(View.INVISIBLE);
    }
    //endregion

    //region ---------- Private Functions ----------
    private void updateViewData() {
        if(!isAdded()) {
            return;
        }
        if(getActivity() == null){
            return;
        }
        // A null mAuthor means the views are not bound yet, so there is nothing to fill.
        if(mPersonalRecord == null || mAuthor == null){
            return;
        }
        String authorText = mUser.getmName() + " - " + mUser.getmBox().getmBoxName();
        SpannableString boxString = new SpannableString(authorText);
        // Colours only the " - box" part of the text. For the name "Sam" and the box "Gym", the
        // text "Sam - Gym" has length 9, so the span covers characters 3 to 9.
        boxString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.midnight_blue)), mUser.getmName().length(), authorText.length(), 0);
        mAuthor.setText(boxString);
        mPostedDate.setText(UtilsCompoundId.getFormattedDate(mPersonalRecord.getCompoundId()));
        mTitle.setText(mPersonalRecord.getExerciseName());
        mResult.setText(mPersonalRecord.getmResults().getFormattedResult());
    }

    /**
     * Plots mData from its last element to its first, so x grows as the compound id grows. The
     * spacing uses integer division: a width of 610 with 4 entries gives 152, so the points sit at
     * x = 0, 152, 304, 456. If the graph has not been laid out yet, its width is 0 and every point
     * lands at x = 0.
     */
    private void updateGraphicData() {
        mGraphView.removeAllLines();
        if(mData == null){
            return;
        }
        if(mData.size() == 0){
            return;
        }
        float pointSeparator = mGraphView.getWidth() / mData.size();
        float maxRecord = 0;

        // The first pass finds the largest value. For type 1, "2:30" gives 2*60 + 30 = 150 and "5"
        // gives 300. For type 0 flagged imperial, the value is converted from pounds to kilograms,
        // so 100 becomes about 45.36.
        for (int i = mData.size() -1; i >= 0; i--) {
            PersonalRecord record = (PersonalRecord) mData.get(i).getObject();
            float recordValue;
            if (record.getmResults().getmRecordType() == 1) {
                String[] singleValue = record.getmResults().getmRecordValue().split(":");
                try {
                    if (singleValue.length > 1) {
                        recordValue = Integer.parseInt(singleValue[0]) * 60;
                        recordValue += Integer.parseInt(singleValue[1]);
                    } else {
                        recordValue = Integer.parseInt(singleValue[0]) * 60;
                    }
                    if (recordValue > maxRecord) {
                        maxRecord = recordValue;
                    }
                } catch (NumberFormatException e) {
                    // unparsable values don't count towards the maximum
                }
            } else {
                try {
                    recordValue = Float.parseFloat(record.getmResults().getmRecordValue());
                    if (record.getmResults().ismImperial() && record.getmResults().getmRecordType() == 0) {
                        recordValue *= 0.45359236f;
                    }
                    if (recordValue > maxRecord) {
                        maxRecord = recordValue;
                    }
                } catch (NumberFormatException e) {
                    // unparsable values don't count towards the maximum
                }
            }
        }
        // Adds 20% headroom above the largest value; a maximum of 150 becomes 180 for the Y range.
        maxRecord *= 1.2f;

        Line singleRecordLine = new Line();
        int counter = 0;
        // With a single entry, a zero point is added at x = 0 and the counter is advanced. The
        // real value then sits at x = pointSeparator, which equals the full width, so the line has
        // two points.
        if(mData.size() == 1){
            LinePoint firstPoint = new LinePoint();
            firstPoint.setX(pointSeparator * (counter));
            firstPoint.setY(0);
            singleRecordLine.addPoint(firstPoint);
            counter++;
        }

        // The second pass parses each value the same way as the first pass and adds it as a point
        // on the line.
        for(int i = mData.size() -1; i >= 0; i--){
            IPostObject item = mData.get(i);
            float recordValue;

            PersonalRecord record = (PersonalRecord) item.getObject();
            if (record.getmResults().getmRecordType() == 1) {
                String[] singleValue = record.getmResults().getmRecordValue().split(":");
                if (singleValue.length > 1) {
                    try {
                        recordValue = Integer.parseInt(singleValue[0]) * 60;
                        recordValue += Integer.parseInt(singleValue[1]);
                        if (recordValue > maxRecord) {
                            maxRecord = recordValue;
                        }
                    } catch (NumberFormatException e) {
                        // An unparsable time value is plotted at 0. An unparsable value of another
                        // type adds no point, but the counter still advances, which leaves a gap
                        // along x.
                        recordValue = 0;
                    }
                } else {
                    try {
                        recordValue = Integer.parseInt(singleValue[0]) * 60;
                        if (recordValue > maxRecord) {
                            maxRecord = recordValue;
                        }
                    } catch (NumberFormatException e) {
                        recordValue = 0;
                    }
                }
                LinePoint point = new LinePoint();
                point.setX(pointSeparator * (counter));
                point.setY(recordValue);
                singleRecordLine.addPoint(point);
            } else {
                try {
                    recordValue = Float.parseFloat(((PersonalRecord)item.getObject()).getmResults().getmRecordValue());
                    if(((PersonalRecord)item.getObject()).getmResults().ismImperial() && ((PersonalRecord)item.getObject()).getmResults().getmRecordType() == 0){
                        recordValue *= 0.45359236f;
                    }
                    LinePoint point = new LinePoint();
                    point.setX(pointSeparator * (counter));
                    point.setY(recordValue);
                    singleRecordLine.addPoint(point);
                } catch (NumberFormatException e) {
                }
            }
            counter++;
        }

        singleRecordLine.setColor(getContext().getResources().getColor(R.color.alizarin));
        mGraphView.addLine(singleRecordLine);
        // The Y axis runs from 0 to the padded maximum. If no value parsed, the range is 0 to 0.
        mGraphView.setRangeY(0, maxRecord);
        // Fills the area under line index 0, which is the only line added above.
        mGraphView.setLineToFill(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mRecordsRepository != null){
            mRecordsRepository.cleanRepository();
        }
        if(mHeaderRepository != null){
            mHeaderRepository.cleanRepository();
        }
        // The repository is held through its interface type, so it is cast to RepositoryBase to
        // reach cleanRepository.
        if(mUserActivityRepository != null){
            ((RepositoryBase)mUserActivityRepository).cleanRepository();
        }
    }
    //endregion

    //region ---------- Public Setters ----------
    public void setmUser(AuthorUser mUser) {
        this.mUser = mUser;
    }

    public void setmPersonalRecord(PersonalRecord mPersonalRecord){
        // This value is replaced by fetched copies in onResume; both setters must run before
        // onCreateView reads the fields.
        this.mPersonalRecord = mPersonalRecord;
    }
    //endregion
}
