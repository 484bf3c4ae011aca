package com.quaberio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.quaberio.GoogleSign.GoogleSignInSDK;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Unity's part under Robolectric. MainActivity is started from the launcher (see
 * GameHost); then each line "method argument" of the file that -Dcalls names calls NtModule's static
 * method of that name, the main looper runs, and what the call returns is printed. A line "> ..."
 * answers the screen the game waits on, as the person would: "> id token" signs in as that
 * account, ">" alone cancels the sign-in; a purchase screen answers as its store stand-in does.
 *
 *   mvn -q test -Dtest=UnityHost -Dcalls=examples/calls.txt
 */
public class UnityHost extends GameHost {

    private ShadowActivity.IntentSenderRequest answeredPurchase;
    private Dialog shownDialog;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("\n== " + line);
            if (line.startsWith(">")) {
                answer(line.substring(1).trim());
            } else {
                String[] call = line.split(" ", 2);
                Object result = call(call[0], call.length > 1 ? call[1] : "");
                idle();
                System.out.println("-> " + result);
            }
            Intent opened = shadowOf(main).getNextStartedActivity();
            if (opened != null) System.out.println("opens: " + opened);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != shownDialog && dialog instanceof AlertDialog && dialog.isShowing()) {
                shownDialog = dialog;
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
    }

    private Object call(String name, String argument) throws Exception {
        for (Method method : NtModule.class.getMethods()) {
            if (method.getName().equals(name)) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 0) return method.invoke(null);
                return method.invoke(null, types[0] == Context.class ? main : argument);
            }
        }
        throw new IllegalArgumentException("NtModule has no " + name);
    }

    private void answer(String answer) {
        ShadowActivity.IntentSenderRequest purchase = shadowOf(main).getLastIntentSenderRequest();
        if (purchase != null && purchase != answeredPurchase) {
            answeredPurchase = purchase;
            Intent data = playStore.answerPurchaseScreen();
            main.onActivityResult(purchase.requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
            idle();
            return;
        }
        Intent screen = shadowOf(main).peekNextStartedActivityForResult().intent;
        if (!screen.filterEquals(GoogleSignInSDK.mGoogleSignInClient.getSignInIntent())) {
            answerScreen(screen); // the ONE store's purchase screen hands its request back to its client
            return;
        }
        String[] account = answer.split(" ");
        answerScreen(answer.isEmpty() ? null : GoogleSignIn.answer(account[0], account[1]));
    }
}
