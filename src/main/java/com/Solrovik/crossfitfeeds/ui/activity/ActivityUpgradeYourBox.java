/*
 * Lets the user buy a premium or official upgrade for a box through in-app subscriptions. onCreate
 * starts two asynchronous tasks: fetching the user's stored subscriptions from RepositoryUserBoxes
 * and setting up the IabHelper. Whichever finishes second starts the inventory query, which
 * removes stored subscriptions that have no matching purchase. A purchase button picks the first
 * SKU of its tier the user does not yet hold, from five per tier, and launches the purchase flow.
 * A successful purchase upgrades the box, records a new subscription and shows a confirmation
 * dialog.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.SubscriptionsHelper;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ISubscriptionsCallback;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.Subscription;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.subscriptions.RepositoryUserBoxes;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogBoxUpgraded;
import com.Solrovik.crossfitfeeds.utils.billing.IabHelper;
import com.Solrovik.crossfitfeeds.utils.billing.IabResult;
import com.Solrovik.crossfitfeeds.utils.billing.Inventory;
import com.Solrovik.crossfitfeeds.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ActivityUpgradeYourBox extends ActivityWODFire implements ISubscriptionsCallback {

    /**
     * Request code used for every purchase flow. Results returning to onActivityResult are offered
     * to mHelper first.
     */
    static final int RC_REQUEST = 10001;

    @Bind(R.id.official_card)
    View mOfficialCard;

    /**
     * The box being upgraded. It is read from the intent's ".box" extra, else from saved state,
     * else from the user's selected box.
     */
    private Box mBox;
    private IabHelper mHelper;
    private SubscriptionsHelper mSubHelper;
    private RepositoryUserBoxes mRepository;
    /**
     * subscriptionsFetched and helperInitialized together gate getInventory. Each callback checks
     * the other flag, so the query starts from whichever of the two completes last.
     */
    private boolean subscriptionsFetched = false;
    private boolean helperInitialized = false;
    /**
     * Null until the repository answers. The SKU pickers treat null as "no subscriptions held".
     */
    private List<Subscription> mUserSubscriptions;
    /**
     * SKU sets built in onSubscriptionsFetched. They exist whenever mUserSubscriptions is
     * non-null, and the SKU pickers search them for a free slot.
     */
    private Set<String> mOfficialSkus;
    private Set<String> mPremiumSkus;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimType = 1;
        setContentView(R.layout.fragment_upgrade_box);
        ButterKnife.bind(this, this);

        // Intent extras take priority over saved state. The saved ".box" is used only when the
        // intent has no extras.
        if (getIntent().getExtras() != null) {
            mBox = getIntent().getExtras().getParcelable(".box");
        } else if (savedInstanceState != null) {
            mBox = savedInstanceState.getParcelable(".box");
        }

        // Last fallback for the box. mBox must be non-null after this point, since ismOfficial and
        // the listeners call it without a check.
        if (mBox == null) {
            mBox = ManagerBoxes.getInstance().getmUserSelectedBox();
        }

        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRepository = new RepositoryUserBoxes();
        // The answer arrives asynchronously in onSubscriptionsFetched or
        // onErrorFetchingSubscriptions on this activity.
        mRepository.getSubscriptionsForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(), this);

        if (mBox.ismOfficial()) {
            mOfficialCard.setVisibility(View.GONE);
        }

        // mHelper must come from the subscriptions helper after init(). Its setup has to finish
        // before any purchase or inventory call can run.
        mSubHelper = new SubscriptionsHelper(this);
        mSubHelper.init();
        mHelper = mSubHelper.getIabHelper();

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // If setup fails, helperInitialized stays false. The purchase buttons then show a
                // toast, and the inventory is never queried.
                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                helperInitialized = true;

                // If subscriptions arrived first, this callback is the second to finish and starts
                // the inventory query.
                if (subscriptionsFetched) {
                    getInventory();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // This box is read back in onCreate only when the new intent carries no extras.
        outstate.putParcelable(".box", mBox);
    }


    /*****************************************
     * Subscription helper
     *****************************************/
    @Override
    public void onSubscriptionsFetched(final List<Subscription> subscriptions) {

        // The flag is set and the list stored before the sets are rebuilt, replacing any sets from
        // an earlier fetch.
        subscriptionsFetched = true;
        mUserSubscriptions = subscriptions;
        mOfficialSkus = new ArraySet<>();
        mPremiumSkus = new ArraySet<>();

        // Sorting is by substring, so "upgrade_box_premium_2" goes into mPremiumSkus only. A SKU
        // containing both words would go into both sets.
        for (final Subscription subscription : subscriptions) {
            if (subscription.mProductSku.contains("official")) {
                mOfficialSkus.add(subscription.mProductSku);
            }

            if (subscription.mProductSku.contains("premium")) {
                mPremiumSkus.add(subscription.mProductSku);
            }
        }

        // If billing setup finished first, this callback is the second and starts the inventory
        // query.
        if (helperInitialized) {
            getInventory();
        }
    }

    /**
     * Requests inventory for the ten upgrade SKUs, five per tier. The result is handled in
     * mGotInventoryListener.
     */
    private void getInventory() {

        List<String> skus = new ArrayList<>();
        skus.add("upgrade_box_premium_1");
        skus.add("upgrade_box_premium_2");
        skus.add("upgrade_box_premium_3");
        skus.add("upgrade_box_premium_4");
        skus.add("upgrade_box_premium_5");
        skus.add("upgrade_box_official_1");
        skus.add("upgrade_box_official_2");
        skus.add("upgrade_box_official_3");
        skus.add("upgrade_box_official_4");
        skus.add("upgrade_box_official_5");

        mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
    }

    @Override
    public void onErrorFetchingSubscriptions() {
        // Cleared so the purchase handlers show the connection error instead of choosing a SKU
        // without knowing which slots are used.
        subscriptionsFetched = false;
        complain(getString(R.string.error_connecting_to_server));
    }

    /**
     * Checks only that billing setup succeeded; onProcessUpgradePremium then checks that
     * subscriptions were fetched.
     */
    @OnClick(R.id.upgrade_premium)
    void onUpgradeToPremiumClicked() {
        if (helperInitialized) {
            onProcessUpgradePremium();
        } else {
            Toast.makeText(this, "Error initializing in-app purhcases", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.upgrade_official)
    void onUpgradeToOfficialClicked() {
        if (helperInitialized) {
            onProcessUpgradeOfficial();
        } else {
            Toast.makeText(this, "Error initializing in-app purhcases", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the lowest-numbered premium SKU the user does not hold. For example, holding _1 and
     * _2 gives "upgrade_box_premium_3". Returns null when all five are held, which the caller
     * reports as the premium box limit.
     */
    private String getPremiumSkuBasedOnUserSubcriptions() {
        if (mUserSubscriptions != null) {
            if (!mPremiumSkus.contains("upgrade_box_premium_1")) {
                return "upgrade_box_premium_1";
            } else if (!mPremiumSkus.contains("upgrade_box_premium_2")) {
                return "upgrade_box_premium_2";
            } else if (!mPremiumSkus.contains("upgrade_box_premium_3")) {
                return "upgrade_box_premium_3";
            } else if (!mPremiumSkus.contains("upgrade_box_premium_4")) {
                return "upgrade_box_premium_4";
            } else if (!mPremiumSkus.contains("upgrade_box_premium_5")) {
                return "upgrade_box_premium_5";
            } else {
                return null;
            }

        } else {
            // With no fetched list every slot counts as free, so the first SKU is chosen.
            return "upgrade_box_premium_1";
        }
    }

    /**
     * Same slot search as the premium version, over mOfficialSkus. Null means all five official
     * SKUs are held.
     */
    private String getOfficialSkuBasedOnUserSubcriptions() {
        if (mUserSubscriptions != null) {
            if (!mOfficialSkus.contains("upgrade_box_official_1")) {
                return "upgrade_box_official_1";
            } else if (!mOfficialSkus.contains("upgrade_box_official_2")) {
                return "upgrade_box_official_2";
            } else if (!mOfficialSkus.contains("upgrade_box_official_3")) {
                return "upgrade_box_official_3";
            } else if (!mOfficialSkus.contains("upgrade_box_official_4")) {
                return "upgrade_box_official_4";
            } else if (!mOfficialSkus.contains("upgrade_box_official_5")) {
                return "upgrade_box_official_5";
            } else {
                return null;
            }

        } else {
            return "upgrade_box_official_1";
        }
    }


    /**
     * Premium plan methods
     */
    private void onProcessUpgradePremium() {
        // Requires a successful subscription fetch; otherwise the SKU choice could reuse a slot
        // the user already holds.
        if (!subscriptionsFetched) {
            alert(getString(R.string.error_connecting_to_server));
        } else {

            // Clears the helper's in-progress async marker before launching, so an operation still
            // flagged as running does not block this purchase flow.
            if (mHelper != null) mHelper.flagEndAsync();

            final String premiumSku = getPremiumSkuBasedOnUserSubcriptions();

            if (premiumSku == null) {
                alert(getString(R.string.error_max_number_premium_boxes));
            } else {
                // The outcome arrives in mPurchaseFinishedListener once onActivityResult hands the
                // result to mHelper.
                mHelper.launchSubscriptionPurchaseFlow(this, premiumSku, RC_REQUEST, mPurchaseFinishedListener, "");
            }
        }
    }

    /**
     * Official plan methods
     */
    private void onProcessUpgradeOfficial() {
        if (!subscriptionsFetched) {
            alert(getString(R.string.error_connecting_to_server));
        } else {

            if (mHelper != null) mHelper.flagEndAsync();

            final String officialSku = getOfficialSkuBasedOnUserSubcriptions();

            if (officialSku == null) {
                alert(getString(R.string.error_max_number_official_boxes));
            } else {
                // Follows the same path as the premium flow, with the official SKU and the same
                // request code and listener.
                mHelper.launchSubscriptionPurchaseFlow(this, officialSku, RC_REQUEST, mPurchaseFinishedListener, "");
            }
        }
    }

    @OnClick(R.id.get_in_contact_official)
    public void onContactOfficialClicked() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@app.example", null));
        // The selected box id is appended directly after "Plan", with no separator.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "WODBook - Upgrade My Box - Official Plan" + ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId());
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    @OnClick(R.id.get_in_contact_premium)
    public void onContactPremiunClicked() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@app.example", null));
        // Same email as the official contact; only the plan name in the subject differs.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "WODBook - Upgrade My Box - Premium Plan" + ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId());
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }


    /*****************************************
     * Subscriptions Listeners
     *****************************************/
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        // Handles a finished purchase. It ignores two response codes silently and reports every
        // other failure. On success it applies the upgrade matching the SKU, records a
        // subscription tied to mBox for the user, and shows the confirmation dialog.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // Stops if the helper has been cleared while the purchase flow was open.
            if (mHelper == null) return;

            if (result.isFailure()) {
                if (result.getResponse() == -1005
                        || result.getResponse() == -1001) {
                    // these failures are not reported to the user
                    return;
                } else {
                    complain("Error purchasing: " + result);
                    return;
                }
            }

            // All five premium SKUs go through upgradeBoxToPremium, which first drops an official
            // subscription for this box. Official SKUs upgrade the box directly.
            if (purchase.getSku().equals("upgrade_box_premium_1")) {
                upgradeBoxToPremium();
            } else if (purchase.getSku().equals("upgrade_box_premium_2")) {
                upgradeBoxToPremium();
            } else if (purchase.getSku().equals("upgrade_box_premium_3")) {
                upgradeBoxToPremium();
            } else if (purchase.getSku().equals("upgrade_box_premium_4")) {
                upgradeBoxToPremium();
            } else if (purchase.getSku().equals("upgrade_box_premium_5")) {
                upgradeBoxToPremium();
            } else if (purchase.getSku().equals("upgrade_box_official_1")) {
                mRepository.upgradeBoxToOfficial(mBox.getmId());
            } else if (purchase.getSku().equals("upgrade_box_official_2")) {
                mRepository.upgradeBoxToOfficial(mBox.getmId());
            } else if (purchase.getSku().equals("upgrade_box_official_3")) {
                mRepository.upgradeBoxToOfficial(mBox.getmId());
            } else if (purchase.getSku().equals("upgrade_box_official_4")) {
                mRepository.upgradeBoxToOfficial(mBox.getmId());
            } else if (purchase.getSku().equals("upgrade_box_official_5")) {
                mRepository.upgradeBoxToOfficial(mBox.getmId());
            }

            // Recorded after every successful purchase, even if the SKU matches none of the ten
            // names above.
            final Subscription newSubscription = new Subscription();
            newSubscription.mProductSku = purchase.getSku();
            newSubscription.mBoxId = mBox.getmId();
            mRepository.setSubscriptionForUser(newSubscription, ManagerUserProfile.getInstance().getUserProfile().getmUid());

            onBoxUpgraded();
        }
    };

    /**
     * Reconciles stored subscriptions with the purchases the inventory reports. It runs only after
     * both billing setup and the subscription fetch have finished, so mUserSubscriptions is set
     * here.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            // drop stored subscriptions that no longer have a matching purchase
            for (final Subscription subscription : mUserSubscriptions) {

                // No purchase for a stored SKU means it is treated as lapsed. The matching tier is
                // removed using mBox's id, and the subscription record is deleted for the user.
                if (inventory.getPurchase(subscription.mProductSku) == null) {

                    if (subscription.mTier == Subscription.BoxTier.OFFICIAL) {
                        mRepository.removeOfficialBox(mBox.getmId());
                    }

                    if (subscription.mTier == Subscription.BoxTier.PREMIUM) {
                        mRepository.removePremiumBox(mBox.getmId());
                    }

                    mRepository.removeSubscriptionForUserId(subscription, ManagerUserProfile.getInstance().getUserProfile().getmUid());
                }
            }
        }

    };


    // Replaces an official subscription for this box, if any, with the premium upgrade
    private void upgradeBoxToPremium() {

        // Stops at the first match, so at most one official subscription for this box is removed.
        // The box is upgraded to premium either way.
        for (final Subscription subscription : mUserSubscriptions) {
            if (subscription.mBoxId.equals(mBox.getmId()) && subscription.mTier == Subscription.BoxTier.OFFICIAL) {
                mRepository.removeSubscriptionForUserId(subscription, ManagerUserProfile.getInstance().getUserProfile().getmUid());
                break;
            }
        }

        mRepository.upgradeBoxToPremium(mBox.getmId());
    }

    /**
     * Closing the dialog dismisses it and then leaves this screen through onBackPressed.
     */
    void onBoxUpgraded() {

        final DialogBoxUpgraded dialog = DialogBoxUpgraded.newInstance();
        dialog.setStyle(0, R.style.Theme_Wodfire_NoActionBar);
        dialog.setPickerInterface(new DialogBoxUpgraded.BoxUpgradeInterface() {
            @Override
            public void onClose() {
                dialog.dismiss();
                onBackPressed();
            }
        });

        dialog.show(getSupportFragmentManager(), "box_upgraded");
    }


    /**
     * Adds the "Error: " prefix and shows the message through alert.
     */
    void complain(String message) {
        alert("Error: " + message);
    }

    /**
     * Shows a dialog whose single OK button only dismisses it.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mHelper must already be set, since it is called without a check. It gets the result
        // first, and only results it does not handle reach the superclass.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
