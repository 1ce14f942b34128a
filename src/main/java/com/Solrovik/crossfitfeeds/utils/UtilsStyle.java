package com.Solrovik.crossfitfeeds.utils;

import android.content.Context;
import android.graphics.Typeface;

public class UtilsStyle {

    private static Typeface mResultsTypeface;
    private static Typeface mCondensedBold;

    /**
     * The typeface of scores and results.
     */
    public static Typeface getResultsTypeface(Context context) {
        if (mResultsTypeface == null)
            mResultsTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        return mResultsTypeface;
    }

    /**
     * The typeface of the full screen timer.
     */
    public static Typeface getCondensedBold(Context context) {
        if (mCondensedBold == null)
            mCondensedBold = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        return mCondensedBold;
    }

}
