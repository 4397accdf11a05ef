// Stand-in for Google Mobile Ads' AdLoader (d_2) and its Builder (d_2.a_2). Like the SDK it answers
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

public class d_2
{
    private final String adUnitId;
    private final com.google.android.gms.ads.nativead.a_2.c_2 nativeListener;
    private final c_2 adListener;

    d_2(String adUnitId, com.google.android.gms.ads.nativead.a_2.c_2 nativeListener, c_2 adListener)
    {
        this.adUnitId = adUnitId;
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    public void a(final e_2 request)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (TextUtils.isEmpty(adUnitId))
                {
                    if (adListener != null)
                    {
                        adListener.I(new k("Invalid ad unit ID"));
                    }
                    return;
                }
                if (nativeListener != null)
                {
                    nativeListener.a(makeAd(request));
                }
            }
        });
    }

    private com.google.android.gms.ads.nativead.a_2 makeAd(e_2 request)
    {
        // The unit's own number (after the last '/') names the ad and its cover image.
        String unit = adUnitId.substring(adUnitId.lastIndexOf('/') + 1);
        String base = System.getProperty("radio.api.server", "http://127.0.0.1:8080");
        Uri cover = Uri.parse(base + "/cover/" + Uri.encode(unit) + ".png");

        List<com.google.android.gms.ads.nativead.a_2.Image> images = new ArrayList<>();
        images.add(new com.google.android.gms.ads.nativead.a_2.Image(cover));
        String body = request.keywords.isEmpty() ? adUnitId : TextUtils.join(", ", request.keywords);
        if (request.contentUrl != null)
        {
            body += " (" + request.contentUrl + ")";
        }
        return new com.google.android.gms.ads.nativead.a_2("Ad " + unit, body, "Open",
                new com.google.android.gms.ads.nativead.a_2.Image(cover), images);
    }

    public static class a_2
    {
        private final String adUnitId;
        private com.google.android.gms.ads.nativead.a_2.c_2 nativeListener = null;
        private c_2 adListener = null;

        public a_2(Context context, String adUnitId)
        {
            this.adUnitId = adUnitId;
        }

        public a_2 e(com.google.android.gms.ads.nativead.a_2.c_2 listener)
        {
            nativeListener = listener;
            return this;
        }

        public a_2 g(c_2 listener)
        {
            adListener = listener;
            return this;
        }

        // Options only change how the SDK fetches assets; the stand-in always returns URLs.
        public a_2 i(com.google.android.gms.ads.nativead.b_2 options)
        {
            return this;
        }

        public d_2 a()
        {
            return new d_2(adUnitId, nativeListener, adListener);
        }
    }
}
