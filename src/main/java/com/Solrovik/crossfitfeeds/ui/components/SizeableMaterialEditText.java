/*
 * Material-style text field that forwards every size change to an optional IOnSizeChangeListener,
 * so outside code can react when the field grows or shrinks.
 */
package com.Solrovik.crossfitfeeds.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.Solrovik.crossfitfeeds.interfaces.IOnSizeChangeListener;
import com.rengwuxian.materialedittext.MaterialEditText;

public class SizeableMaterialEditText extends MaterialEditText {
    public static final int MAX_NUMBER_LINES = 8;
    private IOnSizeChangeListener mListener;
    public SizeableMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
    public void setOnSizeChangedListener(IOnSizeChangeListener listener){
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The super call runs first so the view finishes its own size handling. With no listener
        // set, the change goes no further.
        if(mListener != null)
            mListener.onSizeChanged(w,h,oldw,oldh);
    }
}
