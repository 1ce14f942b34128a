/*
 * Builds a PersonalRecord from an old record, either from its current value or from one history
 * row. It resolves the exercise name to an id, turns the day/month/year string into a compound id,
 * and fills a RecordResults. Names match case-insensitively, first against the exercise list read
 * at construction, then against custom exercises this instance has created. Only when both miss is
 * a new custom exercise written through the Firebase gateways and linked to the current user.
 * ManagerUserProfile's current profile supplies the author id and imperial flag, so
 * getUserProfile() must return a profile.
 */
package com.Solrovik.crossfitfeeds.dataModelConverter;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseExercisesGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.RecordResults;
import com.Solrovik.crossfitfeeds.model.managers.ManagerExercises;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.oldModel.OldRecord;
import com.Solrovik.crossfitfeeds.oldModel.OldRecordHistory;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class RecordConverter {

    /**
     * Holds custom exercises created by this instance. A later record naming the same exercise
     * reuses that id and does not create a second one, but only while the same converter instance
     * is used.
     */
    ArrayList<Exercise> mCustomExercise = new ArrayList<>();
    ArrayList<Exercise> mExercises = ManagerExercises.getInstance().getmExercises(false);

    public PersonalRecord convertOldRecord(OldRecord aRecord){
        PersonalRecord result = new PersonalRecord();
        boolean found = false;
        for (Exercise aExercise: mExercises) {
            // Both sides are lower-cased with Locale.US, so an old name "Back Squat" matches a
            // listed "back squat", and the result takes the list's spelling.
            if(aExercise.getmDescription().toLowerCase(Locale.US).equals(aRecord.getmExerciseName().toLowerCase(Locale.US))){
                result.setmExerciseId(String.valueOf(aExercise.getmId()));
                result.setExerciseName(aExercise.getmDescription());
                found = true;
                break;
            }
        }
        if (!found){
            for (Exercise aExercise: mCustomExercise) {
                if(aExercise.getmDescription().toLowerCase(Locale.US).equals(aRecord.getmExerciseName().toLowerCase(Locale.US))){
                    result.setmExerciseId(String.valueOf(aExercise.getmId()));
                    result.setExerciseName(aExercise.getmDescription());
                    found = true;
                    break;
                }
            }
        }
        // addCustomExercise returns the new id, which updateCustomExercise then writes back into
        // the exercise before it is attached to the user. The result keeps the old record's
        // spelling of the name.
        if(!found){
            Exercise newExercise = new Exercise();
            newExercise.setmDescription(aRecord.getmExerciseName());
            newExercise.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());
            FirebaseExercisesGateway gateway = new FirebaseExercisesGateway();
            String uid = gateway.addCustomExercise(newExercise);
            newExercise.setmId(uid);

            gateway.updateCustomExercise(newExercise);

            FirebaseUsersGateway usersGateway = new FirebaseUsersGateway();
            usersGateway.addCustomExerciseForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(),uid);

            result.setmExerciseId(uid);
            result.setExerciseName(aRecord.getmExerciseName());
            mCustomExercise.add(newExercise);
        }

        result.setmImageUrl("");
        // date is stored as day/month/year
        String[] date = aRecord.getmRecordDate().split("/");
        Calendar rightNow = Calendar.getInstance();
        // Calendar.getInstance() starts at the current moment and only year, month and day are
        // replaced, so the time of day comes from when the conversion runs. Stored months count
        // from 1 and Calendar months from 0, so a month part of 3 becomes 2, March. Fewer than
        // three parts, or a non-numeric part, throws instead of returning null.
        rightNow.set(Calendar.YEAR, Integer.parseInt(date[2]));
        rightNow.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
        rightNow.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
        result.setCompoundId(UtilsCompoundId.getCompoundIdFromDate(rightNow.getTime()));
        result.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());

        RecordResults results = new RecordResults();
        results.setmRm(aRecord.getmRx());
        results.setmRecordValue(String.valueOf(aRecord.getmRecordValue()));
        // A unit of "reps" in any letter case sets record type 2, and every other unit sets 0.
        if(aRecord.getmUnit().toLowerCase(Locale.US).equals("reps")){
            results.setmRecordType(2);
        }else{
            results.setmRecordType(0);
        }
        results.setmImperial(ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial());
        result.setmResults(results);

        return result;
    }

    /**
     * Resolves the exercise the same way as the single-argument form. The date and value come from
     * the history row, while rx and unit still come from the record, and only this form sets notes
     * to an empty string.
     */
    public PersonalRecord convertOldRecord(OldRecord aRecord, OldRecordHistory history){
        PersonalRecord result = new PersonalRecord();
        boolean found = false;
        for (Exercise aExercise: mExercises) {
            if(aExercise.getmDescription().toLowerCase(Locale.US).equals(aRecord.getmExerciseName().toLowerCase(Locale.US))){
                result.setmExerciseId(String.valueOf(aExercise.getmId()));
                result.setExerciseName(aExercise.getmDescription());
                found = true;
                break;
            }
        }
        if (!found){
            for (Exercise aExercise: mCustomExercise) {
                if(aExercise.getmDescription().toLowerCase(Locale.US).equals(aRecord.getmExerciseName().toLowerCase(Locale.US))){
                    result.setmExerciseId(String.valueOf(aExercise.getmId()));
                    result.setExerciseName(aExercise.getmDescription());
                    found = true;
                    break;
                }
            }
        }
        if(!found){
            Exercise newExercise = new Exercise();
            newExercise.setmDescription(aRecord.getmExerciseName());
            newExercise.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());
            FirebaseExercisesGateway gateway = new FirebaseExercisesGateway();
            String uid = gateway.addCustomExercise(newExercise);
            newExercise.setmId(uid);

            gateway.updateCustomExercise(newExercise);

            FirebaseUsersGateway usersGateway = new FirebaseUsersGateway();
            usersGateway.addCustomExerciseForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(),uid);

            result.setmExerciseId(uid);
            result.setExerciseName(aRecord.getmExerciseName());
            mCustomExercise.add(newExercise);
        }

        result.setmImageUrl("");
        // Parses the history row's date the same way as above: split into day, month and year,
        // with the month shifted down by one.
        String[] date = history.getmRecordDate().split("/");
        Calendar rightNow = Calendar.getInstance();
        rightNow.set(Calendar.YEAR, Integer.parseInt(date[2]));
        rightNow.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
        rightNow.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
        result.setCompoundId(UtilsCompoundId.getCompoundIdFromDate(rightNow.getTime()));
        result.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());

        RecordResults results = new RecordResults();
        results.setmRm(aRecord.getmRx());
        results.setmNotes("");
        results.setmRecordValue(String.valueOf(history.getmRecordValue()));
        if(aRecord.getmUnit().toLowerCase(Locale.US).equals("reps")){
            results.setmRecordType(2);
        }else{
            results.setmRecordType(0);
        }
        results.setmImperial(ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial());
        result.setmResults(results);

        return result;
    }

}
