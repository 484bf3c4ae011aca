/*
 * Static bridge between Unity and the Android side. Unity calls these methods, and most of them
 * forward to a lazily created NtModuleSDK through Instance(), usually after posting to the UI
 * thread of UnityPlayer.currentActivity. Results and logs go back through
 * UnityPlayer.UnitySendMessage to the Unity object named by ReceiverObj, each kind under its own
 * method name. Depending on the request's paytype, a purchase either opens a URL built from the
 * request or goes to NtModuleSDK.sdkBuyProduct. A product list passed in as JSON is kept in static
 * fields for later lookups of ids, names and prices.
 */
package com.quaberio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quaberio.Util.Util;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NtModule {

    private static NtModuleSDK mModule = null;

    /**
     * Synchronized so that a first call from Unity's thread and one from the UI thread cannot
     * create two NtModuleSDK objects.
     */
    public static synchronized NtModuleSDK Instance() {
        if (mModule == null)
            mModule = new NtModuleSDK();
        return mModule;
    }

    /**
     * Every UnitySendMessage call here targets the Unity object with this name; the field is
     * public and not final, so it can be reassigned.
     */
    public static String ReceiverObj = "SdkPluginLayer";
    final static String myTAG = "tmkj";

    @SuppressLint("MissingPermission")
    public static String sdkGetImei() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can return null, and it throws SecurityException without
            // READ_PHONE_STATE; both cases fall back to ANDROID_ID.
            imei = tm.getDeviceId();
            if(imei == null)
            {
                imei = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            SendUnityLog("sdkGetImei" + imei);
        } catch (Exception e) {
            SendUnityErrorLog("sdkGetImei");
            e.printStackTrace();
            imei = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    public static String sdkGetUserInfo() {
        return Instance().sdkGetUserInfo();
    }

    /**
     * Expects JSON with string fields iapurl, data and sign, and opens
     * iapurl?data=<data>&sign=<sign>. For example, iapurl "P", data "D" and sign "S" give
     * "P?data=D&sign=S". The values are appended as given, so they must already be URL-safe. A
     * missing field or a failure to open the URL is reported through SendUnityErrorLog.
     */
    private static void sdkBuyWithIap(String data) {
        try {

            final JSONObject tmkjData = new JSONObject(data);
            String iapurl = tmkjData.getString("iapurl");

            iapurl = iapurl + "?data=" + tmkjData.getString("data") + "&sign=" + tmkjData.getString("sign");
            sdkOpenUrl(iapurl);

        } catch (Exception e) {
            e.printStackTrace();
            SendUnityErrorLog(e.toString());
        }
    }

    public static void sdkConsumeProduct(String gameOrderId) {
        Instance().sdkFinishOrder(gameOrderId);
    }

    /**
     * data must hold a field extraInfo that is itself JSON with a paytype field. For paytype
     * "aibei", the inner object's own extraInfo goes to sdkBuyWithIap; any other paytype hands the
     * original data to NtModuleSDK on the UI thread. Parse errors, including a missing field, are
     * reported and end the call with no purchase.
     */
    public static void sdkBuyProduct(final String data) {

        try {
            JSONObject jsonObject = new JSONObject(data);
            String outerInfo = jsonObject.getString("extraInfo");
            JSONObject jsonInfo = new JSONObject(outerInfo);

            String payType = jsonInfo.getString("paytype");
            if (payType.equals("aibei")) {
                sdkBuyWithIap(jsonInfo.getString("extraInfo"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SendUnityErrorLog(e.toString());
            return;
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Instance().sdkBuyProduct(data);
            }
        });
    }

    public static boolean sdkLogin(final String options) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Instance().sdkLogin(options);
            }
        });
        // true only means the login was posted to the UI thread, not that the login succeeded.
        return true;
    }

    public static void sdkSwitchAccount(final String data){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Instance().sdkSwitchAccount(data);
            }
        });
    }

    public static void sdkLoginOut(final String recallBack) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Instance().sdkLogout(recallBack);
            }
        });
    }

    public static void sdkShowUserCenter(String recallBack) {
    }

    public static void sdkNotifyGameInfo(String data) {
        // Instance() creates the SDK object if needed before the report data is parsed.
        if (Instance() != null) {
            NtReportInfo.instance().parseData(data);
        }
    }

    public static void sdkNotifyAppQuit(String data) {
        // data is not used here; the quit request shows NtModuleSDK's exit on the UI thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Instance().sdkShowExit();
            }
        });
    }

    public static Boolean sdkHasUserCenter() {
        return false;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Returns false when there is no active network, for example in airplane mode, or when the
        // network is still connecting.
        return (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    public static void SendUnityLog(String msg) {
        // Writes to logcat under myTAG and mirrors the same text to Unity's OnSdkLog handler.
        Log.d(myTAG, msg);
        UnityPlayer.UnitySendMessage(ReceiverObj, "OnSdkLog", msg);
    }

    public static void SendUnityErrorLog(String msg) {
        Log.e(myTAG, msg);
        UnityPlayer.UnitySendMessage(ReceiverObj, "OnSdkLogError", msg);
    }

    public static void SendLoginCallBack(String data) {
        UnityPlayer.UnitySendMessage(ReceiverObj, "OnSdkLoginCallBack", data);
    }

    public static void SendLoginOutCallBack() {
        UnityPlayer.UnitySendMessage(ReceiverObj, "OnSdkLoginOutCallBack", "");
    }

    public static void SendBuyCallBack(String data) {
        UnityPlayer.UnitySendMessage(ReceiverObj, "OnSdkBuyCallBack", data);
    }

    public static void SendExitShowCallBack(String data){
        UnityPlayer.UnitySendMessage(ReceiverObj, "OnSdkExitShowCallBack", data);
    }

    public static void SendSdkInitCallback() {
        UnityPlayer.UnitySendMessage(ReceiverObj, "OnSdkInitCallback", "true");
    }

    public static void sdkExit(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The title and button labels come from Util.getMetaData with the keys exitprompt,
                // exityes and exitno.
                new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle(Util.getMetaData("exitprompt")).
                        setIcon(android.R.drawable.ic_dialog_info).
                        setPositiveButton(Util.getMetaData("exityes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UnityPlayer.currentActivity.finish();
                                System.exit(0);
                                SendExitShowCallBack("true");
                            }
                        }).setNegativeButton(Util.getMetaData("exitno"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Staying in the game reports "false" to Unity's
                                // OnSdkExitShowCallBack.
                                SendExitShowCallBack("false");
                            }
                        }).show();
            }
        });
    }

    public static void sdkOpenUrl(String url) {
        // startActivity throws if no app can handle the URI, and callers see that exception;
        // sdkBuyWithIap catches and reports it.
        UnityPlayer.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static String sdkGetVersionCode() {
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        String version = "";
        try {
            // Returns versionName, or "" if this package cannot be found.
            version = packageManager.getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static String sdkGetTuiGuangID(){
        // Returns the text of the clipboard's first item, or "" when there is no clip or the item
        // holds no text.
        ClipboardManager cmb = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = cmb.getPrimaryClip();
        if (data == null){
            return "";
        }
        ClipData.Item item = data.getItemAt(0);
        if (item == null){
            return "";
        }
        CharSequence text = item.getText();
        if (text == null){
            return "";
        }
        return  text.toString();
    }

    public static String sdkGetSubplatName() {
        String subChannelName = Instance().sdkGetSubplatName();
        // null, "" and "0" all count as no sub-channel; for example, "0" from the SDK is replaced
        // by the meta-data value for subChannelName.
        if(subChannelName == null || subChannelName.equals("") || subChannelName.equals("0")){
            subChannelName = Util.getMetaData("subChannelName");
        }
        return subChannelName;
    }

    public static String sdkGetPackageName(){
        return UnityPlayer.currentActivity.getPackageName();
    }

    private static JSONObject joOptions = null;
    private static ArrayList<String> productids = null;
    public static boolean sdkUpdateProductList(String options) {
        // Returns true even when parsing failed and only an error was sent to Unity.
        ParseProductList(options);
        return true;
    }

    public static ArrayList<String> getProductids() {
        return productids;
    }

    private static void ParseProductList(String options) {
        try {
            // productids is replaced before parsing, so a failure leaves it empty or partly
            // filled. joOptions changes only if the options string itself parses.
            productids = new ArrayList<String>();
            joOptions = new JSONObject(options);
            // Expects {"productlist": {"<id>": {"productdesc": ..., "price": ...}}}, and each key
            // of productlist becomes one product id.
            JSONObject productList = joOptions.getJSONObject("productlist");
            Iterator<String> productIds = productList.keys();
            while (productIds.hasNext()) {
                String productId = productIds.next();

                productids.add(productId);
            }
        } catch (JSONException e) {
            SendUnityErrorLog(e.toString());
        }
    }

    public static JSONObject getProductByProdcutId(String productId) {
        try {
            // Needs sdkUpdateProductList to have run first, since joOptions is null until then. An
            // unknown id throws JSONException and yields null.
            JSONObject productList = joOptions.getJSONObject("productlist");
            return productList.getJSONObject(productId);
        } catch (JSONException e) {
            SendUnityErrorLog(e.toString());
            return null;
        }
    }

    public static String getProductNameByProdcutId(String productId) {
        JSONObject product = getProductByProdcutId(productId);
        // "unknown" means there is no such product, and "error" means the product has no
        // productdesc.
        if (product == null)
            return "unknown";

        try {
            return product.getString("productdesc");
        } catch (JSONException e) {
            SendUnityErrorLog(e.toString());
            return "error";
        }
    }

    public static String getProductPriceByProdcutId(String productId) {
        JSONObject product = getProductByProdcutId(productId);
        // A missing product and a missing price both give "-1".
        if (product == null)
            return "-1";

        try {
            return product.getString("price");
        } catch (JSONException e) {
            SendUnityErrorLog(e.toString());
            return "-1";
        }
    }

    public static int sdkToolGetScreenWidth() {
        return -1;
    }

    public static String sdkToolGetApplicationList() {
        return "";
    }

    public static boolean sdkToolInstallApk(String apkPath) {
        return false;
    }

    public static boolean sdkToolCheckSDCard() {
        return false;
    }

    public static long sdkToolGetAvailableMemorySize() {
        return -1;
    }

    public static String sdkToolGetMobileType() {
        return "";
    }

    public static boolean sdkToolSendMsg(String msg) {
        return false;
    }

    public static long sdkToolGetLeftMemory() {
        return -1;
    }

    public static boolean sdkInit(String notifyObj) {
        // notifyObj is passed on as the startup option string; ReceiverObj is not changed here.
        sdkApplicationStartup(notifyObj);
        // Sent right away, so when called off the UI thread, Unity may get the init callback
        // before sdkAppStartup has run.
        SendSdkInitCallback();
        return true;
    }

    public static void sdkApplicationStartup(final String jsonOption) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Instance().sdkAppStartup(jsonOption);
                SendUnityLog("sdkApplicationStartup");
            }
        });
    }

    public interface PurchasedSuccListener {
        public void OnPurchasedSuccess(String order, String orderId);
    }
}
