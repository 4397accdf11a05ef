/*
 * Callbacks for requestAds. AdsManager posts one of the three per request, on the main thread.
 */
package ads.listener;

import ads.config.FacebookAdConfig;
import ads.config.GoogleAdConfig;

/**
 * AdsManager's answer to requestAds: which network serves the zone, or none.
 */
public interface AdsNetworkListener
{
    void onAdsEmpty();

    void onFacebookAds(FacebookAdConfig ads);

    void onGoogleAds(GoogleAdConfig ads);
}
