package com.garvenex.radio.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvenex.radio.R;
import com.garvenex.radio.cache.CacheRegistry;
import com.garvenex.radio.cache.ExpiringCache;
import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.res.ViewIds;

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
import org.robolectric.fakes.RoboMenuItem;

import radioapi.RadioApiServer;

// Browse screens hosted one at a time in a plain AppCompatActivity, against the replacement server.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowseScreensTest {

    private static final String US = "{\"id\":\"US\",\"code\":\"US\",\"name\":\"United States\",\"state\":true}";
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
    public void statesFilterWithNoMatchThenEmptyTapKeepsOneCopy() throws Exception {
        CountryFilterFragment states = show(new CountryFilterFragment(), args("COUNTRY", US));
        waitFor(() -> list().getAdapter().getItemCount() == 3);
        RoboMenuItem item = new RoboMenuItem();
        states.toggleFilter(item);
        ((EditText) activity.getSupportActionBar().getCustomView().findViewById(R.id.filter_input)).setText("zzz");
        waitFor(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.empty_view).performClick();
        waitFor(() -> false); // gives a reload, if the tap started one, time to land
        states.toggleFilter(item);
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(3, list().getAdapter().getItemCount());
    }

    @Test
    public void pickerSearchWithNoMatchThenEmptyTapKeepsOneCopyAndPickHandsOnTheCountry() throws Exception {
        CountryFragment picker = show(new CountryFragment(), args("LOCAL", null));
        final Country[] picked = new Country[1];
        picker.setSelectionListener(country -> picked[0] = country);
        waitFor(() -> list().getAdapter().getItemCount() == 5);
        EditText search = activity.findViewById(R.id.searchEdit);
        search.setText("zzz");
        waitFor(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.empty_view).performClick();
        waitFor(() -> false); // gives a reload, if the tap started one, time to land
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list().getAdapter().getItemCount());

        list().findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.itemClickArea).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("United Kingdom", picked[0].name);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
