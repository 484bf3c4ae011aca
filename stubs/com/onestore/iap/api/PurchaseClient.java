/*
 * The purchase and login screens are plain intents; the handle methods turn whatever comes back
 * into listener calls, with no store checking anything.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the ONE store in-app SDK's client; the billing service is not rebuilt. It is
 * connected and supports billing at once, keeps the purchases it made in memory, and its purchase
 * screen answers unpaid (the user cancelled) unless a test's own call to setPaid(true) made it pay.
 * Answers come on the main thread.
 */
public class PurchaseClient {

    interface ErrorListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface LoginFlowListener extends ErrorListener {
        void onSuccess();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    static final String ACTION_PURCHASE = "com.onestore.iap.PURCHASE";
    static final String ACTION_LOGIN = "com.onestore.iap.LOGIN";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<PurchaseData> owned = new ArrayList<>();
    private ServiceConnectionListener connection;
    private PurchaseFlowListener purchaseFlowListener;
    private LoginFlowListener loginFlowListener;
    private boolean paid;

    /**
     * The key is ignored; the real client verifies purchase signatures with it.
     */
    public PurchaseClient(Context context, String base64PublicKey) {
        this.context = context;
    }

    /** A test's switch: the purchase screen pays from now on. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void connect(final ServiceConnectionListener listener) {
        connection = listener;
        main.post(listener::onConnected);
    }

    public void terminate() {
        if (connection != null) {
            connection.onDisconnected();
        }
        connection = null;
    }

    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        main.post(listener::onSuccess);
    }

    /**
     * Only in-app purchases made here are listed; an auto query is always empty.
     */
    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        final List<PurchaseData> list = new ArrayList<>();
        if (IapEnum.ProductType.IN_APP.getType().equals(productType)) {
            list.addAll(owned);
        }
        main.post(() -> listener.onSuccess(list, productType));
    }

    public boolean launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                           String productName, String productType, String developerPayload,
                                           String gameUserId, boolean promotionApplicable, PurchaseFlowListener listener) {
        purchaseFlowListener = listener;
        Intent screen = new Intent(ACTION_PURCHASE)
                .putExtra("productId", productId)
                .putExtra("productName", productName)
                .putExtra("developerPayload", developerPayload);
        activity.startActivityForResult(screen, requestCode);
        return true;
    }

    /** The purchase screen's answer: unpaid, or a new purchase that is owned from then on. */
    public boolean handlePurchaseData(Intent data) {
        if (data == null || purchaseFlowListener == null) {
            return false;
        }
        if (!paid) {
            purchaseFlowListener.onError(IapResult.RESULT_USER_CANCELED);
            return true;
        }
        try {
            String json = new JSONObject()
                    .put("orderId", "ONESTORE" + System.currentTimeMillis() + owned.size())
                    .put("packageName", context.getPackageName())
                    .put("productId", data.getStringExtra("productId"))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseId", UUID.randomUUID().toString())
                    .put("developerPayload", data.getStringExtra("developerPayload"))
                    .toString();
            // The signature is just a Base64 SHA-1 digest of the JSON, not a signature made by the
            // store.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(json.getBytes("UTF-8"));
            PurchaseData purchase = new PurchaseData(json, Base64.encodeToString(digest, Base64.NO_WRAP));
            owned.add(purchase);
            purchaseFlowListener.onSuccess(purchase);
        } catch (Exception e) {
            purchaseFlowListener.onErrorRemoteException();
        }
        return true;
    }

    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, LoginFlowListener listener) {
        loginFlowListener = listener;
        activity.startActivityForResult(new Intent(ACTION_LOGIN), requestCode);
    }

    public boolean handleLoginData(Intent data) {
        // Any answer, null included, counts as a successful login.
        if (loginFlowListener == null) {
            return false;
        }
        loginFlowListener.onSuccess();
        return true;
    }

    /** The store app is here and up to date, so there is nothing to open. */
    public static void launchUpdateOrInstallFlow(Activity activity) {
        Log.d("OneStore", "launchUpdateOrInstallFlow");
    }
}
