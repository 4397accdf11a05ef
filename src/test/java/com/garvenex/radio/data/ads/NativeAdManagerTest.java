/*
 * Exercises the native-ad path under Robolectric: NativeAdManager.preloadAds fills slots for a key
 * and its positions, the test drains the main looper so the ad answers land, and getNativeAd then
 * reads one slot back. The order matters: preload first, idle second, read last, or the slot is
 * read before any answer exists. The last test skips the manager and drives GoogleNativeAdapter
 * and FacebookNativeAdapter directly through reflection, counting their listener callbacks in one
 * shared array.
 */
package com.garvenex.radio.data.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ads.config.FacebookAdConfig;
import ads.config.GoogleAdConfig;
import ads.core.NativeAds;
import ads.core.network.AdapterListener;
import ads.core.network.nativeads.FacebookNativeAdapter;
import ads.core.network.nativeads.GoogleNativeAdapter;

// A plain Application: the ads need no app start-up (MainApplication starts the player service).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdManagerTest {

    @Test
    public void preloadedSlotHoldsTheGoogleAdOnceTheNetworkAnswers() {
        NativeAdManager.getInstance().preloadAds(RuntimeEnvironment.getApplication(), "CHANNEL-1", new int[] {3, 8});
        // Runs every task queued on the main looper; the assertions below rely on the ad answer
        // having been delivered by then.
        shadowOf(Looper.getMainLooper()).idle();

        NativeAds ads = NativeAdManager.getInstance().getNativeAd("CHANNEL-1", 3);
        assertTrue(ads.isAdsLoaded());
        // The cast holds only when the slot was filled by the Google adapter; data from any other
        // adapter would throw ClassCastException here.
        GoogleNativeAdapter.AdData ad = (GoogleNativeAdapter.AdData) ads.getLoadedAd();
        assertEquals("Ad 2247696110", ad.headline);
        // endsWith leaves the host part of the URL unchecked and pins only the path.
        assertTrue(ad.iconUrl.endsWith("/cover/2247696110.png"));
        // The expected data reuses the icon as the first image.
        assertEquals(ad.iconUrl, ad.imageUrls[0]);
    }

    @Test
    public void zoneAnsweredEmptyStaysUnloadedAndReportsErrorAfterRetries() {
        // The override only has to last through preloading and idling; finally clears it before
        // the slot is read, and also when preloading throws, so it cannot leak into later tests in
        // this JVM.
        System.setProperty("radio.ads.YOUR_NATIVE_ZONE_ID", "none");
        try {
            NativeAdManager.getInstance().preloadAds(RuntimeEnvironment.getApplication(), "GENRE-2", new int[] {3});
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("radio.ads.YOUR_NATIVE_ZONE_ID");
        }

        NativeAds ads = NativeAdManager.getInstance().getNativeAd("GENRE-2", 3);
        assertFalse(ads.isAdsLoaded());
        assertNull(ads.getLoadedAd());
        // A count of exactly one means the retries end in a single reported error rather than one
        // line per attempt.
        assertEquals(1, ShadowLog.getLogsForTag("NativeAdManager").stream()
                .filter(l -> l.msg.equals("ERROR: -2, There is error when getting ads")).count());
    }

    @Test
    public void adaptersReportAGoogleAdWithoutIconAndNoCloseWhenFacebookMediaArrives() {
        // Cell 0 counts onLoaded and cell 1 counts onClosed; both adapters share this listener, so
        // the totals add up across them.
        int[] loadedClosed = new int[2];
        AdapterListener counter = new AdapterListener() {
            @Override
            public void onLoaded() {
                loadedClosed[0]++;
            }

            @Override
            public void onClosed() {
                loadedClosed[1]++;
            }
        };
        GoogleNativeAdapter google = new GoogleNativeAdapter(RuntimeEnvironment.getApplication(), new GoogleAdConfig());
        google.setListener(counter);
        // Calls the private receive handler directly with a hand-built NativeAd whose trailing
        // nulls leave it without an icon, so no network request is involved.
        ReflectionHelpers.callInstanceMethod(google, "handleAdReceived",
                ClassParameter.from(NativeAd.class, new NativeAd("Ad", "Body", "Open", null, null)));

        FacebookNativeAdapter facebook = new FacebookNativeAdapter(RuntimeEnvironment.getApplication(), new FacebookAdConfig());
        facebook.setListener(counter);
        facebook.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // Fetching nativeAd relies on loadAd having created it; its registered listener is then
        // fired by hand, as if the media had finished downloading.
        Ad ad = ReflectionHelpers.getField(facebook, "nativeAd");
        ((NativeAdListener) ReflectionHelpers.getField(ad, "listener")).onMediaDownloaded(ad);

        // {2, 0}: one load from each adapter and no close, so a media download counts as a load
        // and never as a close.
        assertArrayEquals(new int[] {2, 0}, loadedClosed);
    }
}
