/*
 * Builds a one-round workout containing only the cardio exercise getCardExercise picks for the
 * whole budget, without the sort, rep-cap and description steps the other types run.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import java.util.ArrayList;

public class WMWodCard extends WMWod {

	public WMWodCard() {
		mRoundsList = new ArrayList<WMRound>();
		mType = 1;
	}

	@Override
	public void generateWOD(int pBudget) {
		WMExercise cardioExercise = getCardExercise(pBudget);
		WMRound round = new WMRound();
		ArrayList<WMExercise> list = new ArrayList<WMExercise>();
		list.add(cardioExercise);
		round.setRoundExcersices(list);
		mRoundsList.add(round);
	}
}
