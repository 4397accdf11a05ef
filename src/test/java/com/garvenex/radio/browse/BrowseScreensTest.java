package com.garvenex.radio.browse;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvenex.radio.R;
import com.garvenex.radio.cache.CacheRegistry;
import com.garvenex.radio.cache.ExpiringCache;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import radioapi.RadioApiServer;

// Browse screens hosted one at a time in a plain AppCompatActivity, against the replacement server.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowseScreensTest {

    private final RadioApiServer server = new RadioApiServer();
    private AppCompatActivity activity;

    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Before
    public void setUp() throws Exception {
        // Repositories are singletons holding an earlier test's Context, and memory caches outlive it.
        for (String name : ("countries.CountryRepository countries.CountryDiskCache e.state.StateRepository "
                + "e.state.LocalStateStore channel.cache.ChannelRepository channel.cache.DiskChannelCache").split(" ")) {
            field(Class.forName("com.garvenex.radio." + name), "instance").set(null, null);
        }
        for (Object cache : ((Map<?, ?>) field(CacheRegistry.class, "caches").get(null)).values()) {
            ((LruCache<?, ?>) field(ExpiringCache.class, "map").get(cache)).evictAll();
        }
        server.start(0);
        System.setProperty("radio.api.server", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Pushes the fragment into the one container the screens push into, as the main screen does.
    private <T extends Fragment> T show(T fragment, Bundle args) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        activity = controller.get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        controller.setup();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.fragment_container);
        activity.setContentView(container);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment)
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    private static Bundle args(String source, String country) {
        Bundle args = new Bundle();
        args.putString("SOURCE", source);
        args.putString("COUNTRY", country);
        return args;
    }

    @Test
    public void topStationsPageInUntilTheLastPage() throws Exception {
        show(new GenreStationsFragment(false), args("TOP", null));
        // Each scroll to the end of the list asks for the next page, until an empty page ends it.
        waitFor(() -> list().getAdapter().getItemCount() == 10);
        waitFor(() -> {
            list().scrollBy(0, 100000);
            return list().getAdapter().getItemCount() == 32;
        });
        for (int i = 0; i < 32; i++) {
            assertNotNull(((com.garvenex.radio.adapter.ChannelAdapter) list().getAdapter()).getItem(i));
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
