/*
 * Forwards reads and writes of a user's boxes and subscriptions to one FirebaseUserBoxesGateway.
 * Reads hand the caller's callback straight to the gateway, and results come back only through
 * that callback. The four upgrade and removal calls first change the flags on the box held by the
 * ManagerBoxes singleton as the user's selected box, but only when its id matches. The local
 * change runs before the gateway call, so the selected box shows the new state at once.
 */
package com.Solrovik.crossfitfeeds.repositories.subscriptions;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseUserBoxesGateway;
import com.Solrovik.crossfitfeeds.interfaces.IBoxesCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ISubscriptionsCallback;
import com.Solrovik.crossfitfeeds.model.Subscription;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

public class RepositoryUserBoxes extends RepositoryBase {

    /**
     * Created once in the constructor and shared by every method, so each instance talks to one
     * gateway.
     */
    private FirebaseUserBoxesGateway mFirebaseGateway;

    public RepositoryUserBoxes() {
        mFirebaseGateway = new FirebaseUserBoxesGateway();
    }

    public void getBoxesForUser(String userId, IBoxesCallback callback) {
        mFirebaseGateway.getUserBoxes(userId, callback);
    }

    public void getSubscriptionsForUser(String userId, ISubscriptionsCallback callback) {
        // Uses the gateway call named for leaving out box data, unlike getBoxesForUser.
        mFirebaseGateway.getSubscriptionsForUserWithoutBoxData(userId, callback);
    }

    public void setSubscriptionForUser(Subscription subscription, String userId) {
        mFirebaseGateway.setSubscriptionForUser(subscription, userId);
    }

    public void addBoxToUser(String boxId, String userId) {
        mFirebaseGateway.addBoxToUserById(boxId, userId);
    }

    public void deleteBoxFromUser(String boxId, String userId) {
        mFirebaseGateway.removeBoxFromUserById(boxId, userId);
    }

    public void removeSubscriptionForUserId(Subscription subscription, String userId) {
        mFirebaseGateway.removeSubscriptionFromUser(subscription, userId);
    }

    public void upgradeBoxToOfficial(String boxId) {
        // Dereferences the selected box and its id, so a selected box must be set before this is
        // called. An official upgrade also marks the box as subscribed and leaves the premium flag
        // as it is.
        if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(boxId)) {
            ManagerBoxes.getInstance().getmUserSelectedBox().setmOfficial(true);
            ManagerBoxes.getInstance().getmUserSelectedBox().setmHasSubscription(true);
        }
        mFirebaseGateway.upgradeBoxToOfficial(boxId);
    }

    public void upgradeBoxToPremium(String boxId) {
        // Premium also sets official and subscription, so after this the local box counts as
        // official as well as premium.
        if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(boxId)) {
            ManagerBoxes.getInstance().getmUserSelectedBox().setmOfficial(true);
            ManagerBoxes.getInstance().getmUserSelectedBox().setmPremium(true);
            ManagerBoxes.getInstance().getmUserSelectedBox().setmHasSubscription(true);
        }
        mFirebaseGateway.upgradeBoxToPremium(boxId);
    }

    public void removeOfficialBox(String boxId) {
        // Removing official also clears premium and subscription, so the local box is left with no
        // paid flags at all.
        if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(boxId)) {
            ManagerBoxes.getInstance().getmUserSelectedBox().setmOfficial(false);
            ManagerBoxes.getInstance().getmUserSelectedBox().setmPremium(false);
            ManagerBoxes.getInstance().getmUserSelectedBox().setmHasSubscription(false);
        }
        mFirebaseGateway.removeOfficialBox(boxId);
    }

    public void removePremiumBox(String boxId) {
        // Clears the same three flags as removeOfficialBox; only the gateway call differs.
        if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(boxId)) {
            ManagerBoxes.getInstance().getmUserSelectedBox().setmOfficial(false);
            ManagerBoxes.getInstance().getmUserSelectedBox().setmPremium(false);
            ManagerBoxes.getInstance().getmUserSelectedBox().setmHasSubscription(false);
        }
        mFirebaseGateway.removePremiumBox(boxId);
    }


    /**
     * The repository caches nothing of its own, so this override has nothing to clear.
     */
    @Override
    public void cleanRepository() {

    }
}
