/*
 * Writes a user's record links and record headers through short-lived FirebaseUsersGateway
 * instances, and looks up a record's header through one FirebaseRecordsHeaderMasterGateway kept
 * for the repository's life. Every call is keyed by the user id given at construction. get is
 * empty and never calls its callback.
 */
package com.Solrovik.crossfitfeeds.repositories.records;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseRecordsHeaderMasterGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.interfaces.IRecordsCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IRecordsRepository;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

//Will handle the firebase gateway for Records of a User
public class RepositoryPersonalRecordsUser extends RepositoryBase implements IRecordsRepository {

    private String mUserId;

    private FirebaseRecordsHeaderMasterGateway mFirebaseGateway;

    public RepositoryPersonalRecordsUser(String userId){
        mUserId = userId;
        mFirebaseGateway = new FirebaseRecordsHeaderMasterGateway();
    }

    @Override
    public void get(IRecordsCallback callback){
    }

    @Override
    public void add(String recordId) {
        // Each write makes its own FirebaseUsersGateway; only the header lookup uses the shared
        // gateway.
        new FirebaseUsersGateway().addRecordForUserId(mUserId, recordId);
    }

    public void delete(String recordId){
        new FirebaseUsersGateway().deleteRecordForUserId(mUserId, recordId);
    }

    public void addHeader(String header){
        new FirebaseUsersGateway().addHeaderForUserId(mUserId, header);
    }

    public void addHeaderForRecord(String headerId, PersonalRecord record){
        new FirebaseUsersGateway().addHeaderForRecord(mUserId, headerId, record);
    }

    public void getHeaderForRecord(PersonalRecord record, ISingleObjectCallback callback){
        // Clearing data and detaching listeners first means an earlier lookup on the shared
        // gateway does not carry over into this one.
        mFirebaseGateway.clearData();
        mFirebaseGateway.removeAllListeners();

        // The lookup key is the exercise id plus the record type and getmRm value, each turned
        // into a string with String.valueOf; for example, type 1 and value 5 become "1" and "5".
        mFirebaseGateway.getRecordHeaderIdForUserByType(
                                mUserId,
                                record.getmExerciseId(),
                                String.valueOf(record.getmResults().getmRecordType()),
                                String.valueOf(record.getmResults().getmRm()),
                                callback);
    }

    @Override
    public void cleanRepository() {
        // The null check guards a gateway that is set only in the constructor.
        if (mFirebaseGateway != null){
            mFirebaseGateway.clearData();
            mFirebaseGateway.removeAllListeners();
        }
    }
}
