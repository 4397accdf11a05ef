// Stand-in for Facebook Audience Network's NativeAdListener.
package com.facebook.ads;

public interface NativeAdListener
{
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
