/*
 * These tests drive the Google Play purchase path under Robolectric. An order in JSON goes into
 * NtModule.sdkBuyProduct, the looper runs until the purchase screen is launched as an intent
 * sender, and the store's answer comes back through MainActivity.onActivityResult. The tests then
 * read what reached Unity's buy callback, what consuming does to the store, and what is reported
 * to IGAW. They also check that an unpaid answer shows only an error dialog, and that an
 * unconsumed purchase is sent again. Each test signs in first, so billing is set up before the
 * buy.
 */
package com.quaberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.elmenex.GooglePayWrap2;
import com.elmenex.IabBroadcastReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GooglePlayTest extends GameHost {

    /**
     * One purchase from start to end. The extraInfo field is itself a JSON string that picks
     * paytype google and carries "zone-1" as the caller's extra. A null answer from the store,
     * which is what happens unless setPaid(true) was called, is returned as RESULT_CANCELED.
     */
    private void buy(String orderId) {
        NtModule.sdkBuyProduct("{\"orderId\":\"" + orderId + "\",\"productId\":\"gem_100\",\"productName\":\"100 Gems\","
                + "\"price\":\"1100\",\"callbackUrl\":\"\",\"extraInfo\":\"{\\\"paytype\\\":\\\"google\\\",\\\"extraInfo\\\":\\\"zone-1\\\"}\"}");
        idle();
        // Reuses the request code the activity started the purchase screen with, so the result is
        // matched to that request.
        int requestCode = shadowOf(main).getLastIntentSenderRequest().requestCode;
        Intent data = playStore.answerPurchaseScreen();
        main.onActivityResult(requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        idle();
    }

    @Test
    public void paidPurchaseReachesUnityAndConsumingReportsIt() throws Exception {
        signIn("1001", "token-1");
        playStore.setPaid(true);
        buy("order-1");
        JSONObject order = new JSONObject(unity("OnSdkBuyCallBack").get(0));
        assertEquals("order-1", order.getString("orderId"));
        assertEquals("gem_100", order.getString("productId"));
        assertEquals(0, order.getInt("result"));
        // The transaction id is the store's own orderId, which begins with "GPA.", not the game's
        // "order-1".
        assertTrue(order.getString("transId").startsWith("GPA."));
        assertFalse(order.getString("receipt").isEmpty());
        // extraInfo in the callback is a nested JSON string. It holds the package name, the
        // caller's extra and the signed purchase data, whose productId matches the order.
        JSONObject extra = new JSONObject(order.getString("extraInfo"));
        assertEquals("com.lnp.ellaon.goo", extra.getString("packageName"));
        assertEquals("zone-1", extra.getString("extra"));
        assertEquals("gem_100", new JSONObject(extra.getString("signatureData")).getString("productId"));

        NtModule.sdkConsumeProduct("order-1");
        idle();
        assertTrue(unity("OnSdkLog").contains("Consumption successful. Provisioning."));
        // After consuming, the store no longer lists the product as owned.
        assertTrue(playStore.getPurchases(3, main.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
        // The last IGAW line is the purchase report. The price string "1100" appears there as
        // 1100.0, with quantity 1 and currency KR_KRW.
        String report = logs("IGAW").get(logs("IGAW").size() - 1);
        assertTrue(report, report.startsWith("AdBrixRm.Common.purchase(order-1, [{productId=gem_100, productName=100 Gems, "
                + "price=1100.0, quantity=1, discount=0.0, currency=KR_KRW"));

        // The order was already consumed, so a second consume finds nothing and only logs the
        // first error of the test.
        NtModule.sdkConsumeProduct("order-1");
        assertEquals("invalid FinishOrder order-1", unity("OnSdkLogError").get(0));
    }

    @Test
    public void unpaidPurchaseShowsTheErrorDialogOnly() {
        signIn("1001", "token-1");
        // setPaid is never called here, so the purchase screen answers null and nothing is sent to
        // Unity's buy callback.
        buy("order-1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Error: Error purchasing"));
        assertTrue(unity("OnSdkBuyCallBack").isEmpty());
    }

    @Test
    public void ownedPurchaseIsSentAgainAfterSetupAndOnTheStoreBroadcast() {
        signIn("1001", "token-1");
        playStore.setPaid(true);
        buy("order-1");
        assertEquals(1, unity("OnSdkBuyCallBack").size());

        // Destroying the wrapper and clearing initedPay lets the next sign-in set billing up
        // again. That setup queries the inventory and sends the still-owned purchase a second
        // time.
        GooglePayWrap2.Instance.Destroy();
        NtModuleSDK.initedPay = false;
        signIn("1001", "token-1");
        assertEquals(2, unity("OnSdkBuyCallBack").size());

        // The store's broadcast starts another query, and the third callback is identical to the
        // first.
        app.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
        idle();
        assertEquals(3, unity("OnSdkBuyCallBack").size());
        assertEquals(unity("OnSdkBuyCallBack").get(0), unity("OnSdkBuyCallBack").get(2));
    }
}
