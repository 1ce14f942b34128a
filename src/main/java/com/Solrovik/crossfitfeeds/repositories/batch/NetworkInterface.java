package com.Solrovik.crossfitfeeds.repositories.batch;

import org.json.JSONObject;

/**
 * Interface to return the result or error of any network operation
 */

public interface NetworkInterface {

    /**
     * Receives the whole response when no error message was found in it.
     */
    void onFinished(JSONObject response);
    void onError(Error e);
}
