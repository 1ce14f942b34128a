/*
 * Routes WOD reads, creates, updates, deletes and sharing changes to one FirebaseMasterWODsGateway
 * made with the repository. It also keeps the dashboard WOD count in step by raising it on create
 * and lowering it on delete. cleanRepository detaches that gateway's listeners and clears its
 * data.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseDashboardGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseMasterWODsGateway;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IMasterRepository;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

//Will handle the firebase gateway for WODs
public class RepositoryWOD extends RepositoryBase implements IMasterRepository {

    private FirebaseMasterWODsGateway mFirebaseGateway;

    public RepositoryWOD() {
        mFirebaseGateway = new FirebaseMasterWODsGateway();
    }

    @Override
    public void getById(String id, final ISingleObjectCallback callback, boolean autoRefresh) {
        // autoRefresh is passed unchanged to the gateway.
        mFirebaseGateway.getWODById(id, callback, autoRefresh);
    }

    public String createWOD(AppWOD wod){
        // The count is raised before the post is made; update and sharing changes leave it as it
        // is.
        new FirebaseDashboardGateway().incrementNumWODs();
        // Returns whatever id string the gateway's post gives back.
        return mFirebaseGateway.postWODResult(wod);
    }

    public void updateWOD(AppWOD wod){
        mFirebaseGateway.updateWODResult(wod);
    }

    public void deleteWOD(String id){
        new FirebaseDashboardGateway().decrementNumWODs();
        mFirebaseGateway.deleteWODResult(id);
    }

    public void updateSharingOption(AppWOD wod){
        // Only the WOD's id and sharing option are sent, not the whole object.
        mFirebaseGateway.updateSharingOption(wod.getmId(), wod.getmSharingOption());
    }

    @Override
    public void cleanRepository() {
        if (mFirebaseGateway != null){
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }
}
