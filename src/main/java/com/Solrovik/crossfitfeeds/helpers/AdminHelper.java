/*
 * Declares an empty class that holds no state and whose only constructor does nothing.
 */
package com.Solrovik.crossfitfeeds.helpers;

public class AdminHelper {

    public AdminHelper() {

    }
}
