/*
 * Builds a fixed-rounds workout. It draws a round count from mRoundsDistribution, generates one
 * round from the budget split evenly across the rounds, and runs the shared sort, rep-cap and
 * description steps. For example, a budget of 100 with 4 rounds sizes the round at 25.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import com.Solrovik.crossfitfeeds.utils.UtilsLanguage;

import java.util.ArrayList;

public class WMWodRepRounds extends WMWod {
	public WMWodRepRounds() {
		mRoundsList = new ArrayList<WMRound>();
		mType = 0;
		mTypeNormalized = 0;
	}
	@Override
	public void generateWOD(int pBudget) {
		int randomIndex = (int) ((float) Math.random() * mRoundsDistribution.length);
		int rounds = mRoundsDistribution[randomIndex];
		String description = UtilsLanguage.getRepRoundsDescription(rounds);
		setDescription(description);
		setRoundsReps(rounds);
		WMRound round = generateRound((float) pBudget/(float) rounds);
		mRoundsList.add(round);
		sortExercises();
		truncateRepsToMaxAvailable();
		generateFullDescription();
	}
}
