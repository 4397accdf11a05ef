/*
 * Runs the real PlayerService against a local RadioApiServer. setUp starts the server and the
 * service and registers a listener that writes each callback as a short string into events; tests
 * play channels, then wait for or inspect those strings. channel() builds stream URLs from the
 * server's base URL, so it can be called only once setUp has started the server. Work on real
 * threads is awaited through TestHost.await, and work posted to the main looper is run by idling
 * it. tearDown stops both the server and the service so no stream or server outlives a test.
 */
package com.garvenex.radio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvenex.radio.R;
import com.garvenex.radio.TestHost;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.ui.activity.PlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import radioapi.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds strings such as "started Jazz Lounge LA" or "next limit"; tests match them exactly, so
     * the wording in the listener below and in the assertions has to agree.
     */
    private final List<String> events = new ArrayList<>();
    private RadioApiServer server;
    private PlayerService service;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer(null);
        service = TestHost.startPlayer();
        service.addPlayerListener("test", new PlayerListener() {
            @Override public void onPlayerStarted(Channel c) { events.add("started " + c.name); }
            @Override public void onPlayerPaused(Channel c) { events.add("paused " + c.name); }
            @Override public void onPlayerStopped(Channel c) { events.add("stopped " + c.name); }
            @Override public void onPlayerFailed(Channel c) { events.add("error " + c.name); }
            @Override public void onNextLimitReached() { events.add("next limit"); }
            // Artist and title are dropped, so tests can only see that some stream info arrived.
            @Override public void onPlayerInfo(Channel c, String artist, String title) { events.add("info"); }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        service.stop();
    }

    // Channels 1 to 3 of the replacement server's data; 3 streams through a .pls playlist.
    private Channel channel(String id, String name, String path) throws Exception {
        // The "Jazz" category is what the first test expects as the notification subtitle.
        return Channel.deserialize(new JSONObject().put("id", id).put("name", name)
                .put("stream", server.getBaseUrl() + path).put("category", "Jazz"));
    }

    private Channel jazz() throws Exception {
        return channel("1", "Jazz Lounge LA", "/stream/1.mp3");
    }

    private void play(Channel... list) throws Exception {
        // Index 0 starts the first channel; copying into a new ArrayList gives the service a
        // resizable list rather than the fixed-size one from Arrays.asList.
        service.playChannel(0, new ArrayList<>(Arrays.asList(list)));
    }

    private void waitForEvent(String event) throws Exception {
        // Fails the test when the event has not appeared by the time TestHost.await gives up.
        assertTrue(TestHost.await(() -> events.contains(event)));
    }

    private View notificationView() {
        // Inflates the RemoteViews of the latest foreground notification into a real view tree, so
        // its texts can be read and its buttons clicked.
        return shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
    }

    private PlayerActivity openPlayer(Channel channel) {
        // Routes bindService for PlayerService to this running instance's binder, so the activity
        // binds to the service under test instead of starting another.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(null));
        Intent intent = new Intent(app, PlayerActivity.class)
                .putExtra("channel", channel.toJson().toString()).putExtra("isPlaying", true);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    @Test
    public void playChannelStartsAndShowsTheChannelInTheNotification() throws Exception {
        play(jazz());
        waitForEvent("started Jazz Lounge LA");
        assertTrue(service.isPlaying());
        View view = notificationView();
        assertEquals("Jazz Lounge LA", ((TextView) view.findViewById(R.id.titleText)).getText().toString());
        assertEquals("Jazz", ((TextView) view.findViewById(R.id.subtitleText)).getText().toString());
        // Low importance keeps the player notification silent.
        assertEquals(NotificationManager.IMPORTANCE_LOW, app.getSystemService(NotificationManager.class)
                .getNotificationChannel("tunora_player_service_channel_id").getImportance());
    }

    @Test
    public void pauseThenResumePlaysAgain() throws Exception {
        play(jazz());
        waitForEvent("started Jazz Lounge LA");
        service.togglePlayPause();
        // Pausing reports synchronously: the last event is checked at once, without waiting.
        assertEquals("paused Jazz Lounge LA", events.get(events.size() - 1));
        assertFalse(service.isPlaying());
        // Cleared so the wait below matches the new start, not the first one, which is still in
        // the list.
        events.clear();
        service.resume();
        waitForEvent("started Jazz Lounge LA");
        assertTrue(service.isPlaying());
    }

    @Test
    public void nextAtTheEndReportsTheLimit() throws Exception {
        play(jazz());
        // With a one-channel list there is no next channel: the service stays on the same one and
        // reports the limit instead of wrapping around.
        service.playNextChannel();
        assertEquals("Jazz Lounge LA", service.getCurrentChannel().name);
        assertTrue(events.contains("next limit"));
    }

    @Test
    public void plsChannelPlaysItsFirstUrl() throws Exception {
        // The stream is a .pls playlist, so "started" shows the service resolved it to a stream
        // URL and opened that.
        play(channel("3", "Golden Gate Rock", "/playlist/3.pls"));
        waitForEvent("started Golden Gate Rock");
    }

    @Test
    public void failedPlaylistMovesOnToTheNextAlternative() throws Exception {
        // Two alternatives joined by ";": the first playlist path does not exist on the server, so
        // reaching "started" shows the service fell back to the second.
        play(channel("3", "Golden Gate Rock", "/missing.pls;" + server.getBaseUrl() + "/playlist/3.pls"));
        waitForEvent("started Golden Gate Rock");
    }

    // True when done holds within two seconds of real time.
    private boolean soon(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 2000;
        // await's own result is ignored because the deadline also ends the wait; done is read
        // again to tell which of the two ended it.
        TestHost.await(() -> done.getAsBoolean() || System.currentTimeMillis() > end);
        return done.getAsBoolean();
    }

    @Test
    public void stopEndsTheMetadataRefresh() throws Exception {
        play(jazz());
        waitForEvent("info");
        service.stop();
        // Cleared after stop, so only info produced after stopping can count against the test.
        events.clear();
        // Advances the looper clock by 61 seconds, running anything posted with a delay up to
        // that; a refresh still scheduled after stop would add "info" here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(soon(() -> events.contains("info")));
    }

    @Test
    public void anOlderOpenFinishingLastDoesNotPlayOverTheNewer() throws Exception {
        // The first channel's playlist host answers only once the second channel plays; step 1:
        // its playlist was asked for, 2: its stream was opened.
        ServerSocket slow = new ServerSocket(0);
        String slowBase = "http://127.0.0.1:" + slow.getLocalPort();
        CountDownLatch answer = new CountDownLatch(1);
        // Written by the server thread and polled by the test thread.
        int[] step = {0};
        new Thread(() -> {
            try (Socket socket = slow.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads request headers up to the blank line, so step 1 means the whole playlist
                // request arrived.
                while (!request.readLine().isEmpty()) { }
                step[0] = 1;
                // Holds back the playlist reply until the test releases the latch, after the
                // second channel has started.
                answer.await();
                // The reply is a one-entry playlist pointing back at this same socket, so a second
                // connection here means the old stream was opened.
                socket.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\nFile1=" + slowBase + "/old.mp3\n").getBytes());
                socket.shutdownOutput();
                slow.accept();
                step[0] = 2;
            } catch (Exception e) {
                // The server socket closes at the end of the test.
            }
        }).start();
        System.setProperty("radio.api.server", slowBase);
        play(Channel.deserialize(new JSONObject().put("id", "8").put("name", "Old FM").put("stream", slowBase + "/old.pls")), jazz());
        // Waits until the first channel's playlist request is in flight, so the switch below
        // overlaps it.
        assertTrue(TestHost.await(() -> step[0] == 1));
        service.playNextChannel();
        waitForEvent("started Jazz Lounge LA");
        answer.countDown();
        // Once the newer channel is playing, the late playlist answer must not make the service
        // open the old stream.
        assertFalse(soon(() -> step[0] == 2));
        slow.close();
    }

    @Test
    public void refusedStreamReportsTheError() throws Exception {
        int port;
        // Binds a free port and closes it at once, leaving a port where nothing listens, so the
        // stream connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        play(Channel.deserialize(new JSONObject().put("id", "9").put("name", "Gone FM")
                .put("stream", "http://127.0.0.1:" + port + "/live.mp3")));
        waitForEvent("error Gone FM");
    }

    @Test
    public void streamInfoShowsArtistDashTitleOnThePlayerScreen() throws Exception {
        play(jazz());
        waitForEvent("started Jazz Lounge LA");
        TextView info = openPlayer(jazz()).findViewById(ViewIds.playerInfo);
        // Polled because the text is filled only once stream info reaches the player screen; the
        // expected value is the artist and the title joined by " - ".
        assertTrue(TestHost.await(() -> info.getText().toString().equals("Jazz Lounge LA - Track 1")));
    }

    @Test
    public void notificationNextAndCloseActOnTheService() throws Exception {
        play(jazz(), channel("2", "Pacific Pop 101", "/stream/2.mp3"));
        waitForEvent("started Jazz Lounge LA");
        // Cleared so that getNextStartedService below returns the intent sent by the button click.
        shadowOf(app).clearStartedServices();
        notificationView().findViewById(R.id.nextButton).performClick();
        // The click only records the startService intent; handing it to onStartCommand by hand
        // makes the service carry out the action.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        waitForEvent("started Pacific Pop 101");

        notificationView().findViewById(R.id.closeButton).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        assertTrue(events.contains("stopped Pacific Pop 101"));
        assertFalse(service.isPlaying());
        // Close also takes the service out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void sleepTimerAlarmStopsPlayback() throws Exception {
        play(jazz());
        waitForEvent("started Jazz Lounge LA");
        PlayerActivity player = openPlayer(jazz());
        player.findViewById(ViewIds.sleepTimerButton).performClick();
        // Opens the sleep dialog from the player screen and picks the 15-minute preset.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.sleep15Min).performClick();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires the alarm's PendingIntent at once instead of waiting 15 minutes; idling the looper
        // then runs what the alarm's handling posted.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("stopped Jazz Lounge LA"));
        assertFalse(service.isPlaying());
        // Reopened after it fired, the timer reads as unset.
        player.findViewById(ViewIds.sleepTimerButton).performClick();
        // A progress of 0 is the unset state.
        assertEquals(0, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(ViewIds.sleepSeekBar)).getProgress());
    }
}
