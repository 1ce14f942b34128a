/*
 * Finds the exercises mentioned in free-text workout descriptions by case-insensitive substring
 * matching against each exercise's known names.
 */
package com.Solrovik.crossfitfeeds.utils;

import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.ExerciseTag;

import java.util.ArrayList;
import java.util.Locale;

public class UtilsExerciseTags {

    public static ArrayList<ExerciseTag> getTagsFromDescription(String description, ArrayList<Exercise> allExercises) {
        ArrayList<ExerciseTag> exerciseTags = new ArrayList<ExerciseTag>();

        // Tags follow the order of allExercises. The break after a match adds at most one tag per
        // exercise, even when several of its names appear.
        for (Exercise exercise : allExercises) {
            for (String name : exercise.getmNames()) {

                if (description.toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                    exerciseTags.add(
                            new ExerciseTag(String.valueOf(exercise.getmId()), exercise.getmDescription())
                    );
                    break;
                }

            }
        }

        return exerciseTags;
    }

}
