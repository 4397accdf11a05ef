/*
 * Drives the My stations tab from the main screen, with a server, the player service and the main
 * activity started through TestHost. A station played from the Local tab must show in the recents,
 * and one hearted there must show in the favourites. Playing a favourite must also leave no error
 * on the bar. The heart dialog on a favourite then pins a shortcut and removes the station. The
 * player is stopped at the end of the test, and the server in tearDown.
 */
package com.garvenex.radio.browse;

import static com.garvenex.radio.TestHost.await;
import static com.garvenex.radio.TestHost.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvenex.radio.TestHost;
import com.garvenex.radio.res.DrawableRes;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.service.PlayerService;
import com.garvenex.radio.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import radioapi.RadioApiServer;

// The My stations tab driven from the main screen, against the replacement server.
@RunWith(RobolectricTestRunner.class)
public class StationsTabTest {

    private RadioApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void heartedAndPlayedChannelsShowInMyStationsWhoseRowsPlayAndHeartAct() throws Exception {
        server = TestHost.startServer(null);
        PlayerService service = TestHost.startPlayer();
        MainActivity main = TestHost.startMain();
        RecyclerView local = TestHost.list(main, LocalStationsFragment.class);
        // Waits for the first page of 10 US stations.
        assertTrue(await(() -> local.getAdapter().getItemCount() == 10));
        // Row 1 plays Pacific Pop 101, which becomes the recently played entry.
        TestHost.tapRow(local, 1);
        TextView bar = main.findViewById(ViewIds.channelName);
        assertTrue(await(() -> bar.getText().toString().equals("Pacific Pop 101")));
        assertEquals("Pop - English, San Francisco, CA", ((TextView) main.findViewById(ViewIds.channelDesc)).getText().toString());
        // Hearts row 0, Jazz Lounge LA, through the dialog's add button.
        TestHost.tap(local.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.channelFavourite));
        TestHost.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.addFavouriteButton));

        // Entering My stations refreshes the favourites and the recently played.
        TabLayout tabs = main.findViewById(ViewIds.tabLayout);
        // Tab index 2 is My stations.
        tabs.getTabAt(2).select();
        RecyclerView favourites = TestHost.list(main, FavouritesFragment.class);
        assertTrue(await(() -> rows(favourites).equals(asList("Jazz Lounge LA"))));
        // favoritesTab brings up the RecentFragment list, and stationListTab returns to the
        // favourites.
        TestHost.tap(main.findViewById(ViewIds.favoritesTab));
        RecyclerView recents = TestHost.list(main, RecentFragment.class);
        assertTrue(await(() -> rows(recents).equals(asList("Pacific Pop 101"))));
        TestHost.tap(main.findViewById(ViewIds.stationListTab));
        TestHost.tapRow(favourites, 0);
        assertTrue(await(() -> bar.getText().toString().equals("Jazz Lounge LA")));
        // A second station that starts leaves no error on the bar.
        ImageView playPause = main.findViewById(ViewIds.playPause);
        // The pause icon shows the second station is playing.
        assertTrue(await(() -> shadowOf(playPause.getDrawable()).getCreatedFromResId() == DrawableRes.pauseIcon));
        assertEquals(View.GONE, main.findViewById(ViewIds.errorMessage).getVisibility());
        // Leaving and re-entering My stations refreshes it, so the recents then hold both
        // stations.
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        TestHost.tap(main.findViewById(ViewIds.favoritesTab));
        assertTrue(await(() -> recents.getAdapter().getItemCount() == 2));
        TestHost.tap(main.findViewById(ViewIds.stationListTab));

        TestHost.tap(favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.channelFavourite));
        // Pins a shortcut whose short label is the station's name.
        TestHost.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.addShortcutButton));
        ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
        assertTrue(await(() -> shortcuts.getPinnedShortcuts().size() == 1));
        assertEquals("Jazz Lounge LA", shortcuts.getPinnedShortcuts().get(0).getShortLabel());
        TestHost.tap(favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.channelFavourite));
        // Removing the only favourite must leave the list empty.
        TestHost.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.removeFavouriteButton));
        assertTrue(await(() -> rows(favourites).isEmpty()));
        // The service was started by this test, so the test stops it.
        service.stop();
    }
}
