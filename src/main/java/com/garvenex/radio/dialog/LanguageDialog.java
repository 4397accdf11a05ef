/*
 * Builds a two-row dialog from MainApplication.currentLanguages. Each row shows a flag and a name,
 * and a check mark appears on the row whose value matches the chosen language. All setup runs in
 * the constructor, so setListener has to report the empty-list case itself. A tap on either row
 * dismisses the dialog and then tells the listener: onLater for the first row, onOpen for the
 * second.
 */
package com.garvenex.radio.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvenex.radio.MainApplication;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.ViewIds;

import lib.util.log.Logger;

public class LanguageDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = LanguageDialog.class.getSimpleName();

    /**
     * Callbacks for the dialog's outcomes. Every call site checks that a listener is set before
     * calling it.
     */
    public interface Listener {
        void onEmpty();
        void onOpen();
        void onLater();
    }

    /**
     * Null until setListener is called. Setup runs from the constructor while this is still null,
     * so its onEmpty branch never finds a listener.
     */
    private Listener listener = null;

    public LanguageDialog(Context context) {
        super(context);
        initUiAndData();
    }

    private void initUiAndData() {
        Object[][] languages = null;
        Object[] chooseLanguage = null;

        try {
            // The content view is set before the findViewById lookups below, because those look
            // inside it.
            setContentView(LayoutRes.appPromoDialog);
            setCancelable(true);

            findViewById(ViewIds.firstLanguageRow).setOnClickListener(this);
            findViewById(ViewIds.secondLanguageRow).setOnClickListener(this);

            // Each row: [0] display name, [1] value compared with chooseLanguage[1], [2] flag
            // image resource. At least two rows are needed; with one, the index error skips
            // resizeWindow.
            languages = MainApplication.currentLanguages;

            if (languages != null && languages.length != 0) {
                ((ImageView) findViewById(ViewIds.firstLanguageFlag))
                        .setImageResource((Integer)languages[0][2]);
                ((TextView) findViewById(ViewIds.firstLanguageName))
                        .setText((String)languages[0][0]);

                ((ImageView) findViewById(ViewIds.secondLanguageFlag))
                        .setImageResource((Integer)languages[1][2]);
                ((TextView) findViewById(ViewIds.secondLanguageName))
                        .setText((String)languages[1][0]);

                // Only index 1 of the chosen language is read. A null there throws and is logged,
                // and resizeWindow is skipped.
                chooseLanguage = MainApplication.getChooseLanguage();
                if (chooseLanguage != null && chooseLanguage.length != 0) {
                    // The second row is marked whenever the chosen value differs from the first
                    // row's, even if it matches neither row.
                    if (((String)chooseLanguage[1]).equals(languages[0][1])) {
                        findViewById(ViewIds.firstLanguageCheck).setVisibility(View.VISIBLE);
                        findViewById(ViewIds.secondLanguageCheck).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(ViewIds.firstLanguageCheck).setVisibility(View.INVISIBLE);
                        findViewById(ViewIds.secondLanguageCheck).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // No languages available. A listener set later is told in setListener.
                if (listener != null) {
                    listener.onEmpty();
                }
            }

            // Runs after the rows are filled in. Any earlier exception skips it, leaving the
            // window at its default size.
            resizeWindow();
        } catch (Exception e) {
            Logger.error(TAG, "initUiAndData", e);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;

        try {
            // The setup ran in the constructor, before any listener could be set, so an empty
            // language list is reported here.
            Object[][] languages = MainApplication.currentLanguages;
            // Example: with currentLanguages empty, setListener(l) calls l.onEmpty() once.
            // setListener(null) only clears the field.
            if (listener != null && (languages == null || languages.length == 0)) {
                listener.onEmpty();
            }
        } catch (Exception e) {
            Logger.error(TAG, "setListener", e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The id decides the row. Any other clicked view leaves the dialog open and calls
            // nothing.
            int resId = view.getId();

            // The first row reports onLater and the second onOpen. The dialog is dismissed before
            // either callback runs.
            if (resId == ViewIds.firstLanguageRow) {
                dismiss();
                if (listener != null) {
                    listener.onLater();
                }
            } else if (resId == ViewIds.secondLanguageRow) {
                dismiss();
                if (listener != null) {
                    listener.onOpen();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "onClick", e);
        }
    }
}
