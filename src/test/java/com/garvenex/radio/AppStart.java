/*
 * Runs the whole app once under Robolectric and prints its progress. It resets state and starts
 * the local API server, reports the service MainApplication requested, creates the player, and
 * follows the splash screen to the intent it starts. It then builds MainActivity from that intent,
 * waits, prints every visible text on the screen and stops the server.
 */
package com.garvenex.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvenex.radio.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import radioapi.RadioApiServer;

/**
 * The README's start command (mvn -B test -Dtest=AppStart): starts the app as its host would,
 * against the replacement API server, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Must come before any activity is built, because startServer publishes the new server's
        // URL as the radio.api.server system property.
        RadioApiServer server = TestHost.startServer(null);
        Application app = RuntimeEnvironment.getApplication();
        // MainApplication asked for the player service; the host creates it.
        System.out.println("MainApplication started " + shadowOf(app).getNextStartedService().getComponent().getShortClassName());
        TestHost.startPlayer();

        Intent next = TestHost.splashToNext(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println("Splash opened " + next.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the tabs load their first pages.
        TestHost.await(() -> false);
        StringBuilder shown = new StringBuilder();
        collectTexts(main.getWindow().getDecorView(), shown);
        System.out.println("Main screen shows:" + shown);
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Pages the tab pager keeps beside the current one lie off the screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
