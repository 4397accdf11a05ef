/*
 * Test support for the app's Robolectric tests, called in order: startServer first to reset static
 * state and start the API server, startPlayer when playback is needed, then splashToNext or
 * startMain to reach the main screen. After that the find, fragment, list, rows, tap, touch and
 * menu helpers read and drive the screen. await moves the fake main looper in step with real time.
 * tap, touch and tapMenu idle the looper after each action, so posted work has run before a test
 * checks the result.
 */
package com.garvenex.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.garvenex.radio.service.PlayerService;
import com.garvenex.radio.ui.activity.MainActivity;
import com.garvenex.radio.ui.activity.SplashActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodecList;

import radioapi.RadioApiServer;

/**
 * The host's part the tests share: a replacement API server ApiClient points at, singletons and
 * memory caches emptied between tests, and a clock that runs the main looper while the app's
 * AsyncTasks work.
 */
public final class TestHost {

    /**
     * Space-separated class names relative to com.garvenex.radio; startServer sets the static
     * field named instance in each to null, and a class listed here without that field makes
     * startServer throw NoSuchFieldException.
     */
    private static final String SINGLETONS = "browse.BrowseFragment channel.cache.ChannelRepository "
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
            // setAccessible lets set(null, null) write the static field whatever its access
            // modifier; the null target is what marks the field as static.
            Field field = Class.forName("com.garvenex.radio." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field caches = Class.forName("com.garvenex.radio.cache.CacheRegistry").getDeclaredField("caches");
        caches.setAccessible(true);
        Field map = Class.forName("com.garvenex.radio.cache.ExpiringCache").getDeclaredField("map");
        map.setAccessible(true);
        // CacheRegistry.caches is a static map whose values are ExpiringCache objects; each one's
        // private map field holds an LruCache, which evictAll empties in place, so the registry
        // keeps the same cache objects.
        for (Object cache : ((Map<?, ?>) caches.get(null)).values()) {
            ((LruCache<?, ?>) map.get(cache)).evictAll();
        }

        // The chosen country is a static too; a fresh start has none.
        AppGlobals.currentCountry = null;
        AppGlobals.currentState = null;

        RadioApiServer server = new RadioApiServer(json);
        // Port 0 lets the system pick the port, and getBaseUrl then reports the address that was
        // actually bound.
        server.start(0);
        System.setProperty("radio.api.server", server.getBaseUrl());
        return server;
    }

    /**
     * Creates the PlayerService MainApplication starts, with the host's audio decoder and speaker:
     * without the decoder ExoPlayer finds no track it can play. Robolectric's AudioTrack takes all
     * audio at once, so the player would race to the live edge and only buffer; the speaker takes
     * what the player writes at the stream's rate instead (the replacement server's MP3 is 128 kbps,
     * 16 bytes a millisecond), as a device does. Robolectric drops the listener after each test.
     */
    public static PlayerService startPlayer() {
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            try {
                // Sleeps one millisecond per 16 bytes, so a 3200-byte write holds the writing
                // thread for 200 ms, the time that audio takes to play.
                Thread.sleep(data.length / 16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Registers an audio/mpeg decoder at 44100 Hz mono, so a codec lookup for MP3 finds a
        // match.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("fake.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 44100, 1)).build())
                .build());
        // create() runs the service's onCreate only; the service is neither bound nor started with
        // an intent.
        return Robolectric.buildService(PlayerService.class).create().get();
    }

    /** Launches SplashActivity with the intent and returns the intent it then starts. */
    public static Intent splashToNext(Intent launch) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so the
        // assignment inside the condition keeps the intent the check saw; if none appears within
        // 15 s, null is returned.
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Runs the main looper on the fake clock in step with real time until done, for at most 15 s:
     * background tasks and the streams take real time, and a player whose clock outruns its live
     * stream only buffers.
     */
    public static boolean await(BooleanSupplier done) throws Exception {
        // The deadline is in real wall-clock time, and each pass advances the fake clock by 10 ms
        // after a 10 ms real sleep, so the two clocks stay close.
        long end = System.currentTimeMillis() + 15000;
        // done is checked before the deadline, so a condition that is already true returns at once
        // without advancing the clock.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return true;
    }

    /** The shipped server data, to change before startServer. */
    public static JSONObject data() throws Exception {
        // The resource is looked up relative to RadioApiServer's package, and a new object is
        // parsed on each call, so edits to one copy do not reach the next.
        return new JSONObject(new String(RadioApiServer.class.getResourceAsStream("radio-data.json").readAllBytes(),
                StandardCharsets.UTF_8));
    }

    /** Starts the app from the launcher through SplashActivity to the main screen. */
    public static MainActivity startMain() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splashToNext(launch)).setup().get();
        // idle() runs only tasks that are already due on the main looper, without advancing the
        // clock, so delayed posts stay pending.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The last added fragment of the class, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // found is overwritten on every match, so the last matching added fragment in the
            // manager's list wins; fragments that are not added are skipped.
            found = type.isInstance(f) && f.isAdded() ? type.cast(f) : found;
        }
        return found;
    }

    /** The first view of the type under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list on the screen of the last added fragment of the class. */
    public static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type) {
        // Needs an added fragment of the type that has a view, since fragment() returns null when
        // it finds none.
        return find(fragment(activity, type).getView(), RecyclerView.class);
    }

    /** The first text of each row the list shows (loading rows have none). */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A list that is not visible yields no rows, and only children currently laid out are
        // read, so rows scrolled out of view are left out.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            TextView text = find(list.getChildAt(i), TextView.class);
            if (text != null) {
                rows.add(text.getText().toString());
            }
        }
        return rows;
    }

    /** Taps the view and lets the main looper run what the tap posted. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the screen at x, y as a finger would (down, then up), through the window's views. */
    public static void touch(Activity activity, float x, float y) {
        View screen = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Both events share down time t, and the up event is stamped 50 ms later; dispatching
        // through the decor view lets the window's own hit testing choose the target view.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row's click area (each row layout's first child). */
    public static void tapRow(RecyclerView list, int position) throws Exception {
        // Waits up to 15 s for the position to be laid out, then looks the holder up again,
        // because the lambda's result is not kept.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        tap(((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(0));
    }

    /** The action bar menu (the first Toolbar on the screen is the main one). */
    public static Menu menu(Activity activity) {
        return find(activity.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    public static void tapMenu(Activity activity, int id) {
        // Runs the item's action directly, without opening the menu, and then idles the looper so
        // the work it posted runs.
        menu(activity).performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
