/*
 * Delivers a fetched object paired with the long request code it was tagged with.
 */
package com.Solrovik.crossfitfeeds.interfaces;

public interface ISafeSingleObjectCallback {

    void objectFetched(Object object, long requestCode);
}
