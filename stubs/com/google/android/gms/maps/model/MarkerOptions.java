/*
 * Stand-in for Google Maps' MarkerOptions (the served Maps SDK needs AndroidX, which the app's
 * support fragments can't hold). Only the position is kept: this map shows no titles and allows
 * no dragging.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
