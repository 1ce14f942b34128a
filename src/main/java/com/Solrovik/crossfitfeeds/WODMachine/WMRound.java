/*
 * Holds a round's exercises and an intensity value, and passes scaleTo and cancelScale to each
 * exercise in list order. The list is kept by reference, so scaling a round changes the same
 * WMExercise objects that any other holder of that list sees.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import java.util.ArrayList;

public class WMRound {
	
	private ArrayList<WMExercise> roundExcersices;
	
	private float intensity;
	
	public WMRound(){
		roundExcersices = new ArrayList<WMExercise>();
	}	
	
	

	public ArrayList<WMExercise> getRoundExcersices() {
		return roundExcersices;
	}



	public void setRoundExcersices(ArrayList<WMExercise> roundExcersices) {
		this.roundExcersices = roundExcersices;
	}



	public float getIntensity() {
		return intensity;
	}



	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}



	public void scaleTo(float sl) {		
		for(int i = 0; i < roundExcersices.size(); i ++){
			roundExcersices.get(i).scaleTo(sl);
		}		
	}
	public void cancelScale(){
		for(int i = 0; i < roundExcersices.size(); i ++){
			roundExcersices.get(i).cancelScale();
		}	
	}

}
