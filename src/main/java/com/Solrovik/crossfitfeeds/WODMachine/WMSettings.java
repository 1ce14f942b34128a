package com.Solrovik.crossfitfeeds.WODMachine;

import java.util.ArrayList;

/**
 * Defaults: generate a WOD, cardio level 5, and no equipment elements, so no exercise is filtered
 * out.
 */
public class WMSettings {
	
	// true: the application will generate a new Wod
	// false: the application will generate a new Card
	private boolean doGenerateWod;
	
	// from 0 to 10;
	private int cardioProbability; 
	
	private ArrayList<WMEquipmentElement> elements;

	public WMSettings(){
		doGenerateWod = true;
		cardioProbability = 5;
		elements = new ArrayList<WMEquipmentElement>();
	}
	
	public boolean isDoGenerateWod() {
		return doGenerateWod;
	}



	public void setDoGenerateWod(boolean doGenerateWod) {
		this.doGenerateWod = doGenerateWod;
	}



	public int getCardioProbability() {
		return cardioProbability;
	}


	/**
	 * No range check here. Values outside 0..10 make WMGenerator's card proportion fall outside
	 * 0..1.
	 */
	public void setCardioProbability(int cardioProbability) {
		this.cardioProbability = cardioProbability;
	}

	public ArrayList<WMEquipmentElement> getElements() {
		return elements;
	}

	public void setElements(ArrayList<WMEquipmentElement> elements) {
		this.elements = elements;
	}
	
}
