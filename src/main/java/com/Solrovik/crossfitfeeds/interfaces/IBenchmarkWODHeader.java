/*
 * Reports the WOD type picked in a benchmark header, as an int.
 */
package com.Solrovik.crossfitfeeds.interfaces;

public interface IBenchmarkWODHeader {

    void wodTypeSelected(int wodType);
}
