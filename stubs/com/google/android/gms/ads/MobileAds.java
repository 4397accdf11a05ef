// Stand-in for Google Mobile Ads' MobileAds: initialize, setRequestConfiguration.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
    static boolean initialized = false;
    static RequestConfiguration requestConfiguration = null;

    public static void initialize(Context context)
    {
        // Only a flag is set; nothing is started.
        initialized = true;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration)
    {
        requestConfiguration = configuration;
    }
}
