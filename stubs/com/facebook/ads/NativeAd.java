// Stand-in for Facebook Audience Network's NativeAd: loads later on the main thread with no assets
// (the app reads none), and reports clicks on the views registered for interaction.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad
{
    private final String placementId;
    private NativeAdListener listener = null;

    public NativeAd(Context context, String placementId)
    {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    // The ad always loads, with no assets. onError, onLoggingImpression and
                    // onMediaDownloaded are never called.
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews)
    {
        for (View clickable : clickableViews)
        {
            // This replaces any listener the view had. No impression is logged, unlike the SDK.
            clickable.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }
}
