/*
 * Receives the fetched list of exercises, or an error call when fetching fails.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.Exercise;

import java.util.ArrayList;

public interface IExercisesCallback {

    void exercisesFetched(ArrayList<Exercise> exercises);

    void errorFetchingExercises();
}
