/*
 * Fetches one object by id through a callback, with refresh passed as a flag.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;

public interface IMasterRepository {
    void getById(String id, ISingleObjectCallback callback, boolean refresh);
}
