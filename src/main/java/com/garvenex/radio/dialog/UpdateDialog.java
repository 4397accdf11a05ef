/*
 * Tells the user about a new app version described by an AppVersion, offering to update now and
 * either to postpone or, for a forced update, to exit. show fills the message and picks which
 * buttons appear. onClick dismisses the dialog, closes the app where needed and reports the choice
 * to an optional UpdateDismissListener.
 */
package com.garvenex.radio.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvenex.radio.MainApplication;
import com.garvenex.radio.data.model.AppVersion;
import com.garvenex.radio.format.AppUtils;

import lib.util.log.Logger;

/**
 * Update prompt. Call setAppVersion before show(). If url or version is missing, the message and buttons
 * are left as the layout defines them.
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set by setAppVersion, read by show for the message and buttons, and passed on to
     * updateResources.
     */
    private AppVersion info = null;
    private UpdateDismissListener listener = null;

    /**
     * All callbacks are empty, so a caller overrides only those it needs: Later gives
     * onUpdateDismissed, Exit gives onConfirmed, and Update now gives onSaved.
     */
    public static class UpdateDismissListener {
        public void onConfirmed() { }
        public void onSaved() { }
        public void onUpdateDismissed() { }
    }

    public UpdateDialog(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        try {
            setContentView(com.garvenex.radio.res.LayoutRes.dialogUpdate);

            // Back presses and outside touches cannot close it, so the user must choose one of the
            // buttons.
            setCancelable(false);

            findViewById(com.garvenex.radio.res.ViewIds.updateLaterButton).setOnClickListener(this);
            findViewById(com.garvenex.radio.res.ViewIds.updateExitButton).setOnClickListener(this);
            findViewById(com.garvenex.radio.res.ViewIds.updateNowButton).setOnClickListener(this);

            resizeWindow();
        }
        catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    public void setAppVersion(AppVersion info) {
        this.info = info;
    }
    public void setDismissListener(UpdateDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();

            if (id == com.garvenex.radio.res.ViewIds.updateLaterButton) {
                dismiss();

                if (listener != null) {
                    listener.onUpdateDismissed();
                }
            }
            else if (id == com.garvenex.radio.res.ViewIds.updateExitButton) {
                // Dismisses first, then calls closeAll(true), and only after that calls
                // onConfirmed, so the listener runs once the app-wide close has been requested.
                dismiss();

                MainApplication.instance.closeAll(true);

                if (listener != null) {
                    listener.onConfirmed();
                }
            }
            else if (id == com.garvenex.radio.res.ViewIds.updateNowButton) {
                // Order is dismiss, closeAll, then updateResources with the info from setAppVersion, and
                // only then onSaved.
                dismiss();

                MainApplication.instance.closeAll(true);

                AppUtils.updateResources(getContext(), info);

                if (listener != null) {
                    listener.onSaved();
                }
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "onClick", e);
        }
    }

    @Override
    public void show() {
        try {
            if (info != null && info.url != null && info.version != null) {
                String title = getContext().getString(com.garvenex.radio.res.StringRes.updateAvailable);

                // A forced update only offers leaving the app, otherwise it can be postponed
                if (info.force) {
                    findViewById(com.garvenex.radio.res.ViewIds.updateLaterButton).setVisibility(View.GONE);
                    findViewById(com.garvenex.radio.res.ViewIds.updateExitButton).setVisibility(View.VISIBLE);
                }
                else {
                    // Exactly one of Later and Exit is visible after this, while the Update now
                    // button keeps its layout visibility.
                    findViewById(com.garvenex.radio.res.ViewIds.updateExitButton).setVisibility(View.GONE);
                    findViewById(com.garvenex.radio.res.ViewIds.updateLaterButton).setVisibility(View.VISIBLE);
                }

                // The version fills the placeholder in the string resource: with a string holding
                // one %s and version 2.1, the message reads that string with 2.1 in its place.
                title = String.format(title, info.version);

                ((TextView) findViewById(com.garvenex.radio.res.ViewIds.updateMessage)).setText(title);
            }

            // Called even without a valid AppVersion, but skipped if an exception occurs while
            // filling the views.
            super.show();
        }
        catch (Exception e) {
            Logger.error(TAG, "show", e);
        }
    }

    private static final String TAG = UpdateDialog.class.getSimpleName();
}
