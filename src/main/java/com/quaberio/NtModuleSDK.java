/*
 * Bridges calls from the Unity game to the login, billing and analytics SDKs. OnLoginSucc records
 * the user for IGAW, Cafe and Adbrix. On its first run only, it reads the "paytype" manifest
 * meta-data and initialises either the Google or the OneStore billing wrapper with the shared
 * purchase listener. sdkBuyProduct later routes each purchase to the store named by that same
 * paytype. The role and level hooks pass the shared NtReportInfo data on to IGAW and Adbrix.
 */
package com.quaberio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.igaworks.adbrix.IgawAdbrix;
import com.lnp.ellaon.goo.R;
import com.quaberio.Cafe.Cafe;
import com.quaberio.GoogleSign.GoogleSignInSDK;
import com.quaberio.IGAW.IGAW;
import com.quaberio.OneStore.OneStore;
import com.unity3d.player.UnityPlayer;
import com.elmenex.GooglePayWrap2;

import org.json.JSONException;
import org.json.JSONObject;

public class NtModuleSDK {

    static final String TAG = "tmkj";

    private String _infoType = "";
    /**
     * Set only by the first OnLoginSucc, from manifest meta-data, and "" until then. Both the init
     * and purchase paths choose a store by exact match with "google" or "onestore".
     */
    static String paytype = "";
    public static String _userId = "";
    public static String _productId = "";
    public static String _productName = "";
    public static String _productType = "inapp";
    public static Double _price;
    public static Double _dicount;
    public static String _orderId;
    public static String _token = "";

    private static String mUserId = "";

    //google/////////////////////////////////////////////////////////////////////////////
    private static int RC_SIGN_IN = 10001;

    //////////////////////////////////////////////////////////////////////////////////////
    public void sdkAppStartup(String content) {
        NtModule.SendSdkInitCallback();
        NtModule.SendUnityLog("sdkAppStartup");
    }

    /**
     * Starts Google sign-in and the Cafe widget together; content is not read.
     */
    public void sdkLogin(String content) {
        NtModule.SendUnityLog("game=> sdkLogin");
        GoogleSignInSDK.instance.login();
        Cafe.instance.startWidget();
    }

    public void sdkLogout(String content) {
        GoogleSignInSDK.instance.logout();

    }

    /**
     * Reuses sdkLogout and then sdkLogin, so a switch also starts the Cafe widget again.
     */
    public void sdkSwitchAccount(String content) {
        NtModule.SendUnityLog("game=> sdkSwitchAccount");
        sdkLogout(content);
        sdkLogin(content);
    }

    /**
     * Returns _userId, which OneStore purchases also send; OnLoginSucc stores the login ID in
     * mUserId instead.
     */
    public String sdkGetUserInfo() {
        return _userId;
    }

    public String sdkGetSubplatName() {
        return "";
    }

    public void sdkReportData(String content) {
    }

    //////////////////////////////////////////////////////////////////////////////////////
    private JSONObject getPayLoad(JSONObject p) {
        JSONObject payLoad = new JSONObject();

        try {
            payLoad.put("orderId", p.getString("orderId"));
            payLoad.put("e", new JSONObject(p.getString("extraInfo")).getString("extraInfo"));
        } catch (JSONException e) {
            e.printStackTrace();
            NtModule.SendUnityErrorLog(e.toString());
            return null;
        }
        return payLoad;
    }

    /**
     * Expects ppInfo as JSON with orderId, productId, productName, price (a numeric string such as
     * "4.99") and callbackUrl. A missing key throws JSONException, which is logged and ends the
     * purchase. The product fields are written to the static fields before the store call, so they
     * describe the latest request.
     */
    public void sdkBuyProduct(String ppInfo) {
        try {
            JSONObject p = new JSONObject(ppInfo);

            _orderId = p.getString("orderId");
            _productId = p.getString("productId");
            _productName = p.getString("productName");
            _price = Double.valueOf(p.getString("price"));
            // The value is discarded; the call only requires the key to be present.
            p.getString("callbackUrl");
            _dicount = 0.0;
            JSONObject payLoad = getPayLoad(p);
            if (payLoad == null) return;

            // paytype stays "" until OnLoginSucc has run once, so a purchase made before the first
            // login takes the error branch.
            if(paytype.equals("google")){
                GooglePayWrapIns().BuyProduct(_productId,payLoad.toString(),mPurchasedListner);
            }else if(paytype.equals("onestore")){
                OneStore.instance.buyProduct(_userId,_productId,_productName,payLoad.toString());
            }
            else{
                NtModule.SendUnityErrorLog("no paytype configured ："+ paytype);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            NtModule.SendUnityErrorLog(e.toString());
        }
    }

    /**
     * Goes to the Google wrapper whatever paytype is.
     */
    public void sdkFinishOrder(String orderId) {
        GooglePayWrapIns().FinishOrder(orderId);
    }

    public static GooglePayWrap2 GooglePayWrapIns() {
        return GooglePayWrap2.Instance;
    }

    /**
     * One listener is shared by both stores. Only the order JSON reaches Unity, and orderId is not
     * forwarded.
     */
    static NtModule.PurchasedSuccListener mPurchasedListner = new NtModule.PurchasedSuccListener() {
        @Override
        public void OnPurchasedSuccess(String order, String orderId) {

            // 支付成功处理;
            NtModule.SendBuyCallBack(order);
        }
    };

    /**
     * Yes finishes the activity and exits the process; No reports "false" to Unity. No cancel
     * listener is set, so closing the dialog with back reports nothing.
     */
    public static void sdkShowExit() {

        new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle(R.string.exitprompt)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(
                        R.string.exityes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UnityPlayer.currentActivity.finish();
                                System.exit(0);
                                NtModule.SendExitShowCallBack("true");
                            }
                        })
                .setNegativeButton(
                        R.string.exitno,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                NtModule.SendExitShowCallBack("false");
                            }
                        }).show();

    }

    /**
     * Guards store initialisation so it runs once per process, while later logins still update the
     * user ID and the analytics.
     */
    static boolean initedPay = false;

    public static void OnLoginSucc(String userId) {
        mUserId = userId;
        IGAW.onAccLogin(mUserId);
        Cafe.instance.SetGameUserId(mUserId);

        IgawAdbrix.firstTimeExperience("login","authComplete");
        IgawAdbrix.retention("login",mUserId);

        if(initedPay) return;
        initedPay = true;

        // If the package lookup throws, paytype keeps its value (initially ""), and the error
        // branch below logs it.
        try {
            paytype = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("paytype", "");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (paytype.equals("google")) {
            GooglePayWrapIns().InitGooglePlay(mPurchasedListner);
        }
        else if(paytype.equals("onestore")){
            OneStore.instance.init(mPurchasedListner);
        }
        else {
            NtModule.SendUnityErrorLog("no paytype configured:" + paytype);
        }

        // Reached only on the first login, because the initedPay check returns early on later
        // ones.
        Cafe.instance.startHome();
    }

    ////////////////////////////////////////////////
    //服务器选择完毕时调用此接口
    public void onSelectServer() {
    }

    //角色创建成功时调用此接口
    public void onInitCreate() {
        // Report has an empty body, so only the IGAW call has an effect; both read the shared
        // NtReportInfo instance.
        Report("createrole", NtReportInfo.instance());
        IGAW.onRoleCreate(NtReportInfo.instance());
    }

    //角色登入场景时调用此接口

    public void onRoleLogin() {
        Report("enterServer", NtReportInfo.instance());
        IGAW.onRoleLogin(NtReportInfo.instance());
    }

    //角色等级提升时调用此接口
    public void onRoleUpgrade() {
        Report("levelup", NtReportInfo.instance());
        IGAW.onRoleUpgrade(NtReportInfo.instance());
    }

    //角色登出时调用此接口
    public void onRoleLogout() {
        IGAW.onRoleLogout();
    }

    //关卡开始计时调用此接口
    public void onLevelBegin() {
        // levelId is whatever the last parseData left in the shared instance, or "" if it was
        // never sent.
        IgawAdbrix.retention("levelbegin",NtReportInfo.instance().levelId);
    }

    //关卡退出时调用此接口
    public void onLevelQuit() {
    }

    //关卡结束计时调用此接口
    public void onLevelEnd() {
        IgawAdbrix.retention("levelend",NtReportInfo.instance().levelId);
    }

    //玩家技能点击时调用此接口
    public void onSkillClick() {
    }

    //点击支付时调用此接口
    public void onPayStartEvent() {
    }

    //付款成功时调用此接口
    public void onPaySuccessEvent() {
    }

    //货币变化时调用此接口
    public void onMoneyChange() {
    }

    //自定义事件
    public void onCustomEevent() {
    }

    //流程结束
    public void onGameEnd() {
    }

    ////////////////////////////////////////////////
    private void Report(String type, NtReportInfo info) {
    }

}
