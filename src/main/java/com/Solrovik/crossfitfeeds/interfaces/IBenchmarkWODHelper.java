/*
 * Finds one benchmark WOD by its numeric id, or delivers the wrapped WOD list through a callback.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;

public interface IBenchmarkWODHelper {

    /**
     * Null if not found
     */
    BenchmarkWOD findWODById(long id);

    void getWODs(IBenchmarkWODsCallback callback);
}
