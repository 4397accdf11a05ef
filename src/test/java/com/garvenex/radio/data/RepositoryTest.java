/*
 * Tests the data layer's singleton repositories and stores by calling them directly against the
 * server, with no screens. Each test starts its own server. tearDown stops it and clears the
 * radio.api.server property. Several tests stop the server midway, so a later answer can only come
 * from what was kept earlier. The stores are read back through fresh DiskCacheFactory instances to
 * show their data was written, not just held in memory.
 */
package com.garvenex.radio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.garvenex.radio.TestHost;
import com.garvenex.radio.cache.ExpiringCache;
import com.garvenex.radio.channel.cache.ChannelRepository;
import com.garvenex.radio.config.ConfigRepository;
import com.garvenex.radio.countries.CountryRepository;
import com.garvenex.radio.data.favourite.FavouriteManager;
import com.garvenex.radio.data.genre.GenreRepository;
import com.garvenex.radio.data.localize.LocalizeRepository;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.data.model.ChannelGroup;
import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.data.model.State;
import com.garvenex.radio.data.model.Host;
import com.garvenex.radio.data.user.UserPrefs;
import com.garvenex.radio.data.user.UserRepository;
import com.garvenex.radio.e.recent.RecentChannelManager;
import com.garvenex.radio.e.search.SearchRepository;
import com.garvenex.radio.e.state.StateRepository;
import com.garvenex.radio.storage.DiskCacheFactory;
import com.garvenex.radio.storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import radioapi.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
// The data layer needs no app start-up (services, ads), so a plain Application hosts it.
@Config(application = Application.class)
public class RepositoryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private RadioApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the property the server address is read from, so the next test starts with none.
        System.clearProperty("radio.api.server");
    }

    /**
     * A bare channel with only an id and the name "local <id>", so a synced name such as "Golden
     * Gate Rock" shows the server's data replaced it.
     */
    private static Channel channel(String id) {
        Channel channel = new Channel();
        channel.id = id;
        channel.name = "local " + id;
        return channel;
    }

    @Test
    public void countriesCarryTheStateFlagAndComeFromCacheWithTheServerStopped() {
        ArrayList<Country> countries = CountryRepository.getInstance(app).getCountries();
        assertEquals("US", countries.get(0).id);
        assertTrue(countries.get(0).state);
        assertFalse(countries.get(1).state);
        // Once the server is stopped, the 5 countries can only come from the cache.
        server.stop();
        assertEquals(5, CountryRepository.getInstance(app).getCountries().size());
    }

    @Test
    public void genresListEveryGenreWithItsChannelCount() {
        // Genre index 2 counts 6 channels.
        assertEquals(6, GenreRepository.getInstance(app).getGenres().get(2).total);
    }

    @Test
    public void statesOfACountryAndNoneForACountryWithout() {
        ArrayList<State> states = StateRepository.getInstance(app).getState("DE");
        assertEquals("BE", states.get(0).id);
        assertEquals(3, states.get(0).total);
        // A country without states gives null, not an empty list.
        assertNull(StateRepository.getInstance(app).getState("GB"));
    }

    @Test
    public void channelPagesDifferAndAPagePastTheEndIsEmpty() {
        ChannelRepository channels = ChannelRepository.getInstance(app);
        // Pages count from 0: US page 0 holds 10, page 1 starts at id "11", and page 2 lies past
        // the end and is null.
        assertEquals(10, channels.getChannelByCountry("US", 0).size());
        assertEquals("11", channels.getChannelByCountry("US", 1).get(0).id);
        assertNull(channels.getChannelByCountry("US", 2));
        assertEquals("Jazz", channels.getChannelByGenre("jazz", 0).get(5).category);
        assertEquals("Bayern Rock", channels.getChannelByState("DE", "BY", 0).get(0).name);
        assertEquals("London Pop Hits", channels.getChannelByTop(0).get(0).name);
        // Top page 3 is the last and holds 2.
        assertEquals(2, channels.getChannelByTop(3).size());
    }

    @Test
    public void searchFindsByKeywordAndTopKeywordsCountTheSearches() {
        // Six searches for "classical" put it ahead of "jazz" in the top keywords.
        for (int i = 0; i < 6; i++) {
            assertEquals("Empire Classical", SearchRepository.getInstance().getChannelFromSearch("classical").get(0).name);
        }
        assertEquals(Arrays.asList("classical", "jazz"), SearchRepository.getInstance().getTopSearchKeyword("FR").subList(0, 2));
    }

    @Test
    public void configIsKeptOnceFetched() {
        assertEquals("1.0", ConfigRepository.getInstance(app).getConfig().version);
        // The config fetched above must still be returned with the server stopped.
        server.stop();
        assertTrue(ConfigRepository.getInstance(app).getConfig().url.endsWith("/app"));
    }

    @Test
    public void countryIsDetectedByIp() {
        assertEquals("US", LocalizeRepository.getInstance(app).getLocalize().code);
    }

    @Test
    public void favouritesAndRecentsPersistInANewStore() {
        FavouriteManager.getInstance(app).putChannel(channel("5"), false);
        // putChannel marks the manager dirty and writes through to the "FAVOURITE" store, which a
        // new instance can read.
        assertTrue(FavouriteManager.getInstance(app).isDirty());
        assertTrue(DiskCacheFactory.create("FAVOURITE", app, 1, 100000).getAll().containsKey("5"));
        RecentChannelManager recent = RecentChannelManager.getInstance(app);
        // clearDirty first, so the dirty flag must come from the saves below.
        recent.clearDirty();
        recent.save(channel("1"));
        recent.save(channel("2"));
        // Saving "1" again adds no duplicate, so the store keys are "1" and "2" in that order.
        recent.save(channel("1"));
        assertTrue(recent.isDirty());
        assertEquals(Arrays.asList("1", "2"), new ArrayList<>(DiskCacheFactory.create("RECENT", app, 1, 100).getAll().keySet()));
    }

    @Test
    public void userSyncUploadsLocalFavouritesAndGetsThemBack() {
        FavouriteManager favourites = FavouriteManager.getInstance(app);
        favourites.putChannel(channel("3"), false);
        favourites.putChannel(channel("7"), false);
        Host host = new Host();
        host.id = "g-42";
        host.social = "google";
        UserRepository users = UserRepository.getInstance(app);
        // The login comes first, since the sync works on the logged-in user.
        users.login(host);
        // Sync uploads the 2 local favourites and returns 2, after which channel "3" carries the
        // server's name.
        assertEquals(2, users.syncUser(false).channels.size());
        assertEquals("Golden Gate Rock", favourites.getChannel("3").name);
        favourites.removeChannel(channel("3"), false);
        // Removing "3" both locally and from the user leaves only "7", Brooklyn Talk, after the
        // next sync.
        users.removeUserChannel("3");
        ArrayList<Channel> synced = users.syncUser(true).channels;
        assertEquals(1, synced.size());
        assertEquals("Brooklyn Talk", synced.get(0).name);
    }

    @Test
    public void savedLoginAndProfileReportSuccess() {
        Host host = new Host();
        host.id = "g-42";
        assertTrue(UserRepository.getInstance(app).login(host));
        assertTrue(UserPrefs.getInstance(app).setUser(new ChannelGroup()));
    }

    @Test
    public void expiredEntriesGoAndTheOldestGoPastMaxEntries() throws Exception {
        // A store capped at 2 entries.
        KeyValueStore store = DiskCacheFactory.create("TEST", app, 1, 2);
        store.put("a", "1");
        store.putWithExpiry("b", "2", 1);
        store.put("c", "3");
        // The third put goes past the cap of 2, so the oldest, "a", is gone.
        assertNull(store.get("a"));
        // A separate cache, whose entry's expiry of 1 must lapse like the store's within the
        // sleep.
        ExpiringCache<String, String> cache = new ExpiringCache<>("TEST", 10);
        cache.put("k", "v", 1);
        // Sleeps 1.1 s, past both expiries of 1, while "c", put with no expiry, stays.
        Thread.sleep(1100);
        assertNull(store.get("b"));
        assertEquals("3", store.get("c"));
        assertNull(cache.get("k"));
    }
}
