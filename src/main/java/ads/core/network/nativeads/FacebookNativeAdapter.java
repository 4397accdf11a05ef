/*
 * Loads a Facebook Audience Network native ad for a configured placement and reports the result to
 * an AdapterListener. loadAd registers any test devices, initializes the SDK, creates the NativeAd
 * and starts an asynchronous load. The load's callbacks either mark the adapter loaded or report
 * failure. clickAds then registers the caller's container as the ad's clickable view, so it
 * depends on loadAd having created the ad first. No payload is exposed, because adData stays null
 * on success.
 */
package ads.core.network.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import ads.AdsLog;
import ads.config.FacebookAdConfig;
import ads.core.network.NativeAdapter;

import java.util.ArrayList;

public class FacebookNativeAdapter extends NativeAdapter
{
    private static final String TAG = "BBAdsFacebookNative";

    /**
     * Created by loadAd and used by clickAds; each loadAd call replaces it with a new instance.
     */
    private NativeAd nativeAd             = null;
    private FacebookAdConfig adConfig     = null;
    private MediaView mediaView           = null;
    private MediaView adIconView          = null;

    /**
     * Only stores the context and config; nothing is contacted until loadAd.
     */
    public FacebookNativeAdapter(Context context, FacebookAdConfig ads)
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

    @Override
    public void clickAds(ViewGroup container)
    {
        try
        {
            // The whole container is the single clickable view, so a tap anywhere inside it counts
            // as an ad click.
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(container);

            nativeAd.registerViewForInteraction(container, mediaView, adIconView, clickableViews);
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
            // Test devices are registered before the SDK is initialized and the ad is created; a
            // null or empty list registers none.
            ArrayList<String> testDevices = AdsLog.getFacebookTestDevices();
            if ((testDevices != null) && (testDevices.size() != 0))
            {
                for (String item : testDevices)
                {
                    AdSettings.addTestDevice(item);
                }
            }

            AudienceNetworkAds.initialize(context);
            nativeAd = new com.facebook.ads.NativeAd(context, adConfig.placementId);

            // The load callbacks forward to the AdapterListener set before loading and catch their
            // own exceptions, so nothing is thrown back into the SDK.
            nativeAd.setAdListener(new NativeAdListener()

            {
                @Override
                public void onAdLoaded(Ad ad)
                {
                    try
                    {
                        // A callback for any other Ad instance, such as one from a replaced
                        // earlier load, is reported as a failure rather than a load.
                        if (ad != nativeAd)
                        {
                            if (listener != null)
                            {
                                listener.onFailed();
                            }
                            return;
                        }

                        // adData stays null on success, since the Facebook ad itself is kept in
                        // nativeAd for clickAds.
                        if (listener != null) {
                            loaded = true;
                            adData = null;
                            listener.onLoaded();
                        }
                    }
                    catch (Exception e)
                    {
                        AdsLog.exception(TAG, "onAdLoaded", e);
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError)
                {
                    try
                    {
                        // Any load error is reported as a plain failure; the AdError details are
                        // not passed on.
                        if (listener != null)
                        {
                            listener.onFailed();
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }

                // Clicks and impressions need no action here.
                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Media arrives after onAdLoaded and closes nothing, so the owner is not told.
                }
            });

            nativeAd.loadAd();
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "loadAdsPartner", e);
        }
    }
}
