/*
 * Supplies the benchmark WOD list, with start/stop listening controls and registration of
 * java.util.Observer instances.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;

import java.util.ArrayList;
import java.util.Observer;

public interface IBenchmarkDataManager {

    ArrayList<BenchmarkWOD> getData();

    void startListening();

    void stopListening();

    void addObserver(Observer observer);

    void deleteObserver(Observer observer);
}
