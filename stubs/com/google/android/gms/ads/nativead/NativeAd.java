// Stand-in for Google Mobile Ads' NativeAd: advertiser, body, call to action, headline, icon and
// images; its Image type and OnNativeAdLoadedListener.
package com.google.android.gms.ads.nativead;

import android.net.Uri;

import java.util.List;

public class NativeAd
{
    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final List<Image> images;

    /**
     * The constructor is public here, whereas the SDK's NativeAd is abstract and made only by its
     * loader.
     */
    public NativeAd(String headline, String body, String callToAction, Image icon, List<Image> images)
    {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.images = images;
    }

    // No advertiser name is part of a stand-in ad.
    public String getAdvertiser()
    {
        return null;
    }

    public String getBody()
    {
        return body;
    }

    public String getCallToAction()
    {
        return callToAction;
    }

    public String getHeadline()
    {
        return headline;
    }

    public Image getIcon()
    {
        return icon;
    }

    public List<Image> getImages()
    {
        return images;
    }

    public static class Image
    {
        private final Uri uri;

        public Image(Uri uri)
        {
            this.uri = uri;
        }

        public Uri getUri()
        {
            return uri;
        }
    }

    public interface OnNativeAdLoadedListener
    {
        void onNativeAdLoaded(NativeAd ad);
    }
}
