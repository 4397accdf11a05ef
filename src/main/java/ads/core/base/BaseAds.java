/*
 * Runs the request cycle shared by ad formats. loadAds asks AdsManager to prepare the zone. The
 * prepare callback's onReady posts a runnable, and that runnable requests ads for the zone and ad
 * type. The answer returns through adListener, which dispatches to the subclass hooks for an empty
 * result, a Facebook config or a Google config. Subclasses retry through the same path with
 * reloadAds and restore the budget with resetRetries. zoneId must be set before loadAds.
 */
package ads.core.base;

import android.content.Context;
import android.os.Handler;

import ads.AdsLog;
import ads.config.FacebookAdConfig;
import ads.config.GoogleAdConfig;
import ads.core.AdsListener;
import ads.listener.AdsNetworkListener;
import ads.listener.SdkCallback;
import ads.manager.AdsManager;

public abstract class BaseAds
{
    private static final String TAG = "BBAdsAbstractBase";

    protected abstract String getAdType();

    protected Context context = null;
    /**
     * Remaining retries. reloadAds keeps retrying while this is zero or more and counts down after
     * each retry; resetRetries sets it back to 5.
     */
    private int retryCount    = 5;
    protected String appId    = null;
    protected String zoneId   = null;

    protected boolean loaded = false;

    protected AdsListener listener = null;
    private SdkCallback partnerListener = null;

    protected Handler handler                      = null;
    protected Runnable runnable                    = null;
    protected AdsNetworkListener adListener        = null;

    public BaseAds(Context context)
    {
        this.context = context;

        runnable = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    AdsManager.getInstance().requestAds(appId, zoneId, getAdType(), adListener);
                }
                catch(Exception e)
                {
                    AdsLog.exception(TAG, "BBAdsAbstractBase", e);
                }
            }
        };

        adListener = new AdsNetworkListener()
        {
            @Override
            public void onAdsEmpty()
            {
                BaseAds.this.onAdsEmpty();
            }

            @Override
            public void onFacebookAds(FacebookAdConfig ads)
            {
                onAdsFacebook(ads);
            }

            @Override
            public void onGoogleAds(GoogleAdConfig ads)
            {
                onAdsGoogle(ads);
            }
        };

        // Receives AdsManager's prepare result. Errors go straight to the owner's listener, and
        // readiness starts the request.
        partnerListener = new SdkCallback() {

            @Override
            public void onError(int code, String error) {
                if(listener != null)
                    listener.onError(code, error);
            }

            @Override
            public void onReady() {
                startAdsScheduleRightNow();
            }
        };
    }

    /**
     * Only logs a warning when zoneId is null or empty. Otherwise the actual request starts only
     * after the prepare callback reports ready.
     */
    public void loadAds()
    {
        try
        {
            if ((this.zoneId == null) || (this.zoneId.length() == 0)) {
                AdsLog.warning(TAG, "Zone ID can not be null or empty");
                return;
            }

            AdsManager.getInstance().prepareAds(appId, this.zoneId, getAdType(), partnerListener);
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "loadAds", e);
        }
    }

    protected abstract void onAdsEmpty();
    protected abstract void onAdsFacebook(FacebookAdConfig ads);
    protected abstract void onAdsGoogle(GoogleAdConfig ads);

    /**
     * Returns true after starting another load and spending one retry. Starting from 5, calls
     * succeed while the count is 5, 4, 3, 2, 1 and 0, so six reloads run before it returns false
     * at -1.
     */
    protected boolean reloadAds()
    {
        try
        {
            if (retryCount < 0)
            {
                return false;
            }

            loadAds();
            retryCount--;
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "reloadAds", e);
            return false;
        }

        return true;
    }

    protected void resetRetries()
    {
        retryCount = 5;
    }

    public void setListener(AdsListener listener)
    {
        this.listener = listener;
    }

    public void setAppId(String id)
    {
        this.appId = id;
    }

    public void setZoneId(String id)
    {
        this.zoneId = id;
    }

    /**
     * Creates the Handler lazily on the calling thread's looper. When a Handler already exists,
     * the pending runnable is removed first, so repeated ready signals do not queue duplicate
     * requests.
     */
    protected void startAdsScheduleRightNow()
    {
        try
        {
            if (handler == null)
            {
                handler = new Handler();
            }
            else
            {
                handler.removeCallbacks(runnable);
            }

            handler.post(runnable);
        }
        catch(Exception e)
        {
            AdsLog.exception(TAG, "startAdsScheduleRightNow", e);
        }
    }
}
