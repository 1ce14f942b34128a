/*
 * Map fragment that lays a transparent, full-size wrapper view over the map's own view. It reports
 * touch-down and touch-up to a listener before the map handles them. The events still reach the
 * map afterward. setListener must be called before the map is touched, because the wrapper calls
 * the listener directly.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class ScrollableMap extends SupportMapFragment {
    private OnTouchListener mListener;

    public static ScrollableMap newInstance() {
        return new ScrollableMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The map fragment's root view is cast to ViewGroup so the wrapper can be added as its
        // last, topmost child.
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        // A transparent background keeps the map visible beneath the overlay.
        wrapper.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) layout).addView(wrapper,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Only press and release notify the listener; move and other actions pass through
            // silently.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;

                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
            }
            // The event is still dispatched normally, so the map keeps receiving every touch.
            return super.dispatchTouchEvent(event);
        }
    }

    public interface OnTouchListener
    {
        void onTouch();
    }
}
