/*
 * These tests cover launch. With the permissions granted, the launcher finishes and MainActivity
 * becomes the activity Unity sees and registers the IGAW and Glink hooks. With a permission
 * denied, CheckPermission shows a dialog whose positive button opens this app's settings page. It
 * moves on to MainActivity and finishes only once every requested permission is granted, either in
 * a later permission result or when the player comes back from settings.
 */
package com.quaberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.lnp.ellaon.goo.R;
import com.naver.glink.android.sdk.Glink;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends GameHost {

    @Test
    public void grantedLaunchStartsMainActivityWhichSetsUpTheServices() {
        assertTrue(launcher.isFinishing());
        assertSame(main, MainActivity.instance);
        assertSame(main, UnityPlayer.currentActivity);
        assertTrue(logs("IGAW").contains("IgawCommon.autoSessionTracking"));
        assertNotNull(Glink.onSdkStoppedListener);
        assertNotNull(Glink.onWidgetScreenshotClickListener);
    }

    @Test
    public void denialShowsThePermissionDialogWhoseYesOpensTheSettingsPage() {
        // Denying this permission makes CheckPermission request permissions instead of going
        // straight on.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CheckPermission asking = Robolectric.setupActivity(CheckPermission.class);
        String[] permissions = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        int code = shadowOf(asking).getLastRequestedPermission().requestCode;

        // One denied entry out of two is enough for the dialog, and the activity stays open.
        asking.onRequestPermissionsResult(code, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(asking.getString(R.string.permission), shadowOf(dialog).getMessage().toString());
        assertFalse(asking.isFinishing());
        // Drops activities started earlier, so the next one read is the one the Yes button starts.
        shadowOf(asking).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(asking).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is addressed to this app's own package through a package: URI.
        assertEquals("package:com.lnp.ellaon.goo", settings.getDataString());

        // Once every entry is granted, MainActivity is started and CheckPermission finishes.
        asking.onRequestPermissionsResult(code, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(asking).getNextStartedActivity().getComponent().getClassName());
        assertTrue(asking.isFinishing());
    }

    @Test
    public void permissionsGrantedOnTheSettingsPageMoveOnWhenThePlayerComesBack() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CheckPermission> asking = Robolectric.buildActivity(CheckPermission.class).setup();
        // Pausing and stopping stands for leaving to the settings page. Permissions are checked
        // again on the restart, start and resume path.
        asking.pause().stop();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        asking.restart().start().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(asking.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(asking.get().isFinishing());
    }
}
