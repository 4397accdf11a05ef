/*
 * Holds the ad unit id AdsManager passes to onGoogleAds; it is null until set.
 */
package ads.config;

/**
 * AdsManager's answer when Google serves a zone: the ad unit to load.
 */
public class GoogleAdConfig
{
    public String adUnitId = null;
}
