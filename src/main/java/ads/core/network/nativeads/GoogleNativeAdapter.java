/*
 * Loads a Google native ad for a configured ad unit, copies its text and image URLs into a plain
 * AdData payload, and reports load, failure and close to an AdapterListener. loadAd initializes
 * the SDK through GoogleRequestBuilder and builds an AdLoader. The loader's native callback goes
 * to handleAdReceived, and its AdListener reports failures and closes. handleAdReceived keeps the
 * SDK ad for clickAds, which wraps the caller's container in a NativeAdView bound to that ad.
 */
package ads.core.network.nativeads;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.AdsLog;
import ads.config.GoogleAdConfig;
import ads.core.network.NativeAdapter;
import ads.core.network.google.GoogleRequestBuilder;

public class GoogleNativeAdapter extends NativeAdapter
{
    private static final String TAG = "BBAdsGoogleNative";

    /**
     * Passed to the request builder together with extras. When both are null, the request gets no
     * content URL and no keywords.
     */
    private String placementId                                          = null;
    private Bundle extras                                               = null;
    private GoogleAdConfig adConfig                                     = null;
    /**
     * The SDK ad from the last successful receive; clickAds binds it to the view it builds.
     */
    private NativeAd nativeAd = null;
    private NativeAdView adView                                         = null;

    /**
     * Only stores the context and config; the SDK is not touched until loadAd.
     */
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

    private void handleAdReceived(NativeAd aNativeAd)
    {
        try
        {
            // With a listener set, a null ad is reported as a failure and handling stops.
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
            if (aNativeAd.getImages() != null)
            {
                // The array is sized to the image list, so an ad with three images gives three
                // slots. A slot whose URI lookup throws stays null while the other slots are still
                // filled.
                int length = aNativeAd.getImages().size();
                imageUrls = new String[length];

                for(int i = 0; i < length; ++i)
                {
                    if (i < aNativeAd.getImages().size())
                    {
                        try
                        {
                            imageUrls[i] = aNativeAd.getImages().get(i).getUri().toString();
                        }
                        catch(Exception e)
                        {
                            AdsLog.exception(TAG, "handleAdsReceived", e);
                        }
                    }
                }
            }

            data.headline = aNativeAd.getHeadline();
            aNativeAd.getAdvertiser();
            data.body = aNativeAd.getBody();
            data.callToAction = aNativeAd.getCallToAction();
            data.imageUrls = imageUrls;
            // If anything here throws, the catch below leaves adData and loaded unchanged and no
            // callback fires.
            // An icon is optional: without one iconUrl stays null and the load is still reported.
            data.iconUrl = aNativeAd.getIcon() != null ? aNativeAd.getIcon().getUri().toString() : null;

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

    @Override
    public void clickAds(ViewGroup container) {
        try {

            // Each call builds a new NativeAdView bound to the stored ad and registers the
            // container as its call-to-action, body and headline views. The wrapper is then added
            // inside the container, so the whole container acts as the clickable ad area.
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
            GoogleRequestBuilder.initialize(context);

            // The ad unit comes from the config, while the request itself is built later from
            // placementId and extras.
            AdLoader.Builder builder = new AdLoader.Builder(context, adConfig.adUnitId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener()
            {
                @Override
                public void onNativeAdLoaded(NativeAd ad)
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

            AdListener adListener = new AdListener()
            {
                @Override
                public void onAdFailedToLoad(LoadAdError errorCode)
                {
                    // The listener hears of the failure before the SDK's message is logged
                    // together with the ad unit.
                    try
                    {
                        if (listener != null)
                        {
                            listener.onFailed();
                        }
                        AdsLog.error(TAG, "Load ad error with ad unit " + adConfig.adUnitId + "; with message = " + errorCode.getMessage());
                    }
                    catch (Exception e) {
                    }
                }

                @Override
                public void onAdClosed() {
                    // A close is forwarded so that NativeAds can pass it on to its owner.
                    super.onAdClosed();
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

            builder.withAdListener(adListener);

            NativeAdOptions.Builder optionBuilder = new NativeAdOptions.Builder();
            // Image assets come back as URLs rather than downloaded drawables, and
            // handleAdReceived reads those URLs through getUri.
            optionBuilder.setReturnUrlsForImageAssets(true);
            optionBuilder.setAdChoicesPlacement(1);
            builder.withNativeAdOptions(optionBuilder.build());

            // The load is asynchronous; the result arrives later through the native-ad callback or
            // the AdListener above.
            builder.build().loadAd(GoogleRequestBuilder.buildRequest(placementId, extras).build());
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "loadAdsPartner", e);
        }
    }

    /**
     * Plain holder for the ad's headline, body, call to action, image URLs and icon URL, which
     * NativeAds hands to its owner through getLoadedAd. Any field may be null.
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
