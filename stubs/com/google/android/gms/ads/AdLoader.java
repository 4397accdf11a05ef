// Stand-in for Google Mobile Ads' AdLoader and its Builder. Like the SDK it answers
// later on the main thread: a native ad made from what the request carried (ad unit id, keywords,
// content URL), its images on the radio API server (system property radio.api.server).
package com.google.android.gms.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AdLoader
{
    private final String adUnitId;
    private final com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    AdLoader(String adUnitId, com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener nativeListener, AdListener adListener)
    {
        this.adUnitId = adUnitId;
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    public void loadAd(final AdRequest request)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // An empty unit id is the only failure here. Any other id, real or not, loads an
                // ad.
                if (TextUtils.isEmpty(adUnitId))
                {
                    if (adListener != null)
                    {
                        adListener.onAdFailedToLoad(new LoadAdError("Invalid ad unit ID"));
                    }
                    return;
                }
                if (nativeListener != null)
                {
                    nativeListener.onNativeAdLoaded(makeAd(request));
                }
            }
        });
    }

    private com.google.android.gms.ads.nativead.NativeAd makeAd(AdRequest request)
    {
        // The unit's own number (after the last '/') names the ad and its cover image.
        String unit = adUnitId.substring(adUnitId.lastIndexOf('/') + 1);
        String base = System.getProperty("radio.api.server", "http://127.0.0.1:8080");
        Uri cover = Uri.parse(base + "/cover/" + Uri.encode(unit) + ".png");

        List<com.google.android.gms.ads.nativead.NativeAd.Image> images = new ArrayList<>();
        images.add(new com.google.android.gms.ads.nativead.NativeAd.Image(cover));
        // Keywords "rock" and "jazz" give the body "rock, jazz". With no keywords the body is the
        // unit id. " (url)" is appended when a content URL was set.
        String body = request.keywords.isEmpty() ? adUnitId : TextUtils.join(", ", request.keywords);
        if (request.contentUrl != null)
        {
            body += " (" + request.contentUrl + ")";
        }
        // The icon and the single image share the cover URI.
        return new com.google.android.gms.ads.nativead.NativeAd("Ad " + unit, body, "Open",
                new com.google.android.gms.ads.nativead.NativeAd.Image(cover), images);
    }

    public static class Builder
    {
        private final String adUnitId;
        private com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener nativeListener = null;
        private AdListener adListener = null;

        public Builder(Context context, String adUnitId)
        {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener listener)
        {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener)
        {
            adListener = listener;
            return this;
        }

        // Options only change how the SDK fetches assets; the stand-in always returns URLs.
        public Builder withNativeAdOptions(com.google.android.gms.ads.nativead.NativeAdOptions options)
        {
            return this;
        }

        public AdLoader build()
        {
            return new AdLoader(adUnitId, nativeListener, adListener);
        }
    }
}
