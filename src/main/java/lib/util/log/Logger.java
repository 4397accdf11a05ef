/*
 * Static pass-throughs to android.util.Log whose only state is debugMode; because that flag is
 * read on every debug call, changing it takes effect at once.
 */
package lib.util.log;

import android.util.Log;

/**
 * The project's log helper. Errors are always logged; debug lines only in debug mode.
 */
public class Logger {

    // Set for a debuggable app (AdsLog.initialize); MainApplication then also turns on AppUtils'
    // debug aids.
    public static boolean debugMode = false;

    public static void error(String tag, String where, Exception e) {
        Log.e(tag, where, e);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    // The same as error(tag, where, e), under the name a few screens call.
    public static void logError(String tag, String where, Exception e) {
        error(tag, where, e);
    }

    public static void debug(String tag, String message) {
        // Checked on each call, so debug lines logged before debugMode is set are dropped, not
        // held back.
        if (debugMode) {
            Log.d(tag, message);
        }
    }
}
