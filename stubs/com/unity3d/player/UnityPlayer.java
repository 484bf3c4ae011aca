package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's player, which loads this plug-in: it holds the current activity and
 * delivers UnitySendMessage calls. Here each message is printed (and logged under "Unity") as the
 * game's object would receive it.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + "(" + message + ")";
        System.out.println("Unity <- " + line);
        Log.i("Unity", line);
    }
}
