/*
 * A ScrollView that reports every scroll position change to an optional IScrollViewInterface
 * listener, passing the new and old horizontal and vertical offsets unchanged.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.Solrovik.crossfitfeeds.interfaces.IScrollViewInterface;

public class ViewEnhancedScrollView extends ScrollView{

    //Controller
    private IScrollViewInterface mInterface;

	public ViewEnhancedScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ViewEnhancedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewEnhancedScrollView(Context context) {
		super(context);
	}
	
	
	public void setmInterface(IScrollViewInterface mInterface) {
        this.mInterface = mInterface;
    }


    @Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Super runs first so the view's own scroll handling is finished before the listener sees
		// the offsets; with no listener the view acts as a plain ScrollView.
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(mInterface!=null){
			mInterface.onScrollChanged(l, t, oldl, oldt);
		}
		
	}

}
