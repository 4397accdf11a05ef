// Stand-in for Google Mobile Ads' AdListener (c_2): D() = closed, I(k) = failed to load.
package com.google.android.gms.ads;

public class c_2
{
    public void D()
    {
    }

    public void I(k error)
    {
    }
}
