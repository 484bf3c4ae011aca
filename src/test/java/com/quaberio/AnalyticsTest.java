/*
 * Built on GameHost, these tests check how NtModule.sdkNotifyGameInfo turns game JSON into IGAW
 * reports. They also check how MainActivity's life cycle, the install-referrer broadcast and a new
 * push token reach IGAW, reading each report back from the IGAW log tag.
 */
package com.quaberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quaberio.IGAW.MyFirebaseMessagingService;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends GameHost {

    /**
     * The latest report is the last IGAW log line.
     */
    private String lastReport() {
        return logs("IGAW").get(logs("IGAW").size() - 1);
    }

    @Test
    public void gameInfoIsMergedAndDispatchedOnItsStatusType() {
        // statusType may arrive as a string; this report carries only the user and role ids.
        NtModule.sdkNotifyGameInfo("{\"statusType\":\"1\",\"userID\":\"1001\",\"roleID\":\"hero-7\",\"roleName\":\"Hero\"}");
        assertEquals("AdBrixRm.Game.characterCreated({attrs={user_id=1001, role_id=hero-7}})", lastReport());

        // A numeric statusType is accepted too. Fields the message sets, even to null or "",
        // overwrite the stored info as "", while roleID keeps the earlier "hero-7".
        NtModule.sdkNotifyGameInfo("{\"statusType\":5,\"levelId\":\"stage-1\",\"roleName\":null,\"zoneName\":\"\"}");
        assertEquals("IgawAdbrix.retention(levelbegin, stage-1)", lastReport());
        NtReportInfo info = NtReportInfo.instance();
        assertEquals("hero-7", info.roleID);
        assertEquals("", info.roleName);
        assertEquals("", info.zoneName);

        NtModule.sdkNotifyGameInfo("{\"statusType\":\"7\"}");
        // The level-end report reuses the levelId "stage-1" stored by the earlier message.
        assertEquals("IgawAdbrix.retention(levelend, stage-1)", lastReport());
        NtModule.sdkNotifyGameInfo("{\"statusType\":\"4\"}");
        assertEquals("AdBrixRm.login()", lastReport());

        // Status types 14 and 2 must add no report.
        int reports = logs("IGAW").size();
        NtModule.sdkNotifyGameInfo("{\"statusType\":\"14\"}");
        NtModule.sdkNotifyGameInfo("{\"statusType\":\"2\"}");
        assertEquals(reports, logs("IGAW").size());

        // An empty or non-numeric statusType adds no report, but each sends one error to Unity's
        // OnSdkLogError, two in all.
        NtModule.sdkNotifyGameInfo("{\"statusType\":\"\"}");
        NtModule.sdkNotifyGameInfo("{\"statusType\":\"abc\"}");
        assertEquals(reports, logs("IGAW").size());
        assertEquals(2, unity("OnSdkLogError").size());
    }

    @Test
    public void lifeCycleReferrerAndPushTokenReachTheirServices() {
        ShadowLog.reset();
        // Resetting the log first leaves only these calls. Pause ends the session, resume starts
        // it and resumes LiveOps, and destroy ends it again and then protects session tracking.
        mainController.pause().resume().newIntent(new Intent("push")).destroy();
        assertEquals(Arrays.asList("IgawCommon.endSession", "IgawCommon.startSession", "IgawLiveOps.resume",
                "IgawLiveOps.onNewIntent(Intent { act=push })", "IgawCommon.endSession",
                "IgawCommon.protectSessionTracking"), logs("IGAW"));

        // Broadcasts are delivered on the main looper, so idling is needed before the receiver's
        // report appears.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=cafe"));
        idle();
        assertEquals("AbxReceiver.onReceive(com.android.vending.INSTALL_REFERRER, utm_source=cafe)", lastReport());

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-1");
        assertEquals("IgawLiveOps.registerFCMToken(fcm-1)", lastReport());
    }
}
