/*
 * These tests check NtModule's static calls as Unity makes them. They cover the init callback,
 * product-list lookups, the aibei purchase URL, the quit and exit dialogs, and device queries. The
 * device queries are the IMEI fallback, the clipboard promo id, network state and fixed answers.
 * Dialogs are raised from a separate thread through fromUnityThread, and idle runs the main looper
 * so button clicks take effect.
 */
package com.quaberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NtModuleTest extends GameHost {

    @Test
    public void sdkInitSendsTheInitCallbackAndStartupSendsItAgain() {
        assertTrue(NtModule.sdkInit("SdkPluginLayer"));
        // Two entries arrive: one from this call and one sent at startup.
        assertEquals(Arrays.asList("true", "true"), unity("OnSdkInitCallback"));
        assertTrue(unity("OnSdkLog").contains("sdkApplicationStartup"));
    }

    @Test
    public void productListAnswersTheLookUps() {
        // An entry with no fields answers "error" and "-1". An id not in the list answers
        // "unknown" and "-1".
        assertTrue(NtModule.sdkUpdateProductList(
                "{\"productlist\":{\"gem\":{\"productdesc\":\"Gems\",\"price\":\"1100\"},\"odd\":{}}}"));
        assertEquals(Arrays.asList("gem", "odd"), NtModule.getProductids());
        assertEquals("Gems", NtModule.getProductNameByProdcutId("gem"));
        assertEquals("1100", NtModule.getProductPriceByProdcutId("gem"));
        assertEquals("error", NtModule.getProductNameByProdcutId("odd"));
        assertEquals("-1", NtModule.getProductPriceByProdcutId("odd"));
        assertEquals("unknown", NtModule.getProductNameByProdcutId("none"));
        assertEquals("-1", NtModule.getProductPriceByProdcutId("none"));

        // Bad JSON still returns true and empties the id list, yet the name for "gem" is still
        // answered from the earlier list.
        assertTrue(NtModule.sdkUpdateProductList("not json"));
        assertTrue(NtModule.getProductids().isEmpty());
        assertEquals("Gems", NtModule.getProductNameByProdcutId("gem"));
    }

    @Test
    public void aibeiPurchaseOpensTheIapUrlAndBadJsonIsAnError() throws Exception {
        // For aibei, the order's extraInfo nests another JSON string. Its iapurl gets data and
        // sign appended as query parameters, giving "P?data=d&sign=s".
        String iap = new JSONObject().put("iapurl", "P").put("data", "d").put("sign", "s").toString();
        String info = new JSONObject().put("paytype", "aibei").put("extraInfo", iap).toString();
        NtModule.sdkBuyProduct(new JSONObject().put("extraInfo", info).toString());
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("P?data=d&sign=s", view.getDataString());

        // An order that does not parse logs exactly one error and opens nothing.
        NtModule.sdkBuyProduct("not json");
        assertEquals(1, unity("OnSdkLogError").size());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void exitDialogsTellUnityWhenThePlayerStays() throws InterruptedException {
        fromUnityThread(() -> NtModule.sdkNotifyAppQuit(""));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit the game?", shadowOf(quit).getTitle().toString());
        // The negative button keeps the player in the game. Each dialog then sends "false" to
        // OnSdkExitShowCallBack, two in total.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        fromUnityThread(NtModule::sdkExit);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave the game", shadowOf(exit).getTitle().toString());
        assertEquals("Leave", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("false", "false"), unity("OnSdkExitShowCallBack"));
    }

    @Test
    public void deviceCallsAnswerFromTheDevice() {
        NtModule.sdkOpenUrl("https://example.com/notice");
        assertEquals("https://example.com/notice", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("1.0", NtModule.sdkGetVersionCode());
        assertEquals("com.lnp.ellaon.goo", NtModule.sdkGetPackageName());
        assertEquals("google", NtModule.sdkGetSubplatName());

        // The IMEI falls back to ANDROID_ID. It gives the device id once one is set, and falls
        // back again without the READ_PHONE_STATE permission.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        assertEquals("android-7", NtModule.sdkGetImei());
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-1");
        assertEquals("imei-1", NtModule.sdkGetImei());
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals("android-7", NtModule.sdkGetImei());

        // The promo id is empty until the clipboard holds plain text, which is then returned as
        // is.
        assertEquals("", NtModule.sdkGetTuiGuangID());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("id", "promo-7"));
        assertEquals("promo-7", NtModule.sdkGetTuiGuangID());

        assertTrue(NtModule.isNetworkAvailable(main));
        // A Wi-Fi network that is still CONNECTING counts as unavailable.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTING));
        assertFalse(NtModule.isNetworkAvailable(main));

        assertFalse(NtModule.sdkHasUserCenter());
        // There is no user center, and the screen width query answers -1.
        assertEquals(-1, NtModule.sdkToolGetScreenWidth());
    }
}
