/*
 * Builds a timed station workout with a random station count and working time. The rest time comes
 * from the same index as the working time, and one exercise pick is made per station with its reps
 * zeroed. The round count is derived from the budget and the summed intensity of the picks, and
 * the shared sort, rep-cap and description steps finish the job.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import com.Solrovik.crossfitfeeds.utils.UtilsLanguage;

import java.util.ArrayList;

public class WMWodStations extends WMWod {

	public WMWodStations() {
		mRoundsList = new ArrayList<WMRound>();
		mType = 5;
		mTypeNormalized = 4;
	}

	@Override
	public void generateWOD(int pBudget) {
		int[] workingTimes = new int[] { 20, 30, 45, 60 };
		int[] nrStations = new int[] { 4, 5, 6 };
		int[] difficultyForStation = new int[] { 10, 10, 15, 20 };
		int randomIndex = (int) ((float) Math.random() * nrStations.length);
		int nrOfStations = nrStations[randomIndex];
		deleteDistanceBasedExercises();
		randomIndex = (int) ((float) Math.random() * workingTimes.length);
		int workingTime = workingTimes[randomIndex];
		// Rest uses the working-time index: 20 pairs with 10, 30 with 10, 45 with 15 and 60 with
		// 20.
		int restTime = difficultyForStation[randomIndex];
		setWorkingTime(workingTime);
		setRestTime(restTime);
		setStations(nrOfStations);
		ArrayList<WMExercise> list = new ArrayList<WMExercise>();
		WMRound round = new WMRound();
		float totalIntensity = 0;
		for (int i = 0; i < nrOfStations; i++) {
			// A null pick adds no station and no intensity, so the list can be shorter than
			// nrOfStations.
			WMExercise ex = getExercise(1, false);
			if (ex != null) {
				totalIntensity += ex.getIntensity();
				ex.setReps(0);
				list.add(ex);
			}
		}
		// A quarter of the budget times the station count over the total intensity, floored at 2.
		// Budget 100, 4 stations and intensity sum 20 give 0.25*100*4/20 = 5. With no picks the
		// sum is 0, a positive budget makes the quotient infinite, and the int cast gives
		// Integer.MAX_VALUE.
		int roundsReps = Math.max(2, (int) ((25f / 100f) * (float) pBudget * (float) (nrOfStations) / totalIntensity));
		round.setRoundExcersices(list);
		ArrayList<WMRound> wmRounds = new ArrayList<WMRound>();
		wmRounds.add(round);
		String description = UtilsLanguage.getStationsDescription(workingTime, restTime, roundsReps);
		setRoundsReps(roundsReps);
		setRoundsList(wmRounds);
		setDescription("" + description);
		sortExercises();
		truncateRepsToMaxAvailable();
		generateFullDescription();
	}

}
