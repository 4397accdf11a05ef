/*
 * Routes the ads layer's log calls to the project Logger, with warnings going straight to
 * android.util.Log. Sets Logger.debugMode from the app's debuggable flag and supplies empty
 * test-device lists for the two networks.
 */
package ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import lib.util.log.Logger;

import java.util.ArrayList;

/**
 * Log helper of the ads layer, and the place the ad networks' test devices are listed.
 */
public class AdsLog
{
    private static final String TAG = "AdsLog";

    // A debuggable app is in the project's debug mode: debug lines are written, debug aids start.
    public static void initialize(Context context)
    {
        // If reading the flags throws, for example on a null context, debugMode keeps whatever
        // value it had and the failure is logged.
        try
        {
            Logger.debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        catch (Exception e)
        {
            exception(TAG, "initialize", e);
        }
    }

    public static void exception(String tag, String where, Exception e)
    {
        Logger.error(tag, where, e);
    }

    public static void error(String tag, String message)
    {
        Logger.error(tag, message);
    }

    public static void warning(String tag, String message)
    {
        // Written through android.util.Log directly, not through Logger.
        Log.w(tag, message);
    }

    public static void debug(String tag, String message)
    {
        Logger.debug(tag, message);
    }

    // The project registers no test devices with either network: empty lists mean none.
    public static ArrayList<String> getGoogleTestDevices()
    {
        return new ArrayList<>();
    }

    public static ArrayList<String> getFacebookTestDevices()
    {
        return new ArrayList<>();
    }
}
