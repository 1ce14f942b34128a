/*
 * Month view made of six ViewCalendarRow rows of seven cells. setCalendarDate fills them with the
 * 42 days starting at the Sunday on or before the 1st. Each cell gets its day number, whether it
 * belongs to the shown month, and whether mUserData records activity for that day. setmUserData
 * redraws with the last date, so setCalendarDate must have been called first.
 * setmCurrentCompoundId then marks the cell whose id matches.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.Solrovik.crossfitfeeds.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class ViewCalendarMonth extends LinearLayout {
	// Data:
	private ArrayList<ViewCalendarRow> mCalendarRows;
	/**
	 * Kept so that setmUserData can redraw the same month.
	 */
	private Calendar mCalendarDate;
	
	private int mMonth;
	private int mYear;
	
	// Keep track of the currentItem
	private String mCurrentCompoundId;
	
	// Keep track of the data:
	private HashMap<String, Long> mUserData;
	
	private ViewCalendarRow.CalendarCellInterface mInterface;

	public ViewCalendarMonth(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}
	
	public ViewCalendarMonth(Context context){
		super(context);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_calendar_month, this, true);
        
        // Retrieve the views for the rows
        this.mCalendarRows = new ArrayList<ViewCalendarRow>();
        this.mCalendarRows.add((ViewCalendarRow)findViewById(R.id.calendar_row_1));
        this.mCalendarRows.add((ViewCalendarRow)findViewById(R.id.calendar_row_2));
        this.mCalendarRows.add((ViewCalendarRow)findViewById(R.id.calendar_row_3));
        this.mCalendarRows.add((ViewCalendarRow)findViewById(R.id.calendar_row_4));
        this.mCalendarRows.add((ViewCalendarRow)findViewById(R.id.calendar_row_5));
        this.mCalendarRows.add((ViewCalendarRow)findViewById(R.id.calendar_row_6));
        
        // mInterface is still null during construction, so this loop does not run; setmInterface
        // passes the callback on later.
        if (mInterface != null){
        	for (ViewCalendarRow r : mCalendarRows){
        		r.setmInterface(mInterface);
        	}
        }
	}
	
	// Set the data to the corresponding view
	public void setCalendarDate(Calendar calendarDate){
		this.mCalendarDate = calendarDate;
		GregorianCalendar firstDayOfMonth = new GregorianCalendar(mCalendarDate.get(Calendar.YEAR), mCalendarDate.get(Calendar.MONTH), 1);
		this.mYear = mCalendarDate.get(Calendar.YEAR);
		this.mMonth = mCalendarDate.get(Calendar.MONTH);

		// Calendar.MONTH is zero-based, so January becomes "00" and December "11" here.
		String month = String.valueOf(mMonth);
		if (month.length() == 1)
			month = "0" + month;
		// Steps back to the first day of the week (DAY_OF_WEEK 1, Sunday). If the 1st is a
		// Wednesday (4), it moves 1 - 4 = -3 days; if the 1st is a Sunday, it stays put.
		firstDayOfMonth.add(Calendar.DAY_OF_YEAR, 1 - firstDayOfMonth.get(Calendar.DAY_OF_WEEK));
		
		// Build the days
		Integer[] days = new Integer[42];
		
		int dayCounter = 0;
		boolean inCurrentMonth = false;
		for (int i = 0; i < 6; ++i){
			for (int j = 0; j < 7; ++j){
				days[dayCounter] = firstDayOfMonth.get(Calendar.DAY_OF_MONTH);
				// Within 42 days, day 1 appears twice. The first 1 switches into the shown month
				// and the next 1 switches out, so cells before and after it are marked as outside.
				if (days[dayCounter] == 1)
					inCurrentMonth = !inCurrentMonth;
				
				// Build the id:
				int day = days[dayCounter];
				String dayStr = String.valueOf(day);
				if (dayStr.length() == 1)
					dayStr = "0" + dayStr;
				String compoundId = String.valueOf(mYear) + month + dayStr;
				
				boolean hasWod = false;
				// Days outside the shown month never count, even when their day number is a key in
				// mUserData.
				if (mUserData != null && mUserData.containsKey(String.valueOf(day)) && inCurrentMonth){
					if (mUserData.get(String.valueOf(day)) > 0)
						hasWod = true;
				}

				/*
				* Here is where we will check if the day has been marked as favorite and perform the operation
				*
				* for now, no favorites.
				* */
				mCalendarRows.get(i).setDayData(days[dayCounter], j, inCurrentMonth, mYear, mMonth, hasWod, false, false);
				dayCounter++;
				firstDayOfMonth.add(Calendar.DAY_OF_YEAR, 1);
			}
		}
	}


	public void setmCurrentCompoundId(String mCurrentCompoundId) {
		this.mCurrentCompoundId = mCurrentCompoundId;
		for (ViewCalendarRow r : mCalendarRows){
			ArrayList<ViewCalendarCell> cells = r.getmCalendarCells();
			for (ViewCalendarCell c : cells){
				// Compares against every cell's compound id, so setCalendarDate must have run
				// first; otherwise a null id throws here.
				if (c.getmCompoundId().equals(mCurrentCompoundId))
					c.showCurrentDayIndicator();
				else
					c.hideCurrentDayIndicator();
			}
		}
	}

	public void setmInterface(ViewCalendarRow.CalendarCellInterface mInterface) {
		this.mInterface = mInterface;
		for (ViewCalendarRow r : mCalendarRows){
			r.setmInterface(mInterface);
		}
	}

	public void setmUserData(HashMap<String, Long> data){
		this.mUserData = data;
		// Redraws with the new data; mCalendarDate is dereferenced, so a prior setCalendarDate is
		// required.
		setCalendarDate(mCalendarDate);
	}

}
