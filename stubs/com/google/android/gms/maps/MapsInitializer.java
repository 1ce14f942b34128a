/*
 * Stand-in for Google Maps' MapsInitializer (the served Maps SDK needs AndroidX, which the app's
 * support fragments can't hold). There is no map service to set up.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * @return 0, success
     */
    public static int initialize(Context context) {
        return 0;
    }
}
