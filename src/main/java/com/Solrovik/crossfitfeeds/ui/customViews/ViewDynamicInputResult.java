/*
 * A tappable result-entry row that inflates its own layout into itself and shows a value text, a
 * hint and a hexagonal icon. Taps are forwarded to a registered listener. Callers configure it
 * through setters: the input type reported on tap, a field type, and a WODInputField reference
 * that the view only stores for them to read back. Taps on the touchable area report the current
 * input type through DynamicResultsActions, and with no listener set a tap does nothing. The shown
 * value is read and written as plain strings, so any parsing is up to the caller.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.wodResults.WODInputField;

public class ViewDynamicInputResult extends RelativeLayout {

    //data
    private int mIconDrawable = -1;
    /**
     * Defaults to 1, the value of TYPE_NUMBER, so a tap before setmInputType reports the number
     * type.
     */
    private int mInputType = 1;
    private int mFieldType;
    private WODInputField mInputFieldRef;

    //views
    private TextView mData, mHintType;
    private ViewHexagonalIndicator mIcon;

    //Controller
    private DynamicResultsActions mInterface;

    //Consts
    //TYPES
    public final static int TYPE_NUMBER = 1, TYPE_TIME = 2, TYPE_WEIGHT = 3;


    public ViewDynamicInputResult(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ViewDynamicInputResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * Inflating with attachToRoot true makes this view the parent, so the findViewById calls below
     * search the inflated children.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_dynamic_input_result, this, true);

        mData = (TextView) findViewById(R.id.input_data);
        mIcon = (ViewHexagonalIndicator) findViewById(R.id.input_icon);
        mHintType = (TextView) findViewById(R.id.hint);

        if (mIconDrawable != -1)
            mIcon.setmIconDrawable(mIconDrawable);

        // The listener reads mInterface and mInputType at click time, so setting them after
        // construction still takes effect.
        findViewById(R.id.touchable_area).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) mInterface.onClicked(mInputType);

            }
        });

    }

    public void setHint(String hint) {
        mHintType.setText(hint);
    }

    public void setmInterface(DynamicResultsActions mInterface) {
        this.mInterface = mInterface;
    }

    public void setmInputType(int mInputType) {
        this.mInputType = mInputType;
    }

    /**
     * ################### ################### ###################
     * ################### User Interactions ###################
     */


    public void setText(String s) {
        mData.setText(s);
    }

    public void setError(String error) {

    }

    public void showIcon(boolean show) {
        if (show) mIcon.setVisibility(VISIBLE);
        else mIcon.setVisibility(GONE);
    }

    /**
     * The id is stored and, when the icon view is bound, applied to it at once.
     */
    public void setmIconDrawable(int drawable) {
        mIconDrawable = drawable;
        if (mIcon != null) mIcon.setmIconDrawable(mIconDrawable);

    }

    public String getText() {
        return mData.getText().toString();
    }

    public int getmFieldType() {
        return mFieldType;
    }

    public void setmFieldType(int mFieldType) {
        this.mFieldType = mFieldType;
    }

    public WODInputField getmInputFieldRef() {
        return mInputFieldRef;
    }

    public void setmInputFieldRef(WODInputField mInputFieldRef) {
        this.mInputFieldRef = mInputFieldRef;
    }

    /**
     * ################### ################### ###################
     * ################### INTERFACE ###################
     */

    public interface DynamicResultsActions {
        /**
         * Receives the value last given to setmInputType, or 1 if it was never called.
         */
        public void onClicked(int type);

    }
}
