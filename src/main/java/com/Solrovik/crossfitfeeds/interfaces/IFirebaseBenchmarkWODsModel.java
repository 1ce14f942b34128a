/*
 * Narrows the list-model update to lists of BenchmarkWOD objects.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;

public interface IFirebaseBenchmarkWODsModel extends IFirebaseListModel<BenchmarkWOD> {
}
