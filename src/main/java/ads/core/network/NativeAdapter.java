/*
 * Holds the state shared by native network adapters: the context, plus a loaded flag and ad
 * payload that subclasses fill. It also holds the listener they notify; subclasses supply click
 * handling.
 */
package ads.core.network;

import android.content.Context;
import android.view.ViewGroup;

public abstract class NativeAdapter
{
    protected Context context   = null;
    protected boolean loaded    = false;
    protected Object adData     = null;

    protected AdapterListener listener = null;

    public Object getAdData()
    {
        return adData;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public abstract void clickAds(ViewGroup container);

    public void setListener(AdapterListener listener)
    {
        this.listener = listener;
    }
}
