/*
 * Reads, creates, updates and deletes personal records through the Firebase records gateway. It
 * keeps the dashboard record counter in step on create and delete. getSafeById wraps the plain
 * fetch so the result comes back tagged with the caller's requestId.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseDashboardGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseRecordsMasterGateway;
import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IMasterRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IRepositoryDataGetSafe;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

/*
 * This class provides access to Records, handling creation, reading, update and deletion
 */

public class RepositoryRecords extends RepositoryBase implements IMasterRepository, IRepositoryDataGetSafe {

    public RepositoryRecords(){}

    private FirebaseRecordsMasterGateway mFirebaseGateway = new FirebaseRecordsMasterGateway();

    /**
     * uniqueType is forwarded to the gateway unchanged.
     */
    @Override
    public void getById(String id, ISingleObjectCallback iSingleObjectCallback, boolean uniqueType){
        mFirebaseGateway.getRecordById(id, iSingleObjectCallback, uniqueType);
    }

    /**
     * Always fetches with uniqueType false and forwards the object uncast, null included, together
     * with requestId.
     */
    @Override
    public void getSafeById(String id, final long requestId, int source, final ISafeSingleObjectCallback callback) {
        mFirebaseGateway.getRecordById(id, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                if(callback != null){
                    callback.objectFetched(object, requestId);
                }
            }
        }, false);
    }

    @Override
    public void cleanRepository() {
        if(mFirebaseGateway != null){
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }

    /**
     * The dashboard counter is incremented before the record is written; the string
     * postRecordResult returns is handed back.
     */
    public String createRecord(PersonalRecord pr) {
       FirebaseDashboardGateway gatway = new FirebaseDashboardGateway();
       gatway.incrementNumRecords();
        return mFirebaseGateway.postRecordResult(pr);
    }

    public void updateRecord(PersonalRecord pr) {
        mFirebaseGateway.updateRecordResult(pr);
    }

    /**
     * The argument is passed to deleteRecordResult as the record's key; the dashboard counter is
     * decremented first.
     */
    public void deleteRecord(String postId){
        //Decrement number of records of dashboard
        FirebaseDashboardGateway dbFirebaseGateway = new FirebaseDashboardGateway();
        dbFirebaseGateway.decrementNumRecords();
        mFirebaseGateway.deleteRecordResult(postId);
    }


}
