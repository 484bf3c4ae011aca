/*
 * Static wrappers that send app and game events to the IGAWorks SDKs (IgawCommon, AdBrix,
 * AdBrixRm, LiveOps), always using UnityPlayer.currentActivity or its application context.
 * Sessions begin in onResume and end in onPause and onDestroy. An account login passes the user id
 * to AdBrixRm and IgawCommon, then sets up LiveOps push options and requests popup resources. A
 * logout sends an empty id to AdBrixRm. Character creation and purchases are built into AdBrixRm
 * models before they are reported.
 */
package com.quaberio.IGAW;

import android.content.Intent;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.adbrix.interfaces.ADBrixInterface;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.igaworks.v2.core.AdBrixRm;
import com.quaberio.NtReportInfo;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class IGAW {
    public static void init() {
        // enable auto session tracking
        IgawCommon.autoSessionTracking(UnityPlayer.currentActivity.getApplication());

        AdBrixRm.setEventUploadCountInterval(AdBrixRm.AdBrixEventUploadCountInterval.MIN);
        AdBrixRm.setEventUploadTimeInterval(AdBrixRm.AdBrixEventUploadTimeInterval.MAX);
    }

    public static void onRoleLogout() {
        // The empty string pairs with onAccLogin, which passes the real account id to the same
        // AdBrixRm.login call.
        AdBrixRm.login("");
    }

    public static void onRoleLogin(final NtReportInfo reportInfo) {
    }

    public static void onRoleCreate(final NtReportInfo reportInfo) {
        // The character-created event carries two attributes, user_id and role_id, taken from
        // reportInfo.
        AdBrixRm.AttrModel attrModel = new AdBrixRm.AttrModel()
                .setAttrs("user_id", reportInfo.userID)
                .setAttrs("role_id", reportInfo.roleID);
        AdBrixRm.GameProperties.CharacterCreated characterCreated =
                new AdBrixRm.GameProperties.CharacterCreated().setAttrModel(attrModel);
        AdBrixRm.Game.characterCreated(characterCreated);
    }

    public static void onRoleUpgrade(final NtReportInfo reportInfo) {
    }

    public static void onAccLogin(String userID) {
        // The same id is given separately to AdBrixRm and IgawCommon, because each SDK keeps its
        // own user id.
        AdBrixRm.login(userID);
        IgawCommon.setUserId(UnityPlayer.currentActivity.getApplicationContext(), userID);
        // 라이브옵스SDK 푸시 세팅활성화 함수
        IgawLiveOps.setNotificationOption(UnityPlayer.currentActivity.getApplicationContext(), 1, 1);
        // 중복 푸시 노출조건 설정 함수
        IgawLiveOps.setStackingNotificationOption(UnityPlayer.currentActivity.getApplicationContext(), true, false, "", "", "", "");
        // 라이브옵스SDK 실행 여부 설정함수
        IgawLiveOps.enableService(UnityPlayer.currentActivity, true);
        // 팝업리소스 다운로드 함수
        IgawLiveOps.requestPopupResource(UnityPlayer.currentActivity.getApplicationContext(), new LiveOpsPopupResourceEventListener() {
            @Override
            public void onReceiveResource(boolean isReceivePopupResource) {
                // The callback only logs whether popup resources were received and does nothing
                // else with them.
                Log.d("liveops", "isReceivePopupResource? :: " + isReceivePopupResource);
            }
        });
    }

    public static void onResume() {
        // This session start pairs with endSession in onPause.
        IgawCommon.startSession(UnityPlayer.currentActivity);
        IgawLiveOps.resume(UnityPlayer.currentActivity);
    }

    public static void onPause() {
        IgawCommon.endSession();
    }

    public static void onDestroy() {
        // Ends the session again, then sets up install-referrer session tracking protection for
        // the activity.
        IgawCommon.endSession();

        // IGAW Install Referrer 프로텍션용 세션 트래킹 보호 설정
        IgawCommon.protectSessionTracking(UnityPlayer.currentActivity);
    }

    public static void reportFirstTimeExperience(String firstTimeType, String firstTimeName) {
        IgawAdbrix.firstTimeExperience(firstTimeType, firstTimeName);
    }

    /**
     * price is both the unit price and the order total, with quantity 1. For example, price 1000.0
     * and discount 0.0 report 1000 KRW, discount 0. The currency is always KRW.
     */
    public static void reportPurchase(String orderId, String productId, String productName, Double price, Double discount) {

        // The five category names are fixed literals and are the same for every product.
        AdBrixRm.CommerceCategoriesModel commerceCategoriesModel = new AdBrixRm.CommerceCategoriesModel()
                .setCategory("category1")
                .setCategory("category2")
                .setCategory("category3")
                .setCategory("category4")
                .setCategory("category5")
                ;

        //商品详细信息，PG信息，如：审批号 卡号前后4位、卡类型 、发卡银行等
        AdBrixRm.AttrModel pgAttrModel = new AdBrixRm.AttrModel();
        AdBrixRm.AttrModel attrModel = new AdBrixRm.AttrModel();

        //上报信息
        AdBrixRm.CommonProperties.Purchase purchaseProperties = new AdBrixRm.CommonProperties.Purchase();
        //商品信息
        AdBrixRm.CommerceProductModel cspm = new AdBrixRm.CommerceProductModel()
                .setProductID(productId)                 // 产品ID
                .setProductName(productName)        // 产品名称
                .setPrice(price)                          //产品单价
                .setQuantity(1)                          //合计数量
                .setDiscount(discount)                      //此条产品折扣金额，如果没有则为0
                .setCurrency(AdBrixRm.Currency.KR_KRW)       //货币单位
                .setCategory(commerceCategoriesModel)//设置品目
                .setAttrModel(attrModel)
                ;
        // The list always holds exactly one product with quantity 1, so the order total equals
        // price.
        ArrayList<AdBrixRm.CommerceProductModel> productsList = new ArrayList<>();
        productsList.add(cspm);
        //上报

        AdBrixRm.Common.purchase(orderId,
                productsList, // 商品详细信息
                discount,//优惠金额
                price,//总金额( 原始价格)
                AdBrixRm.CommercePaymentMethod.MobilePayment, // 支付方式
                purchaseProperties); // 商品购买事件参数

    }

    public static void reportRetention(String pushId, String code) {
        IgawAdbrix.retention(pushId, code);
    }

    /*
     * 设置自定义cohort值（统计值）
     */
    public static void reportCustomCohort(String cohortVal) {
        // Every cohort value is written to the COHORT_1 slot, replacing whatever was set there
        // before.
        IgawAdbrix.setCustomCohort(ADBrixInterface.CohortVariable.COHORT_1, cohortVal);
    }

    public static void onNewIntent(Intent intent) {
        IgawLiveOps.onNewIntent(UnityPlayer.currentActivity, intent);
    }


}
