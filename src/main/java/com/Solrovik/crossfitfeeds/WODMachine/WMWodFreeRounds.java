/*
 * Builds a single-round workout from half the budget. In most cases it adds a run before, between
 * and after the exercises. The run is inserted only when the round has fewer than six exercises,
 * none of them is for distance, and a random draw falls under 0.8. The final list then goes
 * through the shared sort, rep-cap and description steps.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.utils.UtilsLanguage;

import java.util.ArrayList;

public class WMWodFreeRounds extends WMWod {

	public WMWodFreeRounds() {
		mRoundsList = new ArrayList<WMRound>();
		mType = 1;
		mTypeNormalized = 1;
	}

	@Override
	public void generateWOD(int pBudget) {
		setRoundsReps(1);
		setDescription(UtilsLanguage.getFreeRoundsDescription());
		// 1*50/100 is one half, so a budget of 120 sizes the round at 60.
		float budget = (float) pBudget * (1f*50f/100f);
		WMRound round = generateRound(budget/1);
		if (round.getRoundExcersices().size() < 6 && !checkHasDistance(round.getRoundExcersices()) && Math.random() < 0.8f)
			round.setRoundExcersices(interpoleteRunExercises(round.getRoundExcersices()));
		ArrayList<WMRound> wmRounds = new ArrayList<WMRound>();
		wmRounds.add(round);
		setRoundsList(wmRounds);
		sortExercises();
		truncateRepsToMaxAvailable();
		generateFullDescription();
	}

	private boolean checkHasDistance(ArrayList<WMExercise> pRoundExercises) {
		for (int i = 0; i < pRoundExercises.size(); i++) {
			WMExercise ex = pRoundExercises.get(i);
			if (ex.isForDistance()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Marks the workout as interpolated and copies the run's fields into one WMExercise with reps
	 * set to 400. For n exercises it returns 2n+1 entries, e.g. A, B becomes run, A, run, B, run.
	 * The same instance is added each time, so a change to one run entry shows in all of them.
	 */
	private ArrayList<WMExercise> interpoleteRunExercises(ArrayList<WMExercise> roundExercises) {
		setInterpolated(true);
		ArrayList<WMExercise> intExercises = new ArrayList<WMExercise>();
		WMExercise exercise = new WMExercise();
		Exercise runExercise = getRunExercise();
		exercise.setFixedWeightValues(runExercise.getFixedWeightValues());
		exercise.setMuscle(runExercise.getmMuscle());
		exercise.setFixedReps(runExercise.getmDistances());
		exercise.setForDistance(runExercise.ismForDistance());
		exercise.setMaxReps(runExercise.getMaxReps());
		exercise.setDoRoundReps(runExercise.ismRoundReps());
		exercise.setName(runExercise.getmDescription());
		exercise.setReps(400);
		for (int i = 0; i < roundExercises.size(); i++) {
			intExercises.add(exercise);
			intExercises.add(roundExercises.get(i));
		}
		intExercises.add(exercise);
		return intExercises;
	}

}
