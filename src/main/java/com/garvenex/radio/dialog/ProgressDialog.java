/*
 * Shows the progress layout in a sized window, with no buttons, listeners or state of its own.
 */
package com.garvenex.radio.dialog;

import android.content.Context;

import com.garvenex.radio.res.LayoutRes;

import lib.util.log.Logger;

public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Context context) {
        super(context);

        initViews();
    }

    /**
     * Errors while setting the layout are only logged, so construction itself does not throw.
     */
    private void initViews() {
        try {
            setContentView(LayoutRes.dialogProgress);

            resizeWindow();
        } catch (Exception e) {
            Logger.error(TAG, "initUiAndData", e);
        }
    }

    private static final String TAG = ProgressDialog.class.getSimpleName();
}
