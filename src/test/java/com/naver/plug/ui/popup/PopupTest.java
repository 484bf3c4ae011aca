/*
 * Shows the game popup, the text popup and the article popup as dialog fragments on a plain
 * activity and checks their views. The tests cover which image appears for the orientation, the
 * not-again toggle and close button, and the order of the article presenter's life-cycle steps as
 * logged under the tag Glink.
 */
package com.naver.plug.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.x;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    /**
     * The controller is kept so one test can push a configuration change into the same activity.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();

    /**
     * Idling after show runs the fragment transaction, so the dialog exists before its decor view
     * is read.
     */
    private View show(DialogFragment popup) {
        popup.show(activity.getFragmentManager(), "popup");
        shadowOf(Looper.getMainLooper()).idle();
        return popup.getDialog().getWindow().getDecorView();
    }

    private void checkNotAgainAndClose(View popup) {
        View notAgain = popup.findViewById(R.id.iv_game_popup_not_again);
        notAgain.performClick();
        // The first click must make x.e(activity, "abc") fall within 60000 ms of the current time.
        // The second click must bring it back to 0L, so the button toggles.
        assertTrue(System.currentTimeMillis() - x.e(activity, "abc") < 60000);
        notAgain.performClick();
        assertEquals(0L, x.e(activity, "abc"));
        popup.findViewById(R.id.iv_game_popup_close).performClick();
        // Closing the popup must finish the host activity, not just dismiss the dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gamePopupShowsThePortraitImageAndStoresNotAgain() {
        View popup = show(GamePopupFragment.newInstance());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.iv_game_popup_portrait).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.iv_game_popup_landscape).getVisibility());
        checkNotAgainAndClose(popup);
    }

    @Test
    @Config(qualifiers = "land")
    public void gamePopupShowsTheLandscapeImageInLandscape() {
        View popup = show(GamePopupFragment.newInstance());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.iv_game_popup_landscape).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.iv_game_popup_portrait).getVisibility());
    }

    @Test
    public void gamePopupSwapsTheImagesWhenTheActivityHandlesTheRotation() {
        ActivityInfo info = shadowOf(activity.getPackageManager()).addActivityIfNotPresent(activity.getComponentName());
        // With orientation and screen size declared as handled, configurationChange keeps the
        // activity instead of recreating it. The same popup view must therefore swap its images
        // itself.
        info.configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE;
        View popup = show(GamePopupFragment.newInstance());
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.iv_game_popup_landscape).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.iv_game_popup_portrait).getVisibility());
    }

    @Test
    public void textPopupStoresNotAgainAndCloses() {
        checkNotAgainAndClose(show(GameTextPopupFragment.newInstance()));
    }

    @Test
    public void articlePopupPresenterFollowsItsLifeCycle() {
        ArticlePopupFragment article = ArticlePopupFragment.newInstance();
        show(article);
        // Idling after dismiss lets the pause and destroy steps run before the log is read.
        article.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> steps = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Glink")) {
            // Only log lines mentioning the presenter count, so other Glink messages do not affect
            // the order checked.
            if (item.msg.contains("presenter")) steps.add(item.msg);
        }
        assertEquals(List.of("ArticlePopupFragment: presenter started", "ArticlePopupFragment: presenter resumed",
                "ArticlePopupFragment: presenter paused", "ArticlePopupFragment: presenter destroyed"), steps);
    }
}
