/*
 * Shows a full-screen dialog where the user can buy the pro upgrade or restore it from earlier
 * purchases. onCreateView builds the view, registers the fragment for activity results with the
 * application, and starts the IabHelper setup without waiting for it to finish. Both buttons stay
 * gated until the setup callback sets helperInitialized. A purchase result comes back through
 * activityResultCalled and onActivityResult into handleActivityResult, then into
 * mPurchaseFinishedListener. A sync sends an inventory query whose answer goes to
 * mGotInventoryListener. Both success paths mark the profile as pro, relabel the upgrade button
 * and notify mInterface; onDismiss unregisters the observer and onDestroy disposes the helper.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IActivityResultObserver;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.utils.billing.IabHelper;
import com.Solrovik.crossfitfeeds.utils.billing.IabResult;
import com.Solrovik.crossfitfeeds.utils.billing.Inventory;
import com.Solrovik.crossfitfeeds.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

public class FragmentUpgradeToPro extends FragmentFullScreenDialog implements IActivityResultObserver{
    private IabHelper mHelper;
    /**
     * Only the setup callback sets this to true; until then both buttons show an error toast
     * instead of calling the helper.
     */
    private boolean helperInitialized = false;
    /**
     * Guards against overlapping inventory queries; it is cleared at the start of the inventory
     * callback, whatever the result.
     */
    private boolean syncing = false;
    /**
     * Once true, the upgrade button only closes the dialog, so a second purchase cannot be
     * started.
     */
    private boolean mUserUpgraded = false;
    private Button mUpgradeButton;



    /**
     * A sync checks all three SKUs, but a purchase only ever buys SKU_WODBOOK_PRO_UPGRADE.
     */
    static final String SKU_PREMIUM_WOD_MACHINE = "wod_machine";
    static final String SKU_PREMIUM_PRO_UPGRADE = "upgrade_pro";
    static final String SKU_WODBOOK_PRO_UPGRADE = "wodbook_pro";


    /**
     * Passed to launchPurchaseFlow so the returning activity result can be matched when it reaches
     * handleActivityResult.
     */
    static final int RC_REQUEST = 10001;
    private UpgradeInterface mInterface;


    public static FragmentUpgradeToPro newInstance() {
        FragmentUpgradeToPro fragment = new FragmentUpgradeToPro();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgrade_pro_2, container, false);

        // Purchase results reach this fragment only through this registration, which onDismiss
        // undoes.
        ApplicationWODFire.getInstance().addActivityResultObserver(this);

        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mUpgradeButton = (Button) view.findViewById(R.id.upgrade);
        mUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserUpgraded){
                    dismiss();
                    return;
                }

                 // Setup runs asynchronously, so a tap that comes before it succeeds, or after it
                 // fails, only shows a toast.
                 if (helperInitialized) {
                    onUpgradeAppButtonClicked();
                } else {
                    Toast.makeText(getActivity(),"Error initializing in-app purhcases", Toast.LENGTH_SHORT).show();
                }
            }
        });

        view.findViewById(R.id.sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A second tap while a query is still pending is ignored.
                if (syncing){
                    return;
                }

                if (mHelper == null) return;


                if (helperInitialized) {
                    syncing = true;
                    List<String> subApis = new ArrayList<String>();
                    subApis.add(SKU_PREMIUM_WOD_MACHINE);
                    subApis.add(SKU_PREMIUM_PRO_UPGRADE);
                    subApis.add(SKU_WODBOOK_PRO_UPGRADE);


                    // The answer arrives in mGotInventoryListener, which resets syncing.
                    mHelper.queryInventoryAsync(true, subApis, mGotInventoryListener);
                } else {
                    syncing = false;
                    Toast.makeText(getActivity(),"Error initializing in-app purhcases", Toast.LENGTH_SHORT).show();
                }
            }
        });



        // IN APP PURCHASES CODE
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // The helper is created after the listeners are attached; the click handlers read mHelper
        // when they run, so they see this instance.
        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    return;
                }
                // Skips marking the helper ready if it was cleared before setup finished.
                if (mHelper == null) return;

                helperInitialized = true;
            }
        });

        return  view;
    }


    /**
     * Optional; both success paths check for null before calling it.
     */
    public void setmInterface(UpgradeInterface mInterface) {
        this.mInterface = mInterface;
    }

    public interface UpgradeInterface{
        void onUserUpgraded();
    }

        /**
         * The purchase outcome arrives in mPurchaseFinishedListener, only after onActivityResult
         * has handed the result to the helper.
         */
        private void onUpgradeAppButtonClicked() {

            if (mHelper != null) mHelper.flagEndAsync();

            mHelper.launchPurchaseFlow(getActivity(), SKU_WODBOOK_PRO_UPGRADE, RC_REQUEST,
                    mPurchaseFinishedListener, "");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposes the helper only when setup succeeded; clearing mHelper makes any late callback
        // return early.
        if (mHelper != null && helperInitialized) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    void complain(String message) {
        alert("Error: " + message);
    }

    /**
     * Shows a plain dialog with a single OK button that has no action.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Checks the SKUs in order and keeps the first purchase it finds. For example, a user owning
     * only upgrade_pro is set to non-pro by the first check, then to pro by the second, and the
     * third check is skipped. A user owning none ends as non-pro, so a sync can also clear the pro
     * flag.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            syncing = false;
            if (mHelper == null) return;

            // On failure no message is shown; the syncing flag has already been cleared above.
            if (result.isFailure()) {
                 return;
            }

            Purchase machine = inventory.getPurchase(SKU_PREMIUM_WOD_MACHINE);
            UserPublic mUser = ManagerUserProfile.getInstance().getUserProfile();
            mUser.setmIsPro(machine != null);

            if (machine == null) {
                machine = inventory.getPurchase(SKU_PREMIUM_PRO_UPGRADE);
                 mUser.setmIsPro(machine != null);
                ManagerUserProfile.getInstance().setUserProfile(mUser);
            }

            if (machine == null) {
                machine = inventory.getPurchase(SKU_WODBOOK_PRO_UPGRADE);
                 mUser.setmIsPro(machine != null);
                ManagerUserProfile.getInstance().setUserProfile(mUser);
            }

            // The profile is saved locally and sent to the repository whether or not a purchase
            // was found.
            ManagerUserProfile.getInstance().setUserProfile(mUser);
            new RepositoryUser().updateUser(mUser);


            if (mUser.ismIsPro()){
                Toast.makeText(getActivity(), getString(R.string.upgraded_to_pro), Toast.LENGTH_SHORT).show();
                mUserUpgraded = true;
                mUpgradeButton.setText(getString(R.string.done));

                if (mInterface != null){
                    mInterface.onUserUpgraded();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.product_sync_no_items), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles the result of launchPurchaseFlow; a success updates the profile the same way a
     * successful sync does.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) return;

            if (result.isFailure()) {
                // Failures with these two response codes end quietly; any other failure shows an
                // error dialog.
                if (result.getResponse() != -1005 && result.getResponse() != -1001)
                       complain("Error purchasing: " + result);
                return;
            }
            // A successful purchase of any other SKU changes nothing.
            if (purchase.getSku().equals(SKU_WODBOOK_PRO_UPGRADE)) {
                UserPublic mUser = ManagerUserProfile.getInstance().getUserProfile();
                mUser.setmIsPro(true);

                new RepositoryUser().updateUser(mUser);
                ManagerUserProfile.getInstance().setUserProfile(mUser);

                Toast.makeText(getActivity(), getString(R.string.upgraded_to_pro), Toast.LENGTH_SHORT).show();
                mUserUpgraded = true;
                mUpgradeButton.setText(getString(R.string.done));

                if (mInterface != null){
                    mInterface.onUserUpgraded();
                }
           }

        }
    };

    @Override
    public void activityResultCalled(int requestCode, int resultCode, Intent data) {
        // Forwards results from the application-level observer into the fragment's own handler.
        FragmentUpgradeToPro.this.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first chance at each result; a result reaches super only when there
        // is no helper or the helper reports it as not handled.
        if (mHelper == null) super.onActivityResult(requestCode, resultCode, data);
        else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Matches the registration in onCreateView, so the application stops forwarding results to
        // a dismissed dialog.
        ApplicationWODFire.getInstance().removeActivityResultObserver(FragmentUpgradeToPro.this);
    }
}
