package com.garvenex.radio;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.collection.LruCache;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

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

    /** Starts a server on a free loopback port with empty app state, and points ApiClient at it. */
    public static RadioApiServer startServer() throws Exception {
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

        RadioApiServer server = new RadioApiServer();
        server.start(0);
        System.setProperty("radio.api.server", server.getBaseUrl());
        return server;
    }

    /** Runs the main looper in 50 ms steps, letting background tasks finish, until done or 10 s. */
    public static boolean await(BooleanSupplier done) throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                Thread.sleep(20);
            }
        }
        return false;
    }
}
