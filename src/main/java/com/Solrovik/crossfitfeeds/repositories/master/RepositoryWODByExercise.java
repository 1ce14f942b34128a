/*
 * Fetches pages of WOD posts linked to one exercise and links new posts to it, through a gateway
 * made with the repository. getActivity adapts the gateway's paginated callback to the activity
 * callback and turns a failure into an Error with a fixed message. deleteActivity does nothing.
 * cleanRepository detaches the gateway's listeners and clears its data.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseWODsByExerciseGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IPaginatedDataCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityRepository;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;

//Will handle the firebase gateway for WODs by exercise
public class RepositoryWODByExercise extends RepositoryBase implements IActivityRepository {


    private String mExerciseId;

    private FirebaseWODsByExerciseGateway mFirebaseGateway;

    public RepositoryWODByExercise(String exerciseId) {
        mExerciseId = exerciseId;
        mFirebaseGateway = new FirebaseWODsByExerciseGateway();
    }

    @Override
    public void getActivity(boolean refresh, String lastId, int numOfItems, final IActivityCallback callback) {

        // A null lastId marks the first page, so the loader shows at once. For later pages it
        // appears only if the gateway calls showLoader.
        if (lastId == null){
           callback.showLoader();
        }

        mFirebaseGateway.getWODsByExercise(lastId, numOfItems, mExerciseId, new IPaginatedDataCallback<IPostObject>() {
            @Override
            public void dataFetched(ArrayList list) {
                // Each forward checks the callback for null, so a null callback silently drops
                // results.
                if (callback != null){
                    callback.activityFetched(list);
                }
            }

            @Override
            public void errorFetchingData() {
                if (callback != null){
                    callback.errorFetchingActivity(new Error("Error fetching WODs"));
                }
            }

            @Override
            public void showLoader() {
                if (callback != null){
                    callback.showLoader();
                }
            }
        });
    }

    @Override
    public void addActivity(String objectId, String userId) {
        // userId is not used; the post is linked only to this repository's exercise.
        mFirebaseGateway.addPostToExercise(objectId, mExerciseId);
    }

    @Override
    public void deleteActivity(String objectId) {

    }

    @Override
    public String getEmptyMessage() {
        // The text comes from the app's string resources through the application singleton.
        return ApplicationWODFire.getInstance().getString(R.string.error_empty_wods_by_exercise);
    }

    @Override
    public void cleanRepository() {
        if (mFirebaseGateway != null){
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }

}
