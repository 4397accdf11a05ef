// Stand-in for Google Mobile Ads' NativeAd (a_2): advertiser a(), body b(), call to action c(),
// headline d(), icon e(), images f(); its Image type and OnNativeAdLoadedListener (c_2).
package com.google.android.gms.ads.nativead;

import android.net.Uri;

import java.util.List;

public class a_2
{
    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final List<Image> images;

    public a_2(String headline, String body, String callToAction, Image icon, List<Image> images)
    {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.images = images;
    }

    // No advertiser name is part of a stand-in ad.
    public String a()
    {
        return null;
    }

    public String b()
    {
        return body;
    }

    public String c()
    {
        return callToAction;
    }

    public String d()
    {
        return headline;
    }

    public Image e()
    {
        return icon;
    }

    public List<Image> f()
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

        public Uri a()
        {
            return uri;
        }
    }

    public interface c_2
    {
        void a(a_2 ad);
    }
}
