/*
 * Reads and writes public user data through FirebaseUsersGateway, creating a new gateway for each
 * call. getUserByEmail turns a UserPublic into an AuthorUser by attaching the user's selected Box.
 * It reuses the box held by ManagerBoxes when the ids match and otherwise fetches it through
 * RepositoryBox. getSafeById resolves an author through PostHelpers without its cache and tags the
 * result with requestId.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.helpers.PostHelpers;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IRepositoryDataGetSafe;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

/**
 * Keeps no fields; every gateway is created inside the method that uses it.
 */
public class RepositoryUser extends RepositoryBase implements IRepositoryDataGetSafe {

    public RepositoryUser(){}


    public void getUsers(){

    }

    /**
     * The callback goes straight to getUserPublicById, so it receives the gateway's object with no
     * AuthorUser conversion.
     */
    public void getUserById(String uid, ISingleObjectCallback iSingleObjectCallback){
        FirebaseUsersGateway gtw = new FirebaseUsersGateway();
        gtw.getUserPublicById(uid, iSingleObjectCallback);
    }

    public void getUserByEmail(String email, final ISingleObjectCallback callback){
        new FirebaseUsersGateway().getUserPublicByEmail(email, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                final UserPublic userPublic = (UserPublic)object;
                // An unknown email is reported as null, and the box lookup is skipped.
                if(userPublic == null){
                    if(callback != null){
                        callback.objectFetched(null);
                    }
                    return;
                }
                //If the user's selected box is the one already held by the boxes manager, use it, rather than re-querying
                Box b = ManagerBoxes.getInstance().getmUserSelectedBox();
                // Example: a selected box id "b1" that matches the manager's box "b1" builds the
                // AuthorUser at once from b, with no database query.
                if(userPublic.getmSelectedBoxId().equals(b.getmId())){
                   AuthorUser au = new AuthorUser(userPublic.getmUid(),
                                                   userPublic.getmName(),
                                                    userPublic.getmImageUrl(), b, userPublic.ismUsesImperial());
                   if(callback != null){
                       callback.objectFetched(au);
                   }
                   return;
                }
                else{
                    //Else, query the DB
                    RepositoryBox boxRepo = new RepositoryBox();
                    // Otherwise the box is fetched by id; a null box is passed into the AuthorUser
                    // as it is.
                    boxRepo.getById(userPublic.getmSelectedBoxId(), new IBoxCallback() {
                        @Override
                        public void boxInfoFetched(Box box) {
                            AuthorUser au = new AuthorUser(userPublic.getmUid(),
                                    userPublic.getmName(),
                                    userPublic.getmImageUrl(), box, userPublic.ismUsesImperial());
                            if(callback != null){
                                callback.objectFetched(au);
                            }
                        }
                    });
                }
            }
        });
    }

    public void getUserDetailById(String uid){

    }

    //Increments the number of boxes created by this user
    public void incrementNumberOfBoxesCreated(String uid){
        FirebaseUsersGateway uGateway = new FirebaseUsersGateway();
        uGateway.incrementNumberOfBoxesCreated(uid);
    }

    /**
     * Writes through updatePublicUser, the same call updateUser makes, so creating and updating
     * store the whole object the same way.
     */
    public void createUser(UserPublic user){
        FirebaseUsersGateway fugw = new FirebaseUsersGateway();
        fugw.updatePublicUser(user);
    }

    public void updateUser(UserPublic user){
        FirebaseUsersGateway fugw = new FirebaseUsersGateway();
        fugw.updatePublicUser(user);
    }

    /**
     * Uses PostHelpers.getAuthorUserNoCache, so each call queries again instead of reusing cached
     * authors; the result is forwarded with requestId.
     */
    @Override
    public void getSafeById(String id, final long requestId, int source, final ISafeSingleObjectCallback callback) {
        PostHelpers ph = new PostHelpers();
        ph.getAuthorUserNoCache(id, source, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                if(callback != null){
                    callback.objectFetched(object, requestId);
                }
            }
        });
    }

    @Override
    public void cleanRepository() {

    }
}
