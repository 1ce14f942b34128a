/*
 * Receives the clicked View when an action button is pressed.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import android.view.View;

public interface IActionButtonInterface {
    void actionClicked(View v);
}
