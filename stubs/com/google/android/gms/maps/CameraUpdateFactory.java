/*
 * Stand-in for Google Maps' CameraUpdateFactory (the served Maps SDK needs AndroidX, which the
 * app's support fragments can't hold). Only the member the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
