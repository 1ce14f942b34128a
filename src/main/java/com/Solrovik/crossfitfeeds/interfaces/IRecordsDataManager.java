/*
 * Supplies the personal record list, start/stop listening, and java.util.Observer registration.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.PersonalRecord;

import java.util.ArrayList;
import java.util.Observer;

public interface IRecordsDataManager {

    ArrayList<PersonalRecord> getData();

    void startListening();

    void stopListening();

    void addObserver(Observer observer);

    void deleteObserver(Observer observer);
}
