/*
 * Base results extended with a body-weight note and a nested results object.
 */
package com.Solrovik.crossfitfeeds.model.wodResults;

public class WODResultsPaleo extends WODResults{

    //Fields

    private String mNotesBodyWeight;
    private WODResults mBaseWODResults;
}
