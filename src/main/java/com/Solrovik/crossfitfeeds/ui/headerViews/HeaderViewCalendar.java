/*
 * Hosts a month calendar view inflated from a layout and keeps the date it shows in step with its
 * current compound id. Both setDate overloads push a Calendar and the matching id to the month
 * view: one derives the id from a date, the other derives the date from an id. The constructors
 * start on today's date. Cell callbacks and per-id user data are passed straight through to the
 * month view.
 */
package com.Solrovik.crossfitfeeds.ui.headerViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewCalendarMonth;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewCalendarRow;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;

import java.util.Calendar;
import java.util.HashMap;

public class HeaderViewCalendar extends RelativeLayout {

    private Context             mContext;
    private ViewCalendarMonth mMonth;
    /**
     * Stored here and forwarded; while the constructor runs it is still unassigned, so the month
     * view receives null until setmInterface is called.
     */
    private ViewCalendarRow.CalendarCellInterface mInterface;

    public HeaderViewCalendar(Context context) {
        super(context);
        mContext = context;
        inflateLayout();
    }

    public HeaderViewCalendar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = ((ViewGroup)inflater.inflate(R.layout.header_calendar, this, true));
        mMonth = (ViewCalendarMonth)parent.findViewById(R.id.month_view);
        mMonth.setmInterface(mInterface);
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar date){
        String compoundId = UtilsCompoundId.getCompoundIdFromDate(date.getTime());
        mMonth.setCalendarDate(date);
        mMonth.setmCurrentCompoundId(compoundId);
    }

    public void setDate(String compoundId){
        // Starts from the current moment, so hour, minute and second keep the present time and
        // only year, month and day are replaced.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, UtilsCompoundId.getYearFromCompoundId(compoundId));
        // Calendar.MONTH counts from zero, and the value from the id is used as given, with no
        // shift.
        date.set(Calendar.MONTH, UtilsCompoundId.getMonthIndexFromCompoundId(compoundId));
        date.set(Calendar.DATE, UtilsCompoundId.getDayFromCompoundId(compoundId));

        mMonth.setCalendarDate(date);
        mMonth.setmCurrentCompoundId(compoundId);
    }

    public void setmInterface(ViewCalendarRow.CalendarCellInterface iface){
        this.mInterface = iface;
        mMonth.setmInterface(iface);
    }

    public void setCalendarData(HashMap<String,Long> data){
        mMonth.setmUserData(data);
    }
}
