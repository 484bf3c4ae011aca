package com.quaberio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.elmenex.GooglePayWrap2;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.quaberio.OneStore.OneStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the host's part, as Unity and the device would: a fresh process state, the Play Store's
 * billing service reachable, both permissions granted, the launcher started, and MainActivity
 * started from it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {

    protected Application app;
    protected InAppBillingService playStore;
    protected CheckPermission launcher;
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;

    @Before
    public void launch() {
        NtModuleSDK.initedPay = false;
        NtModuleSDK.paytype = "";
        NtModuleSDK._userId = "";
        GooglePayWrap2.Instance = new GooglePayWrap2();
        OneStore.instance = new OneStore();
        OneStore.mPurchaseClient = null;
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();

        app = RuntimeEnvironment.getApplication();
        playStore = new InAppBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), playStore);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launcher = Robolectric.setupActivity(CheckPermission.class);
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        main = mainController.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls as Unity's scripts do, from the engine's own thread, then lets the UI thread run. */
    protected static void fromUnityThread(Runnable calls) throws InterruptedException {
        Thread unity = new Thread(calls);
        unity.start();
        unity.join();
        idle();
    }

    /** What Unity received on that method, in order. */
    protected static List<String> unity(String method) {
        String prefix = NtModule.ReceiverObj + "." + method + "(";
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return messages;
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Answers the screen MainActivity waits on: null data is a cancel. */
    protected void answerScreen(Intent data) {
        Intent screen = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(screen, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        idle();
    }

    /** Signs in as the game does it, with its product list sent first. */
    protected void signIn(String id, String token) {
        NtModule.sdkUpdateProductList("{\"productlist\":{\"gem_100\":{\"productdesc\":\"100 Gems\",\"price\":\"1100\"}}}");
        NtModule.sdkLogin("");
        idle();
        answerScreen(GoogleSignIn.answer(id, token));
    }
}
