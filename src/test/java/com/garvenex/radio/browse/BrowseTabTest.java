/*
 * Drives the main screen end to end against a new local API server in each test: the test starts
 * the server, follows the splash to MainActivity, then taps tabs, menus and rows and waits until
 * the listed texts match. list() finds the first shown RecyclerView under a view, and rows() reads
 * one text id from each of its laid-out rows into a bracketed string. see() polls that string by
 * prefix through TestHost.await before asserting. pushed() idles the looper and counts back-stack
 * entries to tell whether a pushed screen has closed.
 */
package com.garvenex.radio.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garvenex.radio.R;
import com.garvenex.radio.TestHost;
import com.garvenex.radio.res.DrawableRes;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.service.PlayerService;
import com.garvenex.radio.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import radioapi.RadioApiServer;

// The Browse tab and the keyword search, tapped through from the main screen against the replacement server.
@RunWith(RobolectricTestRunner.class)
public class BrowseTabTest {

    /**
     * Each test assigns it before anything else, since tearDown stops it unconditionally.
     */
    private RadioApiServer server;
    private MainActivity main;

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() throws Exception {
        // splashToNext waits up to 15 s for the intent the splash screen starts, and MainActivity
        // is built from that intent and brought up through setup().
        main = Robolectric.buildActivity(MainActivity.class, TestHost.splashToNext(RuntimeEnvironment.getApplication()
                .getPackageManager().getLaunchIntentForPackage("com.garvenex.radio"))).setup().get();
    }

    // The screen on top of the one container.
    private View top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private static RecyclerView list(View root) {
        // isShown() skips lists on hidden tabs and pages, so the search reaches the list actually
        // on screen.
        if (root instanceof RecyclerView && root.isShown()) {
            return (RecyclerView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // The texts the shown rows of the list show; "[a, b" is a prefix, "[a, b]" all of them.
    private static void see(String expected, View root, int textId) throws Exception {
        // await gives up quietly after 15 s; the assertion below then reports the actual rows as
        // its message.
        TestHost.await(() -> rows(root, textId).startsWith(expected));
        assertTrue(rows(root, textId), rows(root, textId).startsWith(expected));
    }

    private static String rows(View root, int textId) {
        List<String> texts = new ArrayList<>();
        // list(root) is searched again on each step, and rows whose view lacks textId are skipped.
        for (int i = 0; list(root) != null && i < list(root).getChildCount(); i++) {
            TextView text = list(root).getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts.toString();
    }

    /**
     * Triggers a toolbar action by id and, when a filter is given, types it into the action bar's
     * custom view; calling it again with null is how the tests close the filter.
     */
    private void menu(int id, String filter) throws Exception {
        Toolbar bar = main.findViewById(ViewIds.toolbar);
        assertTrue(bar.getMenu().findItem(id).isVisible());
        bar.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        if (filter != null) {
            ((EditText) main.getSupportActionBar().getCustomView().findViewById(ViewIds.filter)).setText(filter);
        }
    }

    private static void back(View screen, int toolbarId) {
        Toolbar bar = screen.findViewById(toolbarId);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Clicks every ImageButton child of the toolbar, which is where its navigation button
            // sits.
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
    }

    private static void tap(View root, int row, int clickId) {
        // row is a child index, so it means the n-th laid-out row, not an adapter position.
        list(root).getChildAt(row).findViewById(clickId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int pushed() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().getBackStackEntryCount();
    }

    @Test
    public void browseTabListsTopCountriesAndGenres() throws Exception {
        server = TestHost.startServer(null);
        start();
        ((TabLayout) main.findViewById(ViewIds.tabLayout)).getTabAt(1).view.performClick();
        View tab = main.findViewById(ViewIds.playerContainer);
        // Top stations, most liked first; each scroll to the end loads a page until an empty one.
        see("[London Pop Hits, Jazz Lounge LA", tab, ViewIds.channelTitle);
        // Each pass scrolls far past the end to trigger the next page; the wait ends once the
        // adapter holds 32 items.
        assertTrue(TestHost.await(() -> {
            list(tab).scrollBy(0, 100000);
            return list(tab).getAdapter().getItemCount() == 32;
        }));
        // Every rows() string starts with "[", so this passes at once; the real check is the
        // suffix on the next line.
        see("[", tab, ViewIds.channelTitle);
        assertTrue(rows(tab, ViewIds.channelTitle).endsWith("Isar Talk]"));

        main.findViewById(ViewIds.countryTab).performClick();
        see("[United States, United Kingdom, Germany, France, Italy]", tab, ViewIds.itemName);
        // "an" keeps Germany and France and drops the countries whose names lack it.
        menu(ViewIds.menuFilter, "an");
        see("[Germany, France]", tab, ViewIds.itemName);
        menu(ViewIds.menuFilter, null);
        see("[United States, United Kingdom", tab, ViewIds.itemName);
        // Closed right after a filter with no match is typed, the filter leaves all countries shown.
        menu(ViewIds.menuFilter, "zzz");
        menu(ViewIds.menuFilter, null);
        // There is no condition to wait for, so this waits a fixed second of real time while the
        // looper runs, giving any late filter result the time to appear.
        long settled = System.currentTimeMillis() + 1000;
        TestHost.await(() -> System.currentTimeMillis() > settled);
        assertEquals("[United States, United Kingdom, Germany, France, Italy]", rows(tab, ViewIds.itemName));

        // A country with states: its stations, and a states tab.
        tap(tab, 0, ViewIds.itemClickArea);
        see("[Jazz Lounge LA, Pacific Pop 101", top(), ViewIds.channelTitle);
        assertEquals("United States", ((Toolbar) top().findViewById(ViewIds.toolbar)).getTitle());
        top().findViewById(ViewIds.stateTab).performClick();
        // State rows show their names under itemTotalLabelParent.
        see("[California, New York, Texas]", top(), ViewIds.itemTotalLabelParent);
        back(top(), ViewIds.toolbar);
        // Zero back-stack entries means the country screen has closed.
        assertEquals(0, pushed());

        // One without: no tabs; swiping it right closes it.
        tap(tab, 1, ViewIds.itemClickArea);
        see("[London Pop Hits, Thames News 24", top(), ViewIds.channelTitle);
        assertEquals(View.GONE, top().findViewById(ViewIds.tabContainer).getVisibility());
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and an x position; y stays at 20 and each event is stamped 50 ms
        // after the one before, moving right from 10 to 300.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 300}}) {
            top().dispatchTouchEvent(MotionEvent.obtain(t, t += 50, e[0], e[1], 20, 0));
        }
        assertEquals(0, pushed());

        main.findViewById(ViewIds.searchTab).performClick();
        see("[Pop, Rock, Jazz", tab, ViewIds.itemName);
        // "o" keeps Pop and Rock and drops Jazz.
        menu(ViewIds.menuFilter, "o");
        see("[Pop, Rock]", tab, ViewIds.itemName);
        tap(tab, 0, ViewIds.itemClickArea);
        see("[Pacific Pop 101, Lone Star Pop, London Pop Hits", top(), ViewIds.channelTitle);
        assertEquals("Pop", ((Toolbar) top().findViewById(ViewIds.toolbar)).getTitle());
    }

    @Test
    public void keywordSearchShowsChannelsAndPlaysOne() throws Exception {
        server = TestHost.startServer(null);
        PlayerService service = TestHost.startPlayer();
        start();
        // The Local tab saves the country first; the keywords are that country's.
        see("[Jazz Lounge LA", main.findViewById(ViewIds.tab_container), ViewIds.channelTitle);
        menu(R.id.search, null);
        View search = top();
        TextView header = search.findViewById(R.id.search_header);
        see("[jazz, news, rock, pop]", search, ViewIds.searchText);
        assertEquals("Top searches", header.getText().toString());

        // Tapping the first top search runs it as the query.
        list(search).getChildAt(0).performClick();
        see("[Jazz Lounge LA, Manhattan Jazz, Texas Blues Jazz]", search, ViewIds.channelTitle);
        assertEquals("Results for \"jazz\"", header.getText().toString());
        EditText input = search.findViewById(R.id.search_input);
        input.setText("rock");
        // IME_ACTION_SEARCH makes this act as the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        see("[Golden Gate Rock, Hudson Rock FM, Austin Indie Rock]", search, ViewIds.channelTitle);

        tap(search, 1, ViewIds.channelContainer);
        ImageView playPause = main.findViewById(ViewIds.playPause);
        // Polls the resource the play/pause drawable was created from until it is the pause icon.
        assertTrue(TestHost.await(() -> shadowOf(playPause.getDrawable()).getCreatedFromResId() == DrawableRes.pauseIcon));
        assertEquals("Hudson Rock FM", ((TextView) main.findViewById(ViewIds.channelName)).getText().toString());
        // Stops the service so the rest of the test runs without a playing stream.
        service.stop();

        search.findViewById(R.id.search_clear).performClick();
        see("[jazz, news, rock, pop]", search, ViewIds.searchText);
        assertEquals("", input.getText().toString());
        // A tap on the blank body of a search with no results leaves the Local list beneath alone.
        int[] local = new int[2];
        // Records where the Local list's second row sits in the window before the empty search
        // result covers it.
        list(main.findViewById(ViewIds.tab_container)).getChildAt(1).getLocationInWindow(local);
        input.setText("zzz");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestHost.await(() -> search.findViewById(ViewIds.emptyView).isShown()));
        // Touches 10 px inside that row; the unchanged channel name shows the touch did not reach
        // the row beneath.
        TestHost.touch(main, local[0] + 10, local[1] + 10);
        assertEquals("Hudson Rock FM", ((TextView) main.findViewById(ViewIds.channelName)).getText().toString());
        back(search, R.id.search_toolbar);
        assertEquals(0, pushed());
    }
}
