/*
 * Extends Unity's player activity to start the game's analytics, sign-in and cafe code in
 * onCreate, and passes activity results and life-cycle events on to them.
 */
package com.quaberio;

import android.content.Intent;
import android.os.Bundle;

import com.elmenex.GooglePayWrap2;
import com.quaberio.Cafe.Cafe;
import com.quaberio.GoogleSign.GoogleSignInSDK;
import com.quaberio.IGAW.IGAW;
import com.quaberio.OneStore.OneStore;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's Unity activity. It sets up analytics, sign-in and the cafe, and hands activity
 * results and its life cycle to them.
 */
public class MainActivity extends UnityPlayerActivity {

    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static reference is set after super.onCreate, so code elsewhere can reach the
        // running activity.
        instance = this;
        IGAW.init();
        GoogleSignInSDK.instance.init();
        GoogleSignInSDK.instance.start();
        Cafe.instance.init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to all three handlers, in this order, whatever its request
        // code.
        GoogleSignInSDK.instance.activityResult(requestCode, resultCode, data);
        GooglePayWrap2.Instance.OnActivityResult(requestCode, resultCode, data);
        OneStore.instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IGAW.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IGAW.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IGAW.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The SDKs are shut down before the activity's own onDestroy runs.
        IGAW.onDestroy();
        OneStore.instance.Destory();
        GooglePayWrap2.Instance.Destroy();
        super.onDestroy();
    }
}
