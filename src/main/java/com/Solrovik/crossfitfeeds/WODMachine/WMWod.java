/*
 * Builds randomized workouts and keeps their settings: type, rounds or reps, time, stations,
 * working and rest time, the list of rounds and an optional reps ladder. Subclasses implement
 * generateWOD using the protected helpers, which draw exercises one at a time from a cardio pool
 * and a strength pool. The pools must be set through their setters before any draw. Every draw
 * removes the chosen exercise, and any listed as exclusive with it, from its pool, and shifts the
 * shared mCardioProbability. Once rounds exist, sortExercises and truncateRepsToMaxAvailable
 * adjust them, scaleTo delegates to each round, and generateFullDescription renders and caches the
 * text.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@com.fasterxml.jackson.annotation.JsonTypeInfo(
        use = com.fasterxml.jackson.annotation.JsonTypeInfo.Id.NAME,
        include = com.fasterxml.jackson.annotation.JsonTypeInfo.As.PROPERTY,
        property = "@type")

abstract public class WMWod   {
	
	protected String mTitle = "theWOD Machine";
	protected String mDescription;
	protected String mFullDescription;
	protected int mType;
	protected int mTypeNormalized; //used for calculations
	protected int mWodId = -1;
	protected int mRoundsReps;
	protected int mTime;
	protected int mStations;
	protected int mWorkingTime;
	protected int mRestTime;
	protected ArrayList<WMRound> mRoundsList;
	protected ArrayList<Integer> mRepsArray;
	protected boolean mIsInterpolated;
	
	protected ArrayList<Exercise> mCardioExercises;
	protected ArrayList<Exercise> mStrenghtExercises;
	protected static int[] mRoundsDistribution = {2,2,2,2,2,2,2,2,2,2,2,
		3,3,3,3,3,3,3,3,3,3,3,3,
		4,4,4,4,4,4,4,4,4,4,5,5,6,7,8};
	/**
	 * A sorted table of multipliers in tenths (5 means 0.5x, 20 means 2.0x); repeated middle
	 * values make picks near 1.0x more likely. Callers read it at the mirrored index
	 * length-index-1, so a pick that yields high reps yields a low weight.
	 */
	protected static int[] mWeightDistribution = {5,5,5,6,6,6,7,7,7,7,8,8,8,
			8,8,9,9,9,9,9,10,10,10,10,10,10,10,10,10,11,11,11,11,11,11,
			11,11,12,12,12,12,12,12,12,12,13,13,13,13,13,13,14,14,14,14,
			14,15,15,15,15,15,16,16,16,16,17,17,17,18,18,19,20};
	/**
	 * Same values as the weight table, read at the direct index; a table value of 12 scales an
	 * exercise's average reps by 1.2.
	 */
	protected static int[] mRepsDistribution = {5,5,5,6,6,6,7,7,7,7,8,8,8,
			8,8,9,9,9,9,9,10,10,10,10,10,10,10,10,10,11,11,11,11,11,11,
			11,11,12,12,12,12,12,12,12,12,13,13,13,13,13,13,14,14,14,14,
			14,15,15,15,15,15,16,16,16,16,17,17,17,18,18,19,20};
	
	/**
	 * Shared state across all draws: multiplied by 0.9 after each cardio pick and by 1.1 after
	 * each strength pick, so the pools tend to alternate; 0.5 becomes 0.45 after a cardio pick,
	 * then 0.495 after a strength pick.
	 */
	protected float mCardioProbability=0.5f; //0-1 when calculating a range of weights
	
	
	/**
	 * Subclasses fill mRoundsList and the related settings here; the helpers below assume the
	 * exercise pools are already set.
	 */
	abstract public void generateWOD(int level);


	public int getStations() {
		return mStations;
	}

	public void setStations(int mStations) {
		this.mStations = mStations;
	}

	public int getWorkingTime() {
		return mWorkingTime;
	}

	public void setWorkingTime(int mWorkingTime) {
		this.mWorkingTime = mWorkingTime;
	}

	public int getRestTime() {
		return mRestTime;
	}

	public void setRestTime(int mRestTime) {
		this.mRestTime = mRestTime;
	}

	public String getFullDescription() {
		return mFullDescription;
	}
	public void setFullDescription(String mFullDescription) {
		this.mFullDescription = mFullDescription;
	}
	public int getWodId() {
		return mWodId;
	}

	public void setWodId(int mWodId) {
		this.mWodId = mWodId;
	}

	public String getTitle() {
		return mTitle;
	}
	
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	
	public int getType() {
		return mType;
	}
	
	public void setType(int mType) {
		this.mType = mType;
	}

	public int getRoundsReps() {
		return mRoundsReps;
	}

	public void setRoundsReps(int mRoundsReps) {
		this.mRoundsReps = mRoundsReps;
	}

	public int getTime() {
		return mTime;
	}

	public void setTime(int mTime) {
		this.mTime = mTime;
	}

	public ArrayList<WMRound> getRoundsList() {
		return mRoundsList;
	}

	public void setRoundsList(ArrayList<WMRound> mRoundsList) {
		this.mRoundsList = mRoundsList;
	}
	
	/**
	 * Delegates to every round, so mRoundsList must be non-null; cancelScale below undoes it the
	 * same way.
	 */
	public void scaleTo (float scaleFactor){
		for (int i=0;i<mRoundsList.size();i++)
			mRoundsList.get(i).scaleTo(scaleFactor);
	}
	public void cancelScale (){
		for (int i=0;i<mRoundsList.size();i++)
			mRoundsList.get(i).cancelScale();
	}

	public ArrayList<Integer> getRepsArray() {
		return mRepsArray;
	}

	public void setRepsArray(ArrayList<Integer> mRepsArray) {
		this.mRepsArray = mRepsArray;
	}

	public boolean isInterpolated() {
		return mIsInterpolated;
	}

	public void setInterpolated(boolean mIsInterpolated) {
		this.mIsInterpolated = mIsInterpolated;
	}
	
	/* Working with the engine */
	
	protected WMRound generateRound ( float intensityBase){
		// Adds exercises to one round until their summed intensity comes within 3 of intensityBase
		// or passes it.
		WMRound round = new WMRound();
		ArrayList<WMExercise> roundExercises = new ArrayList<WMExercise>();
		float totalIntensity = 0;
		int count = 0;
		
		// The loop keeps going only while the total is both more than 3 away from the target and
		// still below it.
		while (Math.abs(totalIntensity-intensityBase)>3 && totalIntensity<intensityBase){
			WMExercise wmExercise = new WMExercise();
			Exercise exercise;
			if (Math.random() < mCardioProbability){
				exercise = getCardioExcercise();
				mCardioProbability = 0.9f*mCardioProbability;
			}else{
				exercise = getStrenghtExcercise();
				mCardioProbability = 1.1f*mCardioProbability;
			}
			// Both pools are empty, so the total is forced to the target to end the loop; the
			// round keeps whatever it already holds, possibly nothing.
			if (exercise == null){
				totalIntensity=intensityBase;
				continue;
			}
			wmExercise.setFixedWeightValues(exercise.getFixedWeightValues());
			wmExercise.setMuscle(exercise.getmMuscle());
			wmExercise.setFixedReps(exercise.getmDistances());
			wmExercise.setForDistance(exercise.ismForDistance());
			wmExercise.setMaxReps(exercise.getMaxReps());
			wmExercise.setDoRoundReps(exercise.ismRoundReps());
			wmExercise.setName(exercise.getmDescription());
			if (exercise.getAverageWeight()==0){ //bodyweight exercise
				// Bodyweight picks come only from the upper half of the reps table, so reps are
				// never scaled below the table's middle value.
				int index = (int)(mRepsDistribution.length*1/2f)
						+(int)((float)Math.random()*(mRepsDistribution.length-(int)(mRepsDistribution.length*1/2f)));
				float intensity = mRepsDistribution[index]/10f;
				wmExercise.setReps((int)(Float.parseFloat(exercise.getmAverageReps())*intensity));
				wmExercise.setWeight(0);
				// Round intensity for bodyweight work is the reps multiplier times the exercise's
				// own intensity rating, parsed from its string.
				intensity*=1*Float.parseFloat(exercise.getmIntensity());
				totalIntensity+=intensity;
				wmExercise.setIntensity(intensity);
				
				roundExercises.add(wmExercise);
			}else{
				// Mixes a random 0 to 0.5 with half the current cardio probability, then clamps it
				// to 0.1..0.9. A higher value raises the lowest allowed index: with cardio 0.5 the
				// pick starts a quarter of the way into the table.
				float cardio = (float)(0+Math.random()*0.5)+mCardioProbability*0.5f;
				if (cardio>0.9f)
					cardio = 0.9f;
				if (cardio < 0.1f)
					cardio = 0.1f;
							
				int index = (int)((float)Math.random()*(mRepsDistribution.length-(int)(mRepsDistribution.length*cardio/2f))
						+(int)(mRepsDistribution.length*cardio/2f));
				float intensityReps = mRepsDistribution[index]/10f;
				// The mirrored index ties weight inversely to reps: the last reps entry pairs with
				// the first weight entry.
				float intensityWeight = mWeightDistribution[mWeightDistribution.length-index-1]/10f;
				int reps = (int)(Float.parseFloat(exercise.getmAverageReps())*intensityReps);
				int weight = (int)(exercise.getAverageWeight()*intensityWeight);
				
				// Distance exercises get ten times the scaled value, since reps hold a distance
				// here.
				if (wmExercise.isForDistance())
					reps*=10;
				
				// Exercises done as round reps need at least 5 reps; any other exercise needs at
				// least 1.
				if (exercise.ismRoundReps()){
					if (reps < 5)
						reps = 5;
				}else if (reps < 1)
					reps = 1;
				if (weight < 5)
					weight = 5;
				// Weight is kept at or above average/1.5. The upper cap is 1.5x average.
				if (weight < exercise.getAverageWeight()/1.5f)
					weight = (int)(exercise.getAverageWeight()/1.5f);
				if (weight > exercise.getAverageWeight()*1.5f)
					weight = (int)(exercise.getAverageWeight()*1.5f);
				
				wmExercise.setReps(reps);
				wmExercise.setWeight(weight);
				// Intensity is the exercise rating times the mean of both multipliers; multipliers
				// of 1.2 and 0.8 give exactly the rating.
				float intensity = Float.parseFloat(exercise.getmIntensity())*
						((intensityReps+intensityWeight)/2);
				wmExercise.setIntensity(intensity);
				roundExercises.add(wmExercise);
				totalIntensity+=intensity;
			}
			count++;
			// If the first exercise alone meets or passes the target, the total is reset to target
			// minus 5, which passes the loop test again, so another exercise is drawn.
			if (Math.abs(totalIntensity-intensityBase)<3 || totalIntensity>intensityBase)
				if (count == 1)
					totalIntensity= intensityBase-5;
		}
		round.setRoundExcersices(roundExercises);
		return round;
	}
	
	/**
	 * Draws one exercise for a card-style workout, keeping a reference to the source Exercise;
	 * returns null only when both pools are empty.
	 */
	protected WMExercise getCardExercise(float intensityBase){
		WMExercise wmExercise = new WMExercise();
		Exercise exercise;
		if (Math.random() < mCardioProbability){
			exercise = getCardioExcercise();
			mCardioProbability = 0.9f*mCardioProbability;
		}else{
			exercise = getStrenghtExcercise();
			mCardioProbability = 1.1f*mCardioProbability;
		}
		if (exercise == null)
			return null;
		wmExercise.setmExercise(exercise);
		wmExercise.setFixedWeightValues(exercise.getFixedWeightValues());
		wmExercise.setMuscle(exercise.getmMuscle());
		wmExercise.setFixedReps(exercise.getmDistances());
		wmExercise.setForDistance(exercise.ismForDistance());
		wmExercise.setMaxReps(exercise.getMaxReps());
		wmExercise.setDoRoundReps(exercise.ismRoundReps());
		wmExercise.setName(exercise.getmDescription());
		// The reps multiplier comes from anywhere in the table, unlike generateRound, which limits
		// the range.
		int index = (int)((float)Math.random()*mRepsDistribution.length);
		float intensityReps = mRepsDistribution[index]/10f;
		int reps = (int)(Float.parseFloat(exercise.getmAverageReps())*intensityReps);
		if (exercise.getAverageWeight()==0){ //bodyweight exercise
			wmExercise.setReps(reps);
			wmExercise.setWeight(0f);
			// Bodyweight intensity here is intensityBase times the scaled reps, not the exercise
			// rating.
			wmExercise.setIntensity(intensityBase*reps);
			
		}else{
			float intensityWeight = mWeightDistribution[mWeightDistribution.length-index-1]/10f;
			// Casting to int before storing in a float drops the fraction, so weights are whole
			// numbers before clamping to one third to 1.5x of the average.
			float weightf = (int)(exercise.getAverageWeight()*intensityWeight);
								
			if (weightf < exercise.getAverageWeight()/3f)
				weightf = (int)(exercise.getAverageWeight()/3f);
			if (weightf > exercise.getAverageWeight()*1.5f)
				weightf = (int)(exercise.getAverageWeight()*1.5f);
			
			wmExercise.setReps(reps);
			wmExercise.setWeight(weightf);
			wmExercise.setIntensity(intensityBase*intensityWeight);
		}
		// Applied after reps and weight are set, so it works on the final clamped values.
		wmExercise.roundRepsAndWeight();
		return wmExercise;
	}
	
	/**
	 * Builds one exercise with caller-chosen reps; returns null when both pools are empty.
	 */
	protected WMExercise getExercise(int reps, boolean maxReps){
		WMExercise wmExercise = new WMExercise();
		Exercise exercise;
		if (Math.random() < mCardioProbability){
			exercise = getCardioExcercise();
			mCardioProbability = 0.9f*mCardioProbability;
		}else{
			exercise = getStrenghtExcercise();
			mCardioProbability = 1.1f*mCardioProbability;
		}
		if (exercise == null)
			return null;
		wmExercise.setFixedWeightValues(exercise.getFixedWeightValues());
		wmExercise.setMuscle(exercise.getmMuscle());
		wmExercise.setFixedReps(exercise.getmDistances());
		wmExercise.setForDistance(exercise.ismForDistance());
		wmExercise.setMaxReps(exercise.getMaxReps());
		wmExercise.setDoRoundReps(exercise.ismRoundReps());
		wmExercise.setName(exercise.getmDescription());
		if (exercise.getAverageWeight()==0){ //bodyweight exercise
			wmExercise.setReps(reps);
			wmExercise.setWeight(0);
			// Bodyweight intensity grows linearly with the given reps.
			wmExercise.setIntensity(Float.parseFloat(exercise.getmIntensity())*reps);			
		}else{
			float min = 0.5f;
			// With min 0.5 the index starts a quarter of the way into the table; through the
			// mirrored index this keeps the weight multiplier in the lower three quarters of the
			// weight table.
			int index = (int)((float)Math.random()*(mRepsDistribution.length-(int)((min*mRepsDistribution.length)/2))
					+(int)((min*mRepsDistribution.length)/2));
			float intensityWeight = mWeightDistribution[mWeightDistribution.length-index-1]/10f;
			int weightf = (int)(exercise.getAverageWeight()*intensityWeight);
								
			// Weight is clamped to half to 1.5x of the exercise average.
			if (weightf < exercise.getAverageWeight()/2f)
				weightf = (int)(exercise.getAverageWeight()/2f);
			if (weightf > exercise.getAverageWeight()*1.5f)
				weightf = (int)(exercise.getAverageWeight()*1.5f);
			
			wmExercise.setReps(reps);
			wmExercise.setWeight(weightf);
			wmExercise.setIntensity(Float.parseFloat(exercise.getmIntensity())*intensityWeight);
		}
		// Applied after intensity is computed, so intensity still reflects the reps argument, not
		// the extreme reps.
		if (maxReps)
			wmExercise.setReps(exercise.getmExtremeReps());
		return wmExercise;
	}

	/**
	 * Removes and returns a random cardio exercise; with an empty cardio pool it falls back to the
	 * strength pool, and each side recurses only when the other pool is non-empty, so the two
	 * cannot loop.
	 */
	private Exercise getCardioExcercise(){
		int index = (int)((float)Math.random()*mCardioExercises.size());
		if (mCardioExercises.size()==0){
			if (mStrenghtExercises.size() > 0)
				return getStrenghtExcercise();
			return null;
		}
		Exercise exercise = mCardioExercises.get(index);
		mCardioExercises.remove(index);
		
		// Removes from the remaining cardio pool every exercise whose id is in the picked
		// exercise's exclusive list; ids are parsed with Integer.parseInt, which throws
		// NumberFormatException on non-numeric text. The strength pool is not filtered.
		ArrayList<Long> exclusivesId = exercise.getmExclusiveIds();
		if (exclusivesId.size()>0){
			ArrayList<Exercise> temp = new ArrayList<Exercise>();
			for (int i=0;i<mCardioExercises.size();i++){
				boolean add = true;
				for (int j=0;j<exclusivesId.size();j++){
					if (Integer.parseInt(mCardioExercises.get(i).getmId()) == exclusivesId.get(j).intValue())
						add = false;
				}
				if (add)
					temp.add(mCardioExercises.get(i));
			}
			mCardioExercises.clear();
			for (int i=0;i<temp.size();i++)
				mCardioExercises.add(temp.get(i));	
		}
		return exercise;
	}
	/**
	 * Mirror of the cardio draw for the strength pool, falling back to cardio when strength is
	 * empty.
	 */
	private Exercise getStrenghtExcercise(){
		int index = (int)((float)Math.random()*mStrenghtExercises.size());
		if (mStrenghtExercises.size()==0){
			if (mCardioExercises.size() > 0)
				return getCardioExcercise();
			return null;
		}
		Exercise exercise = mStrenghtExercises.get(index);
		mStrenghtExercises.remove(index);
		
		ArrayList<Long> exclusivesId = exercise.getmExclusiveIds();
		if (exclusivesId.size()>0){
			ArrayList<Exercise> temp = new ArrayList<Exercise>();
			for (int i=0;i<mStrenghtExercises.size();i++){
				boolean add = true;
				for (int j=0;j<exclusivesId.size();j++){
					if (Integer.parseInt(mStrenghtExercises.get(i).getmId()) == exclusivesId.get(j).intValue())
						add = false;
				}
				if (add)
					temp.add(mStrenghtExercises.get(i));
			}
			mStrenghtExercises.clear();
			for (int i=0;i<temp.size();i++)
				mStrenghtExercises.add(temp.get(i));	
		}
		return exercise;
	}


	/**
	 * Only the cardio pool is filtered; an exercise counts as distance-based when its distance
	 * list is non-empty.
	 */
	protected void deleteDistanceBasedExercises(){
		List<Exercise> deleteList = new ArrayList<Exercise>();
		for (int i=0;i<mCardioExercises.size();i++){
			if (mCardioExercises.get(i).getmDistances().size() > 0)
				deleteList.add(mCardioExercises.get(i));
		}
		mCardioExercises.removeAll(deleteList);
	}
	/**
	 * Drops from both pools any exercise that cannot reach highestReps, so later draws only return
	 * exercises able to do that many; it must run before drawing to take effect.
	 */
	protected void deleteExercisesBasedOnHighestReps(int highestReps){
		List<Exercise> deleteList = new ArrayList<Exercise>();
		for (int i=0;i<mCardioExercises.size();i++){
			if (mCardioExercises.get(i).getMaxReps() < highestReps){
				deleteList.add(mCardioExercises.get(i));
			}
		}
		mCardioExercises.removeAll(deleteList);
		deleteList.clear();
		for (int i=0;i<mStrenghtExercises.size();i++){
			if (mStrenghtExercises.get(i).getMaxReps() < highestReps){
				deleteList.add(mStrenghtExercises.get(i));
			}
		}
		mStrenghtExercises.removeAll(deleteList);
	}
	
	/**
	 * Unlike the draw helpers, this leaves the pick in the pool. On an empty candidate list the
	 * index is 0, get throws, and null is returned.
	 */
	protected Exercise getRunExercise(){
		List<Exercise> runList = new ArrayList<Exercise>();
		for (int i=0;i<mCardioExercises.size();i++){
			if (mCardioExercises.get(i).getmDistances().size() >0)
				runList.add(mCardioExercises.get(i));
		}
		int index = (int)((float)Math.random()*runList.size());
		try{
		return runList.get(index);
		}catch(IndexOutOfBoundsException e){
			return null;
		}
	}
	
	protected void sortExercises(){
		//don't sort interpolated workouts
		if (isInterpolated())
			return;
		
		//split into muscle groups
		for (int i=0;i<getRoundsList().size();i++){
			ArrayList<WMExercise> roundExercises = getRoundsList().get(i).getRoundExcersices();
			// Example: muscles A, A, B; at j=0 the pair matches, so index 1 is swapped with index
			// 2, giving A, B, A.
			for (int j=0;j<roundExercises.size()-1;j++){
				if (roundExercises.get(j).getMuscle().equals(roundExercises.get(j+1).getMuscle())){
					for (int k=j+1;k<roundExercises.size();k++){
						if (!roundExercises.get(k).getMuscle().equals(roundExercises.get(j).getMuscle())){
							Collections.swap(roundExercises, j+1, k);
							// Setting k to the size ends the search after the first swap.
							k=roundExercises.size();
						}
					}
				}
			}	
			//sort by reps, randomly ascending or descending
			int random = 0;
			if (Math.random() > 0.5)
				random = 1;
			else
				random = 0;
			
			switch (random){
			case 0:
				// Collections.sort is stable, so exercises with equal reps keep the muscle spacing
				// from the pass above; for other exercises the reps order takes over.
				Collections.sort(roundExercises, new Comparator<WMExercise>() {
					public int compare(final WMExercise object1, final WMExercise object2) {
						if (object1.getReps() > object2.getReps())
							return 1;
						if (object1.getReps() < object2.getReps())
							return -1;
						return 0;
					}
				});
				break;
			case 1:
				Collections.sort(roundExercises, new Comparator<WMExercise>() {
					public int compare(final WMExercise object1, final WMExercise object2) {
						if (object1.getReps() > object2.getReps())
							return -1;
						if (object1.getReps() < object2.getReps())
							return 1;
						return 0;
					}
				});
			break;
			}
			
			//try to group the distance based exercises
			for (int j=1;j<roundExercises.size()-1;j++){
				if (roundExercises.get(j).isForDistance()){
					double random1 = Math.random();
					if (random1<0.5)
						Collections.swap(roundExercises, 0, j);
					else
						Collections.swap(roundExercises, roundExercises.size()-1, j);		
				}
			}
			getRoundsList().get(i).setRoundExcersices(roundExercises);
		}
	}
	
	protected void truncateRepsToMaxAvailable(){
		//check each exercise if it can be done maxreps
		for (int i=0;i<getRoundsList().size();i++){
			ArrayList<WMExercise>excercises = getRoundsList().get(i).getRoundExcersices();
			for (int j=0;j<excercises.size();j++){
				// Compares the total over all rounds, reps times rounds, to the exercise maximum;
				// distance exercises are exempt. Example: 30 reps over 5 rounds with max 100 gives
				// 150, so reps become 100/5 = 20.
				if ((int)excercises.get(j).getReps()*getRoundsReps() > excercises.get(j).getMaxReps() && excercises.get(j).isForDistance()==false){
					int reps = excercises.get(j).getMaxReps()/getRoundsReps();
					excercises.get(j).setReps(reps);
				}
			}
			// Each round's exercises are rounded after truncation, so integer division results are
			// rounded too.
			roundRepsAndWeight(getRoundsList().get(i));
			getRoundsList().get(i).setRoundExcersices(excercises);
		}
	}
	
	private void roundRepsAndWeight (WMRound round){
		ArrayList<WMExercise> exercises = round.getRoundExcersices();
		for (int i=0;i<exercises.size();i++){
			exercises.get(i).roundRepsAndWeight();
		}
	}
	
	/**
	 * Renders the workout as text in the user's unit system and also stores it as the full
	 * description.
	 */
	public String generateFullDescription(){
		String descWeightUnit = "";
		String descDistanceUnit = "";
		// Imperial users get pounds and miles; everyone else gets kilograms and meters from the
		// app's string resources.
		boolean isImperial = ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial();
		if (isImperial){
			descWeightUnit = " Lbs.";
			descDistanceUnit = " " + ApplicationWODFire.getInstance().getResources().getString(R.string.miles_unit);
		}
		else {
			descWeightUnit = " Kgs.";
			descDistanceUnit = " " + ApplicationWODFire.getInstance().getResources().getString(R.string.meters_unit);
		}
		StringBuilder fullDesc = new StringBuilder();
		fullDesc.append(getDescription()+"\n");
		// Type 3 prints the reps ladder once under the description, joined by " - "; the reps
		// array must be set for this type.
		if (mType==3){
			for (int i=0;i<getRepsArray().size();i++){
				if (i < getRepsArray().size()-1)
					fullDesc.append(getRepsArray().get(i)+" - ");
				else
					fullDesc.append(getRepsArray().get(i)+"");
			}
			fullDesc.append("\n");
		}
		ArrayList<WMRound> rounds = getRoundsList();
		for (int i=0;i<rounds.size();i++){
			ArrayList<WMExercise> excercises = rounds.get(i).getRoundExcersices();
			for (int j=0;j<excercises.size();j++){
				//reps ladder before the first exercise, reversed before the second
				if (mType==4){
					fullDesc.append("\n");
					if (j==0){
						for (int k=0;k<getRepsArray().size();k++){
							if (k < getRepsArray().size()-1)
								fullDesc.append(getRepsArray().get(k)+" - ");
							else
								fullDesc.append(getRepsArray().get(k)+"");
						}
					}else if (j==1){
						fullDesc.append("\n");
						for (int k=getRepsArray().size()-1;k>=0;k--){
							if (k > 0)
								fullDesc.append(getRepsArray().get(k)+" - ");
							else
								fullDesc.append(getRepsArray().get(k)+"");
						}
					}
				}
				fullDesc.append("\n");
				fullDesc.append(excercises.get(j).getName());
				boolean reps = false;
				if (excercises.get(j).getReps()!=0){
					reps = true;
					if (excercises.get(j).isForDistance()){
						if (isImperial){
							// The value is cast to int, so a fractional distance never matches a
							// case and falls to the decimal miles form.
							int distance = (int)excercises.get(j).getReps();
							String unit = "";
							// Only these meter distances map to a mile fraction. Any other
							// distance prints in miles with two decimals.
							switch(distance){
							case 200:
								unit="1/8 ";
								break;
							case 400:
								unit="1/4 ";
								break;
							case 800:
								unit="1/2 ";
								break;
							case 1200:
								unit="3/4 ";
								break;
							case 1600:
								unit="1 ";
								break;
							case 2000:
								unit="1.25 ";
								break;
							default:
								unit=String.format("%.2f ", excercises.get(j).getReps()*Exercise.MILES_CONVERSION);
							}
							fullDesc.append(" - "+unit+descDistanceUnit);
						}
						else
							fullDesc.append(" - "+String.format("%.2f", excercises.get(j).getReps())+descDistanceUnit);
					}else
						fullDesc.append(" - "+String.format("%.0f", excercises.get(j).getReps())+" Reps. ");
				}
				// A weight follows reps directly with no separator; without reps it gets its own "
				// - " prefix.
				if (excercises.get(j).getWeight()!=0){
					if (reps){
						if (excercises.get(j).getName().equals("Kettlebell swings") && isImperial){
							// Imperial kettlebell swing weights print in poods, matched after
							// truncation to int; a weight not listed adds no weight text at all.
							switch((int)excercises.get(j).getWeight()){
							case 13:
								fullDesc.append("0.3 poods");
								break;
							case 19:
								fullDesc.append("0.5 poods");
								break;
							case 26:
								fullDesc.append(" 0.75 poods");
								break;
							case 35:
								fullDesc.append("1 pood");
								break;
							case 46:
								fullDesc.append("1.25 poods");
								break;
							case 52:
								fullDesc.append("1.5 poods");
								break;
							case 70:
								fullDesc.append("2 poods");
								break;
							}
						}else
							fullDesc.append(String.format("%.2f", excercises.get(j).getWeight())+descWeightUnit);
					}else{
						if (excercises.get(j).getName().equals("Kettlebell swings") && isImperial){
							switch((int)(excercises.get(j).getWeight())){
							case 13:
								fullDesc.append(" 0.3 poods");
								break;
							case 19:
								fullDesc.append(" 0.5 poods");
								break;
							case 26:
								fullDesc.append(" 0.75 poods");
								break;
							case 35:
								fullDesc.append(" 1 pood");
								break;
							case 46:
								fullDesc.append(" 1.25 poods");
								break;
							case 52:
								fullDesc.append(" 1.5 poods");
								break;
							case 70:
								fullDesc.append(" 2 poods");
								break;
							}
						}else
							fullDesc.append(" - "+String.format("%.2f", excercises.get(j).getWeight())+descWeightUnit);
					}
				}
			}
		}
		String descriptionTemp=fullDesc.toString();
		setFullDescription(descriptionTemp);	
		return descriptionTemp;
	}
	
	/**
	 * The list is stored as given and draws remove from it, so the caller's list shrinks as
	 * exercises are picked; the strength setter behaves the same.
	 */
	public void setmCardioExercises(ArrayList<Exercise> mCardioExercises) {
		this.mCardioExercises = mCardioExercises;
	}

	public void setmStrenghtExercises(ArrayList<Exercise> mStrenghtExercises) {
		this.mStrenghtExercises = mStrenghtExercises;
	}
	public void setmCardioProbability(float mCardioProbability) {
		this.mCardioProbability = mCardioProbability;
	}

	public int getmTypeNormalized() {
		return mTypeNormalized;
	}

	public void setmTypeNormalized(int mTypeNormalized) {
		this.mTypeNormalized = mTypeNormalized;
	}
}
