/*
 * Stand-in for Google Maps' GoogleMap (the served Maps SDK needs AndroidX, which the app's
 * support fragments can't hold). A plain map with no tiles and no gestures: markers are made and
 * handed back, and the camera position moved to is kept.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    private CameraPosition mCameraPosition;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    /**
     * The markers made are not kept, so there are none to take off.
     */
    public void clear() {
    }

    /**
     * Moves the camera at once; there is no animation to run.
     */
    public void animateCamera(CameraUpdate update) {
        mCameraPosition = update.getCameraPosition();
    }

    /**
     * @return the position of the last camera move, or null before the first one
     */
    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * No marker is ever dragged on this map, so the listener is never called.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public interface OnMarkerDragListener {

        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }
}
