/*
 * Callbacks for prepareAds. AdsManager.prepareAds calls only onReady, on the main thread.
 */
package ads.listener;

/**
 * AdsManager's answer to prepareAds.
 */
public interface SdkCallback
{
    void onError(int code, String error);

    void onReady();
}
