/*
 * No cafe connection exists, so the start methods show nothing and the settings change nothing;
 * only calls made from outside ever reach the listeners.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Naver Cafe SDK. It keeps the listeners it is given, so that the cafe (a test,
 * a run) can fire them, and logs under "Glink" each screen it is asked to open and the user id it
 * is given.
 */
public class Glink {

    public interface OnSdkStartedListener { void onSdkStarted(); }

    public interface OnSdkStoppedListener { void onSdkStopped(); }

    public interface OnEndWatchingLiveListener { void onEndWatchingLive(int seconds); }

    public interface OnClickAppSchemeBannerListener { void onClickAppSchemeBanner(String urlScheme); }

    public interface OnJoinedListener { void onJoined(); }

    public interface OnPostedArticleListener { void onPostedArticle(int articleId, int boardId, int commentCount); }

    public interface OnPostedCommentListener { void onPostedComment(int articleId); }

    public interface OnVotedListener { void onVoted(int articleId); }

    public interface OnWidgetScreenshotClickListener { void onScreenshotClick(); }

    public interface OnRecordFinishListener { void onRecordFinished(String videoPath); }

    public static OnSdkStartedListener onSdkStartedListener;
    public static OnSdkStoppedListener onSdkStoppedListener;
    public static OnEndWatchingLiveListener onEndWatchingLiveListener;
    public static OnClickAppSchemeBannerListener onClickAppSchemeBannerListener;
    public static OnJoinedListener onJoinedListener;
    public static OnPostedArticleListener onPostedArticleListener;
    public static OnPostedCommentListener onPostedCommentListener;
    public static OnVotedListener onVotedListener;
    public static OnWidgetScreenshotClickListener onWidgetScreenshotClickListener;
    public static OnRecordFinishListener onRecordFinishListener;

    /**
     * The client secret is ignored, and no cafe session opens.
     */
    public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
        Log.d("Glink", "init(" + clientId + ", " + cafeId + ")");
    }

    public static void setUseVideoRecord(Activity activity, boolean use) {
        Log.d("Glink", "setUseVideoRecord(" + use + ")");
    }

    public static void setUseScreenshot(Activity activity, boolean use) {
        Log.d("Glink", "setUseScreenshot(" + use + ")");
    }

    public static void showWidgetWhenUnloadSdk(Activity activity, boolean show) {
        Log.d("Glink", "showWidgetWhenUnloadSdk(" + show + ")");
    }

    public static void setOnSdkStartedListener(OnSdkStartedListener listener) {
        onSdkStartedListener = listener;
    }

    public static void setOnSdkStoppedListener(OnSdkStoppedListener listener) {
        onSdkStoppedListener = listener;
    }

    public static void setOnEndWatchingLiveListener(OnEndWatchingLiveListener listener) {
        onEndWatchingLiveListener = listener;
    }

    public static void setOnClickAppSchemeBannerListener(OnClickAppSchemeBannerListener listener) {
        onClickAppSchemeBannerListener = listener;
    }

    public static void setOnJoinedListener(OnJoinedListener listener) {
        onJoinedListener = listener;
    }

    public static void setOnPostedArticleListener(OnPostedArticleListener listener) {
        onPostedArticleListener = listener;
    }

    public static void setOnPostedCommentListener(OnPostedCommentListener listener) {
        onPostedCommentListener = listener;
    }

    public static void setOnVotedListener(OnVotedListener listener) {
        onVotedListener = listener;
    }

    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener listener) {
        onWidgetScreenshotClickListener = listener;
    }

    public static void setOnRecordFinishListener(OnRecordFinishListener listener) {
        onRecordFinishListener = listener;
    }

    public static void startHome(Activity activity) {
        Log.d("Glink", "startHome");
    }

    public static void startWidget(Activity activity) {
        Log.d("Glink", "startWidget");
    }

    public static void startImageWrite(Activity activity, String imagePath) {
        Log.d("Glink", "startImageWrite(" + imagePath + ")");
    }

    public static void startVideoWrite(Activity activity, String videoPath) {
        Log.d("Glink", "startVideoWrite(" + videoPath + ")");
    }

    /**
     * The id reaches only the log, not the cafe.
     */
    public static void syncGameUserId(Activity activity, String gameUserId) {
        Log.d("Glink", "syncGameUserId(" + gameUserId + ")");
    }
}
