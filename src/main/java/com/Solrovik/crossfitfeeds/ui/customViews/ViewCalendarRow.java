/*
 * One week row of seven ViewCalendarCell views. setDayData fills one cell by index and builds its
 * compound id from year, month and day. A tap on a valid cell reports that id through
 * CalendarCellInterface, and taps on padding days are ignored. ViewCalendarMonth owns the rows and
 * passes both the data and the callback into them.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.Solrovik.crossfitfeeds.R;

import java.util.ArrayList;

public class ViewCalendarRow extends LinearLayout {
	/**
	 * Seven cells in layout order, so indexes 0 to 6 match column j in ViewCalendarMonth.
	 */
	private ArrayList<ViewCalendarCell> mCalendarCells;
    private CalendarCellInterface mInterface;

    public interface CalendarCellInterface{
        public void calendarCellSelected(String compoundId);
    }

	public ViewCalendarRow(Context context) {
		super(context);
		inflateLayout(context);
	}

	public ViewCalendarRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_calendar_row, this, true);
        mCalendarCells = new ArrayList<ViewCalendarCell>();
        mCalendarCells.add((ViewCalendarCell)findViewById(R.id.cell_id_1));
        mCalendarCells.add((ViewCalendarCell)findViewById(R.id.cell_id_2));
        mCalendarCells.add((ViewCalendarCell)findViewById(R.id.cell_id_3));
        mCalendarCells.add((ViewCalendarCell)findViewById(R.id.cell_id_4));
        mCalendarCells.add((ViewCalendarCell)findViewById(R.id.cell_id_5));
        mCalendarCells.add((ViewCalendarCell)findViewById(R.id.cell_id_6));
        mCalendarCells.add((ViewCalendarCell)findViewById(R.id.cell_id_7));

        // Set the listeners
        for (ViewCalendarCell v : mCalendarCells){
            // One listener per cell. mInterface is read at tap time, so setting the interface
            // later still takes effect.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewCalendarCell cell = (ViewCalendarCell) v;
                    // Cells from neighbouring months cannot be selected.
                    if (cell.isValidCell()) {
                        String compoundId = cell.getmCompoundId();
                        if (mInterface != null) {
                            mInterface.calendarCellSelected(compoundId);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * cellIndex must be 0 to 6, or get throws IndexOutOfBoundsException.
     */
    public void setDayData(int day, int cellIndex, boolean valid, int year, int month, boolean hasWod, boolean isFavorite, boolean isClickable){
    	mCalendarCells.get(cellIndex).setDay(day);
    	// setValid resets the colour and dot first and setHasWod then adjusts them. setCompoundId
    	// comes after setValid so the tag reflects validity.
    	mCalendarCells.get(cellIndex).setValid(valid);
    	mCalendarCells.get(cellIndex).setHasWod(hasWod);
    	
    	// Build the id:
		String mSearchString = "";
		String mMonth = String.valueOf(month);
		// Month and day are padded to two digits, so year 2015, month 3, day 7 gives "20150307".
		if (mMonth.length() == 1)
			mMonth = "0" + mMonth;
		String mDay = String.valueOf(day);
		if(mDay.length() == 1)
			mDay = "0" + mDay;

		mSearchString = String.valueOf(year) + mMonth + mDay;

		mCalendarCells.get(cellIndex).setCompoundId(mSearchString);
	}

	public ArrayList<ViewCalendarCell> getmCalendarCells() {
		return mCalendarCells;
	}

	public void setmInterface(CalendarCellInterface mInterface) {
		this.mInterface = mInterface;
	}
}
