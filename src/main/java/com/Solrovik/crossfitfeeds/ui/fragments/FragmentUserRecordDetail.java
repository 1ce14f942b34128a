/*
 * Shows one personal record: author, exercise, result, a blurred box header image, a line graph of
 * past scores and up to ten score rows. onCreateView binds the views and requests the user's
 * activity for this exercise, which arrives in activityFetched. activityFetched sorts the entries,
 * draws the graph and fills the list. onResume re-reads the header and the record so edits or
 * deletions made elsewhere show up, and a missing header broadcasts "record_deleted" and closes
 * the screen. mPersonalRecord must be set through setmPersonalRecord or restored state before the
 * view is created, and the button handlers pass it on to the detail activities.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.RecordHeader;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.repositories.activity.exerciseByType.RepositoryUserExerciseByTypeActivity;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryRecordHeader;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryRecords;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityPostDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityRecordActivity;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityRecordRm;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityRecordScales;
import com.Solrovik.crossfitfeeds.ui.components.ObservableScrollView;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewProfileBig;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemRecordGraphic;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.Solrovik.crossfitfeeds.utils.UtilsStyle;
import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class FragmentUserRecordDetail extends FragmentFullScreenDialog implements IActivityCallback {

    private Toolbar mToolbar;
    private RepositoryRecordHeader mHeaderRepository;
    private UserPublic mUser;
    private RepositoryRecords mRecordsRepository;
    private IActivityRepository mUserActivityRepository;
    private ArrayList<IPostObject> mData;
    /**
     * rootView and mRootView end up holding the same inflated layout. mRootView is assigned only
     * after setup finishes and is the anchor for Snackbars.
     */
    private View rootView;
    private View mRootView;
    /**
     * Keeps a strong reference to the Picasso Target, which Picasso itself holds only weakly.
     * Without it the target could be collected before the header image arrives.
     */
    private Target mImageTarget;

    public static FragmentUserRecordDetail newInstance() {
        return new FragmentUserRecordDetail();
    }

    @Bind(R.id.header_image)
    ImageView mBoxImage;

    @Bind(R.id.author_image)
    ViewProfileBig mUserImage;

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

    @Bind(R.id.calendar_section)
    View mCalendarSection;

    @Bind(R.id.scales)
    View mScalesButton;

    @Bind(R.id.rep_max)
    View mRepMaxButton;

    @Bind(R.id.graphic_card)
    View mGraphicCardView;

    @Bind(R.id.scores_card)
    View mScoresCard;

    @Bind(R.id.graph)
    LineGraph mGraphView;

    /**
     * The record on display. It is replaced by fresh copies in onResume, while its header id is
     * carried over by hand.
     */
    private PersonalRecord mPersonalRecord;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same "record" key that onSaveInstanceState writes, so the record survives
        // rotation.
        if (savedInstanceState != null) {
            mPersonalRecord = savedInstanceState.getParcelable("record");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_record_detail_2, container, false);

        ButterKnife.bind(this, rootView);

        mHeaderRepository = new RepositoryRecordHeader();
        mUser = ManagerUserProfile.getInstance().getUserProfile();
        mRecordsRepository = new RepositoryRecords();

        // The activity repository is built for the current user's uid and this record, and passes
        // results back through this fragment's activityFetched. mUser comes from the profile
        // manager and is dereferenced without a check.
        mUserActivityRepository = new RepositoryUserExerciseByTypeActivity(mUser.getmUid(), mPersonalRecord);
        mUserActivityRepository.getActivity(false, null, 10, this);

        mToolbar = (Toolbar) rootView.findViewById(R.id.lolipop_toolbar);

        // The toolbar and its close button are optional in the layout. When the toolbar is absent,
        // the close wiring and tint are skipped.
        if (mToolbar != null) {
            rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });

            mToolbar.setBackgroundColor(Color.argb(0, 44, 62, 80));
        }

        mResult.setTypeface(UtilsStyle.getResultsTypeface(getActivity()));

        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                // Parallax: the header image shifts by half the scroll distance, e.g. y=100 gives
                // scrollTo(0, -50).
                offsetImage(-(int) (y * 0.5f));

                // This simplifies to alpha = y clamped to 0..255, so the toolbar fades in over the
                // first 255 pixels. For example, y=100 gives alpha 100 and y=400 gives 255.
                int alpha = (int) (255 * (y / 255.0f));
                if (alpha < 0) {
                    alpha = 0;
                }

                if (alpha > 255) {
                    alpha = 255;
                }
                mToolbar.setBackgroundColor(Color.argb(alpha, 44, 62, 80));
            }
        });

        // At this point mData is still null, so updateGraphicData only clears the graph. The real
        // plot is drawn once activityFetched delivers the data.
        updateViewData();
        updateGraphicData();
        mRootView = rootView;

        return rootView;
    }

    @Override
    public void onResume() {
        // Both refreshes dereference mPersonalRecord, so it must already be non-null when the
        // fragment resumes.
        super.onResume();

        if (mHeaderRepository != null) {
            // The header is looked up first. If it exists, its record id gives the current record,
            // and the header's own id is written back onto the record.
            mHeaderRepository.get(mPersonalRecord.getmHeaderId(), new ISingleObjectCallback() {
                @Override
                public void objectFetched(Object pObject) {
                    RecordHeader header = (RecordHeader) pObject;

                    // A null header is taken to mean the record is gone. Listeners are told
                    // through the local "record_deleted" broadcast, and the screen closes 500 ms
                    // later.
                    if (header != null) {

                        RepositoryRecords repo = new RepositoryRecords();
                        repo.getById(header.getmRecordId(), new ISingleObjectCallback() {

                            @Override
                            public void objectFetched(Object pObject) {
                                // isAdded guards against the callback landing after the fragment
                                // has been detached.
                                if (isAdded() && pObject != null) {
                                    mPersonalRecord = (PersonalRecord) pObject;
                                    mPersonalRecord.setmHeaderId(header.getmHeaderId());
                                    updateViewData();
                                }
                            }
                        }, true);

                    } else if (getActivity() != null) {
                        Intent intent = new Intent("record_deleted");
                        intent.putExtra("record", mPersonalRecord);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again inside the Runnable because the user may already
                                // have left during the delay.
                                if (isAdded()) {
                                    getActivity().onBackPressed();
                                }
                            }
                        }, 500);
                    }
                }
            }, false);
        }

        if (mRecordsRepository != null) {
            mRecordsRepository.getById(mPersonalRecord.getmId(), new ISingleObjectCallback() {
                @Override
                public void objectFetched(Object pObject) {
                    if (isAdded() && pObject != null) {
                        // The header id is saved before the replacement and restored afterwards,
                        // because later header lookups and onAddScoreClicked read it from
                        // mPersonalRecord.
                        String headerId = mPersonalRecord.getmHeaderId();
                        mPersonalRecord = (PersonalRecord) pObject;
                        mPersonalRecord.setmHeaderId(headerId);

                        updateViewData();
                    }
                }
            }, false);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("record", mPersonalRecord);
    }


    /**
     * Hides everything except the title area and shows a fixed message. updateViewData makes these
     * sections visible again when a record is refreshed.
     */
    private void showEmptyRecordView() {
        mCalendarSection.setVisibility(View.GONE);
        mResult.setText("NO RESULTS FOUND");
        mRepMaxButton.setVisibility(View.GONE);
        mScalesButton.setVisibility(View.GONE);
        mGraphicCardView.setVisibility(View.GONE);
        mScoresCard.setVisibility(View.GONE);
    }

    @OnClick(R.id.add_score)
    void onAddScoreClicked() {
        // A null id marks a new, unsaved entry. The compound id is built from the current time,
        // and header, exercise and results are taken from the shown record so the add-score dialog
        // starts from the same exercise and result type.
        PersonalRecord record = new PersonalRecord();
        record.setmId(null);
        record.setCompoundId(UtilsCompoundId.getCompoundIdFromDate(Calendar.getInstance().getTime()));
        record.setmHeaderId(mPersonalRecord.getmHeaderId());
        record.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());
        record.setmBoxId(ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId());
        record.setmExerciseId(mPersonalRecord.getmExerciseId());
        record.setExerciseName(mPersonalRecord.getExerciseName());
        record.setmResults(mPersonalRecord.getmResults());

        UtilsNavigation.getAddRecordScoreFragment(record).show(getFragmentManager(), "dialog");
    }

    @OnClick(R.id.scales)
    void onScalesClicked() {
        // Record type 1 holds times, and scales are not offered for them. Other types open
        // ActivityRecordScales with the current record.
        if (mPersonalRecord.getmResults().getmRecordType() == 1) {
            Snackbar.make(mRootView, getString(R.string.error_not_available_for_time_records), Snackbar.LENGTH_SHORT).show();
        } else {
            Intent scales = new Intent(getActivity(), ActivityRecordScales.class);
            scales.putExtra("record", mPersonalRecord);
            getActivity().startActivity(scales);
            getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
        }
    }

    @OnClick(R.id.rep_max)
    void onRepMaxClicked() {

        // Rep-max is blocked for time records and, for other types, requires a pro profile.
        // Non-pro users get the upgrade dialog instead.
        if (mPersonalRecord.getmResults().getmRecordType() == 1) {
            Snackbar.make(mRootView, getString(R.string.error_not_available_for_time_records), Snackbar.LENGTH_SHORT).show();
        } else if (ManagerUserProfile.getInstance().getUserProfile().ismIsPro()) {
            Intent repMax = new Intent(getActivity(), ActivityRecordRm.class);
            repMax.putExtra("record", mPersonalRecord);
            getActivity().startActivity(repMax);
            getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
        } else {
            UtilsNavigation.getUpgradeToProFragment().show(getFragmentManager(), "upgrade");
        }
    }

    @Override
    public void activityFetched(final ArrayList<IPostObject> pData) {

        // The callback's list is copied before sorting, so the caller's list order is not changed.
        mData = new ArrayList<>(pData);

        // Sorts in descending order by compound id parsed as an integer, so the largest id comes
        // first. For example, ids 20, 35 and 27 become 35, 27, 20.
        Collections.sort(mData, new Comparator<IPostObject>() {
            @Override
            public int compare(IPostObject lhs, IPostObject rhs) {
                if (Integer.parseInt(lhs.getCompounId()) < Integer.parseInt(rhs.getCompounId())) {
                    return 1;
                } else if (Integer.parseInt(lhs.getCompounId()) > Integer.parseInt(rhs.getCompounId())) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // mData is stored and sorted even when the fragment is detached, but no views are touched
        // in that case.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        mLoader.setVisibility(View.INVISIBLE);

        updateGraphicData();

        // Only the first ten sorted entries become rows. An empty result switches to the
        // empty-record view.
        if (mData.size() > 0) {
            mScoresContainer.removeAllViews();

            int count = 0;
            for (IPostObject item : mData) {
                ListItemRecordGraphic itemView = new ListItemRecordGraphic(getActivity());
                // itemView is captured by the click listener, which opens the post detail with
                // that row's item passed as a Parcelable.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ActivityPostDetail.class);
                        intent.putExtra("postData", (Parcelable) itemView.getmItem());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
                    }
                });
                itemView.setItem(item);
                mScoresContainer.addView(itemView);
                count++;

                if (count == 10) {
                    break;
                }
            }
        } else {
            showEmptyRecordView();
        }
    }

    @Override
    public void errorFetchingActivity(Error pError) {

    }

    /**
     * Fills header texts and images from mPersonalRecord. It returns early if the fragment is
     * detached, the record is missing or the views are not bound yet; mAuthor being null covers
     * that last case.
     */
    private void updateViewData() {
        if (!isAdded()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (mPersonalRecord == null || mAuthor == null) {
            return;
        }

        mCalendarSection.setVisibility(View.VISIBLE);
        mRepMaxButton.setVisibility(View.VISIBLE);
        mScalesButton.setVisibility(View.VISIBLE);
        mGraphicCardView.setVisibility(View.VISIBLE);
        mScoresCard.setVisibility(View.VISIBLE);

        mUserImage.setImageUrl(mUser.getmImageUrl());

        // The span runs from the end of the user's name to the end of the text, so only " - box
        // name" is tinted. For example, "Ana - Gym" tints characters 3 to 9.
        String authorText = mUser.getmName() + " - " + ManagerBoxes.getInstance().getmUserSelectedBox().getmBoxName();
        SpannableString spannableString = new SpannableString(authorText);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.midnight_blue)), mUser.getmName().length(), authorText.length(), 0);
        mAuthor.setText(spannableString);

        mPostedDate.setText(UtilsCompoundId.getFormattedDate(mPersonalRecord.getCompoundId()));

        mTitle.setText(mPersonalRecord.getExerciseName());
        mResult.setText(mPersonalRecord.getmResults().getFormattedResult());

        Target imageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap pBitmap, Picasso.LoadedFrom from) {
                if (!isAdded()) {
                    return;
                }

                if (getActivity() == null) {
                    return;
                }

                // With the OPEN_GL_ES2 flag set, the box image is blurred with a Gaussian filter
                // and center-cropped before display. Otherwise the bitmap is shown as loaded.
                if (!ApplicationWODFire.OPEN_GL_ES2) {
                    mBoxImage.setImageBitmap(pBitmap);
                } else {
                    GPUImage mGPUImage = new GPUImage(getActivity());
                    GPUImageGaussianBlurFilter blurFilter = new GPUImageGaussianBlurFilter(1f);
                    mGPUImage.setFilter(blurFilter);
                    mGPUImage.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                    mGPUImage.setImage(pBitmap);
                    mBoxImage.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        mImageTarget = imageTarget;
        Picasso.with(getContext()).load(ManagerBoxes.getInstance().getmUserSelectedBox().getmImageUrl()).into(imageTarget);
    }

    /**
     * Plots one point per entry, oldest compound id first, and scales the Y axis to 1.2 times the
     * largest value. Imperial type-0 values are converted to kilograms, and times are converted to
     * seconds.
     */
    private void updateGraphicData() {

        // Existing lines are removed first, so calling this again redraws instead of stacking
        // lines.
        mGraphView.removeAllLines();

        if (mData == null) {
            return;
        }

        if (mData.size() == 0) {
            return;
        }

        // The pixel width is divided as integers before becoming a float. For example, a width of
        // 600 with 4 entries puts points at x 0, 150, 300 and 450. Before layout the width is 0,
        // so every point lands on x 0.
        float stringWidth = mGraphView.getWidth() / mData.size();
        int posicion = 0;

        //Buscamos el mayor valor
        float greaterVal = 0f;
        // The loop runs from the end of the descending list, so entries are visited in ascending
        // compound-id order. This first pass only finds the maximum value.
        for (int i = mData.size() - 1; i >= 0; i--) {
            IPostObject item = mData.get(i);
            PersonalRecord record = (PersonalRecord) item.getObject();

            // Type 1 records hold a "minutes:seconds" time value
            if (record.getmResults().getmRecordType() == 1) {

                String timeSplit[] = record.getmResults().getmRecordValue().split(":");
                int size = timeSplit.length;

                try {
                    if (size > 1) {
                        // "3:25" becomes 3*60+25 = 205 seconds. A value without a colon, such as
                        // "7", is taken as whole minutes, giving 420. Unparseable values are
                        // skipped in this pass.
                        float value = (Integer.parseInt(timeSplit[0]) * 60) + Integer.parseInt(timeSplit[1]);
                        if (value > greaterVal) {
                            greaterVal = value;
                        }
                    } else {
                        float value = (Integer.parseInt(timeSplit[0]) * 60);

                        if (value > greaterVal) {
                            greaterVal = value;
                        }
                    }

                } catch (NumberFormatException error) {

                }
            } else {
                try {

                    float valor = Float.parseFloat(record.getmResults().getmRecordValue());

                    // Pounds to kilograms
                    if (record.getmResults().ismImperial() && record.getmResults().getmRecordType() == 0) {
                        valor = valor * 0.45359236f;
                    }

                    if (valor > greaterVal) {
                        greaterVal = valor;
                    }

                } catch (NumberFormatException error) {

                }
            }
        }

        // 20% headroom keeps the highest point below the top edge. For example, a maximum of 100
        // gives a range up to 120.
        greaterVal = greaterVal * 1.2f;

        Line l = new Line();

        // With a single entry, a point is added at (0, 0) so the line has two ends. The real value
        // is then drawn at x = stringWidth.
        if (mData.size() == 1) {
            posicion++;
            LinePoint linePoint = new LinePoint();
            linePoint.setX(0 * stringWidth);
            linePoint.setY(0f);
            l.addPoint(linePoint);
        }

        // Second pass, same order as the first, and this one adds the points. posicion advances
        // once per entry even when a point is skipped, so x positions stay tied to list order.
        for (int i = mData.size() - 1; i >= 0; i--) {
            IPostObject item = mData.get(i);
            PersonalRecord record = (PersonalRecord) item.getObject();

            if (record.getmResults().getmRecordType() == 1) {

                String timeSplit[] = record.getmResults().getmRecordValue().split(":");
                int size = timeSplit.length;
                float value = 0f;

                try {
                    if (size > 1) {
                        value = (Integer.parseInt(timeSplit[0]) * 60) + Integer.parseInt(timeSplit[1]);
                        // Raising greaterVal here only matters if a time exceeds the padded
                        // maximum from the first pass.
                        if (value > greaterVal) {
                            greaterVal = value;
                        }


                    } else {
                        value = (Integer.parseInt(timeSplit[0]) * 60);

                        if (value > greaterVal) {
                            greaterVal = value;
                        }
                    }

                } catch (NumberFormatException error) {

                }

                // The time point is added even when parsing failed, in which case it plots at 0.
                // Non-time values that fail to parse add no point.
                LinePoint linePoint = new LinePoint();
                linePoint.setX(posicion * stringWidth);
                linePoint.setY(value);
                l.addPoint(linePoint);

            } else {
                try {

                    float valor = Float.parseFloat(((PersonalRecord) item.getObject()).getmResults().getmRecordValue());

                    if (((PersonalRecord) item.getObject()).getmResults().ismImperial() && ((PersonalRecord) item.getObject()).getmResults().getmRecordType() == 0) {
                        valor = valor * 0.45359236f;
                    }

                    LinePoint linePoint = new LinePoint();
                    linePoint.setX(posicion * stringWidth);
                    linePoint.setY(valor);
                    l.addPoint(linePoint);


                } catch (NumberFormatException error) {

                }
            }

            posicion++;
        }

        l.setColor(getContext().getResources().getColor(R.color.alizarin));
        mGraphView.addLine(l);

        // The Y range always starts at 0.
        mGraphView.setRangeY(0f, greaterVal);
        mGraphView.setLineToFill(0);
    }

    @OnClick(R.id.your_scores)
    void onViewYourScoresClicked() {
        Intent intent = new Intent(getActivity(), ActivityRecordActivity.class);
        intent.putExtra("record", mPersonalRecord);
        // selectedSource 0 goes with the your-scores button. The box and public buttons send 1 and
        // 2 to the same activity.
        intent.putExtra("selectedSource", 0);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @OnClick(R.id.box_scores)
    void onViewBoxScoresClicked() {
        Intent intent = new Intent(getActivity(), ActivityRecordActivity.class);
        intent.putExtra("record", mPersonalRecord);
        intent.putExtra("selectedSource", 1);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @OnClick(R.id.public_scores)
    void onViewPublicScoresClicked() {
        Intent intent = new Intent(getActivity(), ActivityRecordActivity.class);
        intent.putExtra("record", mPersonalRecord);
        intent.putExtra("selectedSource", 2);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    private void offsetImage(int pY) {
        // A negative pY scrolls the image content downward relative to the page, which creates the
        // parallax effect.
        mBoxImage.scrollTo(0, pY);
    }

    @Override
    public void showLoader() {
    }

    @Override
    public void onDestroy() {
        // Each repository is released only if it was created in onCreateView, since onDestroy can
        // run without a view ever being created.
        super.onDestroy();
        if (mRecordsRepository != null) {
            mRecordsRepository.cleanRepository();
        }

        if (mHeaderRepository != null) {
            mHeaderRepository.cleanRepository();
        }

        if (mUserActivityRepository != null)
            ((RepositoryBase) mUserActivityRepository).cleanRepository();
    }

    /**
     * Must be called before onCreateView and onResume when there is no saved state, since both
     * dereference the record.
     */
    public void setmPersonalRecord(PersonalRecord mPersonalRecord) {
        this.mPersonalRecord = mPersonalRecord;
    }
}
