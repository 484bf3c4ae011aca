package com.quaberio.Util;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class BrightnessMgr {

    //  判断是否开启了自动亮度调节
    public static boolean isAutoBrightness() {
        ContentResolver aContentResolver = UnityPlayer.currentActivity.getContentResolver();
        boolean automicBrightness = false;
        try {
            automicBrightness = Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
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
        ContentResolver aContentResolver = UnityPlayer.currentActivity.getContentResolver();
        return Settings.System.putInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, enable ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 获得当前屏幕亮度值 0--255，读取失败时为 125
     */
    public static int getScreenBrightness() {
        int screenBrightness = Settings.System.getInt(UnityPlayer.currentActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
        return screenBrightness;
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
                WindowManager.LayoutParams localLayoutParams = UnityPlayer.currentActivity.getWindow().getAttributes();
                localLayoutParams.screenBrightness = progress * (1 / 255f);
                UnityPlayer.currentActivity.getWindow().setAttributes(localLayoutParams);
            }
        });
    }


    /**
     * 保存亮度设置状态
     *
     * @param paramInt
     */
    public static void saveBrightness(int paramInt) {
        ContentResolver localContentResolver = UnityPlayer.currentActivity.getContentResolver();
        Uri localUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(localContentResolver, Settings.System.SCREEN_BRIGHTNESS, paramInt);
        localContentResolver.notifyChange(localUri, null);
    }

}
