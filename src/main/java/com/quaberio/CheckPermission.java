/*
 * Gates entry to MainActivity on two runtime permissions, READ_PHONE_STATE and
 * WRITE_EXTERNAL_STORAGE. intiEvent runs on create and again on restart: if both permissions are
 * granted it starts MainActivity and finishes, and otherwise it requests both. The request result
 * either leads to the same start-and-finish or, when anything is refused, shows a dialog whose
 * positive button opens this app's system settings page. Coming back from that page restarts the
 * activity and repeats the check.
 */
package com.quaberio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lnp.ellaon.goo.R;

public class CheckPermission extends Activity {

    /**
     * Matched in onRequestPermissionsResult to recognise this request; it is non-negative, as
     * requestPermissions requires.
     */
    private static final  int MY_PERMISSION_REQUEST_CODE=10000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intiEvent();
    }

    /**
     * Back from the settings page that openAppDetails opened: check again, so permissions
     * granted there move on to MainActivity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        intiEvent();
    }

    public void intiEvent() {
        boolean isAllGranted = checkPermissionAllGranted(
                new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
        );

        if (isAllGranted) {
            startMainActivity();
            return;
        }

        // 否则就请求多个权限
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                MY_PERMISSION_REQUEST_CODE
        );
    }

    /**
     * Returns true only if every listed permission is granted, and stops at the first one that is
     * not. An empty array yields true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限后回调的方法
     *
     * @param requestCode 是我们自己定义的权限请求码
     * @param permissions 是我们请求的权限名称数组
     * @param grantResults 是我们在弹出系统权限是否授予的提示框时，如果选择了允许则返回PERMISSION_GRANTED，
     *                     如果选择了拒绝则返回PERMISSION_DENIED
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == MY_PERMISSION_REQUEST_CODE)    //当请求多个权限的结果回调
        {
            // grantResults is empty when the request is interrupted, which grants nothing.
            boolean isAllGranted = grantResults.length > 0;

            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                // For example, results [GRANTED, DENIED] set the flag to false at the second entry
                // and stop the loop.
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted) {
                // 如果所有的权限都授予了
                startMainActivity();
            } else {
                // Any refusal ends here, including one where the system answers without showing
                // its prompt.
                openAppDetails();
            }
        }
    }

    private void startMainActivity() {
        startActivity(new Intent(CheckPermission.this, MainActivity.class));
        // Finishing removes this activity from the back stack, so pressing back in MainActivity
        // does not return to the permission check.
        CheckPermission.this.finish();
    }

    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.permission);
        builder.setPositiveButton(R.string.exityes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:" URI with this app's package name selects this app's details page
                // in system settings.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // NEW_TASK opens settings in its own task, NO_HISTORY drops that screen once the
                // user leaves it, and EXCLUDE_FROM_RECENTS keeps it out of the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                CheckPermission.this.startActivity(intent);
            }
        });
        // A null listener just dismisses the dialog and leaves this activity on screen with
        // nothing further requested.
        builder.setNegativeButton(R.string.exitno, null);
        builder.show();
    }
}
