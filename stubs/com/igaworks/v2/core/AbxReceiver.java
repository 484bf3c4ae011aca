package com.igaworks.v2.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for AdBrix's install referrer receiver: logs the referrer it is handed.
 */
public class AbxReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("IGAW", "AbxReceiver.onReceive(" + intent.getAction() + ", " + intent.getStringExtra("referrer") + ")");
    }
}
