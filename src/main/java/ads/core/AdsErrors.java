/*
 * Maps the negative error codes sent to AdsListener to fixed readable messages, filled once in a
 * static block, and returns fallback text for a code that has no entry.
 */
package ads.core;

import android.util.SparseArray;

public final class AdsErrors {


    /**
     * Codes are distinct negative values, so each one keys its own SparseArray entry.
     */
    public static final int ERROR_GET_SDK           = -1;
    public static final int ERROR_GET_AD            = -2;
    public static final int ERROR_RENDER_AD         = -3;
    public static final int ERROR_EMPTY             = -4;
    public static final int ERROR_WAIT_INIT         = -5;

    private static SparseArray<String> messages = new SparseArray<>();

    static
    {
        messages.put(ERROR_GET_SDK, "There is error when init the SDK");
        messages.put(ERROR_GET_AD, "There is error when getting ads");
        messages.put(ERROR_RENDER_AD, "There is error when rendering ads");
        messages.put(ERROR_EMPTY, "There is no ads to show");
        messages.put(ERROR_WAIT_INIT, "SDK is waiting to init, please wait!!!");
    }

    /**
     * Looks up the message for a code. For example, -2 yields the getting-ads text, while 0 or -9
     * has no entry and yields "Undefined error".
     */
    public static String getErrorMessage(int errorCode)
    {
        String message = messages.get(errorCode);
        if (message == null)
        {
            return "Undefined error";
        }

        return message;
    }
}
