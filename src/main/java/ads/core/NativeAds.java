/*
 * Loads one native ad through whichever network the ad server picks and reports the outcome to the
 * owner's AdsListener. The BaseAds hooks receive the server's answer. A usable Facebook or Google
 * config creates the matching adapter, wires it to the shared adapterListener and starts its load.
 * An empty answer or a missing ID spends a retry through reloadAds and reports ERROR_GET_AD once
 * retries run out. The adapter's callbacks then store the payload, reset the retry budget and
 * forward load, failure and close to the owner. The owner reads the payload with getLoadedAd and
 * registers clicks with clickAds.
 */
package ads.core;

import android.content.Context;
import android.view.ViewGroup;

import ads.AdsLog;
import ads.config.FacebookAdConfig;
import ads.config.GoogleAdConfig;
import ads.core.base.BaseAds;
import ads.core.network.AdapterListener;
import ads.core.network.NativeAdapter;
import ads.core.network.nativeads.FacebookNativeAdapter;
import ads.core.network.nativeads.GoogleNativeAdapter;

public class NativeAds extends BaseAds
{
    private static final String TAG = "BBAdsNative";

    /**
     * Set to the adapter created for the latest network answer, after that adapter's load has been
     * started.
     */
    private NativeAdapter adapter       = null;
    /**
     * Payload copied from the adapter when it reports a load. For the Google adapter this is a
     * GoogleNativeAdapter.AdData; the Facebook adapter leaves it null.
     */
    private Object loadedAd             = null;

    private AdapterListener adapterListener = null;

    public NativeAds(Context context)
    {
        super(context);
        setupListener();
    }

    /**
     * Refreshes loaded from the current adapter, or sets it false when there is none. If the
     * refresh throws, the previously stored value is returned.
     */
    public boolean isAdsLoaded()
    {
        try
        {
            if (adapter != null) {
                loaded = adapter.isLoaded();
            } else {
                loaded = false;
            }
        }
        catch (Exception e)
        {
            AdsLog.exception(TAG, "isAdsLoaded", e);
        }

        return loaded;
    }

    /**
     * Hands the container to the adapter, which registers it as the ad's interactive area. Any
     * exception is swallowed without logging.
     */
    public void clickAds(ViewGroup container)
    {
        try
        {
            adapter.clickAds(container);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Builds the single AdapterListener passed to every adapter this instance creates, so
     * callbacks from either network arrive here.
     */
    protected void setupListener()
    {
        try
        {
            adapterListener = new AdapterListener()
            {
                @Override
                public void onClosed() {
                    super.onClosed();
                    try
                    {
                        AdsLog.debug(TAG, "onClosed");
                        if (listener != null) {
                            listener.onClosed();
                        }
                    } catch (Exception e)
                    {
                        AdsLog.exception(TAG, "onClosed", e);
                    }
                }

                @Override
                public void onFailed()
                {
                    super.onFailed();
                    try
                    {
                        AdsLog.debug(TAG, "onFailed");
                        // A failed network load spends a retry first. The owner hears of the error
                        // only once reloadAds returns false.
                        if (!reloadAds())
                        {
                            if (listener != null)
                            {
                                listener.onError(AdsErrors.ERROR_GET_AD, AdsErrors.getErrorMessage(AdsErrors.ERROR_GET_AD));
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        AdsLog.exception(TAG, "onFailed", e);
                    }
                }

                @Override
                public void onLoaded()
                {
                    super.onLoaded();
                    try
                    {
                        AdsLog.debug(TAG, "onLoaded");
                        // A success restores the full retry budget, so a later failure starts
                        // counting from 5 again.
                        resetRetries();
                        loadedAd = adapter.getAdData();

                        if (adapter == null)
                        {
                            if (listener != null)
                            {
                                listener.onError(AdsErrors.ERROR_GET_AD, AdsErrors.getErrorMessage(AdsErrors.ERROR_GET_AD));
                            }
                        }
                        else {
                            loaded = true;
                            if (listener != null)
                            {
                                listener.onLoaded();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        AdsLog.exception(TAG, "onLoaded", e);
                    }
                }
            };
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "setupAdsData", e);
        }
    }

    @Override
    protected String getAdType()
    {
        return "native";
    }

    @Override
    protected void onAdsEmpty()
    {
        try
        {
            AdsLog.debug(TAG, "onAdsEmpty");
            if (!reloadAds())
            {
                if (listener != null)
                {
                    listener.onError(AdsErrors.ERROR_GET_AD, AdsErrors.getErrorMessage(AdsErrors.ERROR_GET_AD));
                }
            }
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "onAdsEmpty", e);
        }
    }

    @Override
    protected void onAdsFacebook(FacebookAdConfig ads)
    {
        try
        {
            AdsLog.debug(TAG, "onAdsFacebook");
            // A null config or an empty placement ID counts as a failed answer and takes the same
            // retry path as an empty one.
            if ((ads == null) || (ads.placementId == null || ads.placementId.length() == 0))
            {
                AdsLog.debug(TAG, "onAdsFacebook ads is null");
                if (!reloadAds())
                {
                    if (listener != null)
                    {
                        listener.onError(AdsErrors.ERROR_GET_AD, AdsErrors.getErrorMessage(AdsErrors.ERROR_GET_AD));
                    }
                }

                return;
            }

            // The listener is set before loadAd so that the load's callbacks reach this class.
            FacebookNativeAdapter tmp = new FacebookNativeAdapter(context, ads);
            tmp.setListener(adapterListener);
            tmp.loadAd();

            adapter = tmp;
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "onAdsFacebook", e);
        }
    }

    @Override
    protected void onAdsGoogle(GoogleAdConfig ads)
    {
        try
        {
            AdsLog.debug(TAG, "onAdsGoogle");
            // An empty or null ad unit ID is handled the same way as a missing Facebook placement
            // ID.
            if ((ads.adUnitId == null || ads.adUnitId.length() == 0))
            {
                AdsLog.debug(TAG, "onAdsGoogle ads is null");
                if (!reloadAds())
                {
                    if (listener != null)
                    {
                        listener.onError(AdsErrors.ERROR_GET_AD, AdsErrors.getErrorMessage(AdsErrors.ERROR_GET_AD));
                    }
                }

                return;
            }

            GoogleNativeAdapter tmp = new GoogleNativeAdapter(context, ads);
            tmp.setListener(adapterListener);
            tmp.loadAd();

            adapter = tmp;
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "onAdsGoogle", e);
        }
    }

    /**
     * Returns the payload captured at the last reported load, or null before any load.
     */
    public Object getLoadedAd()
    {
        return loadedAd;
    }
}
