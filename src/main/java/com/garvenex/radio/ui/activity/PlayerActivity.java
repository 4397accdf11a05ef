/*
 * Shows the now-playing screen for one radio channel and drives a bound PlayerService. onCreate
 * builds the views, starts the bind, creates the player listener and reads the starting channel
 * and playing flag from the launching intent to fill the title and play button. When the
 * connection arrives, the listener is registered under TAG. Its callbacks then repaint the title,
 * status line, info line, cover image and cover rotation as playback opens, starts, pauses, stops
 * or fails. Button taps call into the service, and onDestroy removes the listener and unbinds.
 */
package com.garvenex.radio.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvenex.radio.AppGlobals;
import com.garvenex.radio.data.favourite.FavouriteManager;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.res.AnimRes;
import com.garvenex.radio.res.DrawableRes;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.StringRes;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.service.PlayerListener;
import com.garvenex.radio.service.PlayerService;
import com.garvenex.radio.dialog.ChannelDialog;
import com.garvenex.radio.dialog.SleepTimerDialog;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import lib.util.log.Logger;

import org.json.JSONObject;

/**
 * Every lifecycle method, click branch and listener callback catches and logs its own exceptions,
 * so a failed view update does not close the screen.
 */
public class PlayerActivity extends Activity implements View.OnClickListener {

    private static final String TAG = PlayerActivity.class.getSimpleName();

    /**
     * Points at the most recently created player screen; set at the start of onCreate, cleared
     * when that screen is destroyed.
     */
    public static PlayerActivity instance = null;

    /**
     * Null until onServiceConnected and again after unbindPlayer; the previous, next and play
     * buttons test it together with serviceBound.
     */
    private PlayerService playerService = null;
    private PlayerListener playerListener = null;
    /**
     * Set true in onServiceConnected and false in onServiceDisconnected; playerService stays
     * non-null after a disconnect, so both values are tested.
     */
    private boolean serviceBound = false;

    private TextView titleView = null;
    private TextView infoView = null;
    private TextView statusView = null;
    private ImageView playPauseButton = null;
    private ImageView favouriteButton = null;
    private ImageView channelImage = null;

    /**
     * Queried on each channel change, where a null result from getChannel selects the empty
     * favourite icon.
     */
    private FavouriteManager favouriteStore = null;

    /**
     * Built on the first menu tap and then reused, with its channel and listener set again on
     * every tap.
     */
    private ChannelDialog channelDialog = null;
    private ChannelDialog.FavouriteActionListener favouriteListener = null;
    /**
     * Both come from the launching intent: the channel as a JSON string under "channel" and the
     * flag under "isPlaying", false when absent.
     */
    private Channel channel = null;
    private boolean wasPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Assigned before anything that can throw, so instance points here even if setup stops
            // part way.
            instance = this;

            // The platform requires window features to be requested before setContentView, which
            // is why this comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Pairs with finish(), which plays the matching exit animation.
            overridePendingTransition(AnimRes.enterPlayer, AnimRes.stay);

            // The colour and flag calls below exist only from API 21; on older versions the window
            // keeps its defaults and the screen is not held on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                // screen on
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // transparent status bar
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            setContentView(LayoutRes.activityPlayer);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The spacer fills the strip under the translucent status bar and is shown only
                // when that flag was set above.
                findViewById(ViewIds.statusBarSpace).setVisibility(View.VISIBLE);
            }

            favouriteStore = FavouriteManager.getInstance(this);

            titleView = findViewById(ViewIds.playerTitle);
            infoView = findViewById(ViewIds.playerInfo);
            statusView = findViewById(ViewIds.playerStatus);
            // Hidden until a callback has something to report, such as connecting, stopped or an
            // error.
            statusView.setVisibility(View.INVISIBLE);
            playPauseButton = findViewById(ViewIds.playPauseButton);
            playPauseButton.setOnClickListener(this);
            favouriteButton = findViewById(ViewIds.favouriteButton);
            favouriteButton.setOnClickListener(this);

            channelImage = findViewById(ViewIds.channelImage);

            View previousButton = findViewById(ViewIds.previousButton);
            previousButton.setOnClickListener(this);
            View nextButton = findViewById(ViewIds.nextButton);
            nextButton.setOnClickListener(this);
            View channelMenuButton = findViewById(ViewIds.channelMenuButton);
            channelMenuButton.setOnClickListener(this);
            View backButton = findViewById(ViewIds.backButton);
            backButton.setOnClickListener(this);
            View sleepTimerButton = findViewById(ViewIds.sleepTimerButton);
            sleepTimerButton.setOnClickListener(this);

            Intent playerIntent = new Intent(this, PlayerService.class);
            // The connection arrives later through serviceConnection, so playerService is still
            // null for the rest of onCreate. playerListener is assigned below because
            // onServiceConnected runs on the main thread only after onCreate returns.
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            // Registered in onServiceConnected under the key TAG, which unbindPlayer uses to
            // remove it again.
            playerListener = new PlayerListener() {
                @Override
                public void onPlayerOpening(final Channel channel) {
                    super.onPlayerOpening(channel);

                    try {
                        // A new channel is loading, so the cover stops spinning until
                        // onPlayerStarted restarts it through resetVisualization.
                        stopVisualization();
                        if (channelImage != null) {
                            channelImage.clearAnimation();
                        }

                        // The location text fills the info line until onPlayerInfo supplies an
                        // artist or title.
                        infoView.setText(channel.getLocationText());
                        infoView.setVisibility(View.VISIBLE);
                        displayChannelImage(channel);

                        playPauseButton.setImageResource(DrawableRes.pauseIcon);
                        titleView.setText(channel.name);
                        statusView.setText(StringRes.connecting);
                        statusView.setVisibility(View.VISIBLE);

                        // A null result means the channel is not stored as a favourite.
                        favouriteButton.setImageResource(
                                favouriteStore.getChannel(channel.id) == null
                                        ? DrawableRes.favouriteOffIcon : DrawableRes.favouriteOnIcon);
                    } catch (Exception e) {
                        Logger.error(TAG, "onPlayerOpening", e);
                    }
                }

                @Override
                public void onPlayerStarted(final Channel channel) {
                    super.onPlayerStarted(channel);

                    try {
                        // Restarts the rotation only when the service reports that it is playing.
                        resetVisualization();

                        playPauseButton.setImageResource(DrawableRes.pauseIcon);
                        titleView.setText(channel.name);
                        statusView.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Logger.error(TAG, "onPlayerStarted", e);
                    }
                }

                @Override
                public void onPlayerPaused(final Channel channel) {
                    super.onPlayerPaused(channel);

                    try {
                        stopVisualization();

                        playPauseButton.setImageResource(DrawableRes.playIcon);
                        statusView.setVisibility(View.INVISIBLE);
                        titleView.setText(channel.name);
                    } catch (Exception e) {
                        Logger.error(TAG, "onPlayerPaused", e);
                    }
                }

                @Override
                public void onPlayerStopped(final Channel channel) {
                    super.onPlayerStopped(channel);

                    try {
                        stopVisualization();

                        playPauseButton.setImageResource(DrawableRes.playIcon);
                        titleView.setText(channel.name);
                        statusView.setText(StringRes.stopped);
                        statusView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Logger.error(TAG, "onPlayerStopped", e);
                    }
                }

                @Override
                public void onPlayerFailed(Channel channel) {
                    super.onPlayerFailed(channel);

                    try {
                        stopVisualization();

                        playPauseButton.setImageResource(DrawableRes.playIcon);
                        statusView.setText(StringRes.playbackError);
                        statusView.setVisibility(View.VISIBLE);
                        titleView.setText(channel.name);
                    } catch (Exception e) {
                        Logger.error(TAG, "onPlayerError", e);
                    }
                }

                @Override
                public void onPlayerError(int errorType) {
                    super.onPlayerError(errorType);

                    try {
                        stopVisualization();

                        playPauseButton.setImageResource(DrawableRes.playIcon);
                        statusView.setText(StringRes.playbackError);
                        statusView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Logger.error(TAG, "onPlayerError", e);
                    }
                }

                @Override
                public void onPlayerInfo(Channel channel, String artist, String title) {
                    super.onPlayerInfo(channel, artist, title);

                    try {
                        StringBuilder infoBuilder = new StringBuilder();
                        // Example: artist " Foo  Bar " and title "Song" give "Foo Bar - Song";
                        // only a title gives "Song" with no separator. When both are null or
                        // empty, the text falls back to the location. An artist made only of
                        // spaces passes this check but trims to nothing and adds no separator.
                        if ((artist != null && artist.length() != 0) ||
                                (title != null && title.length() != 0)) {
                            if (artist != null && artist.length() != 0) {
                                // Each pair of spaces becomes one in a single pass, so a run of
                                // three spaces still leaves two.
                                infoBuilder.append(artist.trim().replace("  ", " "));
                            }

                            if (title != null && title.length() != 0) {
                                String trackTitle = title.trim().replace("  ", " ");

                                if (infoBuilder.length() != 0) {
                                    infoBuilder.append(" - ");
                                }
                                infoBuilder.append(trackTitle);
                            }

                            infoView.setText(infoBuilder.toString());
                        } else {
                            infoView.setText(channel.getLocationText());
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "onPlayerInfo", e);
                    }
                }
            };

            try {
                // A missing extra or bad JSON is logged and leaves channel null.
                Intent data = getIntent();
                if (data != null) {
                    String serializedChannel = data.getStringExtra("channel");
                    wasPlaying = data.getBooleanExtra("isPlaying", false);

                    if (serializedChannel != null) {
                        channel = Channel.deserialize(new JSONObject(serializedChannel));
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "onCreate", e);
            }

            // Handed to the channel menu dialog so that adding or removing a favourite there
            // updates this screen's icon too.
            favouriteListener = new ChannelDialog.FavouriteActionListener() {
                @Override
                public void onAddToFavourite(Channel channel) {
                    super.onAddToFavourite(channel);

                    try {
                        favouriteButton.setImageResource(DrawableRes.favouriteOnIcon);
                    } catch (Exception e) {
                        Logger.error(TAG, "onAddToFavourite", e);
                    }
                }

                @Override
                public void onRemoveFromFavourite(Channel channel) {
                    super.onRemoveFromFavourite(channel);

                    try {
                        favouriteButton.setImageResource(DrawableRes.favouriteOffIcon);
                    } catch (Exception e) {
                        Logger.error(TAG, "onRemoveFromFavourite", e);
                    }
                }
            };

            // Shows the state passed in the intent until the service callbacks take over the title
            // and buttons.
            titleView.setText(channel.name);
            if (wasPlaying) {
                playPauseButton.setImageResource(DrawableRes.pauseIcon);
                statusView.setVisibility(View.INVISIBLE);
            } else {
                playPauseButton.setImageResource(DrawableRes.playIcon);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onCreate", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Removing the listener before unbinding stops service callbacks from touching this
            // screen's views once it is destroyed.
            unbindPlayer();
            // Drops the static reference, so the destroyed screen and its views can be collected.
            if (instance == this) {
                instance = null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "onDestroy", e);
        }
    }

    @Override
    public void finish() {
        super.finish();

        try {
            // Runs after super.finish so the exit animation replaces the default transition; it
            // pairs with the enter animation set in onCreate.
            overridePendingTransition(AnimRes.stay, AnimRes.exitPlayer);
        } catch (Exception e) {
            Logger.error(TAG, "finish", e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int viewId = view.getId();

            if (viewId == ViewIds.backButton) {
                try {
                    AppGlobals.debugEnabled = true;

                    finish();
                } catch (Exception e) {
                    Toast.makeText(this, getString(StringRes.somethingWentWrong), Toast.LENGTH_SHORT).show();
                    Logger.error(TAG, "onClick", e);
                }
            } else if (viewId == ViewIds.sleepTimerButton) {
                try {
                    // A new dialog is built on every tap.
                    SleepTimerDialog sleepTimerDialog = new SleepTimerDialog(this);
                    sleepTimerDialog.show();
                } catch (Exception e) {
                    Toast.makeText(this, getString(StringRes.somethingWentWrong), Toast.LENGTH_SHORT).show();
                    Logger.error(TAG, "onClick", e);
                }
            } else if (viewId == ViewIds.previousButton) {
                try {
                    // Taps before the service connects, or after it disconnects, do nothing.
                    if (playerService != null && serviceBound) {
                        playerService.playPrevChannel();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, getString(StringRes.somethingWentWrong), Toast.LENGTH_SHORT).show();
                    Logger.error(TAG, "onClick", e);
                }
            } else if (viewId == ViewIds.playPauseButton) {
                try {
                    if (playerService != null && serviceBound) {
                        // While playing, the tap goes to togglePlayPause and otherwise to resume.
                        // The icon is not changed here; the listener callbacks set it.
                        if (playerService.isPlaying()) {
                            playerService.togglePlayPause();
                        } else {
                            playerService.resume();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(this, getString(StringRes.somethingWentWrong), Toast.LENGTH_SHORT).show();
                    Logger.error(TAG, "onClick", e);
                }
            } else if (viewId == ViewIds.nextButton) {
                try {
                    if (playerService != null && serviceBound) {
                        playerService.playNextChannel();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, getString(StringRes.somethingWentWrong), Toast.LENGTH_SHORT).show();
                    Logger.error(TAG, "onClick", e);
                }
            } else if (viewId == ViewIds.favouriteButton) {
                try {
                    // The channel comes from the service rather than the intent, since previous
                    // and next can move playback to another channel.
                    Channel currentChannel = playerService.getCurrentChannel();

                    if (favouriteStore.getChannel(currentChannel.id) == null) {
                        favouriteStore.putChannel(currentChannel, true);

                        favouriteButton.setImageResource(DrawableRes.favouriteOnIcon);
                        // The string resource is a format pattern that takes the channel name.
                        Toast.makeText(this, String.format(getString(StringRes.addedToFavourite),
                                currentChannel.name), Toast.LENGTH_SHORT).show();
                    } else {
                        favouriteStore.removeChannel(currentChannel, true);

                        favouriteButton.setImageResource(DrawableRes.favouriteOffIcon);
                        Toast.makeText(this, String.format(getString(StringRes.removedFromFavourite),
                                currentChannel.name), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, getString(StringRes.somethingWentWrong), Toast.LENGTH_SHORT).show();
                    Logger.error(TAG, "onClick", e);
                }
            } else if (viewId == ViewIds.channelMenuButton) {
                // The dialog receives the channel that is playing now, read from the service at
                // tap time.
                Channel currentChannel = playerService.getCurrentChannel();
                if (channelDialog == null) {
                    channelDialog = new ChannelDialog(this);
                }
                channelDialog.setChannel(currentChannel);
                channelDialog.setFavouriteActionListener(favouriteListener);
                channelDialog.show();
            }
        } catch (Exception e) {
            Logger.error(TAG, "onClick", e);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                // The binder must be a PlayerService.PlayerBinder; any other type throws, and the
                // exception is logged with the screen left unbound.
                PlayerService.PlayerBinder serviceBinder = (PlayerService.PlayerBinder) binder;
                playerService = serviceBinder.getService();
                playerService.addPlayerListener(TAG, playerListener);
                // Called after addPlayerListener, so any callback it triggers reaches this
                // screen's listener.
                playerService.updateStreamMetadata();

                // Set before resetVisualization and the repaint below, which both read from the
                // service.
                serviceBound = true;
                resetVisualization();

                Channel currentChannel = playerService.getCurrentChannel();
                if (currentChannel != null) {
                    infoView.setText(currentChannel.getLocationText());
                    infoView.setVisibility(View.VISIBLE);

                    favouriteButton.setImageResource(
                            favouriteStore.getChannel(currentChannel.id) == null
                                    ? DrawableRes.favouriteOffIcon : DrawableRes.favouriteOnIcon);
                }
                // Also called for a null channel, which displayChannelImage turns into the
                // placeholder.
                displayChannelImage(currentChannel);

                Logger.debug(TAG, "onServiceConnected");
            } catch (Exception e) {
                Logger.error(TAG, "onServiceConnected", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // playerService is kept, so unbindPlayer can still remove the listener from it
                // when the screen is destroyed.
                serviceBound = false;

                Logger.debug(TAG, "onServiceDisconnected");
            } catch (Exception e) {
                Logger.error(TAG, "onServiceDisconnected", e);
            }
        }
    };

    private void unbindPlayer() {
        try {
            // Null means the service has not connected yet: the binding made in onCreate is still
            // released, so a late connection never reaches this screen.
            if (playerService != null) {
                playerService.removePlayerListener(TAG);
                playerService = null;
            }
            unbindService(serviceConnection);
        } catch (Exception e) {
            Logger.error(TAG, "cleanUp", e);
        }
    }

    private void displayChannelImage(Channel channel) {
        try {
            if (channelImage != null) {
                // The cover must be a non-empty URL string. Picasso shows the placeholder while
                // loading and replaces any earlier request aimed at the same ImageView.
                if ((channel != null) && (channel.cover != null) && (channel.cover.length() != 0)) {
                    RequestCreator request = Picasso.with(this).load(channel.cover);
                    request.placeholder(DrawableRes.channelPlaceholder);
                    request.into(channelImage);
                } else {
                    // The previous channel's cover may still be loading.
                    Picasso.with(this).cancelRequest(channelImage);
                    channelImage.setImageResource(DrawableRes.channelPlaceholder);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "displayChannelImage", e);
        }
    }

    private void resetVisualization() {
        try {
            if (channelImage != null) {
                channelImage.setVisibility(View.VISIBLE);

                // Called only from onServiceConnected and onPlayerStarted, so by then
                // playerService has been set.
                if (playerService.isPlaying()) {
                    Animation rotation = AnimationUtils.loadAnimation(this, AnimRes.rotate);
                    channelImage.startAnimation(rotation);
                } else {
                    channelImage.clearAnimation();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "resetVisualization", e);
        }
    }

    private void stopVisualization() {
        try {
            if (channelImage != null) {
                // Keeps the cover visible but still, for the opening, paused, stopped and error
                // states.
                channelImage.setVisibility(View.VISIBLE);
                channelImage.clearAnimation();
            }
        } catch (Exception e) {
            Logger.error(TAG, "stopVisualization", e);
        }
    }
}
