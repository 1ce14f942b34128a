package com.Solrovik.crossfitfeeds.utils;

import android.content.Context;

public class UtilsDpi {

    /**
     * Converts density independent pixels to the device's pixels.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

}
