/*
 * Builds random workouts from an exercise catalogue. After the settings, exercises and optional
 * user records are set, initMachine splits the exercises into strength (type "S") and cardio
 * lists, drops those needing any unchecked equipment element, and rescales strength average
 * weights from one-rep-max records. generateWod then draws a weighted intensity and a workout
 * type, creates the matching WMWod subclass and feeds it both lists and the cardio proportion.
 * generateCard does the same with WMWodCard and returns its first exercise. The last workout built
 * stays in mGeneratedWod.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import android.util.Log;

import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;

import java.util.ArrayList;
import java.util.List;

public class WMGenerator {

    public static final int WOD_TYPE_REP_ROUNDS = 0; // redondas con repeticiones
    public static final int WOD_TYPE_FREE_ROUNDS = 1; // redondas libres
    public static final int WOD_TYPE_AMRAP = 2; // amraps
    public static final int WOD_TYPE_LADDER = 3; // ladders
    public static final int WOD_TYPE_INVERSE_LADDER = 4; // reverse ladders
    public static final int WOD_TYPE_STATIONS = 5; // stations
    public static final int WOD_TYPE_EMOTM = 6; // emom
    public static final int WOD_TYPE_EXTREME = 7; // extreme

    /**
     * 41 weighted entries from 3 to 10; one is picked uniformly and multiplied by 15, so intensity
     * runs from 45 to 150, with 90 and 105 each at 8 in 41 and 150 at 1 in 41.
     */
    private static int[] mWodIntensityDistribution = {3, 3, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 9, 9, 10};


    private WMWod mGeneratedWod;

    private WMSettings mSettings;
    private ArrayList<Exercise> mExercises;
    private ArrayList<Exercise> mFileCardioExcercises;
    private ArrayList<Exercise> mFileStrenghtExcercises;

    private ArrayList<PersonalRecord> mUserRecords;


    public void setmSettings(WMSettings settings) {
        this.mSettings = settings;
    }

    public void setExercises(ArrayList<Exercise> exercises) {
        this.mExercises = exercises;
    }

    public void setmUserRecords(ArrayList<PersonalRecord> mUserRecords) {
        this.mUserRecords = mUserRecords;
    }

    /**
     * Must run after the setters and before any generation, since the filtered lists start null.
     * Filtering comes before learnFromRecords, so records only touch, and the mean only counts,
     * exercises that remain.
     */
    public void initMachine(){
        resetExercisesArrays();
        deleteFromPreferences();
        learnFromRecords();
    }

    private void resetExercisesArrays(){// separate exercisesArray into Cardio and Strength Array
        mFileCardioExcercises = new ArrayList<Exercise>();
        mFileStrenghtExcercises = new ArrayList<Exercise>();
        for(Exercise exercise : mExercises){
            if(exercise.getmType().equals("S")){
                mFileStrenghtExcercises.add(exercise);
            }else{
                mFileCardioExcercises.add(exercise);
            }
        }
    }
    private void deleteFromPreferences(){
        // delete Strength exercises depending on selected gym equipment & home without equipment
        ArrayList<WMEquipmentElement> currentWODBookElements = mSettings.getElements();
        boolean deleteEquipment;
        List<Exercise> deleteList = new ArrayList<Exercise>();
        // For each unchecked element, every exercise whose element ids include its id is marked.
        // Exercises without an id list are never removed, and one marked by several elements
        // simply appears more than once before removeAll. The cardio pass below repeats this.
        for(int i=0;i<currentWODBookElements.size();i++){
            if(!currentWODBookElements.get(i).isChecked()){
                for(int y=0;y<mFileStrenghtExcercises.size();y++){
                    ArrayList<Long> eles = mFileStrenghtExcercises.get(y).getmElementsIds();
                    if(eles!=null){
                        deleteEquipment = false;
                        for(int j=0;j<eles.size();j++){
                            if(eles.get(j).longValue()==currentWODBookElements.get(i).getId()){
                                deleteEquipment = true;
                            }
                        }
                        if(deleteEquipment){
                            deleteList.add(mFileStrenghtExcercises.get(y));
                        }

                    }
                }
            }
        }
        mFileStrenghtExcercises.removeAll(deleteList);
        deleteList.clear();
        // delete Cardio exercises depending on selected gym equipment & home without equipment
        deleteList = new ArrayList<Exercise>();
        for(int i=0;i<currentWODBookElements.size();i++){
            if(!currentWODBookElements.get(i).isChecked()){
                for(int y=0;y<mFileCardioExcercises.size();y++){
                    ArrayList<Long> eles = mFileCardioExcercises.get(y).getmElementsIds();
                    if(eles!=null){
                        deleteEquipment = false;
                        for(int j=0;j<eles.size();j++){
                            if(eles.get(j).longValue()==currentWODBookElements.get(i).getId()){
                                deleteEquipment = true;
                            }
                        }
                        if(deleteEquipment){
                            deleteList.add(mFileCardioExcercises.get(y));
                        }

                    }
                }
            }
        }
        mFileCardioExcercises.removeAll(deleteList);
    }

    private void learnFromRecords(){
        // firstRecord holds one flag per strength exercise, in list order, set when a one-rep-max
        // record carries the same name, ignoring case.
        ArrayList<Boolean> firstRecord = new ArrayList<Boolean>();
        ArrayList<Float> foundFromRecords = new ArrayList<Float>();
        for(int i = 0; i < mFileStrenghtExcercises.size(); i++){
            firstRecord.add(false);
        }

        if(mUserRecords!=null){
            for(int y=0;y<mUserRecords.size();y++){
                for(int i = 0; i < mFileStrenghtExcercises.size(); i++){
                    if(mUserRecords.get(y).getExerciseName().equalsIgnoreCase(mFileStrenghtExcercises.get(i).getmDescription()) && mUserRecords.get(y).getmResults().getmRm()==1){
                        firstRecord.set(i, true);
                        if(mFileStrenghtExcercises.get(i).getAverageWeight() > 0){
                            // An unparseable record value throws before anything is added but
                            // leaves the exercise flagged, so the mean scaling skips it as well. A
                            // record of "80" on an average weight of 60 adds 80 and sets the
                            // weight to 48; a second record for the same exercise is measured
                            // against that new weight.
                            try {
                                // 60% of the 1RM record, as a percentage of the exercise's average weight
                                foundFromRecords.add(
                                        (Float.parseFloat(mUserRecords.get(y).getmResults().getmRecordValue())*0.6f)*100/mFileStrenghtExcercises.get(i).getAverageWeight());
                                mFileStrenghtExcercises.get(i).setAverageWeight(Float.parseFloat(mUserRecords.get(y).getmResults().getmRecordValue())*0.6f);
                            } catch (NumberFormatException e) {}
                        }
                    }
                }
            }
        }

        // Unmatched strength exercises are scaled by the mean percentage. The sum starts at 0,
        // so a single 120% gives a multiplier of 1.2.
        if(foundFromRecords.size() > 0){
            float sum = 0f;
            for(int y=0; y < foundFromRecords.size();y++){
                sum = sum + foundFromRecords.get(y);
            }
            float multiplier = sum/foundFromRecords.size();
            // Percentages of 80 and 120 average to 100 and leave unmatched weights as they are.
            // These weights are stored on the Exercise objects passed to setExercises, so a second
            // initMachine over the same list applies the scaling again.
            for(int i = 0; i < mFileStrenghtExcercises.size(); i++){
                if(!firstRecord.get(i) && mFileStrenghtExcercises.get(i).getAverageWeight() > 0){
                     mFileStrenghtExcercises.get(i).setAverageWeight(mFileStrenghtExcercises.get(i).getAverageWeight()*(multiplier/100));
                }
            }
        }
    }

    public WMExercise generateCard() {
        // The workout receives the complement of the 0 to 10 setting: a cardio probability of 3
        // gives 0.7, and the default 5 gives 0.5.
        float cardProportion = (10-mSettings.getCardioProbability())	/ (float) 10;
        int intensity = generateWodIntensity();
        mGeneratedWod = new WMWodCard();
        mGeneratedWod.setmCardioProbability(cardProportion);
        mGeneratedWod.setmCardioExercises(mFileCardioExcercises);
        mGeneratedWod.setmStrenghtExercises(mFileStrenghtExcercises);
        mGeneratedWod.generateWOD(intensity);
        // Needs the card to hold at least one round with one exercise, otherwise get(0) throws
        // IndexOutOfBoundsException.
        return mGeneratedWod.getRoundsList().get(0).getRoundExcersices().get(0);
    }
	
	public WMWod generateWod() {
        int intensity = generateWodIntensity();
        int wodType = defineWodType();
        // defineWodType returns only the eight WOD_TYPE values 0 to 7, so one case always assigns
        // mGeneratedWod.
        switch (wodType) {
            case 0: {
                mGeneratedWod = new WMWodRepRounds();
                break;
            }
            case 1: {
                mGeneratedWod = new WMWodFreeRounds();
                break;
            }
            case 2: {
                mGeneratedWod = new WMWodAmrap();
                break;
            }
            case 3: {
                mGeneratedWod = new WMWodLadder();
                break;
            }
            case 4: {
                mGeneratedWod = new WMWodInverseLadder();
                break;
            }
            case 5: {
                mGeneratedWod = new WMWodStations();
                break;
            }
            case 6: {
                mGeneratedWod = new WMWodEmom();
                break;
            }
            case 7: {
                mGeneratedWod = new WMWodExtreme();
                break;
            }
        }
        float cardProportion = (10 - mSettings.getCardioProbability()) / (float) 10;
        mGeneratedWod.setmCardioProbability(cardProportion);
        mGeneratedWod.setmCardioExercises(mFileCardioExcercises);
        mGeneratedWod.setmStrenghtExercises(mFileStrenghtExcercises);
        mGeneratedWod.generateWOD(intensity);
        Log.d("WM", mGeneratedWod.getFullDescription());
        return mGeneratedWod;
    }

    private int generateWodIntensity(){
        // Math.random() stays below 1, so the index is always 0 to 40.
        float x = (float) Math.random() * mWodIntensityDistribution.length;
        return mWodIntensityDistribution[(int) x] * 15;
    }
    private int defineWodType(){
        // About 20% of draws become ladders, split evenly into about 10% each for the two ladder
        // types; the six other types share the rest, about 13.3% each.
        double r = Math.random();
        if(r <= 0.2f)
            return getLadderWodType();
        return getRepsWodType();
    }

    private int getRepsWodType(){
        int[] types = new int[]{WOD_TYPE_REP_ROUNDS, WOD_TYPE_FREE_ROUNDS,
                WOD_TYPE_AMRAP, WOD_TYPE_STATIONS, WOD_TYPE_EMOTM, WOD_TYPE_EXTREME};
        float r = (float) Math.random() * types.length;
        return types[(int) r];
    }

    private int getLadderWodType(){
        double r = Math.random();
        if(r <= 0.5)
            return WOD_TYPE_LADDER;
        else
            return WOD_TYPE_INVERSE_LADDER;

    }

    public WMWod getmGeneratedWod() {
        return mGeneratedWod;
    }
}
