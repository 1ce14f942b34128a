/*
 * A RelativeLayout that only inflates the list loader layout into itself; both constructors do the
 * same, and the attributes are passed along but not read.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.Solrovik.crossfitfeeds.R;

public class ViewLoader extends RelativeLayout {

	public ViewLoader(Context context) {
		super(context);
		inflateLayout(context, null);
	}

	public ViewLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context, attrs);
	}

	
	private void inflateLayout(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the inflated content as children of this view.
		inflater.inflate(R.layout.view_list_loader, this, true);
		
	}

}
