/*
 * Holds the integer codes 0 to 5 for benchmark WOD categories; the class extends Observable but
 * declares nothing else.
 */
package com.Solrovik.crossfitfeeds.model.managers;

import java.util.Observable;

public class ManagerBenchmarkWODs extends Observable {

    public static final int BENCHMARK_WOD_TYPE_GIRLS = 0;
    public static final int BENCHMARK_WOD_TYPE_HEROES = 1;
    public static final int BENCHMARK_WOD_TYPE_TRAVEL = 2;
    public static final int BENCHMARK_WOD_TYPE_OPEN = 3;
    public static final int BENCHMARK_WOD_TYPE_CUSTOM = 4;
    public static final int BENCHMARK_WOD_TYPE_FAVORITES = 5;

}
