package com.Solrovik.crossfitfeeds.ui.pickerDialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;

import java.util.Calendar;

/**
 * Date picker that reports the chosen date both as a compound id and as a Calendar.
 */
public class DialogDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickerInterface mInterface;
    /**
     * When null, the picker opens on today. Otherwise it must be set through setmCompoundId before
     * the dialog is created.
     */
    private String mCompoundId;

    /**
     * onCreateDialog override called when dialog is built
     *
     * @param savedInstanceState
     * @return dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year;
        int month;
        int day;

        // If current compound id isn't set, use current date, otherwise, build date from compound id
        if (mCompoundId == null) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            year = UtilsCompoundId.getYearFromCompoundId(mCompoundId);
            // The month must be zero-based (0 is January), as DatePickerDialog and Calendar.MONTH
            // expect.
            month = UtilsCompoundId.getMonthIndexFromCompoundId(mCompoundId);
            day = UtilsCompoundId.getDayFromCompoundId(mCompoundId);
        }

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        return dpd;
    }

    /**
     * Override of onDateSet listener for date picker implementing fragment,
     * build calendar with selected day/month/year, generate compound id and pass to the mInterface
     *
     * @param view
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Without a listener, the chosen date is dropped.
        if (mInterface != null) {
            // The calendar starts from the current moment, so hour, minute and second keep the
            // current time. Only year, month and day are replaced.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String compoundId = UtilsCompoundId.getCompoundIdFromDate(calendar.getTime());

            mInterface.dateSelected(compoundId, calendar);
        }
    }

    /**
     * setPickerInterface to be implemented by instantiating activity
     *
     * @param mInterface
     */
    public void setmInterface(DatePickerInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * setmCompoundId set prior to dialog getting shown for setting current date
     *
     * @param mCompoundId
     */
    public void setmCompoundId(String mCompoundId) {
        this.mCompoundId = mCompoundId;
    }

    public interface DatePickerInterface {
        void dateSelected(String compoundId, Calendar date);
    }
}
