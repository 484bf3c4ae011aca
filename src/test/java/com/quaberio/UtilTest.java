/*
 * These tests cover the helper classes. BrightnessMgr toggles automatic brightness, saves a system
 * value and sets the window's brightness. Util reads meta-data, strings and the package name,
 * shows toasts only while the Test meta-data allows it, and logs the key hash. ProgressDialogTool
 * keeps one progress dialog that is shown and hidden, including when called from another thread.
 */
package com.quaberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.Signature;

import com.lnp.ellaon.goo.R;
import com.quaberio.Util.BrightnessMgr;
import com.quaberio.Util.ProgressDialogTool;
import com.quaberio.Util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UtilTest extends GameHost {

    @Test
    public void brightnessIsReadSetAndSaved() {
        assertTrue(BrightnessMgr.autoBrightness(true));
        assertTrue(BrightnessMgr.isAutoBrightness());
        BrightnessMgr.autoBrightness(false);
        assertFalse(BrightnessMgr.isAutoBrightness());

        // The saved value is read back as it was saved, on the 0 to 255 scale.
        BrightnessMgr.saveBrightness(200);
        assertEquals(200, BrightnessMgr.getScreenBrightness());
        // The window's brightness is the level over 255, so 51 / 255 = 0.2.
        BrightnessMgr.setBrightness(51);
        assertEquals(0.2f, main.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void utilReadsTheAppAndToastsOnlyWhenTestIsOn() throws InterruptedException {
        assertEquals("google", Util.getMetaData("paytype"));
        assertEquals("Yes", Util.get_R_String(R.string.exityes));
        assertEquals("com.lnp.ellaon.goo", Util.getAppPackageName());

        fromUnityThread(() -> Util.Toast("hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // With Test set to the string "no", the toast is not shown and the previous text stays. A
        // boolean true shows it again.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
                .applicationInfo.metaData.putString("Test", "no");
        Util.Toast("hidden");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
                .applicationInfo.metaData.putBoolean("Test", true);
        Util.Toast("flag");
        assertEquals("flag", ShadowToast.getTextOfLatestToast());
        // A meta-data key that does not exist gives the empty string.
        assertEquals("", Util.getMetaData("none"));

        // Signature bytes 0x01 0x02. showKeyHash writes exactly one line under the keyhash tag.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        Util.showKeyHash();
        assertEquals(1, logs("keyhash").size());
    }

    @Test
    public void progressDialogShowsAndHides() throws InterruptedException {
        ProgressDialogTool.showProgress("waiting...");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ProgressDialog && shown.isShowing());
        // A second show reuses the open dialog instead of creating another.
        ProgressDialogTool.showProgress("again");
        assertEquals(shown, ShadowDialog.getLatestDialog());
        ProgressDialogTool.hideProgress();
        assertFalse(shown.isShowing());

        // Showing and then hiding from another thread leaves the dialog hidden, so the two calls
        // keep their order.
        fromUnityThread(() -> {
            ProgressDialogTool.showProgress("loading");
            ProgressDialogTool.hideProgress();
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
