package ads.core.network.nativeads;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.k;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.AdsLog;
import ads.config.GoogleAdConfig;
import ads.core.network.NativeAdapter;
import ads.core.network.google.GoogleRequestBuilder;

/**
 * Adapter for Google native ads. On success it exposes an AdData holding text fields and image
 * URLs.
 */
public class GoogleNativeAdapter extends NativeAdapter
{
    private static final String TAG = "BBAdsGoogleNative";

    private String placementId                                          = null;
    private Bundle extras                                               = null;
    private GoogleAdConfig adConfig                                     = null;
    private com.google.android.gms.ads.nativead.a_2 nativeAd = null;
    private NativeAdView adView                                         = null;

    public GoogleNativeAdapter(Context context, GoogleAdConfig ads)
    {
        try
        {
            this.context = context;
            this.adConfig = ads;
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "BBAdsFacebookNative", e);
        }
    }

    /**
     * On success, adData and loaded are set before the listener is told. When a listener is
     * attached, a null ad reports onFailed and stops.
     */
    private void handleAdReceived(com.google.android.gms.ads.nativead.a_2 aNativeAd)
    {
        try
        {
            if (aNativeAd == null)
            {
                if (listener != null)
                {
                    listener.onFailed();
                    return;
                }
            }

            nativeAd = aNativeAd;

            AdData data = new AdData();
            String[] imageUrls = null;

            // Collect the image URLs of the native ad
            if (aNativeAd.f() != null)
            {
                // The array length is fixed from the first size read. An entry that fails to
                // convert is logged and left null, so imageUrls can contain null slots.
                int length = aNativeAd.f().size();
                imageUrls = new String[length];

                for(int i = 0; i < length; ++i)
                {
                    if (i < aNativeAd.f().size())
                    {
                        try
                        {
                            imageUrls[i] = aNativeAd.f().get(i).a().toString();
                        }
                        catch(Exception e)
                        {
                            AdsLog.exception(TAG, "handleAdsReceived", e);
                        }
                    }
                }
            }

            data.headline = aNativeAd.d();
            aNativeAd.a();
            data.body = aNativeAd.b();
            data.callToAction = aNativeAd.c();
            data.imageUrls = imageUrls;
            // If anything here throws, the catch below leaves adData and loaded unchanged and no
            // callback fires.
            // An icon is optional: without one iconUrl stays null and the load is still reported.
            data.iconUrl = aNativeAd.e() != null ? aNativeAd.e().a().toString() : null;

            // adData must be set before onLoaded, because NativeAds reads it with getAdData inside
            // that callback.
            adData = data;
            loaded = true;

            if (listener != null)
            {
                listener.onLoaded();
            }
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "handleAdsReceived", e);
        }
    }

    /**
     * Each call creates a new NativeAdView and adds it inside the container. The container also
     * serves as the call-to-action, body and headline view, so calling this twice adds two views.
     */
    @Override
    public void clickAds(ViewGroup container) {
        try {

            adView = new NativeAdView(context);
            adView.setNativeAd(nativeAd);
            adView.setCallToActionView(container);
            adView.setBodyView(container);
            adView.setHeadlineView(container);
            container.addView(adView);
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "clickAdsPartner", e);
        }
    }

    public void loadAd()
    {
        try
        {
            // Initialization is repeated on every load.
            GoogleRequestBuilder.initialize(context);

            d_2.a_2 builder = new d_2.a_2(context, adConfig.adUnitId);
            builder.e(new com.google.android.gms.ads.nativead.a_2.c_2()
            {
                @Override
                public void a(com.google.android.gms.ads.nativead.a_2 ad)
                {
                    try
                    {
                        handleAdReceived(ad);
                    }
                    catch (Exception e)
                    {
                        AdsLog.exception(TAG, "onUnifiedNativeAdLoaded", e);
                    }
                }
            });

            // Exceptions inside these callbacks are dropped so they never propagate into the SDK.
            com.google.android.gms.ads.c_2 adListener = new com.google.android.gms.ads.c_2()
            {
                @Override
                public void I(k errorCode)
                {
                    try
                    {
                        if (listener != null)
                        {
                            listener.onFailed();
                        }
                        AdsLog.error(TAG, "Load ad error with ad unit " + adConfig.adUnitId + "; with message = " + errorCode.c());
                    }
                    catch (Exception e) {
                    }
                }

                @Override
                public void D() {
                    super.D();
                    try
                    {
                        if (listener != null)
                        {
                            listener.onClosed();
                        }
                    }
                    catch (Exception e) {
                    }
                }
            };

            builder.g(adListener);

            com.google.android.gms.ads.nativead.b_2.a_2 optionBuilder = new com.google.android.gms.ads.nativead.b_2.a_2();
            optionBuilder.f(true);
            optionBuilder.b(1);
            builder.i(optionBuilder.a());

            // The request is sent last, after the ad handler, listener and options are attached to
            // the builder.
            builder.a().a(GoogleRequestBuilder.buildRequest(placementId, extras).d());
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "loadAdsPartner", e);
        }
    }

    /**
     * Plain holder filled by handleAdReceived. Any field may be null, and imageUrls is null when
     * the ad returned no image list.
     */
    public static class AdData
    {
        public String headline = null;
        public String body = null;
        public String callToAction = null;
        public String[] imageUrls = null;
        public String iconUrl = null;
    }
}
