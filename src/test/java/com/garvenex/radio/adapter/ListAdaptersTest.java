/*
 * Tests the app's list adapters, each in a bare RecyclerView inside a plain Activity under a plain
 * Application, so the app's own startup does not run. show() builds the list, lets the given
 * function create the adapter for it, sets the adapter and idles the main looper so rows are laid
 * out. row() and tile() then read the bound view holders; tile() checks whether a row's image view
 * holds a TextDrawable, which the tests expect wherever no cover image is shown.
 */
package com.garvenex.radio.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvenex.radio.data.model.Category;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.data.model.State;
import com.garvenex.radio.res.ViewIds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import radioapi.RadioApiServer;
import com.amulyakhare.textdrawable.TextDrawable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListAdaptersTest {

    /**
     * A field initializer, so the new test instance JUnit makes for each test also gets a new
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RecyclerView show(Function<RecyclerView, RecyclerView.Adapter> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(adapter.apply(list));
        // Idling runs layout and any work posted while binding, before the test reads rows.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static Object row(RecyclerView list, int position) {
        // Returns null for a position with no bound view holder, such as one that is not laid out.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static boolean tile(Object row, int imageId) {
        return ((RecyclerView.ViewHolder) row).itemView.<ImageView>findViewById(imageId).getDrawable() instanceof TextDrawable;
    }

    @Test
    public void channelsGetATileWithoutCoverALoadingRowForNullAndLoadMoreOnceUntilReset() {
        Channel jazz = new Channel();
        jazz.name = "Jazz FM";
        // An empty cover string is the case row 0 checks: it must still get a tile.
        jazz.cover = "";
        // The null entry becomes the loading row; the list is mutable so rows can be appended
        // later.
        List<Channel> items = new ArrayList<>(Arrays.asList(jazz, null));
        // One-element arrays let the lambdas update the page counter and keep the adapter, since
        // lambdas can capture only effectively final locals.
        int[] pages = {0};
        ChannelAdapter[] adapter = {null};
        RecyclerView list = show(rv -> {
            adapter[0] = new ChannelAdapter(activity, items, rv);
            adapter[0].setLoadMoreListener(() -> pages[0]++);
            return adapter[0];
        });

        assertTrue(tile(row(list, 0), ViewIds.channelLogo));
        assertTrue(row(list, 1) instanceof ChannelAdapter.LoadingViewHolder);
        assertEquals(1, pages[0]);

        // Each added row changes the visible range, which RecyclerView reports as a scroll.
        items.add(jazz);
        adapter[0].notifyItemInserted(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Still 1: more scrolls were reported, but the adapter asks only once until resetLoadMore
        // is called.
        assertEquals(1, pages[0]);
        adapter[0].resetLoadMore();
        items.add(jazz);
        adapter[0].notifyItemInserted(3);
        shadowOf(Looper.getMainLooper()).idle();
        // After the reset, the next reported scroll asks again, so the count reaches 2.
        assertEquals(2, pages[0]);
    }

    @Test
    public void aRecycledRowBoundToAChannelWithoutCoverKeepsItsTileWhenTheOldCoverArrives() throws Exception {
        RadioApiServer server = new RadioApiServer();
        server.start(0);
        try {
            Channel covered = new Channel();
            covered.name = "Rock FM";
            // The cover URL points at the local server, so binding row 0 starts a real image load
            // for Rock FM.
            covered.cover = server.getBaseUrl() + "/cover/1.png";
            Channel plain = new Channel();
            plain.name = "Jazz FM";
            ChannelAdapter[] adapter = {null};
            RecyclerView list = show(rv -> adapter[0] = new ChannelAdapter(activity, Arrays.asList(covered, plain), rv));

            // The row that waits for Rock FM's cover is recycled for Jazz FM.
            RecyclerView.ViewHolder row = (RecyclerView.ViewHolder) row(list, 0);
            // Binding position 1 straight into that holder reuses its views for Jazz FM, which has
            // no cover, while the Rock FM load may still be under way.
            adapter[0].onBindViewHolder(row, 1);
            // About 2 s of real time, with the fake clock moved in step, so the earlier load can
            // finish and post its result.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }

            // Passes only if the late Rock FM cover did not replace Jazz FM's tile.
            assertTrue(tile(row, ViewIds.channelLogo));
        } finally {
            server.stop();
        }
    }

    @Test
    public void channelListShowsTheAdRowAtPositionThreeOnceLoaded() {
        List<Channel> items = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Channel channel = new Channel();
            channel.name = "Station " + i;
            items.add(channel);
        }
        ChannelAdapter[] adapter = {null};
        RecyclerView list = show(rv -> adapter[0] = new ChannelAdapter(activity, items, rv));
        // Ads are preloaded 200 ms after the adapter is made; the ad network answers on later posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Makes every row bind again now that the ad has had time to load.
        adapter[0].notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();

        View ad = ((RecyclerView.ViewHolder) row(list, 3)).itemView.findViewById(ViewIds.adContainer);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad 2247696110", ((TextView) ad.findViewById(ViewIds.adHeader)).getText().toString());
        // Position 2's ad container is hidden, so the ad appears only at position 3.
        assertEquals(View.GONE, ((RecyclerView.ViewHolder) row(list, 2)).itemView.findViewById(ViewIds.adContainer).getVisibility());
    }

    @Test
    public void otherListsShowTheirRowsAndALoadingRowForNull() {
        Country country = new Country();
        country.name = "France";
        Category genre = new Category();
        genre.name = "Jazz";
        State state = new State();
        state.name = "Texas";

        RecyclerView search = show(rv -> new SearchAdapter(activity, Arrays.asList("rock", null), rv));
        RecyclerView countries = show(rv -> new CountryAdapter(activity, Arrays.asList(country, null), rv));
        RecyclerView genres = show(rv -> new GenreAdapter(activity, Arrays.asList(genre, null), rv));
        RecyclerView states = show(rv -> new StateAdapter(activity, Arrays.asList(state, null), rv));

        // Each adapter turns a null item into a loading row with its own holder class.
        assertTrue(row(search, 0) instanceof SearchAdapter.SearchViewHolder);
        assertTrue(row(search, 1) instanceof SearchAdapter.ProgressViewHolder);
        assertTrue(tile(row(countries, 0), ViewIds.itemImage));
        assertTrue(row(countries, 1) instanceof CountryAdapter.ProgressViewHolder);
        assertTrue(tile(row(genres, 0), ViewIds.itemImage));
        assertTrue(row(genres, 1) instanceof GenreAdapter.ProgressViewHolder);
        // StateAdapter puts its tile in itemIcon, not itemImage.
        assertTrue(tile(row(states, 0), ViewIds.itemIcon));
        assertTrue(row(states, 1) instanceof StateAdapter.LoadingViewHolder);
    }
}
