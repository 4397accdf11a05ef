/*
 * Shows a yes/no dialog that routes both button clicks to itself and reports the choice to an
 * optional listener. Each button dismisses the dialog before calling back. Pressing back or
 * tapping outside closes it without any listener call, because only the cancel button triggers
 * onCancel.
 */
package com.garvenex.radio.dialog;

import android.content.Context;
import android.view.View;

import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.ViewIds;

import lib.util.log.Logger;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = ConfirmDialog.class.getSimpleName();

    public interface Listener {
        void onConfirm();
        void onCancel();
    }

    /**
     * The listener is optional and may be set or replaced at any time before a click; null skips
     * the callbacks.
     */
    private Listener listener = null;

    public ConfirmDialog(Context context) {
        super(context);
        initUiAndData();
    }

    private void initUiAndData() {
        try {
            setContentView(LayoutRes.confirmDialog);
            setCancelable(true);

            findViewById(ViewIds.confirmButton).setOnClickListener(this);
            findViewById(ViewIds.cancelButton).setOnClickListener(this);

            // Sizing runs after the layout is set, following the base class order.
            resizeWindow();
        } catch (Exception e) {
            Logger.error(TAG, "initUiAndData", e);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        try {
            // Clicks from views other than the two buttons are ignored and leave the dialog open.
            int resId = view.getId();

            if (resId == ViewIds.confirmButton) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            } else if (resId == ViewIds.cancelButton) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "onClick", e);
        }
    }
}
