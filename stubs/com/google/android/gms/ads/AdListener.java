// Stand-in for Google Mobile Ads' AdListener: closed, failed to load.
package com.google.android.gms.ads;

public class AdListener
{
    public void onAdClosed()
    {
    }

    public void onAdFailedToLoad(LoadAdError error)
    {
    }
}
