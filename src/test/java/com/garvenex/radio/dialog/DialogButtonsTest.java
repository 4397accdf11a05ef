/*
 * Drives the app's dialogs on a bare Robolectric Activity. Each test shows a dialog, looks up a
 * button through the ViewIds constants and clicks it, then checks the side effect: a saved
 * preference and a pending alarm, listener calls in order, a pinned shortcut, or the dialog
 * closing. The dialogs are always shown before their buttons are looked up. LanguageDialog is the
 * exception: it reports its empty state from setListener alone, without being shown.
 */
package com.garvenex.radio.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.ShortcutManager;
import android.view.View;

import com.garvenex.radio.TestHost;
import com.garvenex.radio.data.alarm.AlarmPrefs;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.data.model.AppVersion;
import com.garvenex.radio.res.ViewIds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogButtonsTest {

    /**
     * setup() takes the activity through create, start and resume, so the dialogs have a live
     * window to attach to; JUnit builds a new test instance per method, so each test gets its own
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void sleepPresetIsSavedAndScheduled() {
        SleepTimerDialog dialog = new SleepTimerDialog(activity);
        dialog.show();
        dialog.findViewById(ViewIds.sleep30Min).performClick();

        // 30 * 60 * 1000L is 1,800,000 ms, so the preset is stored as a duration in milliseconds;
        // the L keeps the product a long.
        assertEquals(30 * 60 * 1000L, AlarmPrefs.getInstance(activity).getAlarm());
        // Checks only that some alarm is pending, not its trigger time.
        assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // Choosing a preset also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmAndCancelCallTheirListener() {
        StringBuilder calls = new StringBuilder();
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setListener(new ConfirmDialog.Listener() {
            public void onConfirm() { calls.append("confirm "); }
            public void onCancel() { calls.append("cancel"); }
        });
        dialog.show();
        dialog.findViewById(ViewIds.confirmButton).performClick();
        dialog.findViewById(ViewIds.cancelButton).performClick();

        // The combined string proves each button called its own method exactly once, in click
        // order.
        assertEquals("confirm cancel", calls.toString());
    }

    @Test
    public void shortcutOfAChannelWithoutCoverIsPinned() throws Exception {
        ChannelDialog dialog = new ChannelDialog(activity);
        // Only id and name are set, so the channel has no cover and the shortcut has to be built
        // without its image.
        dialog.setChannel(Channel.deserialize(new JSONObject().put("id", "1").put("name", "Jazz Lounge LA")));
        dialog.show();
        dialog.findViewById(ViewIds.addShortcutButton).performClick();

        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // Polled rather than read at once, since the pinned shortcut shows up only after the
        // click's work completes.
        assertTrue(TestHost.await(() -> !shortcuts.getPinnedShortcuts().isEmpty()));
    }

    @Test
    public void languagePickerWithoutLanguagesReportsEmpty() {
        boolean[] empty = {false};
        new LanguageDialog(activity).setListener(new LanguageDialog.Listener() {
            public void onEmpty() { empty[0] = true; }
            public void onOpen() { }
            public void onLater() { }
        });
        // Checked straight after setListener: with no languages, setting the listener is enough to
        // report empty.
        assertTrue(empty[0]);
    }

    @Test
    public void updateLaterGoesOnWhenNotForced() {
        AppVersion version = new AppVersion();
        version.version = "9.0";
        version.url = "http://127.0.0.1/app";
        boolean[] goesOn = {false};
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setAppVersion(version);
        dialog.setDismissListener(new UpdateDialog.UpdateDismissListener() {
            @Override
            public void onUpdateDismissed() { goesOn[0] = true; }
        });
        dialog.show();
        // A version that is not forced keeps the exit button gone, leaving "later" as the way to
        // continue.
        assertEquals(View.GONE, dialog.findViewById(ViewIds.updateExitButton).getVisibility());
        dialog.findViewById(ViewIds.updateLaterButton).performClick();

        // Clicking "later" both calls the dismiss listener and closes the dialog.
        assertTrue(goesOn[0]);
        assertFalse(dialog.isShowing());
    }
}
