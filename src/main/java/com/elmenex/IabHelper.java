/*
 * Wraps the Play Store's in-app billing service. startSetup binds it, and the ServiceConnection
 * stores the binder in mService, which the purchase, inventory and consume calls then use.
 * mAsyncOperation allows one operation at a time: flagStartAsync throws while it is set, and
 * finished operations clear it before calling their listener. A purchase spans two calls.
 * launchPurchaseFlow records mRequestCode and mPurchaseListener and opens the store screen, and
 * handleActivityResult, fed from the activity's onActivityResult, completes it. Inventory and
 * consume work is posted to the main-looper handler, and dispose sets mDisposed so that posted
 * work and late connections stop early.
 */
package com.elmenex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the Play Store's in-app billing service, API version 3, for in-app items. One async
 * operation runs at a time; listeners are called on the main thread.
 */
public class IabHelper {
    /**
     * 0 and 3 are store response codes, and the helper's own codes are negative so they are told
     * apart from the store's.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Holds the application context, so the helper does not keep the caller's activity alive after
     * that activity is destroyed.
     */
    Context mContext;
    String mSignatureBase64;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    boolean mDisposed = false;
    /**
     * Holds the name of the running operation, or null when idle; the name only appears in the
     * exception message.
     */
    String mAsyncOperation;
    /**
     * Bound to the main looper, so posted inventory and consume work, and its listener, run on the
     * UI thread after the current call returns.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only when launchPurchaseFlow has opened the store screen; handleActivityResult matches
     * on them and then clears the listener.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /** Binds the billing service and reports whether it supports in-app billing. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // onServiceConnected runs later, on the main thread, so on a successful bind the setup
        // listener is called from there and not from within startSetup.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is dropped when the store's process goes away; setup is not run
                // again here.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, and the setup listener is
                // never called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // Only a response of 0 counts as success. For example, 3 (billing unavailable)
                    // gives a failed IabResult with the error-checking message.
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "Error checking for billing v3 support."));
            }
        };

        // The explicit package means the bind can only reach the Play Store's own service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When the bind fails, the listener gets code 3 synchronously and onServiceConnected never
        // follows.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        // The flag is set first, so runnables that are already posted see it and return.
        mDisposed = true;
        // Unbinding happens only if startSetup created a connection. mAsyncOperation is left as it
        // is.
        if (mServiceConn != null && mContext != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /** Opens the store's purchase screen for requestCode; its answer goes to handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // If another operation is running this throws before anything else happens, and the
        // listener is not called.
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // A bundle without RESPONSE_CODE counts as success.
            int response = buyIntentBundle.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // The request code and listener are stored only on this path, and the async flag
                // stays held until handleActivityResult runs.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                // The store's answer comes back through the activity's onActivityResult with this
                // requestCode.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            result = new IabResult(response, "Unable to buy item");
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Every failure on launch releases the flag and reports to the listener with a null
        // purchase.
        flagEndAsync();
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Turns the purchase screen's answer into a Purchase. A purchase whose signature does not
     * match the public key is still handed on, with IABHELPER_VERIFICATION_FAILED.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for results the helper does not own, so the caller can route them
        // elsewhere. For example, after a launch with code 7, a result with code 8 returns false
        // and the flag stays held.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Clearing the listener before reporting means a repeated result with the same code
        // returns false.
        mPurchaseListener = null;
        flagEndAsync();

        // Any result code other than RESULT_OK, or missing data, is reported as a user cancel
        // (-1005).
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // A success code without both the purchase JSON and its signature is treated as a bad
        // response (-1002).
        if (response == BILLING_RESPONSE_RESULT_OK && (purchaseData == null || dataSignature == null)) {
            response = IABHELPER_BAD_RESPONSE;
        }
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
            return true;
        }
        Purchase purchase;
        try {
            // Parsing comes before the signature check, so even a purchase that fails verification
            // is handed on with its sku.
            purchase = new Purchase(purchaseData, dataSignature);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return true;
        }
        // The signature is checked over the JSON string exactly as received, not over a
        // re-serialized form.
        if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                    "Signature verification failed for sku " + purchase.getSku()), purchase);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    /** Checks the store's SHA1withRSA signature of the purchase JSON against the public key. */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        try {
            // Decodes the Base64 key as an X.509 public key. Malformed Base64 or a bad key lands
            // in the catch and returns false instead of throwing.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The purchase JSON is turned into bytes here, and these bytes are what the signature
            // is checked over.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** Reports the owned in-app purchases. The sku lists and details are not queried. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The sku lists and querySkuDetails are not read. Only owned purchases are fetched.
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            public void run() {
                // Work posted before dispose returns here without calling the listener or clearing
                // the flag.
                if (mDisposed) return;
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    // On a non-zero response, inv still holds any purchases from earlier pages and
                    // is passed to the listener as is.
                    int response = queryPurchases(inv);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                flagEndAsync();
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Pages through the owned purchases, passing each page's continuation token to the next call.
     * For example, a first page with two purchases and token "x" leads to a second call with "x",
     * and a page with no token ends the loop with 0.
     */
    int queryPurchases(Inventory inv) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = owned.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            // A failing page stops the paging at once and returns its code.
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are paired by index. These signatures are stored but not verified.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** Consumes the purchase at the store, so it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        mHandler.post(new Runnable() {
            public void run() {
                if (mDisposed) return;
                IabResult result;
                try {
                    // The store identifies the purchase to consume by its token, not by its sku.
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
                }
                flagEndAsync();
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * The check and set on mAsyncOperation are plain field accesses with no locking.
     */
    void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    void flagEndAsync() {
        mAsyncOperation = null;
    }
}
