/*
 * Holds one exercise's reps and weight along with the values they were set from. scaleTo
 * multiplies those originals by a factor and cancelScale goes back to them, and both finish in
 * roundRepsAndWeight, which snaps reps and weight to nearby round values, or to the fixed lists
 * when they have entries. setReps and setWeight write current and original together. Rounding
 * reads the sizes of the fixed lists, so fixedWeightValues, and fixedReps whenever reps are
 * rounded, must be set before scaling.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import com.Solrovik.crossfitfeeds.model.Exercise;

import java.math.BigDecimal;
import java.util.ArrayList;

public class WMExercise {

	private String mName = "";
	private float mReps = 0;
	private boolean doRoundReps = true;
	private float mWeight = 0;
	
	private float mIntensity = 0;
	
	private float mOriginalReps;
	private float mOriginalWeight;
	
	private boolean isForDistance = false;
	
	private ArrayList<Double> fixedWeightValues;
	
	private ArrayList<Double> fixedReps;

    private String muscle = "";
    
    private Exercise mExercise;
    
    private int maxReps = 0;
	
	public ArrayList<Double> getFixedWeightValues() {
		return fixedWeightValues;
	}
	/**
	 * A null list becomes an empty one, so weight rounding falls back to its default candidates.
	 */
	public void setFixedWeightValues(ArrayList<Double> fixedWeightValues) {
		this.fixedWeightValues = fixedWeightValues;
		if(this.fixedWeightValues == null){
			this.fixedWeightValues = new ArrayList<Double>();
		}
	}
	public ArrayList<Double> getFixedReps() {
		return fixedReps;
	}
	public void setFixedReps(ArrayList<Double> fixedReps) {
		this.fixedReps = fixedReps;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public float getReps() {
		return round(mReps, 2);
	}
	public boolean isForDistance() {
		return isForDistance;
	}
	public void setForDistance(boolean isForDistance) {
		this.isForDistance = isForDistance;
	}
	public void setReps(int mReps) {
		this.mOriginalReps =  this.mReps = mReps;
	}
	public float getWeight() {
		return mWeight;
	}
	public void setWeight(float mWeight) {
		this.mWeight = this.mOriginalWeight = mWeight;
	}
	public float getIntensity() {
		return mIntensity;
	}
	public void setIntensity(float mIntensity) {	
		this.mIntensity = mIntensity;
	}
	
	/**
	 * Distance exercises get a 25% larger factor; reps are truncated to whole numbers and stay
	 * untouched while the current count is zero. For example, 23 reps at factor 0.8 give 18, which
	 * rounding turns into 20.
	 */
	public void scaleTo(float sl){
		if(isForDistance){
			sl *= 1.25f;
		}
		if(mReps > 0){
			this.mReps = (int) (sl*mOriginalReps);		
		}
		mWeight = sl*this.mOriginalWeight;	
		roundRepsAndWeight();
	}
	public void cancelScale(){
		// Rounding runs again after restoring, so the result can differ from the set value: 23
		// original reps come back as 25.
		this.mReps = (int) mOriginalReps;
		this.mWeight = mOriginalWeight;		
		this.roundRepsAndWeight();	
	}

	public void roundRepsAndWeight(){
		// reps
		if(doRoundReps && mReps > 0){
			// Candidates are the nearest multiple of ten and the half-steps on the side the reps
			// fall (18 gives 10, 15 and 20), or fixedReps when it has entries. The first candidate
			// with the smallest truncated difference wins, and non-distance reps never go below 5.
			int noRep = 10;
			float value = Math.round(mReps / noRep) * noRep;
				double[] values;

			if (mReps > value)
				values = new double[] { value, value+(noRep/2), value+noRep };
			else
				values = new double[]{ value-noRep, value-(noRep/2), value };	
			
			if(getFixedReps().size() > 0){
				ArrayList<Double> list =  getFixedReps();
				values = new double[list.size()];
				for(int i = 0; i < list.size(); i++){
					values[i] = list.get(i);
				}
			}
				
			int smallestDiff = Integer.MAX_VALUE;
			double nearestValue = -1;
	
			for (int i = 0; i < values.length; i++) {
				if(values[i] == mReps){
					smallestDiff = 0;
					nearestValue = values[i];
				}else{
					int diff = (int) Math.abs(mReps - values[i]);
					if (diff < smallestDiff) {
						smallestDiff = diff;
						nearestValue = values[i];
					}
				}					
			}
			if(isForDistance){
				mReps = (float) nearestValue;
			}else{
				mReps = (float) Math.max(5, nearestValue);
			}
		}else if(mReps>0){
			mReps = Math.max(1,mReps);
		}
		// weight
		int v = ((int)mWeight)/10 * 10;
		// Candidates step by 2.5 from the weight cut down to a multiple of ten; differences are
		// truncated to whole numbers and the first smallest wins, so 43.7 gives 42.5.
		double[] values2 = new double[5];
		values2[0] = v;
		values2[1] = v + 2.5f;
		values2[2] = v + 5f;
		values2[3] = v + 7.5f;
		values2[4] = v + 10;
		
		if(getFixedWeightValues().size() > 0){
			ArrayList<Double> list2 =  getFixedWeightValues();
			values2 = new double[list2.size()];
			for(int i = 0; i < list2.size(); i++){
				values2[i] = list2.get(i);
			}		
		}
		
		float smallestDiff2 = Integer.MAX_VALUE;
		double nearestValue2 = -1;

		for (int i = 0; i < values2.length; i++) {
			if(values2[i] == mWeight){
				smallestDiff2 = 0;
				nearestValue2 = values2[i];
			}else{
				float diff = (int)Math.abs(mWeight - values2[i]);
				if (diff < smallestDiff2) {
					smallestDiff2 = diff;
					nearestValue2 = values2[i];
				}
			}					
		}		
		mWeight = (float) nearestValue2;
	}
	
    public static float round(float d, int decimalPlace) {
        // Float.toString keeps the short decimal form, so 2.345f rounds half-up to 2.35 instead of
        // following the float's binary value.
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }
	public String getMuscle() {
		return muscle;
	}
	public void setMuscle(String muscle) {
		this.muscle = muscle;
	}
	public int getMaxReps() {
		return maxReps;
	}
	public void setMaxReps(int maxReps) {
		this.maxReps = maxReps;
	}
	public boolean isDoRoundReps() {
		return doRoundReps;
	}
	public void setDoRoundReps(boolean doRoundReps) {
		this.doRoundReps = doRoundReps;
	}
	public Exercise getmExercise() {
		return mExercise;
	}
	public void setmExercise(Exercise mExercise) {
		this.mExercise = mExercise;
	}
	
	
}
