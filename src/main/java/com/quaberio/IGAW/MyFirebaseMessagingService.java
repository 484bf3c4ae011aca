/*
 * Firebase messaging service whose only override, onNewToken, logs each refreshed FCM token and
 * registers it with IGAWorks LiveOps through the application context.
 */
package com.quaberio.IGAW;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.igaworks.liveops.IgawLiveOps;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "LiveOps";

    @Override
    public void onNewToken(String token) {
        Log.d("fire", "Refreshed token: " + token);
        // 디바이스 토큰 갱신 시 LiveOps로 전달
        IgawLiveOps.registerFCMToken(getApplicationContext(), token);
    }
}
