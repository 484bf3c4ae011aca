/*
 * Broadcast receiver that hands every broadcast it receives to a newly created AbxReceiver, with
 * the same context and intent.
 */
package com.quaberio.IGAW;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igaworks.v2.core.AbxReceiver;

public class MultipleInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 수신한 브로드캐스트를 AbxReceiver로 전달한다.
        new AbxReceiver().onReceive(context, intent);
    }
}
