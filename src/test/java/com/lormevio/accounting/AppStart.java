/*
 * Runs the app's launcher activity on a 360 by 780 dp screen against a local points server and
 * prints every visible text. It prints the activity's window first, then each dialog still
 * showing. The server's URL goes into the jz.server.url system property before the activity is
 * built. The screen's text is collected again and again until it stops changing, so late network
 * answers are included.
 */
package com.lormevio.accounting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.server.PointsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start in its host (README: mvn -q test -Dtest=AppStart): starts the points-server
 * stand-in, launches the manifest's launcher activity and prints what the screen and its shown
 * dialogs say.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        PointsServer server = new PointsServer();
        try {
            System.setProperty("jz.server.url", server.getUrl());
            Context app = RuntimeEnvironment.getApplication();
            // The launch intent comes from the manifest, so the activity class is loaded by the
            // name it names.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            View screen = activity.getWindow().getDecorView();
            String shown = "";
            long end = System.currentTimeMillis() + 30000;
            // Loops until ten polls 50 ms apart return the same text, about half a second without
            // change, or until 30 s have passed. Each pass idles the main looper so posted results
            // reach the views.
            for (int stable = 0; stable < 10 && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                String now = texts(screen, new StringBuilder()).toString();
                stable = now.equals(shown) ? stable + 1 : 0;
                shown = now;
            }
            System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")\n" + shown);
            // Shown dialogs include ones already dismissed, so only those still showing are
            // printed.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("== dialog\n" + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first and appends each visible TextView with text as its id entry
     * name, a colon and its text. A view that is not visible hides its whole subtree.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A view without an id prints only its text.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            out.append(id).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
