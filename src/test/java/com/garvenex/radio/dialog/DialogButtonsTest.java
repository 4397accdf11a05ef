package com.garvenex.radio.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.garvenex.radio.res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogButtonsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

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

        assertEquals("confirm cancel", calls.toString());
    }
}
