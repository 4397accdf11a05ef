// Stand-in for Google Mobile Ads' NativeAdView: the container a native ad and its asset views are
// registered with.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout
{
    private NativeAd nativeAd = null;
    private View callToActionView = null;
    private View bodyView = null;
    private View headlineView = null;

    public NativeAdView(Context context)
    {
        super(context);
    }

    public void setNativeAd(NativeAd ad)
    {
        // The ad is only stored. No click or impression tracking is wired, unlike the SDK.
        nativeAd = ad;
    }

    public void setCallToActionView(View view)
    {
        callToActionView = view;
    }

    public void setBodyView(View view)
    {
        bodyView = view;
    }

    public void setHeadlineView(View view)
    {
        headlineView = view;
    }
}
