/*
 * Builds Google ad requests and initializes the Google Mobile Ads SDK, registering test device IDs
 * from AdsLog when any are present.
 */
package ads.core.network.google;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import ads.AdsLog;

import java.util.ArrayList;

public final class GoogleRequestBuilder
{

    private static final String TAG = "BBAdsGoogleBuilder";

    /**
     * Returns a builder whose content URL is placementId when that is non-null, with one "key:
     * value" keyword added per string extra. For example, a Bundle holding "genre" with "news"
     * adds the keyword "genre: news". Null or non-string values are skipped. If building throws,
     * the exception is logged and the builder is returned as it stands, which is null if the
     * constructor failed.
     */
    public static AdRequest.Builder buildRequest(String placementId, Bundle extras)
    {
        AdRequest.Builder request = null;

        try
        {
            request = new AdRequest.Builder();
            if (placementId != null)
            {
                request.setContentUrl(placementId);
            }

            if (extras != null)
            {
                for (String key : extras.keySet())
                {
                    String data = extras.getString(key);
                    if (data != null)
                    {
                        request.addKeyword(key + ": " + data);
                    }
                }
            }
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "buildGoogleRequest", e);
        }

        return request;
    }

    /**
     * Initializes the SDK first. A request configuration is set only when the test device list is
     * non-empty, so a null or empty list leaves the SDK's default configuration untouched.
     */
    public static void initialize(Context context)
    {
        try {
            MobileAds.initialize(context);

            ArrayList<String> testDevices = AdsLog.getGoogleTestDevices();
            if ((testDevices == null) || (testDevices.size() == 0))
                return;

            RequestConfiguration.Builder requestConfig = new RequestConfiguration.Builder();

            requestConfig.setTestDeviceIds(testDevices);

            MobileAds.setRequestConfiguration(requestConfig.build());
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "init", e);
        }
    }
}
