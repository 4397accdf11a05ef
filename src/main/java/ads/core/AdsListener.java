/*
 * Callback base for ad owners; each method is an empty default to override as needed.
 */
package ads.core;

public class AdsListener
{
    public void onLoaded()
    {

    }

    public void onError(int errorCode, String message)
    {

    }

    public void onClosed() {

    }
}
