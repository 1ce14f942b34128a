/*
 * Generic receiver of an updated list of T.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import java.util.ArrayList;

public interface IFirebaseListModel<T> {

    void updateData(ArrayList<T> updateData);
}
