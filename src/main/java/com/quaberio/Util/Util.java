/*
 * Static helpers for Unity's current activity: package name, manifest metadata, signing-key
 * hashes, string resources, and a toast shown only in test builds.
 */
package com.quaberio.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {
    /**
     * 获取当前App的包名
     */
    public static String getAppPackageName() {
        return UnityPlayer.currentActivity.getPackageName();
    }

    /**
     * 获取Metadata信息
     *
     * @param key 键名
     * @return 返回值
     */
    public static String getMetaData(String key) {
        // 获取Metadata信息
        try {
            Context aContext = UnityPlayer.currentActivity;
            // GET_META_DATA is needed for the metaData bundle to be filled in.
            ApplicationInfo appInfo = aContext.getPackageManager().getApplicationInfo(aContext.getPackageName(), PackageManager.GET_META_DATA);

            // 将string的信息拿出来
            String metaData = appInfo.metaData.getString(key);
            // getString gives null for a non-string value, e.g. android:value="true" stored as a
            // boolean, which is then turned into the text "true".
            if (metaData == null) {
                // A boolean or number value, as text; "" when the key is missing.
                Object value = appInfo.metaData.get(key);
                metaData = value == null ? "" : String.valueOf(value);
            } else {
                // String values have every question mark removed, e.g. "a?b" becomes "ab".
                metaData = metaData.replace("?", "");
            }

            return metaData;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("Error", String.format("AndroidManifest.xml does not contain %s", key));
        }

        // Reached only when the package lookup fails.
        return "";
    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate under the tag "keyhash"; lookup or
     * algorithm errors are silently ignored.
     */
    public static void showKeyHash() {
        try {
            PackageInfo info = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(
                    UnityPlayer.currentActivity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("keyhash", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    public static String get_R_String(int stringId) {
        return UnityPlayer.currentActivity.getString(stringId);
    }

    public static void Toast(final String message) {

        // Metadata is read on every call, so the toast shows only while "Test" is "true" or "yes";
        // any other value, or none, shows nothing.
        String testFlg = getMetaData("Test");
        if (testFlg.equals("true") || testFlg.equals("yes")) {
            // Shown on the UI thread; Unity calls from its own.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
