// Stand-in for Google Mobile Ads' LoadAdError (k): c() = message.
package com.google.android.gms.ads;

public class k
{
    private final String message;

    k(String message)
    {
        this.message = message;
    }

    public String c()
    {
        return message;
    }
}
