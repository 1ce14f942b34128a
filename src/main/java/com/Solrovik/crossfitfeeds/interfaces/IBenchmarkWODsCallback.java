/*
 * Receives the wrapped benchmark WOD list on success, or an error call when fetching fails.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperBenchmarkWod;

import java.util.ArrayList;

public interface IBenchmarkWODsCallback {

    void benchmarWODsFetched(ArrayList<WrapperBenchmarkWod> wrappedList);

    void errorFetchingBenchmarkWODs();
}
