/*
 * Hosts the home tabs and any pushed fragment in R.id.fragment_container and keeps the
 * ControlLayout bar beneath them in step with PlayerService. playerListener drives the bar. It is
 * registered under TAG in onResume and whenever playChannel starts playback, and removed in
 * onPause, so updates arrive only while the screen is in front. onResume also redraws the bar from
 * the service's current state. Bar taps come back through the ControlListener methods, which act
 * on PlayerService.getInstance() and do nothing when the service isn't running.
 */
package com.garvenex.radio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.garvenex.radio.R;
import com.garvenex.radio.browse.MainTabFragment;
import com.garvenex.radio.browse.ChannelSearchFragment;
import com.garvenex.radio.data.favourite.FavouriteManager;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.e.setting.PlaybackSettings;
import com.garvenex.radio.service.PlayerListener;
import com.garvenex.radio.service.PlayerService;
import com.garvenex.radio.ui.layout.ControlLayout;

import org.json.JSONObject;

import java.util.ArrayList;

import lib.util.log.Logger;

/**
 * The main screen: the home tabs and every pushed screen share one fragment container, with the
 * now-playing bar below it. Playback goes through PlayerService, which MainApplication starts.
 */
public class MainActivity extends AppCompatActivity implements ControlLayout.ControlListener {

    private static final String TAG = "MainActivity";

    // MainApplication.closeAll finishes the open main screen through this.
    public static MainActivity instance = null;

    /**
     * Set once in onCreate from the layout; every bar update from the listener and the click
     * handlers goes through it.
     */
    private ControlLayout controlLayout = null;

    // Keeps the bar in step with the player while this screen lives.
    private final PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onPlayerOpening(Channel channel) {
            try {
                // A new opening clears any earlier error and shows the opening text; the channel
                // is drawn with the play icon because it isn't playing yet.
                controlLayout.hideErrorMessage();
                controlLayout.showOpeningMessage();
                showChannel(channel, false);
            } catch (Exception e) {
                Logger.error(TAG, "onPlayerOpening", e);
            }
        }

        @Override
        public void onPlayerStarted(Channel channel) {
            try {
                controlLayout.hideOpeningMessage();
                // Passing playing=true makes showChannel swap in the pause icon.
                showChannel(channel, true);
            } catch (Exception e) {
                Logger.error(TAG, "onPlayerStarted", e);
            }
        }

        @Override
        public void onPlayerPaused(Channel channel) {
            try {
                controlLayout.showPlayButton();
                // The play icon returns and the disc stops spinning; the channel text stays.
                controlLayout.setDiscRotate(false);
            } catch (Exception e) {
                Logger.error(TAG, "onPlayerPaused", e);
            }
        }

        @Override
        public void onPlayerStopped(Channel channel) {
            try {
                // Also clears the opening text, in case the stop arrived while the stream was
                // still opening.
                controlLayout.hideOpeningMessage();
                controlLayout.showPlayButton();
                controlLayout.setDiscRotate(false);
            } catch (Exception e) {
                Logger.error(TAG, "onPlayerStopped", e);
            }
        }

        @Override
        public void onPlayerFailed(Channel channel) {
            try {
                controlLayout.hideOpeningMessage();
                // The error message stays up until the next onPlayerOpening hides it.
                controlLayout.showErrorMessage();
                controlLayout.showPlayButton();
                controlLayout.setDiscRotate(false);
            } catch (Exception e) {
                Logger.error(TAG, "onPlayerFailed", e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            instance = this;
            setContentView(R.layout.activity_main);

            controlLayout = findViewById(R.id.controlLayout);
            controlLayout.setControlListener(this);

            // Only a first launch adds the tab fragment and plays the launch channel; after
            // recreation the fragment manager restores its fragments, and the launch intent is not
            // acted on again.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, new MainTabFragment())
                        .commit();
                playLaunchChannel();
            }
        } catch (Exception e) {
            Logger.error(TAG, "onCreate", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            PlayerService service = PlayerService.getInstance();
            if (service != null) {
                // Registered under TAG, the same key onPause removes by.
                service.addPlayerListener(TAG, playerListener);
                // Redraws the bar from the service's state, covering events sent while the
                // listener was off.
                showChannel(service.getCurrentChannel(), service.isPlaying());
            }
        } catch (Exception e) {
            Logger.error(TAG, "onResume", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            PlayerService service = PlayerService.getInstance();
            if (service != null) {
                // Stops bar updates while the screen is hidden; onResume redraws the bar from the
                // service.
                service.removePlayerListener(TAG);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onPause", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Clears the static only while it still points here, so a newer MainActivity already
            // set there isn't wiped by an older one finishing.
            if (instance == this) {
                instance = null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "onDestroy", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.main_menu, menu);
        } catch (Exception e) {
            Logger.error(TAG, "onCreateOptionsMenu", e);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.search) {
                // add with addToBackStack, not replace: the search screen sits over the tabs, and
                // Back pops it to reveal the tabs without recreating them.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, new ChannelSearchFragment())
                        .addToBackStack(null)
                        .commit();
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "onOptionsItemSelected", e);
        }

        // Every other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays the list from position on the player service; the bar follows through the listener.
     */
    public void playChannel(int position, ArrayList<Channel> channels) {
        try {
            PlayerService service = PlayerService.getInstance();
            if (service != null) {
                // The listener goes on before playback starts, so the opening event reaches the
                // bar even when this runs before onResume, as it does from playLaunchChannel in
                // onCreate.
                service.addPlayerListener(TAG, playerListener);
                service.playChannel(position, channels);
            }
        } catch (Exception e) {
            Logger.error(TAG, "playChannel", e);
        }
    }

    /**
     * A home-screen shortcut (ChannelDialog, forwarded by SplashActivity) plays its channel;
     * otherwise the last channel plays again when the user turned that setting on.
     */
    private void playLaunchChannel() {
        try {
            Channel channel = null;
            Intent intent = getIntent();

            // A shortcut launch carries SOURCE "SHORTCUT" and the channel as JSON in CHANNEL; a
            // malformed CHANNEL throws into the catch below and nothing plays.
            if (intent != null && "SHORTCUT".equals(intent.getStringExtra("SOURCE"))) {
                channel = Channel.deserialize(new JSONObject(intent.getStringExtra("CHANNEL")));
            } else {
                PlaybackSettings settings = PlaybackSettings.getInstance(this);
                // Only with the resume setting on; a null last channel plays nothing.
                if (settings.isResumeLastChannel()) {
                    channel = settings.getLastChannel();
                }
            }

            if (channel != null) {
                // A one-item list at position 0, so the player gets just this channel.
                ArrayList<Channel> channels = new ArrayList<>();
                channels.add(channel);
                playChannel(0, channels);
            }
        } catch (Exception e) {
            Logger.error(TAG, "playLaunchChannel", e);
        }
    }

    // Name, category with language and place, cover, and the play/pause icon for the player's state.
    private void showChannel(Channel channel, boolean playing) {
        try {
            // A null channel, with nothing chosen yet, leaves the bar as it was.
            if (channel != null) {
                controlLayout.setChannelName(channel.name);
                controlLayout.setChannelInfo(channel.category, channel.getLanguageText());
                controlLayout.setChannel(channel, playing);
                if (playing) {
                    controlLayout.showPauseButton();
                } else {
                    controlLayout.showPlayButton();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "showChannel", e);
        }
    }

    @Override
    public void onInfoClicked() {
        try {
            PlayerService service = PlayerService.getInstance();
            // Needs a current channel; PlayerActivity receives it as a JSON string under "channel"
            // and the playing flag under "isPlaying".
            if (service != null && service.getCurrentChannel() != null) {
                Intent intent = new Intent(this, PlayerActivity.class);
                intent.putExtra("channel", service.getCurrentChannel().toJson().toString());
                intent.putExtra("isPlaying", service.isPlaying());
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onInfoClicked", e);
        }
    }

    @Override
    public void onFavouriteClicked() {
        try {
            PlayerService service = PlayerService.getInstance();
            if (service != null && service.getCurrentChannel() != null) {
                // The service toggles it through FavouriteManager and refreshes its notification.
                service.toggleFavorite();
                // Reads the result back from FavouriteManager after the toggle. Not found means it
                // is no longer a favourite, so the bar offers to add it; found shows the remove
                // button.
                if (FavouriteManager.getInstance(this).getChannel(service.getCurrentChannel().id) == null) {
                    controlLayout.showFavouriteButton();
                } else {
                    controlLayout.showUnFavouriteButton();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "onFavouriteClicked", e);
        }
    }

    @Override
    public void onPlayPauseClicked() {
        try {
            PlayerService service = PlayerService.getInstance();
            if (service != null && service.getCurrentChannel() != null) {
                // While playing, the tap goes through togglePlayPause; in any other state resume
                // is called instead of the toggle.
                if (service.isPlaying()) {
                    service.togglePlayPause();
                } else {
                    service.resume();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "onPlayPauseClicked", e);
        }
    }

    @Override
    public void onSkipClicked() {
        try {
            PlayerService service = PlayerService.getInstance();
            // Unlike the other taps, this one doesn't require a current channel; the service
            // decides what comes next.
            if (service != null) {
                service.playNextChannel();
            }
        } catch (Exception e) {
            Logger.error(TAG, "onSkipClicked", e);
        }
    }
}
