/*
 * These tests run the ONE store purchase path. Setting paytype to onestore in the app's meta-data
 * before signing in makes later purchases go to the OneStore client. That client launches its
 * purchase screen for a result, and the test answers the screen by handing the same intent back. A
 * paid purchase reaches Unity's buy callback and is sent again when billing is checked. A purchase
 * on a OneStore that never checked billing only logs an error.
 */
package com.quaberio.OneStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.quaberio.GameHost;
import com.quaberio.NtModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OneStoreTest extends GameHost {

    @Before
    public void signInWithOneStore() {
        // This must run before signIn, since the sign-in setup reads this meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("paytype", "onestore");
        signIn("1001", "token-1");
    }

    private void buy() {
        NtModule.sdkBuyProduct("{\"orderId\":\"order-1\",\"productId\":\"gem_100\",\"productName\":\"100 Gems\","
                + "\"price\":\"1100\",\"callbackUrl\":\"\",\"extraInfo\":\"{\\\"paytype\\\":\\\"onestore\\\",\\\"extraInfo\\\":\\\"zone-1\\\"}\"}");
        idle();
        // Peeks at the started screen rather than taking it, and answers with that same intent.
        Intent screen = shadowOf(main).peekNextStartedActivityForResult().intent;
        answerScreen(screen);
    }

    @Test
    public void unpaidPurchaseClosesTheProgressAndTellsUnity() {
        buy();
        // The progress dialog opened for the purchase is closed, and Unity gets only
        // {"result":-1}.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        assertEquals("{\"result\":-1}", unity("OnSdkBuyCallBack").get(0));
    }

    @Test
    public void paidPurchaseGivesTheOrderAndIsSentAgainWhenBillingIsConfirmed() throws Exception {
        OneStore.mPurchaseClient.setPaid(true);
        buy();
        JSONObject order = new JSONObject(unity("OnSdkBuyCallBack").get(0));
        assertEquals("order-1", order.getString("orderId"));
        assertEquals("gem_100", order.getString("productId"));
        assertEquals(0, order.getInt("result"));
        assertFalse(order.getString("receipt").isEmpty());
        assertTrue(order.getString("transId").startsWith("ONESTORE"));
        JSONObject extra = new JSONObject(order.getString("extraInfo"));
        assertEquals("com.lnp.ellaon.goo", extra.getString("packageName"));
        assertEquals("zone-1", extra.getString("extra"));
        assertFalse(extra.getString("purchaseId").isEmpty());

        // Checking billing again reloads the unconsumed purchase, and sends a callback identical
        // to the first.
        OneStore.instance.checkBillingSupportedAndLoadPurchases();
        idle();
        assertEquals(2, unity("OnSdkBuyCallBack").size());
        assertEquals(unity("OnSdkBuyCallBack").get(0), unity("OnSdkBuyCallBack").get(1));
    }

    @Test
    public void purchaseBeforeBillingIsConfirmedOnlyLogs() {
        final List<String> bought = new ArrayList<>();
        // A fresh instance that was only given its callback has never confirmed billing support.
        // So buyProduct logs an error, opens no progress dialog and never calls the callback.
        OneStore early = new OneStore();
        early.init((content, orderId) -> bought.add(content));
        early.buyProduct("1001", "gem_100", "100 Gems", "{}");
        assertEquals("not isBillingSupporte", unity("OnSdkLogError").get(0));
        assertTrue(ShadowDialog.getLatestDialog() == null);
        assertTrue(bought.isEmpty());
    }
}
