/*
 * Runs IabHelper against an InAppBillingService bound in place of the Play Store's service. It
 * checks setup, the one-async-operation rule, and two purchases: one correctly signed and one
 * whose signature is over different data.
 */
package com.elmenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

    private static final String PURCHASE_JSON = "{\"orderId\":\"GPA.1\",\"productId\":\"gem_100\",\"purchaseToken\":\"t1\"}";

    private final List<IabResult> results = new ArrayList<>();
    private final List<Purchase> purchases = new ArrayList<>();

    /**
     * Launches a purchase with request code 7 and answers it with PURCHASE_JSON plus a signature
     * that the key's private half made over signedData. The check passes only when signedData
     * equals PURCHASE_JSON.
     */
    private void purchaseSignedWith(IabHelper helper, KeyPair key, String signedData) throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        helper.launchPurchaseFlow(activity, "gem_100", 7, (result, purchase) -> {
            results.add(result);
            purchases.add(purchase);
        }, "payload");
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(signedData.getBytes());
        helper.handleActivityResult(7, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", PURCHASE_JSON)
                .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
    }

    @Test
    public void oneAsyncAtATimeAndTheSignatureCheckFlagsAWrongSignature() throws Exception {
        // Mapping the store's component to this service is what lets the bindService in startSetup
        // connect.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"),
                new InAppBillingService(RuntimeEnvironment.getApplication()));
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(),
                Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP));
        helper.startSetup(result -> results.add(result));
        // Idling runs the onServiceConnected callback, which delivers the setup result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.remove(0).isSuccess());

        helper.queryInventoryAsync((result, inventory) -> results.add(result));
        try {
            // The first query is still posted and holds the flag, so this call must throw.
            helper.queryInventoryAsync((result, inventory) -> results.add(result));
            fail("a second async operation started");
        } catch (IabHelper.IabAsyncInProgressException expected) {
        }
        // Running the posted query yields exactly one result, which shows the second query never
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.remove(0).isSuccess());
        assertTrue(results.isEmpty());

        purchaseSignedWith(helper, key, PURCHASE_JSON);
        assertTrue(results.get(0).isSuccess());
        // The JSON has no "token" field, so the token "t1" comes from "purchaseToken".
        assertEquals("t1", purchases.get(0).getToken());

        purchaseSignedWith(helper, key, "something else");
        // Results accumulate across both purchases, so index 1 is the second, wrongly signed
        // purchase.
        assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, results.get(1).getResponse());
        // The purchase is still parsed and handed on with its sku despite the failed check.
        assertEquals("gem_100", purchases.get(1).getSku());
    }
}
