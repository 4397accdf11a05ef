/*
 * Keeps preloaded native ad objects keyed by placement id and list row, for a list that shows ads
 * at rows 3, 8, 15, 25 and 35. preloadAds must run before getNativeAd can return anything. It
 * creates or reuses one NativeAds per requested row, configures it and starts loading it, then
 * stores it under the placement id. isAdPosition answers from a static table of enabled rows that
 * the private constructor fills. Failures are logged and produce null or false rather than
 * exceptions.
 */
package com.garvenex.radio.data.ads;

import android.content.Context;

import ads.core.AdsErrors;
import ads.core.AdsListener;
import ads.core.NativeAds;

import lib.util.log.Logger;

import java.util.HashMap;

public class NativeAdManager {

    private final static String TAG = NativeAdManager.class.getSimpleName();

    /**
     * getAdPositions hands out this array itself, so a caller writing into it changes the
     * positions for everyone.
     */
    private static final int[] adPositions = new int[] { 3, 8, 15, 25, 35 };
    /**
     * Static but filled by the private constructor with every row in adPositions set to true; it
     * stays null until the first getInstance.
     */
    private static HashMap<Integer, Boolean> positionEnabled = null;
    private static NativeAdManager instance = null;

    private HashMap<String, String> placementIds = null;
    /**
     * Maps a placement id to a map of row to its ad object, filled only by preloadAds.
     */
    private HashMap<String, HashMap<Integer, NativeAds>> adsByPlacement = null;

    private NativeAdManager() {

        positionEnabled = new HashMap<>();
        for (int position: adPositions) {
            positionEnabled.put(position, true);
        }

        adsByPlacement = new HashMap<>();

        placementIds = new HashMap<>();
        placementIds.put("com.garvenex.radio", "YOUR_NATIVE_ZONE_ID");
    }

    /**
     * Get instance
     */
    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    /**
     * Get ad positions
     */
    public int[] getAdPositions() {
        return adPositions;
    }

    /**
     * Get native ads
     *
     * @param placementId
     * @param position
     */
    public NativeAds getNativeAd(final String placementId, final int position) {

        NativeAds ad = null;

        try {
            HashMap<Integer, NativeAds> adset = adsByPlacement.get(placementId);
            // Null when nothing was preloaded for this placement; past this check, null means the
            // row itself was never preloaded.
            if (adset == null || adset.size() == 0) {
                return null;
            }

            ad = adset.get(position);

        } catch (Exception e) {
            Logger.error(TAG, "getNativeAds", e);
        }

        return ad;
    }

    /**
     * Check if position is for ads
     *
     * @param position
     */
    public boolean isAdPosition(final int position) {

        boolean isAds = false;
        try {
            if (positionEnabled != null) {
                // For a row not in the map, get returns null and unboxing it throws; the catch
                // logs that and returns false, so row 4 gives false and row 8 gives true.
                isAds = positionEnabled.get(position);
            }
        } catch (Exception e) {
            Logger.error(TAG, "isAdsPosition", e);
        }

        return isAds;
    }

    /**
     * Preload ads
     *
     * @param context
     * @param placementId
     * @param positions
     */
    public void preloadAds(final Context context, final String placementId, final int[] positions) {

        try {
            // The zone is looked up under a fixed key, not under placementId, so every placement
            // shares one zone id; without one, nothing is loaded.
            String zoneId = placementIds.get("com.garvenex.radio");
            if (zoneId == null || zoneId.length() == 0) {
                return;
            }

            HashMap<Integer, NativeAds> adset = adsByPlacement.get(placementId);
            if (adset == null) {
                adset = new HashMap<>();
            }

            for (int i = 0; i < positions.length; i++) {

                // An ad already stored for this row is reused and loaded again rather than
                // replaced.
                NativeAds ads = adset.get(positions[i]);
                if (ads == null) {
                    ads = new NativeAds(context);
                }

                ads.setZoneId(zoneId);
                // Joins placement and row, so placement p at row 8 gets the app id p-8.
                ads.setAppId(placementId + "-" + positions[i]);
                // A fresh listener is set on each preload, and it only logs load errors.
                ads.setListener(new AdsListener() {

                    @Override
                    public void onError(int error, String message) {
                        super.onError(error, message);
                        Logger.error(TAG,"ERROR: " + error + ", " + AdsErrors.getErrorMessage(error));
                    }
                });
                ads.loadAds();

                adset.put(positions[i], ads);
            }

            // Storing after the loop puts a newly created set in place; a null positions array
            // throws before this point, so nothing is stored.
            adsByPlacement.put(placementId, adset);
        } catch (Exception e) {
            Logger.error(TAG, "preloadAds", e);
        }
    }
}
