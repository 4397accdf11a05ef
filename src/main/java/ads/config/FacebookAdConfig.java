/*
 * Holds the placement id AdsManager passes to onFacebookAds; it is null until set.
 */
package ads.config;

/**
 * AdsManager's answer when Audience Network serves a zone: the placement to load.
 */
public class FacebookAdConfig
{
    public String placementId = null;
}
