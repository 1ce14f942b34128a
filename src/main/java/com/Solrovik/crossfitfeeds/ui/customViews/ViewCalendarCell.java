/*
 * One day square in the calendar grid, showing the day number, a dot when the day has a WOD, and a
 * current-day marker. ViewCalendarRow calls setDay, setValid, setHasWod and setCompoundId in that
 * order. The order matters because later calls override colours and visibility set by earlier
 * ones.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;

public class ViewCalendarCell extends RelativeLayout {
	private TextView mDayNumber;
	/**
	 * Date key made of the year, a two-digit month and a two-digit day. It is matched against the
	 * current day and reported when the cell is tapped.
	 */
	private String mCompoundId;
	private RelativeLayout mView;
	private boolean mHasWod;
	private boolean mIsFavorite;
	/**
	 * False for the padding days from neighbouring months shown in the grid.
	 */
	private boolean mIsValidCell;

	private View mActivityIndicator;
	private View mCurrentDayIndicator;
	
	public ViewCalendarCell(Context context) {
		super(context);
		inflateLayout(context);
	}
	
	public ViewCalendarCell(Context context, AttributeSet attrs){
		super(context, attrs);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_calendar_cell, this, true);
        mDayNumber = (TextView)findViewById(R.id.day_view);
        mActivityIndicator = findViewById(R.id.activity_indicator);
        mCurrentDayIndicator = findViewById(R.id.current_day_indicator);
    }

	public void setDay(int day){
		if (mDayNumber != null){
			mDayNumber.setText(String.valueOf(day));
		}
	}
	
	public void setCompoundId(String compoundId){
		this.mCompoundId = compoundId;
		// Set the tag of the holder view with the mCompoundId
			if (mView != null){
			if (mIsValidCell)
				mView.setTag(mCompoundId);
			else
				mView.setTag("-1");
		}
	}
	
	public void setHasWod(boolean hasWod){
		this.mHasWod = hasWod;
		if (mActivityIndicator != null){
			// Runs after setValid, so a WOD day replaces the valid-cell text colour with white and
			// keeps the dot. A day without a WOD hides the dot that setValid showed.
			if (mHasWod){
				mActivityIndicator.setVisibility(View.VISIBLE);
				mDayNumber.setTextColor(getContext().getResources().getColor(R.color.white));
			}
			else
				mActivityIndicator.setVisibility(View.GONE);
		}
	}
	
	public void setValid(boolean value){
		this.mIsValidCell = value;
		if (mDayNumber != null){
			if (mIsValidCell){
				mDayNumber.setTextColor(getContext().getResources().getColor(R.color.clouds));
				mActivityIndicator.setVisibility(View.VISIBLE);
			}
			else{
				mDayNumber.setTextColor(getContext().getResources().getColor(R.color.midnight_blue_clear));
				mActivityIndicator.setVisibility(View.GONE);
				// Padding days must never show the current-day marker.
				hideCurrentDayIndicator();
			}
		}
	}

	public String getmCompoundId() {
		return mCompoundId;
	}
	
	public void showCurrentDayIndicator(){
		// Invalid cells ignore this, so a matching compound id on a padding day shows nothing.
		if (this.mIsValidCell)
			mCurrentDayIndicator.setVisibility(View.VISIBLE);
	}
	
	public void hideCurrentDayIndicator(){
		mCurrentDayIndicator.setVisibility(View.INVISIBLE);
	}

	public boolean isValidCell(){
		return mIsValidCell;
	}
}
