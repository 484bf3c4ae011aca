/*
 * Shows and hides a single progress dialog for Unity's current activity, both through its UI
 * thread. The one static field holds the dialog both calls share.
 */
package com.quaberio.Util;

import android.app.ProgressDialog;

import com.unity3d.player.UnityPlayer;

public class ProgressDialogTool {

    private static ProgressDialog progressDialog;

    /**
     * 显示进度条
     *
     * @param content 显示内容
     */
    public static void showProgress(final String content) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While a dialog is showing, a new call is ignored and its content is not applied.
                if (progressDialog != null && progressDialog.isShowing()) {
                    return;
                }

                progressDialog = new ProgressDialog(UnityPlayer.currentActivity);
                progressDialog.setMessage(content);
                progressDialog.show();
            }
        });
    }

    /**
     * 关闭进度条
     */
    public static void hideProgress() {

        // Posted like showProgress, so a hide called right after a show runs after it.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    // The field keeps the dismissed dialog; the next show sees it is not showing
                    // and makes a new one.
                    progressDialog.dismiss();
                }
            }
        });

    }
}
