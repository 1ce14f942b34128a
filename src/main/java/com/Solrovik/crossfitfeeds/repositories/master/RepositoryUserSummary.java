/*
 * Binds one user id at construction and passes it to a new FirebaseUserSummary created inside each
 * method, so no gateway object is kept between calls. Reads go through getUserSummaryById and
 * answer through a callback. Each increment and decrement method returns nothing and maps to one
 * gateway counter method, so callers are not told when a write has landed.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseUserSummary;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

//Forwards the summary counters of a user to the firebase gateway
public class RepositoryUserSummary extends RepositoryBase {

    /**
     * Set only by the constructor; every gateway call is keyed by it.
     */
    private String mUserId;

    public RepositoryUserSummary(String userId){
        mUserId = userId;
    }

    /**
     * The summary is delivered through the callback, not returned.
     */
    public void getUserSummaryById(ISingleObjectCallback callback){
        new FirebaseUserSummary().getUserSummaryById(mUserId, callback);
    }

    public void incrementNumberWODs(){
        new FirebaseUserSummary().incrementWODsFinished(mUserId);
    }

    public void incrementNumberBenchmarkWODs(){
        new FirebaseUserSummary().incrementBenchmarksFinished(mUserId);
    }

    public void incrementNumberPersonalBests(){
        new FirebaseUserSummary().incrementPersonalBests(mUserId);
    }

    public void incrementNumberFavorites(){
        new FirebaseUserSummary().incrementFavorites(mUserId);
    }

    public void incrementNumberLegs(){
        new FirebaseUserSummary().incrementNumberLegs(mUserId);
    }

    public void incrementNumberArms(){
        new FirebaseUserSummary().incrementNumberArms(mUserId);
    }

    public void incrementNumberCore(){
        new FirebaseUserSummary().incrementNumberCore(mUserId);
    }

    public void incrementNumberCardio(){
        new FirebaseUserSummary().incrementNumberCardio(mUserId);
    }

    public void incrementNumberStrength(){
        new FirebaseUserSummary().incremenetNumberStrength(mUserId);
    }

    /**
     * Decrements match the increments above one for one, so a counter raised by one action can be
     * lowered by the same-named call here.
     */
    public void decrementNumberLegs(){
        new FirebaseUserSummary().decrementNumberLegs(mUserId);
    }

    public void decrementNumberArms(){
        new FirebaseUserSummary().decrementNumberArms(mUserId);
    }

    public void decrementNumberCore(){
        new FirebaseUserSummary().decrementNumberCore(mUserId);
    }

    public void decrementNumberCardio(){
        new FirebaseUserSummary().decrementNumberCardio(mUserId);
    }

    public void decrementNumberStrength(){
        new FirebaseUserSummary().decrementNumberStrength(mUserId);
    }

    public void decrementNumberWODs(){
        new FirebaseUserSummary().decrementWODsFinished(mUserId);
    }

    public void decrementNumberBenchmarkWODs(){
        new FirebaseUserSummary().decrementBenchmarksFinished(mUserId);
    }

    public void decrementNumberPersonalBests(){
        new FirebaseUserSummary().decrementPersonalBests(mUserId);
    }

    public void decrementNumberFavorites(){
        new FirebaseUserSummary().decrementFavorites(mUserId);
    }

    /**
     * Empty because this repository keeps no gateway between calls.
     */
    @Override
    public void cleanRepository() {
    }
}
