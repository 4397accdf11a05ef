package com.garvenex.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.collection.LruCache;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.garvenex.radio.service.PlayerService;
import com.garvenex.radio.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import radioapi.RadioApiServer;

/**
 * The host's part the tests share: a replacement API server ApiClient points at, singletons and
 * memory caches emptied between tests, and a clock that runs the main looper while the app's
 * AsyncTasks work.
 */
public final class TestHost {

    private static final String SINGLETONS = "MainApplication browse.PlayerFragment channel.cache.ChannelRepository "
            + "channel.cache.DiskChannelCache config.ConfigCache config.ConfigRepository "
            + "countries.CountryDiskCache countries.CountryRepository data.ads.NativeAdManager "
            + "data.alarm.AlarmPrefs data.favourite.FavouriteCache data.favourite.FavouriteManager data.genre.GenreDiskCache "
            + "data.genre.GenreRepository data.localize.LocalizePrefs "
            + "data.localize.LocalizeRepository data.user.UserPrefs data.user.UserRepository e.recent.RecentChannelManager "
            + "e.search.SearchRepository e.setting.PlaybackSettings e.setting.SettingStorage "
            + "e.state.LocalStateStore e.state.StateRepository service.PlayerService";

    private TestHost() {
    }

    /**
     * Starts a server on a free loopback port with empty app state, and points ApiClient at it.
     * A null json serves the shipped data.
     */
    public static RadioApiServer startServer(String json) throws Exception {
        for (String name : SINGLETONS.split(" ")) {
            Field field = Class.forName("com.garvenex.radio." + name).getDeclaredField("instance");
            if (!Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        Field caches = Class.forName("com.garvenex.radio.cache.CacheRegistry").getDeclaredField("caches");
        caches.setAccessible(true);
        Field map = Class.forName("com.garvenex.radio.cache.ExpiringCache").getDeclaredField("map");
        map.setAccessible(true);
        for (Object cache : ((Map<?, ?>) caches.get(null)).values()) {
            ((LruCache<?, ?>) map.get(cache)).evictAll();
        }

        // The chosen country is a static too; a fresh start has none.
        AppGlobals.configPrimary = null;
        AppGlobals.configSecondary = null;

        RadioApiServer server = new RadioApiServer(json);
        server.start(0);
        System.setProperty("radio.api.server", server.getBaseUrl());
        return server;
    }

    /**
     * Creates the PlayerService MainApplication starts, with the host's audio decoder: without one
     * ExoPlayer finds no track it can play.
     */
    public static PlayerService startPlayer() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("fake.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 44100, 1)).build())
                .build());
        return Robolectric.buildService(PlayerService.class).create().get();
    }

    /** Launches SplashActivity with the intent and returns the intent it then starts. */
    public static Intent splashToNext(Intent launch) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Runs the main looper on the fake clock in 20 ms steps until done, for at most 15 s of real
     * time: background tasks and ExoPlayer's loading take real time.
     */
    public static boolean await(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(1);
        }
        return true;
    }
}
