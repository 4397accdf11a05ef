/*
 * Gives dialogs a window without a title and a helper that sizes it to part of the screen width,
 * with height following the content. Subclasses call this constructor, then set their layout, then
 * call resizeWindow. Any failure in either step is logged and swallowed, leaving the default
 * window.
 */
package com.garvenex.radio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import lib.util.log.Logger;

public class BaseDialog extends Dialog {

    private static final String TAG = BaseDialog.class.getSimpleName();

    public BaseDialog(Context context) {
        super(context);

        // This must run before setContentView, and subclasses call that only after this
        // constructor returns.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Logger.error(TAG, "BaseDialog", e);
        }
    }

    protected void resizeWindow() {
        Window window = null;
        DisplayMetrics metrics = null;
        WindowManager.LayoutParams params = null;

        try {
            window = getWindow();
            metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The transparent window background lets only the layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            params = new WindowManager.LayoutParams();
            params.copyFrom(getWindow().getAttributes());
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // A display wider than it is tall counts as landscape, so 1920x1080 gives 1344 px,
            // while 1080x1920 gives 972 px (90%).
            if (metrics.widthPixels > metrics.heightPixels) {
                // Landscape
                params.width = (int)(metrics.widthPixels * 0.7);
            } else {
                // Portrait
                params.width = (int)(metrics.widthPixels * 0.9);
            }

            window.setAttributes(params);
        } catch (Exception e) {
            Logger.error(TAG, "resize", e);
        }
    }
}
