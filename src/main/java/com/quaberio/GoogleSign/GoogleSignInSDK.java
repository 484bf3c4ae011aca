package com.quaberio.GoogleSign;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lnp.ellaon.goo.R;
import com.quaberio.MainActivity;
import com.quaberio.NtModule;
import com.quaberio.NtModuleSDK;
import com.quaberio.Util.Util;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges Google Sign-In to Unity. The outcome is stored in NtModuleSDK._userId and _token and
 * then reported through NtModule.
 */
public class GoogleSignInSDK {

    public static GoogleSignInClient mGoogleSignInClient;
    public static GoogleSignInSDK instance = new GoogleSignInSDK();


    /**
     * Request code that ties the login activity launch to its result in activityResult. Both must
     * use this same value.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Must run before login, logout or revokeAccess, because those call mGoogleSignInClient.
     */
    public void init() {

        if (instance == null) {
            instance = new GoogleSignInSDK();
        }

        // Configure sign-in to request the user's email address and ID token
        // on top of DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(Util.get_R_String(R.string.web_client_id))
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(UnityPlayer.currentActivity, gso);
    }

    /**
     * Restores a cached account without showing any UI. If there is none, _userId and _token keep
     * their previous values.
     */
    public void start() {
        // Check for existing Google Sign In account, if the user is already signed in the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity);
        if (account != null) {
            NtModuleSDK._userId = account.getId();
            NtModuleSDK._token = account.getIdToken();
        }
    }

    public void login() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back with RC_SIGN_IN and is handled in activityResult.
        MainActivity.instance.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void logout() {
        // Google sign out
        mGoogleSignInClient.signOut().addOnCompleteListener(UnityPlayer.currentActivity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                // Unity is told about the logout whether sign-out succeeded or failed.
                NtModule.SendLoginOutCallBack();
            }
        });
    }


    public void revokeAccess() {
        mGoogleSignInClient.revokeAccess().addOnCompleteListener(UnityPlayer.currentActivity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
    }

    /**
     * Results with any other request code are ignored here.
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        // Reset first, so a failed sign-in reports userID "-1" and an empty token.
        NtModuleSDK._userId = "-1";
        NtModuleSDK._token = "";
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully.
            NtModuleSDK._userId = account.getId();
            NtModuleSDK._token = account.getIdToken();
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            NtModule.SendUnityErrorLog("signInResult:failed code=" + e.getStatusCode() + "," + e.getMessage());
        }

        // Sends {"userID":..., "token":..., "result":"0"} to Unity on success, and "result":"1" on
        // failure.
        try {
            JSONObject jo = new JSONObject();
            jo.put("userID", NtModuleSDK._userId);
            jo.put("token", NtModuleSDK._token);
            if (NtModuleSDK._userId != "-1") {
                jo.put("result", "0");
                NtModuleSDK.OnLoginSucc(NtModuleSDK._userId);
            } else {
                jo.put("result", "1");
            }

            //分发解析回调
            NtModule.SendLoginCallBack(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
