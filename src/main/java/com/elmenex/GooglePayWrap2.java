/*
 * Runs in-app purchases through an IabHelper and hands each bought item to a listener for server
 * checking before it is consumed. InitGooglePlay starts the helper asynchronously; once setup
 * succeeds it registers a broadcast receiver and calls doQuery, and the first pending purchase in
 * the inventory goes to AskServerVerify. BuyProduct launches the purchase flow, whose result comes
 * back through OnActivityResult into mPurchaseFinishedListener and also ends in AskServerVerify.
 * AskServerVerify parks the purchase in _WaitingConsume under the orderId from its developer
 * payload, and FinishOrder later consumes it and reports it through IGAW. The mQuerying flag is
 * raised before the helper calls started by doQuery, BuyProduct and the consume paths, and cleared
 * in their callbacks; doQuery uses it to avoid overlapping queries.
 */
package com.elmenex;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;

import com.quaberio.IGAW.IGAW;
import com.quaberio.MainActivity;
import com.quaberio.NtModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class GooglePayWrap2 implements IabBroadcastReceiver.IabBroadcastListener {


    /**
     * Shared instance: the broadcast receiver is bound to it, and the calls and callbacks below
     * raise and clear mQuerying on this object.
     */
    public static GooglePayWrap2 Instance = new GooglePayWrap2();


    public GooglePayWrap2() {
    }

    /**
     * Purchases sent for server checking, keyed by the orderId read from each developer payload,
     * held until FinishOrder consumes them; a second purchase with the same orderId replaces the
     * first.
     */
    private HashMap<String, Purchase> _WaitingConsume = new HashMap<>();

    String mWantFinishOrder = "";
    // Debug tag, for logging
    final String TAG = "tmkj";

    // The helper object
    IabHelper mHelper;

    // Broadcast receiver for the BILLING_FINISHED action
    IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Receives the order JSON built by AskServerVerify; InitGooglePlay and BuyProduct both
     * overwrite it, and AskServerVerify does nothing while it is null.
     */
    NtModule.PurchasedSuccListener mPurchisedListener;

    void complain(String message) {
        // Shows the message with an "Error: " prefix in a dialog whose single OK button only
        // closes it.
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(MainActivity.instance);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Releases billing resources; pending callbacks then find mHelper null and return early.
     */
    public void Destroy() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared outside the try, so the helper is dropped even when dispose throws.
        mHelper = null;
        if (mBroadcastReceiver != null) {
            // The receiver exists only if setup had succeeded, so it is unregistered only in that
            // case.
            MainActivity.instance.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * 初始化
     */
    public boolean InitGooglePlay(NtModule.PurchasedSuccListener purchisedListener) {


        // Stored before setup starts, so purchases found by the first inventory query can already
        // be reported.
        mPurchisedListener = purchisedListener;


        // compute your public key and store it in base64EncodedPublicKey
        String base64EncodedPublicKey = "";

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(MainActivity.instance, base64EncodedPublicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Instance.mQuerying = true;
        // Setup runs asynchronously; mQuerying stays true until this callback, so doQuery calls
        // made in the meantime are skipped.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // Cleared first, because doQuery below would otherwise return at once on this
                // flag.
                Instance.mQuerying = false;

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) {
                    return;
                }

                // Create the receiver for broadcast messages about updated purchases.
                mBroadcastReceiver = new IabBroadcastReceiver(Instance);
                // The receiver is created only after a successful setup, and doQuery treats a null
                // receiver as setup not yet finished.
                MainActivity.instance.registerReceiver(mBroadcastReceiver, new IntentFilter(IabBroadcastReceiver.ACTION));

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                doQuery();

                NtModule.SendUnityLog("Setup successful. Querying inventory.");

            }
        });

        // Returns true at once; a setup failure is reported only by the dialog in the callback.
        return true;

    }

    /**
     * True while a helper call started here is in flight; reset in each callback or when starting
     * the call throws.
     */
    private boolean mQuerying = false;

    /**
     * Queries only when the helper exists, setup has finished (receiver registered) and nothing
     * else is in flight.
     */
    public void doQuery() {
        if (mHelper == null) return;
        if (mBroadcastReceiver == null) return;
        if (mQuerying) return;

        try {
            List<String> products_ = new ArrayList<String>();


            for (String ids : NtModule.getProductids()) {
                products_.add(ids);
            }

            Instance.mQuerying = true;
            mHelper.queryInventoryAsync(false, null, null, mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // Reset on failure so later doQuery calls are not blocked.
            Instance.mQuerying = false;
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Unlike doQuery, this neither checks nor raises mQuerying; the inventory listener still
     * clears it when it returns.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        NtModule.SendUnityLog("Received broadcast notification. Querying inventory.");

        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Cleared before any early return, so a failed or disposed query still frees doQuery.
            Instance.mQuerying = false;

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            // Only the first purchased item is sent for verification
            for (Purchase pur : inventory.getAllPurchases()) {
                // At most one purchase per query result reaches AskServerVerify.
                if (pur.getPurchaseState() == 0) {
                    AskServerVerify(pur);
                    break;
                }
            }


            NtModule.SendUnityLog("Query inventory was successful.");
        }
    };

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (requestCode == 10001) {
            // Only request code 10001, the code BuyProduct passes to launchPurchaseFlow, is
            // forwarded to the helper; other results are ignored.
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }

    }


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Cleared first, since BuyProduct raised it before launching the flow.
            Instance.mQuerying = false;

            NtModule.SendUnityLog("Purchase finished: " + result + ", purchase: " + purchase);

            // A failed local signature check is still sent on to the server
            if (result.getResponse() != IabHelper.IABHELPER_VERIFICATION_FAILED && result.isFailure()) {
                complain("Error purchasing: " + result);
                setWaitScreen(false);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            AskServerVerify(purchase);

            NtModule.SendUnityLog("Purchase successful");
        }
    };

    /**
     * Builds the order JSON for the listener. A payload that is not JSON makes the purchase
     * consumed at once without any server check. A JSON payload missing "orderId" or "e" throws at
     * getString and ends in the last catch, so the purchase is neither stored nor reported. For
     * the payload {"orderId":"A1","e":"x"}, the listener gets orderId "A1", extraInfo carrying
     * "extra":"x", and transId set to the store's own order id.
     */
    private void AskServerVerify(Purchase purchase) {
        if (mPurchisedListener != null) {
            JSONObject jSpaceOrder = new JSONObject();

            JSONObject jdevelopobj;
            try {
                jdevelopobj = new JSONObject(purchase.getDeveloperPayload());
            } catch (JSONException e) {
                try {
                    Instance.mQuerying = true;
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e1) {
                    e1.printStackTrace();
                    Instance.mQuerying = false;
                }
                complain("Error not got signature for " + purchase.getSku());
                e.printStackTrace();
                return;
            }

            try {
                String orderId = jdevelopobj.getString("orderId");
                JSONObject jExtraInfo = new JSONObject();
                jExtraInfo.put("packageName", purchase.getPackageName());
                jExtraInfo.put("signatureData", purchase.getOriginalJson());
                jExtraInfo.put("extra", jdevelopobj.getString("e"));
                // Stored as text, so extraInfo reaches the listener as a JSON string nested inside
                // the outer JSON.
                jSpaceOrder.put("extraInfo", jExtraInfo.toString());
                jSpaceOrder.put("productId", purchase.getSku());

                jSpaceOrder.put("orderId", orderId);
                String sign = purchase.getSignature();
                jSpaceOrder.put("receipt", sign);
                jSpaceOrder.put("transId", purchase.getOrderId());
                jSpaceOrder.put("callbackUrl", "");
                jSpaceOrder.put("result", 0);

                // Stored before the signature check because FinishOrder, in the empty-signature
                // branch, looks the purchase up here.
                _WaitingConsume.put(orderId, purchase);
                if (sign.length() == 0) {
                    // With no signature the purchase is consumed and reported through FinishOrder
                    // without going to the listener.
                    FinishOrder(orderId);
                    complain("Error not got signature for " + purchase.getSku());
                } else {
                    mPurchisedListener.OnPurchasedSuccess(jSpaceOrder.toString(), orderId);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    // The developer payload is not checked; every purchase is accepted.
    boolean verifyDeveloperPayload(Purchase p) {
        return true;

    }

    /**
     * Called with an orderId once the server has accepted it; an unknown or already finished id is
     * only logged, so repeated calls consume a purchase once.
     */
    public void FinishOrder(String orderId) {
        if (!_WaitingConsume.containsKey(orderId)) {
            NtModule.SendUnityErrorLog("invalid FinishOrder " + orderId);
            return;
        }

        // Removed before consuming, so the same order cannot be finished twice.
        Purchase purchase = _WaitingConsume.remove(orderId);
        try {
            Instance.mQuerying = true;

            mHelper.consumeAsync(purchase, mConsumeFinishedListener);

            // The price lookup and IGAW report run only if consumeAsync started without throwing.
            Double price = Double.valueOf(NtModule.getProductPriceByProdcutId(purchase.getSku()));

            IGAW.reportPurchase(orderId, purchase.getSku(), NtModule.getProductNameByProdcutId(purchase.getSku()), price, 0.0);

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            Instance.mQuerying = false;
        }

    }

    /**
     * The payload becomes the purchase's developer payload, which AskServerVerify later parses as
     * JSON holding "orderId" and "e".
     */
    public void BuyProduct(String sku, String payload, NtModule.PurchasedSuccListener purchisedListener) {
        mPurchisedListener = purchisedListener;
        try {
            Instance.mQuerying = true;
            // Request code 10001 must match the one OnActivityResult forwards.
            mHelper.launchPurchaseFlow(MainActivity.instance, sku, 10001, mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error launching purchase flow. Another async operation in progress.");
            setWaitScreen(false);
            Instance.mQuerying = false;
        }
    }

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            NtModule.SendUnityLog("Consumption finished. Purchase: " + purchase + ", result: " + result);
            // Cleared before the disposal check so the flag never stays raised.
            Instance.mQuerying = false;

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                NtModule.SendUnityLog("Consumption successful. Provisioning.");

                mWantFinishOrder = "";
            } else {
                complain("Error while consuming: " + result);
            }

            setWaitScreen(false);
            NtModule.SendUnityLog("End consumption flow.");
        }
    };

    // No wait screen is shown
    void setWaitScreen(boolean b) {
    }
}
