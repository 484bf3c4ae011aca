/*
 * These tests cover Google sign-in as Unity sees it: the login callback JSON, the user id NtModule
 * reports, and the follow-up IGAW, Glink and billing-setup steps. They also cover cancelling,
 * logging out, switching account, and restoring the remembered account when MainActivity starts
 * again.
 */
package com.quaberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends GameHost {

    @Test
    public void signingInTellsUnityAndRunsTheLoginSteps() {
        signIn("1001", "token-1");
        assertEquals(Arrays.asList("{\"userID\":\"1001\",\"token\":\"token-1\",\"result\":\"0\"}"), unity("OnSdkLoginCallBack"));
        assertEquals("1001", NtModule.sdkGetUserInfo());
        assertTrue(logs("IGAW").contains("AdBrixRm.login(1001)"));
        // The exact order of the Glink calls is checked, ending with syncing the signed-in id and
        // opening home.
        assertEquals(Arrays.asList("init(YOUR_CLIENT_ID, 0)", "setUseVideoRecord(true)", "setUseScreenshot(true)",
                "showWidgetWhenUnloadSdk(true)", "startWidget", "syncGameUserId(1001)", "startHome"), logs("Glink"));
        assertTrue(unity("OnSdkLog").contains("Setup successful. Querying inventory."));
    }

    @Test
    public void cancelledSignInReportsResultOne() {
        NtModule.sdkLogin("");
        idle();
        // A null answer cancels the sign-in. That gives userID "-1" and result "1", with no Glink
        // sync and no billing setup.
        answerScreen(null);
        assertEquals(Arrays.asList("{\"userID\":\"-1\",\"token\":\"\",\"result\":\"1\"}"), unity("OnSdkLoginCallBack"));
        assertFalse(logs("Glink").contains("syncGameUserId(-1)"));
        assertFalse(NtModuleSDK.initedPay);
    }

    @Test
    public void logoutForgetsTheAccountAndSwitchSignsInAgain() {
        signIn("1001", "token-1");
        NtModule.sdkLoginOut("");
        idle();
        assertEquals(1, unity("OnSdkLoginOutCallBack").size());
        assertNull(GoogleSignIn.getLastSignedInAccount(main));

        // Switching sends a second logout callback and then waits on the sign-in screen for the
        // new account.
        NtModule.sdkSwitchAccount("");
        idle();
        assertEquals(2, unity("OnSdkLoginOutCallBack").size());
        answerScreen(GoogleSignIn.answer("2002", "token-2"));
        assertEquals("2002", NtModule.sdkGetUserInfo());
    }

    @Test
    public void rememberedAccountIsRestoredWhenTheGameStarts() {
        signIn("1001", "token-1");
        // Clears the cached id, so the id seen afterwards must come from the new MainActivity's
        // startup.
        NtModuleSDK._userId = "";
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1001", NtModule.sdkGetUserInfo());
        assertEquals("token-1", NtModuleSDK._token);
    }
}
