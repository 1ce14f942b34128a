/*
 * Stand-in for Google Maps' OnMapReadyCallback (the served Maps SDK needs AndroidX, which the
 * app's support fragments can't hold).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
