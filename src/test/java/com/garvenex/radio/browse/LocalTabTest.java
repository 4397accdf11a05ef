/*
 * Drives the main screen's Local tab in Robolectric. Each test starts a server and the main
 * activity through TestHost, then works through the tab's station list, its States sub-tab with
 * the filter, a state's channel list and the country picker. Loading is asynchronous, so each
 * check polls with await until it holds. A check that something did not happen waits out a fixed
 * time first, either with await(() -> false) or with a deadline on the clock. Each test starts its
 * own server, and tearDown stops it.
 */
package com.garvenex.radio.browse;

import static com.garvenex.radio.TestHost.await;
import static com.garvenex.radio.TestHost.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garvenex.radio.R;
import com.garvenex.radio.TestHost;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radioapi.RadioApiServer;

// The Local tab driven from the main screen, against the replacement server.
@RunWith(RobolectricTestRunner.class)
public class LocalTabTest {

    /**
     * Each test sets this as its first step, and tearDown stops it after that test.
     */
    private RadioApiServer server;

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the next test's server starts on its own.
        server.stop();
    }

    @Test
    public void firstRunPagesTheLookedUpCountryAndFiltersAndOpensItsStates() throws Exception {
        // Null selects the server's default data, whose look-up answers US.
        server = TestHost.startServer(null);
        MainActivity main = TestHost.startMain();
        RecyclerView stations = TestHost.list(main, LocalStationsFragment.class);
        // The server's IP look-up answers US: 10 stations, then 3 more on scrolling to the end.
        assertTrue(await(() -> rows(stations).size() > 0));
        assertEquals("Jazz Lounge LA", rows(stations).get(0));
        // Each poll scrolls 100 px further, so the list keeps reaching its end and asks for more.
        // 13 is the first page of 10 plus the 3 that follow.
        assertTrue(await(() -> {
            stations.scrollBy(0, 100);
            return stations.getAdapter().getItemCount() == 13;
        }));
        // Keeps scrolling until the last bound row is the final station, so the later rows are
        // laid out and not just counted.
        assertTrue(await(() -> {
            stations.scrollBy(0, 100);
            return rows(stations).get(rows(stations).size() - 1).equals("Hill Country Talk");
        }));

        // Opens the States sub-tab, which must list the three US states in this order.
        TestHost.tap(main.findViewById(ViewIds.tab_local));
        RecyclerView states = TestHost.list(main, StateListFragment.class);
        assertTrue(await(() -> rows(states).equals(asList("California", "New York", "Texas"))));
        TestHost.tapMenu(main, ViewIds.filter);
        // The filter field sits in the action bar's custom view, which exists only after the
        // filter menu item has been tapped.
        EditText filter = main.getSupportActionBar().getCustomView().findViewById(R.id.filter_input);
        // Lowercase "new" still matches "New York", so the filter ignores case here.
        filter.setText("new");
        assertTrue(await(() -> rows(states).equals(asList("New York"))));
        // A tap on the empty view after a filter with no match must not load the states again.
        filter.setText("zzz");
        // The empty view is found through the list's parent, as a sibling of the RecyclerView.
        View empty = ((View) states.getParent()).findViewById(ViewIds.emptyView);
        assertTrue(await(() -> empty.getVisibility() == View.VISIBLE));
        TestHost.tap(empty);
        // The condition never holds, so this waits out await's full timeout and gives any reload
        // from the tap time to arrive.
        await(() -> false);
        filter.setText("");
        // Clearing the filter must give back exactly the 3 states, no more.
        assertEquals(3, states.getAdapter().getItemCount());
        // Closed right after a filter with no match is typed, the filter leaves all states shown.
        filter.setText("zzz");
        // A second tap on the filter item closes the filter while "zzz" is still typed.
        TestHost.tapMenu(main, ViewIds.filter);
        // No event marks the close, so the test waits a fixed second before it reads the rows.
        long closed = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > closed);
        assertEquals(asList("California", "New York", "Texas"), rows(states));

        // Row 2 is Texas, whose channel list holds 5 stations with Lone Star Pop first.
        TestHost.tapRow(states, 2);
        RecyclerView texas = TestHost.list(main, ChannelListFragment.class);
        assertTrue(await(() -> texas.getAdapter().getItemCount() == 5));
        assertEquals("Lone Star Pop", rows(texas).get(0));

        // The picker opened over the States sub-tab takes a tap on its blank body itself, and its
        // pick lists the country's stations once.
        main.onBackPressed();
        TestHost.tapMenu(main, ViewIds.country);
        RecyclerView countries = TestHost.list(main, CountryFragment.class);
        EditText search = TestHost.fragment(main, CountryFragment.class).getView().findViewById(ViewIds.searchEdit);
        search.setText("zzz");
        View noMatch = ((View) countries.getParent()).findViewById(ViewIds.emptyView);
        assertTrue(await(() -> noMatch.getVisibility() == View.VISIBLE));
        // The touch lands where the California row lies under the picker, and it must be taken by
        // the picker's blank body.
        int[] california = new int[2];
        states.getChildAt(0).getLocationInWindow(california);
        TestHost.touch(main, california[0] + 10, california[1] + 10);
        // Exactly one back stack entry, the picker, must remain after the touch.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        search.setText("");
        assertTrue(await(() -> rows(countries).size() == 5));
        // Row 2 of the 5 countries is the one whose list is named germany and holds 7 stations.
        TestHost.tapRow(countries, 2);
        RecyclerView germany = TestHost.list(main, LocalStationsFragment.class);
        // First at least 7 rows, then exactly 7 after the settle below, so a late second first
        // page would show as extra rows.
        assertTrue(await(() -> germany.getAdapter().getItemCount() >= 7));
        // A second load of the first page would come in just after the first.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(7, germany.getAdapter().getItemCount());
    }

    @Test
    public void aListFlungToItsEndWhileTheNextPageLoadsPagesToAllItsStations() throws Exception {
        // The US with states and 23 stations: pages of 10, 10 and 3.
        JSONObject data = TestHost.data();
        // Adds 10 Californian channels to the default data's US stations, making 23, or pages of
        // 10, 10 and 3.
        for (int i = 0; i < 10; i++) {
            data.getJSONArray("channels").put(new JSONObject().put("id", "x" + i).put("name", "Extra " + i)
                    .put("country", "US").put("state", "CA").put("genre", "pop"));
        }
        server = TestHost.startServer(data.toString());
        MainActivity main = TestHost.startMain();
        RecyclerView stations = TestHost.list(main, LocalStationsFragment.class);
        assertTrue(await(() -> rows(stations).size() > 0));
        // What the list is told of its rows must match the rows the adapter holds.
        int[] told = {stations.getAdapter().getItemCount()};
        stations.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // A full change resets the tally to the adapter's count.
            public void onChanged() {
                told[0] = stations.getAdapter().getItemCount();
            }

            public void onItemRangeInserted(int start, int count) {
                // Inserts and removals shift the tally by their count, so a row added without a
                // notify, or notified twice, leaves told apart from getItemCount.
                told[0] += count;
            }

            public void onItemRangeRemoved(int start, int count) {
                told[0] -= count;
            }
        });
        // Each fling moves the list to its end at once; a layout pass between the loading row's
        // add and its notify must not leave the adapter out of step (the looper would throw).
        for (int i = 0; i < 4; i++) {
            // 20000 px overshoots the whole list, so each pass jumps to the end while a page may
            // still be loading.
            stations.scrollBy(0, 20000);
            long settled = System.currentTimeMillis() + 1500;
            await(() -> System.currentTimeMillis() > settled);
            // After each fling, every insert and removal, the loading row's included, must have
            // been told exactly once.
            assertEquals(stations.getAdapter().getItemCount(), told[0]);
        }
        // 23 = 10 + 10 + 3, and "Extra 9" last shows the added channels came at the end.
        assertEquals(23, stations.getAdapter().getItemCount());
        assertEquals("Extra 9", rows(stations).get(rows(stations).size() - 1));
    }

    @Test
    public void withNoCountryTheErrorOpensThePickerWhosePickUpdatesBothTabsAndTheIcon() throws Exception {
        // With localize set to JP, the Local tab finds no country and shows its error view.
        server = TestHost.startServer(TestHost.data().put("localize", "JP").toString());
        MainActivity main = TestHost.startMain();
        View error = TestHost.fragment(main, LocalStationsFragment.class).getView().findViewById(ViewIds.errorView);
        assertTrue(await(() -> error.getVisibility() == View.VISIBLE));
        // Tapping the error view opens the country picker, which loads 5 countries.
        TestHost.tap(error);
        RecyclerView countries = TestHost.list(main, CountryFragment.class);
        assertTrue(await(() -> countries.getAdapter().getItemCount() == 5));
        // A tap on the empty view after a search with no match must not load the countries again.
        EditText search = TestHost.fragment(main, CountryFragment.class).getView().findViewById(ViewIds.searchEdit);
        search.setText("zzz");
        View empty = ((View) countries.getParent()).findViewById(ViewIds.emptyView);
        assertTrue(await(() -> empty.getVisibility() == View.VISIBLE));
        TestHost.tap(empty);
        // Waits out the full timeout so a reload, if any, could land before the search is cleared.
        await(() -> false);
        search.setText("");
        assertTrue(await(() -> rows(countries).size() == 5));

        // Row 2 picks the country whose first station is Berlin Electro Pop and whose states are
        // Berlin and Bavaria.
        TestHost.tapRow(countries, 2);
        RecyclerView stations = TestHost.list(main, LocalStationsFragment.class);
        assertTrue(await(() -> rows(stations).size() > 0 && rows(stations).get(0).equals("Berlin Electro Pop")));
        // After the pick the tabs are shown, and the country menu item gains an icon.
        assertEquals(View.VISIBLE, main.findViewById(ViewIds.tabs).getVisibility());
        assertTrue(await(() -> TestHost.menu(main).findItem(ViewIds.country).getIcon() != null));
        TestHost.tap(main.findViewById(ViewIds.tab_local));
        assertTrue(await(() -> rows(TestHost.list(main, StateListFragment.class)).equals(asList("Berlin", "Bavaria"))));

        TestHost.tapMenu(main, ViewIds.country);
        // Opened from the menu after a pick, the picker is given arguments.
        assertNotNull(TestHost.fragment(main, CountryFragment.class).getArguments());
    }
}
