/*
 * Reads and changes the system brightness settings through the content resolver of Unity's current
 * activity, and sets brightness for that activity's own window only. The window value is a 0–1
 * fraction that leaves system settings unchanged, while saveBrightness writes the system value and
 * notifies observers.
 */
package com.quaberio.Util;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class BrightnessMgr {

    //  判断是否开启了自动亮度调节
    public static boolean isAutoBrightness() {
        ContentResolver contentResolver = UnityPlayer.currentActivity.getContentResolver();
        boolean automicBrightness = false;
        try {
            // If the setting is missing the exception is caught and false is returned.
            automicBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }

    /**
     * 开启/关闭自动亮度调节
     *
     * @param enable
     */
    public static boolean autoBrightness(boolean enable) {
        ContentResolver contentResolver = UnityPlayer.currentActivity.getContentResolver();
        // Writes the system-wide mode, not just this app's window.
        return Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, enable ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 获得当前屏幕亮度值 0--255，读取失败时为 125
     */
    public static int getScreenBrightness() {
        return Settings.System.getInt(UnityPlayer.currentActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * 根据 1~255 设置用户界面亮度
     *
     * @param progress
     */
    public static void setBrightness(final int progress) {
        // The window may only be changed on the UI thread; Unity calls from its own.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams layoutParams = UnityPlayer.currentActivity.getWindow().getAttributes();
                // Scales the 0–255 input to the window's 0–1 range, e.g. 255 gives 1.0 and 128
                // about 0.502.
                layoutParams.screenBrightness = progress * (1 / 255f);
                UnityPlayer.currentActivity.getWindow().setAttributes(layoutParams);
            }
        });
    }


    /**
     * 保存亮度设置状态
     *
     * @param brightness
     */
    public static void saveBrightness(int brightness) {
        ContentResolver contentResolver = UnityPlayer.currentActivity.getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        // Notifies observers of that settings URI so they see the new value.
        contentResolver.notifyChange(uri, null);
    }

}
