/*
 * Callback base an adapter uses to report load, failure and close; the defaults do nothing.
 */
package ads.core.network;

public class AdapterListener
{
    public void onLoaded()
    {

    }

    public void onFailed()
    {

    }

    public void onClosed() {

    }
}
