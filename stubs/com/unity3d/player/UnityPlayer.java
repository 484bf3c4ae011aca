package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's player, which loads this plug-in: it holds the current activity and
 * delivers UnitySendMessage calls. Here each message is logged under "Unity" as the game's object
 * would receive it, and so printed in a run (UnityHost).
 */
public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }
}
