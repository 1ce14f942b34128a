/*
 * Builds a descending rep ladder from two exercise picks. A random type fixes the step and a top
 * rep count. The pools are pruned of distance-based exercises and by the top reps before any pick.
 * Each pick's own reps are set to 0, and the ladder counts are held in the reps array, which
 * counts down from the top by the step. The rounds and reps array are set before the shared sort,
 * rep-cap and description steps.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;

import java.util.ArrayList;

public class WMWodInverseLadder extends WMWod{

	public WMWodInverseLadder() {
		mRoundsList = new ArrayList<WMRound>();
		mType = 4;
		mTypeNormalized = 0;
	}

	@Override
	public void generateWOD(int pBudget) {
		int increment = 0;
		int highestReps = 0;
		int[] highestRepsType1 = new int[] { 15,21};
		int[] highestRepsType2 = new int[] { 21};
		int[] highestRepsType3 = new int[] { 15,20};
		int[] highestRepsType4 = new int[] { 30,40,50};
		int[] type = new int[] { 0,1,2,3};
		int randomIndex = (int) ((float) Math.random() * type.length);
		int chosenType = type[randomIndex];
		deleteDistanceBasedExercises();
		// Types map to steps 3, 6, 5 and 10 with their own top-rep choices.
		switch (chosenType) {
		case 0:
			increment = 3;
			randomIndex = (int) ((float) Math.random() * highestRepsType1.length);
			highestReps = highestRepsType1[randomIndex];
			break;
		case 1:
			increment = 6;
			randomIndex = (int) ((float) Math.random() * highestRepsType2.length);
			highestReps = highestRepsType2[randomIndex];
			break;
		case 2:
			increment = 5;
			randomIndex = (int) ((float) Math.random() * highestRepsType3.length);
			highestReps = highestRepsType3[randomIndex];
			break;
		case 3:
			increment = 10;
			randomIndex = (int) ((float) Math.random() * highestRepsType4.length);
			highestReps = highestRepsType4[randomIndex];
			break;
		default:
			break;
		}
		deleteExercisesBasedOnHighestReps(highestReps);
		ArrayList<WMExercise> list = new ArrayList<WMExercise>();
		// Two picks are attempted; a null from getExercise leaves the ladder with one or no
		// exercises.
		for (int i = 0; i < 2; i++) {
			WMExercise ex = getExercise(highestReps, false);
			if (ex != null) {
				ex.setReps(0);
				list.add(ex);
			}
		}
		WMRound round = new WMRound();
		round.setRoundExcersices(list);
		ArrayList<WMRound> wmRounds = new ArrayList<WMRound>();
		wmRounds.add(round);
		ArrayList<Integer> repsArray = new ArrayList<Integer>();
		String description = ApplicationWODFire.getInstance().getResources().getString(R.string.for_time_inverse_ladder_WM) + " ";
		int tmpHighestReps = highestReps;
		// Only values above 1 are kept: 21 with step 3 gives 21, 18, 15, 12, 9, 6, 3; 21 with step
		// 6 gives 21, 15, 9, 3; 50 with step 10 gives 50, 40, 30, 20, 10.
		while (tmpHighestReps > 1) {
			repsArray.add(tmpHighestReps);
			tmpHighestReps -= increment;
		}
		setRepsArray(repsArray);
		setRoundsList(wmRounds);
		setDescription(description);
		sortExercises();
		truncateRepsToMaxAvailable();
		generateFullDescription();
	}
}
