/*
 * Builds a new AppWOD from a legacy OldFeedItem. The title, description, content and benchmark
 * flag are copied straight across. Box and author come from the current user profile, and exercise
 * tags are parsed out of the content text. The legacy type code is then remapped to the new
 * numbering, and that new code picks which results class receives the old notes values, along with
 * the Rx flag and the user's imperial setting. ManagerUserProfile must already return a profile
 * when this runs, since every conversion reads it several times.
 */
package com.Solrovik.crossfitfeeds.dataModelConverter;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.managers.ManagerExercises;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsForReps;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsForRepsAndTime;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsForTime;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsForWeight;
import com.Solrovik.crossfitfeeds.oldModel.OldFeedItem;
import com.Solrovik.crossfitfeeds.utils.UtilsExerciseTags;

public class WodConverter {

    public WodConverter(){}

    /**
     * Returns a fresh AppWOD for each call. The box, author and imperial values reflect whichever
     * profile ManagerUserProfile holds at conversion time, not anything stored in the legacy item.
     */
    public AppWOD convertOldWod(OldFeedItem oldWod){
        AppWOD newWod = new AppWOD();

        newWod.setCompoundId(oldWod.getCompoundId());
        newWod.setTitle(oldWod.getmTitle());
        newWod.setDescription(oldWod.getmDescription());
        newWod.setContent(oldWod.getmContent());
        newWod.setmIsBenchmark(oldWod.ismIsBenchmark());


        // The new model stores the benchmark id as a String. For non-benchmark items it is left at
        // whatever AppWOD starts with.
        if (oldWod.ismIsBenchmark()) {
            newWod.setmBenchmarkId(String.valueOf(oldWod.getmBenchmarkId()));
        }

        // Ownership is assigned from the current user profile rather than read from the legacy
        // item, so converting the same item under another profile gives a different box and
        // author.
        newWod.setmBoxId(ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId());
        newWod.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());

        // Exercise tags are found by matching the content text (not the description) against the
        // exercise list held by ManagerExercises.
        newWod.setmExercises(UtilsExerciseTags.getTagsFromDescription(oldWod.getmContent(), ManagerExercises.getInstance().getmExercises(false)));

        int wodType = 0;
        // translate wod types
        switch (oldWod.getWodType()) {
            // Legacy codes 1, 2 and 3 become 3, 0 and 2. For example, an old type 3 item ends up
            // as new type 2.
            case 1:
                wodType = 3;
                break;
            case 2:
                wodType = 0;
                break;
            case 3:
                wodType = 2;
                break;
            // Any other legacy code, such as 0 or a negative value, becomes 1. An unrecognised old
            // type therefore converts to a reps-and-time result instead of failing.
            default:
                wodType = 1;
                break;
        }

        newWod.setmWodType(wodType);

        // Each branch copies only the legacy notes fields its results class holds. For example,
        // legacy type 3 maps to 2 here and keeps only the weight notes, dropping any reps, rounds
        // or time values.
        switch (wodType) {
            case 0: //WODResultsForTime
                // Every results object is built with the application instance from
                // ApplicationWODFire as its context.
                WODResultsForTime time = new WODResultsForTime(ApplicationWODFire.getInstance());
                time.setTimeValue(oldWod.getmNotesTime());
                time.setNotesFree(oldWod.getmNotesFree());
                time.setmRx(oldWod.isRx());
                time.setmImperial(ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial());
                newWod.setmResults(time);
                break;

            case 1: //WODResultsRepsTime
                WODResultsForRepsAndTime repsATime = new WODResultsForRepsAndTime(ApplicationWODFire.getInstance());
                repsATime.setRepsValue(oldWod.getmNotesReps());
                repsATime.setTimeValue(oldWod.getmNotesTime());
                repsATime.setNotesFree(oldWod.getmNotesFree());
                repsATime.setmRx(oldWod.isRx());
                repsATime.setmImperial(ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial());
                newWod.setmResults(repsATime);

                break;

            case 2: //WODResultsWeight
                WODResultsForWeight weight = new WODResultsForWeight(ApplicationWODFire.getInstance());
                weight.setWeightValue(oldWod.getmNotesWeight());
                weight.setNotesFree(oldWod.getmNotesFree());
                weight.setmRx(oldWod.isRx());
                weight.setmImperial(ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial());
                newWod.setmResults(weight);
                break;

            case 3: //WODResultsForReps
                WODResultsForReps reps = new WODResultsForReps(ApplicationWODFire.getInstance());
                reps.setRepsValue(oldWod.getmNotesReps());
                reps.setRoundsValue(oldWod.getmNotesRounds());
                reps.setNotesFree(oldWod.getmNotesFree());
                reps.setmRx(oldWod.isRx());
                reps.setmImperial(ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial());
                newWod.setmResults(reps);
                break;

            default:
                break;
        }

        return newWod;
    }
}
