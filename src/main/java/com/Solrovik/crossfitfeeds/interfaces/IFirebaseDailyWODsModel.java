/*
 * Narrows the list-model update to lists of DailyWOD objects.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.DailyWOD;

public interface IFirebaseDailyWODsModel extends IFirebaseListModel<DailyWOD> {
}
