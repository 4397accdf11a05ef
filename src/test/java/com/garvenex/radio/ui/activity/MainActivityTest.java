/*
 * Starts the app through its launcher intent against a local RadioApiServer and checks the main
 * screen, the update offer, shortcut playback and the now-playing bar. TestHost.splashToNext turns
 * a launch intent into the intent the splash screen passes on, and that intent then builds
 * MainActivity. Each test starts its own server, since one of them serves altered data, and
 * tearDown stops whichever server was started. Tests that start a PlayerService stop it
 * themselves, because tearDown leaves it running.
 */
package com.garvenex.radio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvenex.radio.TestHost;
import com.garvenex.radio.data.favourite.FavouriteManager;
import com.garvenex.radio.res.DrawableRes;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.service.PlayerService;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import radioapi.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RadioApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent launcher() {
        // The app's launcher intent, so tests enter through the same activity a home-screen tap
        // would open.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void startOpensTheMainScreenWithFourTabs() throws Exception {
        server = TestHost.startServer(null);
        Intent next = TestHost.splashToNext(launcher());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        TabLayout tabs = main.findViewById(ViewIds.tabLayout);
        assertEquals(4, tabs.getTabCount());
    }

    @Test
    public void newerServerVersionOffersAnUpdateAndLaterGoesOn() throws Exception {
        // Starts from the server's bundled data, so only the version differs from a normal run.
        JSONObject data = new JSONObject(new String(RadioApiServer.class.getResourceAsStream("radio-data.json")
                .readAllBytes(), StandardCharsets.UTF_8));
        // 1.10 is newer than the installed 1.9 by number, though not by text.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        data.getJSONObject("config").put("version", "1.10");
        server = TestHost.startServer(data.toString());
        // The splash is built directly; the update dialog comes from its version check, so the
        // test waits for whatever dialog appears first.
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        TestHost.await(() -> ShadowDialog.getLatestDialog() != null);

        ShadowDialog.getLatestDialog().findViewById(ViewIds.updateLaterButton).performClick();

        final Intent[] next = new Intent[1];
        // The assignment inside the predicate keeps the first non-null started activity once await
        // returns; it is read from SplashActivity.instance, the splash under test.
        TestHost.await(() -> (next[0] = shadowOf(SplashActivity.instance).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    // Launches a home-screen shortcut to channel 1 and waits until the now-playing bar shows it playing.
    private MainActivity playShortcut(PlayerService service) throws Exception {
        JSONObject channel = new JSONObject().put("id", "1").put("name", "Jazz Lounge LA")
                .put("stream", server.getBaseUrl() + "/stream/1.mp3");
        // SOURCE=SHORTCUT, with the channel JSON in CHANNEL, marks this launch as coming from a
        // home-screen shortcut.
        Intent shortcut = launcher().putExtra("SOURCE", "SHORTCUT").putExtra("CHANNEL", channel.toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestHost.splashToNext(shortcut)).setup().get();
        ImageView playPause = main.findViewById(ViewIds.playPause);
        // The pause icon on the play/pause button means playback has started; polled because
        // playback starts asynchronously.
        assertTrue(TestHost.await(() -> shadowOf(playPause.getDrawable()).getCreatedFromResId() == DrawableRes.pauseIcon));
        return main;
    }

    @Test
    public void shortcutPlaysItsChannel() throws Exception {
        server = TestHost.startServer(null);
        PlayerService service = TestHost.startPlayer();

        MainActivity main = playShortcut(service);

        assertEquals("Jazz Lounge LA", ((TextView) main.findViewById(ViewIds.channelName)).getText().toString());
        // The bar's channel name and the service's current channel must agree.
        assertEquals("Jazz Lounge LA", service.getCurrentChannel().name);
        // Stopped here because tearDown stops only the server.
        service.stop();
    }

    @Test
    public void nowPlayingBarOpensThePlayerAndTogglesTheFavourite() throws Exception {
        server = TestHost.startServer(null);
        PlayerService service = TestHost.startPlayer();
        MainActivity main = playShortcut(service);

        main.findViewById(ViewIds.info).performClick();
        // Clicking the info area starts PlayerActivity, with the current channel as JSON in its
        // "channel" extra.
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1", new JSONObject(player.getStringExtra("channel")).getString("id"));

        main.findViewById(ViewIds.favourite).performClick();
        // Turning the favourite on stores the channel under its id, "1".
        assertEquals("Jazz Lounge LA", FavouriteManager.getInstance(main).getChannel("1").name);

        service.stop();
    }
}
