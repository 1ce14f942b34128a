package com.Solrovik.crossfitfeeds.utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.PlayStoreBilling;

import java.util.List;

/**
 * In-app billing helper: sets up the connection to the billing service, lists what the user
 * owns and runs purchases. Answers come back through the listeners on the main thread. Only one
 * asynchronous operation may run at a time; flagEndAsync clears a stale one.
 */
public class IabHelper {

    // Billing response codes of the billing service
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    // Error codes of this helper; the callers leave -1001 and -1005 unreported to the user
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Version of the billing API asked for.
     */
    private static final int API_VERSION = 3;

    private static final String TAG = "IabHelper";

    private PlayStoreBilling mService;
    private Handler mHandler;
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    private boolean mSubscriptionsSupported = false;
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";

    /**
     * Called when setup is complete; the result tells whether billing can be used.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * Called when an inventory query is complete; the inventory is null on failure.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * Called when a purchase flow is complete; the purchase is null on failure.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Nothing is connected until startSetup. The key would check the signatures of purchase
     * data; the service here hands over no signed data, so it is not kept.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void enableDebugLogging(boolean enable) {
        checkNotDisposed();
        mDebugLog = enable;
    }

    /**
     * Connects to the billing service and checks it supports one-time products; subscription
     * support is noted too. The listener is told later, on the main thread, as a service
     * connection would be. Can be called once.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");

        logDebug("Starting in-app billing setup.");
        mService = new PlayStoreBilling();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDisposed) return;
                int response = mService.isBillingSupported(API_VERSION, ITEM_TYPE_INAPP);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    if (listener != null) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                    }
                    return;
                }
                response = mService.isBillingSupported(API_VERSION, ITEM_TYPE_SUBS);
                mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK;
                logDebug("Billing set up; subscriptions supported: " + mSubscriptionsSupported);
                mSetupDone = true;
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    /**
     * Lists the user's purchases, one-time products and, where supported, subscriptions, and
     * tells the listener on the main thread. SKU details (titles, prices) are not fetched: nothing
     * reads them, so querySkuDetails and moreSkus change nothing.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (mDisposed) return;
                Inventory inventory = new Inventory();
                addPurchases(inventory, ITEM_TYPE_INAPP);
                if (mSubscriptionsSupported) {
                    addPurchases(inventory, ITEM_TYPE_SUBS);
                }
                if (listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
                }
            }
        });
    }

    private void addPurchases(Inventory inventory, String itemType) {
        List<String> skus = mService.getPurchases(API_VERSION, itemType);
        logDebug("Owned items of type " + itemType + ": " + skus.size());
        for (String sku : skus) {
            inventory.addPurchase(new Purchase(sku));
        }
    }

    /**
     * Buys a one-time product. See launchPurchaseFlow(Activity, String, String, int, ...).
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    /**
     * Buys a subscription. See launchPurchaseFlow(Activity, String, String, int, ...).
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Asks the billing service to sell the SKU and tells the listener before returning. The
     * service answers at once, with no screen of its own, so no activity is started and act and
     * requestCode are not needed. A purchase counts only when the service says OK and then lists
     * the SKU among the user's purchases.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");

        if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            }
            return;
        }

        logDebug("Buying " + sku + ", item type: " + itemType);
        int response = mService.buy(API_VERSION, sku, itemType, extraData);
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            if (mService.getPurchases(API_VERSION, itemType).contains(sku)) {
                purchase = new Purchase(sku);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Purchase not found after buying");
            }
        } else {
            result = new IabResult(response, "Unable to buy item");
        }
        logDebug("Purchase finished: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    /**
     * Tells whether an activity result belongs to a purchase flow of this helper. Purchase flows
     * start no activity (see launchPurchaseFlow), so none does and the caller handles it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Releases the billing service. The helper cannot be used afterwards, and answers still on
     * their way are dropped.
     */
    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        mDisposed = true;
        mService = null;
    }

    /**
     * Marks the running asynchronous operation as finished, so a new one can start.
     */
    public void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Text for a response code, for example "4:Item unavailable".
     */
    public static String getResponseDesc(int code) {
        String desc;
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: desc = "OK"; break;
            case BILLING_RESPONSE_RESULT_USER_CANCELED: desc = "User canceled"; break;
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: desc = "Billing unavailable"; break;
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: desc = "Item unavailable"; break;
            case IABHELPER_REMOTE_EXCEPTION: desc = "Remote exception during initialization"; break;
            case IABHELPER_USER_CANCELLED: desc = "User cancelled"; break;
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: desc = "Unknown purchase response"; break;
            case IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE: desc = "Subscriptions not available"; break;
            default: desc = "Unknown response"; break;
        }
        return code + ":" + desc;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
