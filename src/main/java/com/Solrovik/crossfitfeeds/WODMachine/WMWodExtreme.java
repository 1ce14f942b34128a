/*
 * Builds a for-time workout from 2, 3 or 4 exercise picks, made after pruning every pooled
 * exercise whose extreme reps are zero. About half the time the pick count doubles and each pick's
 * reps are halved. All picks go into one round, and the shared sort, rep-cap and description steps
 * follow.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.Exercise;

import java.util.ArrayList;
import java.util.List;

public class WMWodExtreme extends WMWod {

	public WMWodExtreme() {
		mRoundsList = new ArrayList<WMRound>();
		mType = 7;
		mTypeNormalized = 0;
	}

	@Override
	public void generateWOD(int pBudget) {
		int[] nrExercisesArray = new int[] { 2, 3, 4 };
		int randomIndex = (int) ((float) Math.random() * nrExercisesArray.length);
		int nrExercises = nrExercisesArray[randomIndex];
		setDescription(ApplicationWODFire.getInstance().getResources().getString(R.string.for_time_WM));
		WMRound round = new WMRound();
		ArrayList<WMExercise> list = new ArrayList<WMExercise>();

		deleteExercisesForExtreme();

		boolean doReducedReps = false;
		// Doubling 4 allows up to 8 picks.
		if(Math.random() > (0.5f)) {
			nrExercises *= 2;
			doReducedReps = true;
		}

		for (int i = 0; i < nrExercises; i++) {
			// getExercise can return null, so the round may hold fewer exercises than nrExercises.
			WMExercise ex = getExercise(100, true);
			if (ex != null) {
				ex.setDoRoundReps(true);
				if(doReducedReps) {
					// Integer division truncates, so 15 reps become 7.
					ex.setReps((int)ex.getReps() / 2);
				}
				list.add(ex);
			}
		}
		round.setRoundExcersices(list);
		ArrayList<WMRound> wmRounds = new ArrayList<WMRound>();
		wmRounds.add(round);
		setRoundsList(wmRounds);
		sortExercises();
		truncateRepsToMaxAvailable();
		generateFullDescription();
	}
	/**
	 * Removes cardio and strength exercises whose extreme reps are 0, collecting them first and
	 * removing after each loop.
	 */
	private void deleteExercisesForExtreme() {
		List<Exercise> toRemove = new ArrayList<Exercise>();
		for (int i = 0; i < mCardioExercises.size(); i++) {
			if (mCardioExercises.get(i).getmExtremeReps() == 0)
				toRemove.add(mCardioExercises.get(i));
		}
		mCardioExercises.removeAll(toRemove);
		toRemove.clear();
		for (int i = 0; i < mStrenghtExercises.size(); i++) {
			if (mStrenghtExercises.get(i).getmExtremeReps() == 0)
				toRemove.add(mStrenghtExercises.get(i));
		}
		mStrenghtExercises.removeAll(toRemove);
	}

}
