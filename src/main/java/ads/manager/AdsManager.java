/*
 * Resolves a zone id to a network and an id, and answers asynchronously. requestAds looks up the
 * zone's entry, splits it at the first colon and posts one listener call to the main looper.
 * prepareAds only posts onReady. The single shared instance fills its zone table once in the
 * constructor and only reads it afterwards.
 */
package ads.manager;

import android.os.Handler;
import android.os.Looper;

import ads.AdsLog;
import ads.config.FacebookAdConfig;
import ads.config.GoogleAdConfig;
import ads.listener.AdsNetworkListener;
import ads.listener.SdkCallback;

import java.util.HashMap;

/**
 * Decides per zone which network serves it. A zone entry reads "google:<ad unit id>" or
 * "facebook:<placement id>"; a zone without one is answered empty. The system property
 * radio.ads.<zoneId> overrides the built-in entry ("none" or any other value serves nothing).
 * Answers are posted to the main thread, as the ad formats create their Handlers there.
 */
public class AdsManager
{
    private static final String TAG = "AdsManager";

    /**
     * Created lazily by getInstance. The synchronized method keeps two threads from building
     * separate instances.
     */
    private static AdsManager instance = null;

    /**
     * Maps a zone id to an entry of the form network:id.
     */
    private final HashMap<String, String> zones = new HashMap<>();

    private AdsManager()
    {
        // The app's only zone (NativeAdManager) is served by Google's sample native ad unit.
        zones.put("YOUR_NATIVE_ZONE_ID", "google:ca-app-pub-3940256099942544/2247696110");
    }

    public static synchronized AdsManager getInstance()
    {
        if (instance == null)
        {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Nothing needs starting before a request: the networks are initialised by their adapters.
     */
    public void prepareAds(String appId, String zoneId, String adType, final SdkCallback callback)
    {
        try
        {
            // appId, zoneId and adType are not read. The callback always arrives on a later
            // main-thread pass, never inside this call.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onReady();
                }
            });
        }
        catch (Exception e)
        {
            AdsLog.exception(TAG, "prepareAds", e);
        }
    }

    public void requestAds(String appId, String zoneId, String adType, final AdsNetworkListener listener)
    {
        try
        {
            // A set property wins even if the zone has a built-in entry. With neither, entry is
            // null and the request is answered empty.
            String entry = System.getProperty("radio.ads." + zoneId, zones.get(zoneId));
            // Splitting at the first colon keeps any later colons in the id: "google:a:b" gives
            // network "google" and id "a:b". An entry without a colon gives two empty strings.
            int colon = (entry == null) ? -1 : entry.indexOf(':');
            final String network = (colon < 0) ? "" : entry.substring(0, colon);
            final String id = (colon < 0) ? "" : entry.substring(colon + 1);
            AdsLog.debug(TAG, "requestAds " + appId + " zone " + zoneId + " -> " + entry);

            // The try above covers only the lookup and the posting. The listener runs later on the
            // main thread, outside it.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Network names match case-sensitively, so "Google:x" is answered empty.
                    // "google:" with nothing after the colon still calls onGoogleAds, with an
                    // empty adUnitId.
                    if (network.equals("google"))
                    {
                        GoogleAdConfig config = new GoogleAdConfig();
                        config.adUnitId = id;
                        listener.onGoogleAds(config);
                    }
                    else if (network.equals("facebook"))
                    {
                        FacebookAdConfig config = new FacebookAdConfig();
                        config.placementId = id;
                        listener.onFacebookAds(config);
                    }
                    else
                    {
                        listener.onAdsEmpty();
                    }
                }
            });
        }
        catch (Exception e)
        {
            AdsLog.exception(TAG, "requestAds", e);
        }
    }
}
