package com.igaworks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for IGAWorks' common SDK: each call is logged under "IGAW" with its arguments, as it
 * would be reported.
 */
public class IgawCommon {

    public static void autoSessionTracking(Application application) {
        Log.d("IGAW", "IgawCommon.autoSessionTracking");
    }

    public static void setUserId(Context context, String userId) {
        Log.d("IGAW", "IgawCommon.setUserId(" + userId + ")");
    }

    public static void startSession(Activity activity) {
        Log.d("IGAW", "IgawCommon.startSession");
    }

    public static void endSession() {
        Log.d("IGAW", "IgawCommon.endSession");
    }

    public static void protectSessionTracking(Activity activity) {
        Log.d("IGAW", "IgawCommon.protectSessionTracking");
    }
}
