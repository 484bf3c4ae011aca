/*
 * Built on GameHost, these tests call the Glink listeners directly and check the game's answers
 * through the Glink log tag and toasts. They cover restarting the widget, writing and opening a
 * screenshot file, opening a recording, and a toast for each cafe event.
 */
package com.quaberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.naver.glink.android.sdk.Glink;

import java.io.File;
import java.net.URI;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class CafeTest extends GameHost {

    @Test
    public void stoppedCafeAndEndedLiveReopenTheWidget() {
        ShadowLog.reset();
        Glink.onSdkStoppedListener.onSdkStopped();
        Glink.onEndWatchingLiveListener.onEndWatchingLive(30);
        // A stopped SDK and an ended live stream each log one widget start.
        assertEquals(Arrays.asList("startWidget", "startWidget"), logs("Glink"));
    }

    @Test
    public void screenshotIsSavedAndOpensImageWriteAndRecordingOpensVideoWrite() {
        ShadowLog.reset();
        Glink.onWidgetScreenshotClickListener.onScreenshotClick();
        String opened = logs("Glink").get(0);
        assertTrue(opened, opened.startsWith("startImageWrite(file:"));
        // The URI between "startImageWrite(" and the closing bracket is read back as a file. It
        // must sit in the app's files directory, end in .png and not be empty.
        File png = new File(URI.create(opened.substring("startImageWrite(".length(), opened.length() - 1)));
        assertEquals(main.getFilesDir(), png.getParentFile());
        assertTrue(png.getName().endsWith(".png") && png.length() > 0);

        // A finished recording's path is passed on unchanged.
        Glink.onRecordFinishListener.onRecordFinished("/videos/play.mp4");
        assertEquals("startVideoWrite(/videos/play.mp4)", logs("Glink").get(1));
    }

    @Test
    public void cafeEventsShowToasts() {
        Glink.onJoinedListener.onJoined();
        Glink.onPostedArticleListener.onPostedArticle(12, 3, 0);
        Glink.onPostedCommentListener.onPostedComment(13);
        Glink.onVotedListener.onVoted(14);
        Glink.onClickAppSchemeBannerListener.onClickAppSchemeBanner("game://event");
        // Five events give five toasts, and the banner's toast shows its scheme unchanged.
        assertEquals(5, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("게시글이 작성되었습니다. (from listener, 메뉴: 12)"));
        assertTrue(ShadowToast.showedToast("투표가 완료 되었습니다. (from listener, 게시글: 14)"));
        assertEquals("game://event", ShadowToast.getTextOfLatestToast());
    }
}
