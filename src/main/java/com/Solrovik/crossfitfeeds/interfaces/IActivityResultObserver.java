/*
 * Passes on an activity result's request code, result code and returned Intent.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import android.content.Intent;

public interface IActivityResultObserver {

    void activityResultCalled(int requestCode, int resultCode, Intent data);
}
