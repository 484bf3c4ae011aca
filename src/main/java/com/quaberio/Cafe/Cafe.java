/*
 * Sets up the Naver Cafe SDK (Glink) for the current Unity activity and registers its event
 * listeners. The listeners show toasts for joins, posts, comments, votes and banner clicks, and
 * reopen the widget after live viewing ends or the SDK stops. A widget screenshot click goes
 * through screenshot(), which saves a PNG and returns its URI for Glink.startImageWrite. A
 * finished recording goes straight to Glink.startVideoWrite. The other public methods forward to
 * Glink using UnityPlayer.currentActivity.
 */
package com.quaberio.Cafe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.naver.glink.android.sdk.Glink;
import com.quaberio.NtModule;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Cafe {

    /**
     * cafeId, clientId and clientSecret are the only configuration this class holds, and they go
     * to Glink.init unchanged.
     */
    final int cafeId = 0;
    final String clientId = "YOUR_CLIENT_ID";
    final String clientSecret = "YOUR_CLIENT_SECRET";

    /**
     * The instance is created eagerly, so the null check in init only matters if this field is set
     * to null elsewhere.
     */
    public static Cafe instance = new Cafe();

    public void init() {

        if (instance == null) {
            instance = new Cafe();
        }

        // The listeners below read UnityPlayer.currentActivity when they fire, not when they are
        // registered, so they use whatever activity Unity holds at that moment.
        Glink.init(UnityPlayer.currentActivity, clientId, clientSecret, cafeId);
        // Live 생방송 위젯 최소화 및 종료 시 보여지는 위젯에 녹화, 스크린샷 버튼을 사용하는지 여부를 결정할 수 있다.
        Glink.setUseVideoRecord(UnityPlayer.currentActivity, true);
        Glink.setUseScreenshot(UnityPlayer.currentActivity, true);
        Glink.showWidgetWhenUnloadSdk(UnityPlayer.currentActivity, true);
        // 카페가 실행되었을 때 발생하는 이벤트 리스너.
        Glink.setOnSdkStartedListener(new Glink.OnSdkStartedListener() {
            @Override
            public void onSdkStarted() {
                NtModule.SendUnityLog("cafe started!");
            }
        });

        // Live 생방송 시청이 끝나면 위젯을 다시 띄운다.
        Glink.setOnEndWatchingLiveListener(new Glink.OnEndWatchingLiveListener() {
            @Override
            public void onEndWatchingLive(int i) {
                // Reopening the widget here and in onSdkStopped keeps it visible after the viewer
                // or the full cafe closes.
                startWidget();
            }
        });

        // 카페가 종료될 때 발생하는 이벤트 리스너.
        Glink.setOnSdkStoppedListener(new Glink.OnSdkStoppedListener() {
            @Override
            public void onSdkStopped() {
                startWidget();
            }
        });

        Glink.setOnClickAppSchemeBannerListener(new Glink.OnClickAppSchemeBannerListener() {
            @Override
            public void onClickAppSchemeBanner(String urlScheme) {
                Toast.makeText(UnityPlayer.currentActivity, urlScheme, Toast.LENGTH_LONG).show();
            }
        });

        Glink.setOnJoinedListener(new Glink.OnJoinedListener() {
            @Override
            public void onJoined() {
                Toast.makeText(UnityPlayer.currentActivity, "카페에 가입하였습니다. (from listener)", Toast.LENGTH_SHORT).show();
            }
        });

        Glink.setOnPostedArticleListener(new Glink.OnPostedArticleListener() {
            @Override
            public void onPostedArticle(int articleId, int boardId, int commentCount) {
                // Only articleId is put into the %d slot of the toast text.
                String message = String.format("게시글이 작성되었습니다. (from listener, 메뉴: %d)", articleId);
                Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();
            }
        });

        Glink.setOnPostedCommentListener(new Glink.OnPostedCommentListener() {
            @Override
            public void onPostedComment(int articleId) {
                String message = String.format("댓글이 작성되었습니다. (from listener, 게시글: %d)", articleId);
                Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();
            }
        });

        Glink.setOnVotedListener(new Glink.OnVotedListener() {
            @Override
            public void onVoted(int articleId) {
                String message = String.format("투표가 완료 되었습니다. (from listener, 게시글: %d)", articleId);
                Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();
            }
        });

        Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
            @Override
            public void onScreenshotClick() {
                // 게임 화면을 캡처하여 이미지 파일을 생성한다.
                String imagePath = screenshot(UnityPlayer.currentActivity);

                // Cafe SDK는 전달받은 이미지 파일 경로로 글쓰기 화면으로 이동한다.
                Glink.startImageWrite(UnityPlayer.currentActivity, imagePath);
            }
        });

        Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
            @Override
            public void onRecordFinished(String videoPath) {
                // 녹화가 완료되면 동영상 파일 경로를 전달받는다.
                Glink.startVideoWrite(UnityPlayer.currentActivity, videoPath);
            }
        });

    }

    //홈
    public void startHome() {
        Glink.startHome(UnityPlayer.currentActivity);
    }

    //위젯
    public void startWidget() {
        Glink.startWidget(UnityPlayer.currentActivity);
    }

    public void SetGameUserId(String userId) {
        Glink.syncGameUserId(UnityPlayer.currentActivity, userId);
    }

    /**
     * Captures the activity's root view through its drawing cache, writes it as a PNG into
     * getFilesDir() under the name screenshot<millis>.png and returns file.toURI().toString().
     */
    public String screenshot(Activity pActivity) {
        View view = pActivity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        // The drawing cache must be enabled and built before getDrawingCache can return the
        // bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bitmap = view.getDrawingCache(true);

        String path = null;
        // The millisecond timestamp keeps names distinct between captures; two captures in the
        // same millisecond get the same name, and FileOutputStream then overwrites the first file.
        String imageName = "screenshot" + System.currentTimeMillis() + ".png";

        FileOutputStream fos = null;
        try {
            File file = new File(pActivity.getFilesDir(), imageName);
            file.createNewFile();
            // path holds a URI string, not a plain file path. It is set before the write and
            // cleared again when the file can't be written.
            path = file.toURI().toString();

            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        }

        // The bitmap belongs to the drawing cache, so the cache is turned off only after compress
        // has finished with it.
        view.setDrawingCacheEnabled(false);

        return path;
    }

}
