package ads.core.network.google;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.p;

import ads.AdsLog;

import java.util.ArrayList;

public final class GoogleRequestBuilder
{

    private static final String TAG = "BBAdsGoogleBuilder";

    /**
     * Each bundle entry whose value is a string is added as one "key: value" string. Null and
     * non-string values are skipped. Returns null only if creating the request itself throws.
     */
    public static e_2.a_2 buildRequest(String placementId, Bundle deffinedExtras)
    {
        e_2.a_2 request = null;

        try
        {
            request = new e_2.a_2();
            if (placementId != null)
            {
                request.f(placementId);
            }

            if (deffinedExtras != null)
            {
                for (String key : deffinedExtras.keySet())
                {
                    String data = deffinedExtras.getString(key);
                    if (data != null)
                    {
                        request.a(key + ": " + data);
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
     * Test devices are applied only when AdsLog lists at least one. With a null or empty list, the
     * method returns right after the first call.
     */
    public static void initialize(Context context)
    {
        try {
            m.a(context);

            ArrayList<String> testDevices = AdsLog.getGoogleTestDevices();
            if ((testDevices == null) || (testDevices.size() == 0))
                return;

            p.a_2 requestConfig = new p.a_2();

            requestConfig.b(testDevices);

            m.c(requestConfig.a());
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "init", e);
        }
    }
}
