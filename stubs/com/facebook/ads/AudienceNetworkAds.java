// Stand-in for Facebook Audience Network's AudienceNetworkAds: SDK initialisation.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds
{
    static boolean initialized = false;

    public static void initialize(Context context)
    {
        // Only this flag is set.
        initialized = true;
    }
}
