/*
 * Builds an every-minute workout. One random index chooses the station count and a per-minute
 * difficulty, and the same index read backwards chooses how many exercises share each minute. The
 * shared cardio and strength pools are pruned first. Each pick then gets a fixed rep count and is
 * not repeated per round, and the common sort, rep-cap and description steps finish the job.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.utils.UtilsLanguage;

import java.util.ArrayList;
import java.util.List;

public class WMWodEmom extends WMWod {


	public WMWodEmom() {
		mRoundsList = new ArrayList<WMRound>();
		mType = 6;
		mTypeNormalized = 4;
	}

	@Override
	public void generateWOD(int pBudget) {
		// One index drives all three tables: index 0 gives 10 stations, difficulty 10 and 3
		// exercises; index 3 gives 20 stations, difficulty 5 and 1 exercise.
		int[] stations = new int[] { 10, 12, 15, 20 };
		int randomIndex = (int) ((float) Math.random() * stations.length);
		int nrStations = stations[randomIndex];
		int[] difficultyStations = new int[] { 10, 8, 7, 5 };
		int maxDifficulty = difficultyStations[randomIndex];
		int[] exercisesPerRound = new int[] { 1,2,3,3 };
		int nrExercisesPerRound = exercisesPerRound[3-randomIndex];
		setStations(nrStations);
		setWorkingTime(60);
		setTime(nrStations);
		setDescription(UtilsLanguage.getEMOTMDescription(nrStations));

		WMRound round = new WMRound();
		ArrayList<WMExercise> list = new ArrayList<WMExercise>();
		// Difficulty is split evenly and truncated; index 1 gives difficulty 8 over 3 exercises,
		// so 2 reps each.
		int averageExReps = (int) ((float) maxDifficulty / (float) nrExercisesPerRound);
		// Pruning must come before the picks so getExercise draws from the reduced pools.
		deleteExercisesForEmotm();
		for (int i = 0; i < nrExercisesPerRound; i++) {
			WMExercise ex = getExercise(maxDifficulty * nrStations, false);
			// Null picks are skipped, as in the other WOD types, when the pruned pools run out.
			if (ex == null)
				continue;
			ex.setDoRoundReps(false);
			ex.setReps(averageExReps);
			list.add(ex);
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
	 * Drops cardio exercises that have any distances, and any cardio or strength exercise with
	 * average reps above 30 or intensity below 6. Both fields are read with Integer.parseInt, so a
	 * non-numeric value throws NumberFormatException.
	 */
	private void deleteExercisesForEmotm() {
		List<Exercise> toRemove = new ArrayList<Exercise>();
		for (int i = 0; i < mCardioExercises.size(); i++) {
			if (mCardioExercises.get(i).getmDistances().size() > 0)
				toRemove.add(mCardioExercises.get(i));
			else if (Integer.parseInt(mCardioExercises.get(i).getmAverageReps()) > 30 || Integer.parseInt(mCardioExercises.get(i).getmIntensity()) < 6)
				toRemove.add(mCardioExercises.get(i));
		}
		// Removals are collected during the loop and applied after it, so indices stay valid. The
		// list is cleared so the strength pass starts empty.
		mCardioExercises.removeAll(toRemove);
		toRemove.clear();
		for (int i = 0; i < mStrenghtExercises.size(); i++) {
			if (Integer.parseInt(mStrenghtExercises.get(i).getmAverageReps()) > 30 || Integer.parseInt(mStrenghtExercises.get(i).getmIntensity()) < 6)
				toRemove.add(mStrenghtExercises.get(i));
		}
		mStrenghtExercises.removeAll(toRemove);
	}
}
