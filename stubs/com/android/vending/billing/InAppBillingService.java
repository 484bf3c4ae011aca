package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the Play Store's billing service; the store is not rebuilt. It supports in-app
 * billing and keeps owned purchases in memory until consumed. Its buy intent opens the purchase
 * screen, whose answer (answerPurchaseScreen) is unpaid, cancelled, unless a test's own call to
 * setPaid(true) made it pay. Hand it to bindService as Robolectric allows
 * (ShadowApplication.setComponentNameAndServiceForBindService).
 */
public class InAppBillingService extends IInAppBillingService.Stub {

    static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    /** Purchase token to {product id, purchase JSON, signature}. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private Intent screen;
    private boolean paid;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    /** A test's switch: the purchase screen pays from now on. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent intent = new Intent(ACTION_PURCHASE)
                .putExtra("packageName", packageName)
                .putExtra("productId", sku)
                .putExtra("developerPayload", developerPayload);
        screen = intent;
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /**
     * The purchase screen's answer to the last buy intent: null when unpaid (cancelled), else the
     * data of a new purchase, which is owned from then on.
     */
    public Intent answerPurchaseScreen() {
        if (!paid || screen == null) {
            return null;
        }
        try {
            String token = UUID.randomUUID().toString();
            String json = new JSONObject()
                    .put("orderId", "GPA." + System.currentTimeMillis() + "-" + owned.size())
                    .put("packageName", screen.getStringExtra("packageName"))
                    .put("productId", screen.getStringExtra("productId"))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", screen.getStringExtra("developerPayload"))
                    .put("purchaseToken", token)
                    .toString();
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(json.getBytes("UTF-8"));
            String signature = Base64.encodeToString(digest, Base64.NO_WRAP);
            owned.put(token, new String[]{screen.getStringExtra("productId"), json, signature});
            screen = null;
            return new Intent()
                    .putExtra("RESPONSE_CODE", RESULT_OK)
                    .putExtra("INAPP_PURCHASE_DATA", json)
                    .putExtra("INAPP_DATA_SIGNATURE", signature);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            skus.add(purchase[0]);
            data.add(purchase[1]);
            signatures.add(purchase[2]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
