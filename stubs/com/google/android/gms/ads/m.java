// Stand-in for Google Mobile Ads' MobileAds (obfuscated name m): initialize, setRequestConfiguration.
package com.google.android.gms.ads;

import android.content.Context;

public class m
{
    static boolean initialized = false;
    static p requestConfiguration = null;

    public static void a(Context context)
    {
        initialized = true;
    }

    public static void c(p configuration)
    {
        requestConfiguration = configuration;
    }
}
