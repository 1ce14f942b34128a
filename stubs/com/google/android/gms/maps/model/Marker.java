/*
 * Stand-in for Google Maps' Marker (the served Maps SDK needs AndroidX, which the app's support
 * fragments can't hold). A marker placed by GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng mPosition;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
