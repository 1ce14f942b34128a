/*
 * Turns one old saved workout into a BenchmarkWOD. It copies the title and description, tags
 * exercises found in the description against ManagerExercises.getmExercises(false), and renumbers
 * the workout type.
 */
package com.Solrovik.crossfitfeeds.dataModelConverter;

import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.ExerciseTag;
import com.Solrovik.crossfitfeeds.model.managers.ManagerExercises;
import com.Solrovik.crossfitfeeds.oldModel.OldJsonWod;
import com.Solrovik.crossfitfeeds.utils.UtilsExerciseTags;

import java.util.ArrayList;

public class BenchmarkWodConverter {

    public BenchmarkWOD convertOldBenchmakrWod(OldJsonWod aWod){
        BenchmarkWOD result = new BenchmarkWOD();

        result.setmTitle(aWod.getmTitle());
        result.setmDescription(aWod.getmDescription());
        ArrayList<ExerciseTag> mExercisesFound = UtilsExerciseTags.getTagsFromDescription(aWod.getmDescription(), ManagerExercises.getInstance().getmExercises(false));
        result.setmExercises(mExercisesFound);

        // map the old wod type codes to the new ones
        switch (aWod.getmWodType()){
            // Old code 1 becomes 3, 2 becomes 0 and 3 becomes 2. Any other old code, such as 0 or
            // 4, reaches default and becomes 1.
            case 1:
                result.setmWodType(3);
                break;
            case 2:
                result.setmWodType(0);
                break;
            case 3:
                result.setmWodType(2);
                break;
            default:
                result.setmWodType(1);
                break;
        }

        return result;
    }

}
