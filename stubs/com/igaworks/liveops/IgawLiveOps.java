/*
 * No notification is configured or shown and no token is registered.
 */
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

/**
 * Stand-in for IGAWorks' LiveOps push SDK: each call is logged under "IGAW" with its arguments.
 */
public class IgawLiveOps {

    public static void setNotificationOption(Context context, int normal, int bigText) {
        Log.d("IGAW", "IgawLiveOps.setNotificationOption(" + normal + ", " + bigText + ")");
    }

    public static void setStackingNotificationOption(Context context, boolean useStacking, boolean useTitleForStacking,
                                                     String contentTitle, String contentText, String bigContentTitle, String bigContentSummaryText) {
        Log.d("IGAW", "IgawLiveOps.setStackingNotificationOption(" + useStacking + ", " + useTitleForStacking + ")");
    }

    public static void enableService(Activity activity, boolean enable) {
        Log.d("IGAW", "IgawLiveOps.enableService(" + enable + ")");
    }

    /**
     * The listener is never called, unlike the real SDK, which reports the result through it.
     */
    public static void requestPopupResource(Context context, LiveOpsPopupResourceEventListener listener) {
        Log.d("IGAW", "IgawLiveOps.requestPopupResource");
    }

    public static void resume(Activity activity) {
        Log.d("IGAW", "IgawLiveOps.resume");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d("IGAW", "IgawLiveOps.onNewIntent(" + intent + ")");
    }

    public static void registerFCMToken(Context context, String token) {
        Log.d("IGAW", "IgawLiveOps.registerFCMToken(" + token + ")");
    }
}
