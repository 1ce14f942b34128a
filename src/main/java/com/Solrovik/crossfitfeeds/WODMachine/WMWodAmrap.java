/*
 * Builds an AMRAP workout. The time cap is snapped to a fixed set near one fifth of the budget,
 * and the round count is drawn from a weighted table. One round is generated to take its share of
 * 90% of the budget. The round list must be set before the shared sort, rep-cap and description
 * helpers run, in that order.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import com.Solrovik.crossfitfeeds.utils.UtilsLanguage;

import java.util.ArrayList;

public class WMWodAmrap extends WMWod {

	/**
	 * Round counts are drawn uniformly by index, so repeats weight the draw: 11 of 39 entries are
	 * 2, 13 are 3, 10 are 4, and 5 to 8 fill the last five.
	 */
	private static int[] mAmrapRoundsDistribution = new int[] { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 6, 7, 8 };

	public WMWodAmrap() {
		mRoundsList = new ArrayList<WMRound>();
		mType = 2;
		mTypeNormalized = 3;
	}

	@Override
	public void generateWOD(int pBudget) {
		// 2/(2+8) is one fifth, so a budget of 80 gives 16, which truncateAmrapTime then snaps to
		// 15.
		int amrapTimeCandidate = (int)((2f/(2f+8f))*(float) pBudget);
		int truncatedAmrapTime = truncateAmrapTime(amrapTimeCandidate);
		setTime(truncatedAmrapTime);
		int roundIndex = (int) ((float) Math.random() * mAmrapRoundsDistribution.length);
		int rounds = Math.max(2, mAmrapRoundsDistribution[roundIndex]);
		setDescription(UtilsLanguage.getAmrapDescription(truncatedAmrapTime));
		// 1-10/100 keeps 90% of the budget, so a budget of 100 split over 3 rounds sizes the round
		// at 30.
		float budget = (float) pBudget * (1f-10f/100f);
		WMRound round = generateRound(budget/rounds);
		setRoundsReps(rounds);
		ArrayList<WMRound> wmRounds = new ArrayList<WMRound>();
		wmRounds.add(round);
		setRoundsList(wmRounds);
		sortExercises();
		truncateRepsToMaxAvailable();
		generateFullDescription();
	}
	/**
	 * Returns the listed time nearest to pTime, or pTime itself on an exact match; e.g. 17 gives
	 * 15 (distance 2 against 3 for 20).
	 */
	private int truncateAmrapTime(int pTime) {
		int[] posibleAmrapTimes = new int[] { 9, 12, 15, 20, 25};
		int minAmrapTime = -1;
		int minAmrapTimeDist = Integer.MAX_VALUE;
		for (int i = 0; i < posibleAmrapTimes.length; i++) {
			if (posibleAmrapTimes[i] == pTime){
				return posibleAmrapTimes[i];
			}
			int dist = Math.abs(pTime-posibleAmrapTimes[i]);
			if (dist < minAmrapTimeDist) {
				minAmrapTimeDist = dist;
				minAmrapTime = posibleAmrapTimes[i];
			}
		}
		return minAmrapTime;
	}
}
