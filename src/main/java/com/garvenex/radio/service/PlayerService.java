/*
 * Runs radio playback as a foreground Android service built around one ExoPlayer instance. Bound
 * clients drive it through PlayerBinder, and notification buttons arrive as intents in
 * onStartCommand. A client hands over a channel list with playChannel; playCurrentChannel then
 * resolves the channel's stream field in the background, expanding playlist links through
 * parsePlaylist, and prepares the player with the first resolved URL. Player callbacks, user
 * commands and navigation all go through notifyListeners, which fans each event out to the
 * registered listener map, and PLAYER_STARTED also starts a metadata poll that repeats each
 * minute. The channels list, channelIndex, currentChannel and paused are shared by all these
 * paths, and every notification refresh reads currentChannel, so it must be set before any of them
 * runs.
 */
package com.garvenex.radio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.garvenex.radio.R;
import com.garvenex.radio.data.ApiClient;
import com.garvenex.radio.data.favourite.FavouriteManager;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.e.recent.RecentChannelManager;
import com.garvenex.radio.e.setting.PlaybackSettings;
import com.garvenex.radio.ui.activity.MainActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import icy.IcyStreamMeta;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lib.util.log.Logger;

public class PlayerService extends Service {
    private final static String TAG = PlayerService.class.getSimpleName();
    /**
     * Set in onCreate and read through getInstance; it stays null until the first onCreate has
     * run.
     */
    private static PlayerService instance = null;

    private final IBinder binder = new PlayerBinder();
    /**
     * Position of currentChannel within channels. playNextChannel and playPrevChannel move it by
     * one and stop at 0 and at channels.size() - 1 instead of wrapping.
     */
    private int channelIndex = 0;
    private Channel currentChannel = null;
    /**
     * Set to true by togglePlayPause. resume only continues in place while this is true;
     * playCurrentChannel and stop set it back to false.
     */
    private boolean paused = false;
    private ArrayList<Channel> channels = null;
    private SimpleExoPlayer player = null;
    /**
     * Keyed by caller id, so registering the same id again replaces that caller's earlier
     * listener.
     */
    private HashMap<String, PlayerListener> listeners = null;
    /**
     * The URL last handed to the player, read by the metadata task; it stays null until the first
     * successful prepare.
     */
    private String streamUrl = null;
    /**
     * Created lazily in updateStreamMetadata. metadataRunnable is kept and reused so that
     * removeCallbacks can find the pending post in stop and onDestroy.
     */
    private Handler handler = null;
    private Runnable metadataRunnable = null;
    /**
     * The newest metadata fetch; each updateStreamMetadata call cancels the one before it.
     */
    private AsyncTask<Void, Void, Void> metadataTask = null;

    /**
     * Puts the service in the foreground with an initial notification whose only button hides it;
     * tapping the body opens MainActivity in a fresh task. It uses the same id 1 as
     * updateNotification, so each later update replaces this notification instead of adding a
     * second one.
     */
    private void startForegroundNotification() {
        try {
            RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.notificationInitial);
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            mainActivityIntent.setAction("com.tunora.action.MAIN");
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pi_act = PendingIntent.getActivity(this, 0, mainActivityIntent, 0);
            Intent hideIntent = new Intent(this, PlayerService.class);
            hideIntent.setAction("com.tunora.action.HIDE");
            PendingIntent pi_hide = PendingIntent.getService(this, 0, hideIntent, 0);
            notificationView.setOnClickPendingIntent(R.id.closeButton, pi_hide);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O. Below that the builder gets an
            // empty id, which NotificationCompat ignores on those versions.
            String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createChannel(notificationManager) : "";
            Notification notification = new androidx.core.app.NotificationCompat.Builder(this, channelId)
                    .setOngoing(true)
                    .build();
            // The custom view, icon and intent are written straight onto the built Notification's
            // public fields. Assigning flags replaces whatever the builder set with
            // FLAG_ONGOING_EVENT alone, which keeps the notification from being swiped away.
            notification.contentView = notificationView;
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.notificationIcon;
            notification.contentIntent = pi_act;
            startForeground(1, notification);
        } catch (Exception e) {
            Logger.error(TAG, "startFirstForeground", e);
        }
    }

    /**
     * Rebuilds the player notification from currentChannel in a compact and an expanded layout;
     * only the expanded one has the favourite button. previewBmp may be null, and then the cover
     * views keep the layout's own image. A null currentChannel throws inside the try and is only
     * logged, so the previous notification stays on screen.
     */
    private void updateNotification(Bitmap previewBmp, boolean isPlaying, boolean isFavourite) {
        try {
            RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.notificationPlayer);
            RemoteViews notificationViewLarge = new RemoteViews(getPackageName(), R.layout.notificationPlayerLarge);
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            mainActivityIntent.setAction("com.tunora.action.MAIN");
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pi_act = PendingIntent.getActivity(this, 0, mainActivityIntent, 0);
            Intent prevIntent = new Intent(this, PlayerService.class);
            prevIntent.setAction("com.tunora.action.PREV");
            // Every button uses request code 0. The PendingIntents still stay distinct because
            // intents with different actions do not match under Intent.filterEquals, so each
            // button fires its own action.
            PendingIntent pi_prev = PendingIntent.getService(this, 0, prevIntent, 0);
            Intent favIntent = new Intent(this, PlayerService.class);
            favIntent.setAction("com.tunora.action.FAV");
            PendingIntent pi_fav = PendingIntent.getService(this, 0, favIntent, 0);
            Intent playPauseIntent = new Intent(this, PlayerService.class);
            playPauseIntent.setAction("com.tunora.action.PLAY");
            PendingIntent pi_pp = PendingIntent.getService(this, 0, playPauseIntent, 0);
            Intent nextIntent = new Intent(this, PlayerService.class);
            nextIntent.setAction("com.tunora.action.NEXT");
            PendingIntent pi_next = PendingIntent.getService(this, 0, nextIntent, 0);
            Intent closeIntent = new Intent(this, PlayerService.class);
            closeIntent.setAction("com.tunora.action.CLOSE");
            PendingIntent pi_close = PendingIntent.getService(this, 0, closeIntent, 0);

            notificationViewLarge.setOnClickPendingIntent(R.id.favouriteButton, pi_fav);
            notificationView.setOnClickPendingIntent(R.id.playButton, pi_pp);
            notificationViewLarge.setOnClickPendingIntent(R.id.playButton, pi_pp);
            notificationView.setOnClickPendingIntent(R.id.nextButton, pi_next);
            notificationViewLarge.setOnClickPendingIntent(R.id.nextButton, pi_next);
            notificationView.setOnClickPendingIntent(R.id.prevButton, pi_prev);
            notificationViewLarge.setOnClickPendingIntent(R.id.prevButton, pi_prev);
            notificationView.setOnClickPendingIntent(R.id.closeButton, pi_close);
            notificationViewLarge.setOnClickPendingIntent(R.id.closeButton, pi_close);

            // The favourite icon is drawn only in the expanded layout, matching the only place the
            // favourite button is wired.
            notificationViewLarge.setImageViewResource(R.id.favouriteButton, isFavourite ? R.drawable.favouriteIconOn : R.drawable.favouriteIconOff);
            if (previewBmp != null) {
                notificationView.setImageViewBitmap(R.id.coverImage, previewBmp);
                notificationViewLarge.setImageViewBitmap(R.id.coverImage, previewBmp);
            }

            // The button shows the action it will trigger: pause while playing, play otherwise.
            // onStartCommand handles the PLAY action the same way.
            int res = isPlaying ? R.drawable.pauseIcon : R.drawable.playIcon;
            notificationView.setImageViewResource(R.id.playButton, res);
            notificationViewLarge.setImageViewResource(R.id.playButton, res);

            notificationView.setTextViewText(R.id.titleText, currentChannel.name);
            notificationViewLarge.setTextViewText(R.id.titleText, currentChannel.name);

            // Falls back to country when category is null or empty. For example, category "" and
            // country "FR" give the subtitle "FR"; country may itself be null, which leaves the
            // text empty.
            String subtitle = currentChannel.category;
            if (subtitle == null || subtitle.equals("")) {
                subtitle = currentChannel.country;
            }

            notificationView.setTextViewText(R.id.subtitleText, subtitle);
            notificationViewLarge.setTextViewText(R.id.subtitleText, subtitle);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createChannel(notificationManager) : "";
            Notification notification = new androidx.core.app.NotificationCompat.Builder(this, channelId)
                    .setOngoing(true)
                    .build();
            notification.contentView = notificationView;
            // bigContentView is the layout shown when the user expands the notification.
            notification.bigContentView = notificationViewLarge;
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.notificationIcon;
            notification.contentIntent = pi_act;
            // Calling startForeground again with id 1 replaces the visible notification in place
            // and keeps the service in the foreground.
            startForeground(1, notification);
        } catch (Exception e) {
            Logger.error(TAG, "buildRoundedBitmap", e);
        }
    }

    /**
     * Shows the notification at once without a cover. When the channel has a cover URL, it then
     * loads the image with Picasso and shows the notification again with a rounded bitmap; a
     * failed load leaves the coverless version. isPlaying and isFavourite are final so the later
     * callback renders the state as it was at the time of the call.
     */
    private void refreshNotification(final boolean isPlaying, final boolean isFavourite) {
        if (currentChannel.cover == null || currentChannel.cover.length() == 0) {
            updateNotification(null, isPlaying, isFavourite);
        } else {
            updateNotification(null, isPlaying, isFavourite);

            Picasso.with(this)
                    .load(currentChannel.cover)
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            try {
                                // A null result, when the output bitmap cannot be created, keeps
                                // the coverless notification already shown.
                                Bitmap rounded = makeRoundedBitmap(bitmap);
                                if (rounded != null) {
                                    updateNotification(rounded, isPlaying, isFavourite);
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, "onBitmapLoaded", e);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        }
    }

    /**
     * Crops the bitmap to a circle. An opaque circle is drawn first, then SRC_IN keeps source
     * pixels only where the circle is. The circle is centred and its diameter is the width: a
     * 200x300 bitmap gets radius 100 at (100,150), so a taller image loses its top and bottom
     * bands. Returns null if allocation fails; if drawing fails after allocation, the partly drawn
     * output is returned.
     */
    private Bitmap makeRoundedBitmap(Bitmap bitmap) {
        Bitmap output = null;

        try {
            output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            // Under SRC_IN only the alpha of this circle matters, so its colour never appears in
            // the result.
            paint.setColor(0xff424242);
            canvas.drawCircle(
                    bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                    bitmap.getWidth() / 2, paint);
            // SRC_IN multiplies the source by the destination's alpha, so every pixel outside the
            // circle stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (Exception e) {
            Logger.error(TAG, "buildRoundedBitmap", e);
        }
        return output;
    }

    /**
     * Registers the player channel and returns its id. Android keeps an existing channel with the
     * same id rather than creating a duplicate, so this can run on every notification build.
     */
    private String createChannel(NotificationManager notificationManager) {
        String channelId = "tunora_player_service_channel_id";
        String channelName = "Tunora Player Foreground Service";
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        // LOW shows the player controls without sound; NONE would block the notification.
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
        // On a secure lock screen the notification appears, but its contents are hidden.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    /**
     * Static access for code that does not bind to the service; it returns null before onCreate
     * has run.
     */
    public static PlayerService getInstance() {
        return instance;
    }

    /**
     * Every client receives the same binder, which hands back this service object.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Builds the player with adaptive track selection and sets playWhenReady to true, so any later
     * prepare starts playback without another call. It then registers the event listener and
     * enters the foreground. An exception here is only logged and may leave the player unset for
     * later calls.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            instance = this;
            listeners = new HashMap<>();

            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            player.setPlayWhenReady(true);
            // Turns player callbacks into service events; callbacks with empty bodies are
            // deliberately ignored.
            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean playWhenReady) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }

                // Both error callbacks report the current channel to listeners as PLAYER_ERROR; a
                // discontinuity does when it is not prepare() replacing the source.
                @Override
                public void onPlayerError(ExoPlaybackException playbackError) {
                    notifyListeners(PlayerEvent.PLAYER_ERROR, currentChannel);
                }

                @Override
                public void onSeekProcessed() {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Only transitions with playWhenReady set are reported. STATE_READY gives
                    // PLAYER_STARTED and a notification showing the pause icon, STATE_ENDED gives
                    // PLAYER_STOPPED, and other states are ignored.
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        notifyListeners(PlayerEvent.PLAYER_STARTED, currentChannel);
                        // The favourite state is looked up by channel id only to choose the star
                        // icon in the refreshed notification.
                        boolean isFavourite = FavouriteManager.getInstance(PlayerService.this).getChannel(currentChannel.id) != null;
                        refreshNotification(true, isFavourite);
                    } else if (playWhenReady && playbackState == Player.STATE_ENDED) {
                        notifyListeners(PlayerEvent.PLAYER_STOPPED, currentChannel);
                    }
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                }

                @Override
                public void onPositionDiscontinuity(int error) {
                    if (error != Player.DISCONTINUITY_REASON_REMOVE) {
                        notifyListeners(PlayerEvent.PLAYER_ERROR, currentChannel);
                    }
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
                }
            });

            startForegroundNotification();
        } catch (Exception e) {
            Logger.error(TAG, "onCreate", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // A destroyed service ends its metadata refresh and frees the player.
            if (handler != null) {
                handler.removeCallbacks(metadataRunnable);
            }
            // A released player cannot be used again; only a new onCreate builds another one.
            player.release();
        } catch (Exception e) {
            Logger.error(TAG, "onDestroy", e);
        }
    }

    /**
     * Handles the notification buttons, each a PendingIntent carrying one action. PLAY calls
     * togglePlayPause when playing, which pauses; otherwise it reopens the current channel with
     * playCurrentChannel rather than resume. CLOSE stops playback and removes the notification.
     * START_STICKY asks the system to recreate the service after it is killed, which delivers a
     * null intent that the null check absorbs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();

                if (action != null && !action.isEmpty()) {
                    if (action.equals("com.tunora.action.FAV")) {
                        toggleFavorite();
                    } else if (action.equals("com.tunora.action.PREV")) {
                        playPrevChannel();
                    } else if (action.equals("com.tunora.action.PLAY")) {
                        boolean playing = isPlaying();
                        if (playing) {
                            togglePlayPause();
                        } else {
                            playCurrentChannel();
                        }
                    } else if (action.equals("com.tunora.action.NEXT")) {
                        playNextChannel();
                    } else if (intent.getAction().equals("com.tunora.action.CLOSE")) {
                        stop();
                        stopForeground(true);
                    } else if (intent.getAction().equals("com.tunora.action.HIDE")) {
                        // HIDE only leaves the foreground and removes the notification; the stream
                        // keeps playing.
                        stopForeground(true);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "onStartCommand", e);
        }
        return START_STICKY;
    }

    /**
     * Counts as playing only when getPlaybackState() returns STATE_READY and getPlayWhenReady() is true. Any exception reads as not
     * playing.
     */
    public boolean isPlaying() {
        boolean playing = false;

        try {
            if (player != null
                    && player.getPlaybackState() == Player.STATE_READY
                    && player.getPlayWhenReady()) {
                playing = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "isPlaying", e);
        }

        return playing;
    }

    /**
     * Sends a numeric code to every listener and handles only PLAYER_ERROR; other events are
     * ignored. Callers in this class pass -1 when the channel list is null or empty and -2 when
     * the selected entry is null.
     */
    public void notifyError(PlayerEvent event, int error) {
        switch (event) {
            case PLAYER_ERROR:
                Iterator<Map.Entry<String, PlayerListener>> it = listeners.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = it.next();
                    ((PlayerListener) pair.getValue()).onPlayerError(error);
                }
                break;
        }
    }

    /**
     * Note the order: this method takes title before artist, but onPlayerInfo receives (channel,
     * artist, title).
     */
    public void notifyInfo(PlayerEvent event, Channel channel,
                           String title, String artist) {
        switch (event) {
            case PLAYER_INFO:
                Iterator<Map.Entry<String, PlayerListener>> it = listeners.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = it.next();
                    ((PlayerListener) pair.getValue()).onPlayerInfo(channel, artist, title);
                }
                break;
        }
    }

    /**
     * Sends one event to every registered listener in HashMap order, which is unspecified. After
     * the listeners run, PLAYER_STARTED also restarts the metadata poll. PLAYER_INFO is not
     * handled here because notifyInfo carries it, and the two limit events ignore the channel
     * argument.
     */
    public void notifyListeners(PlayerEvent event, Channel channel) {
        switch (event) {
            case PLAYER_OPENING:
                // The map is iterated directly, so a listener must not add or remove listeners
                // from inside its callback; a HashMap iterator throws
                // ConcurrentModificationException when the map changes during iteration.
                Iterator<Map.Entry<String, PlayerListener>> it = listeners.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = it.next();
                    ((PlayerListener) pair.getValue()).onPlayerOpening(channel);
                }
                break;
            case PLAYER_STARTED:
                it = listeners.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = it.next();
                    ((PlayerListener) pair.getValue()).onPlayerStarted(channel);
                }
                // Runs once per start, whether it comes from the player callback or from resume,
                // so each start refetches the title and resets the one-minute timer.
                updateStreamMetadata();
                break;
            case PLAYER_PAUSED:
                it = listeners.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = it.next();
                    ((PlayerListener) pair.getValue()).onPlayerPaused(channel);
                }
                break;
            case PLAYER_STOPPED:
                it = listeners.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = it.next();
                    ((PlayerListener) pair.getValue()).onPlayerStopped(channel);
                }
                break;
            case PLAYER_ERROR:
                it = listeners.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = it.next();
                    ((PlayerListener) pair.getValue()).onPlayerFailed(channel);
                }
                break;
            case PLAYER_NEXT_LIMIT_REACH:
                it = listeners.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = it.next();
                    ((PlayerListener) pair.getValue()).onNextLimitReached();
                }
                break;
            case PLAYER_PREV_LIMIT_REACH:
                it = listeners.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = it.next();
                    ((PlayerListener) pair.getValue()).onPrevLimitReached();
                }
                break;
        }
    }

    /**
     * Pauses when playing. Otherwise it calls stop() and reports PLAYER_STOPPED. In both cases paused
     * becomes true and the notification shows the play icon.
     */
    public void togglePlayPause() {
        try {
            // Needs currentChannel. If it is null, the lookup throws and is only logged, so the
            // player, paused and the notification stay unchanged.
            boolean isFavourite = FavouriteManager.getInstance(this).getChannel(currentChannel.id) != null;

            if (isPlaying()) {
                player.setPlayWhenReady(false);
                player.getPlaybackState();
                paused = true;
                refreshNotification(false, isFavourite);
                notifyListeners(PlayerEvent.PLAYER_PAUSED,
                        currentChannel);
            } else {
                // player.stop() drops the loaded media and leaves the player idle, so a later
                // resume finds a state other than STATE_READY and reopens the channel.
                player.stop();
                paused = true;
                refreshNotification(false, isFavourite);
                notifyListeners(PlayerEvent.PLAYER_STOPPED,
                        currentChannel);
            }
        } catch (Exception e) {
            Logger.error(TAG, "pauseCurrentChannel", e);
        }
    }

    /**
     * Resumes in place only after a pause that left the stream ready (STATE_READY). Every other case
     * reopens the current channel through playCurrentChannel.
     */
    public void resume() {
        try {
            boolean isFavourite = FavouriteManager.getInstance(this).getChannel(currentChannel.id) != null;

            // For example, after togglePlayPause pauses a ready stream, paused is true and the
            // state is READY, so playback continues where it stopped. After a stop, the player is
            // idle and the channel is opened again from the start.
            if (paused && player.getPlaybackState() == Player.STATE_READY) {
                player.setPlayWhenReady(true);
                player.getPlaybackState();
                paused = false;
                refreshNotification(true, isFavourite);
                notifyListeners(PlayerEvent.PLAYER_STARTED,
                        currentChannel);
            } else {
                playCurrentChannel();
            }
        } catch (Exception e) {
            Logger.error(TAG, "resumeCurrentChannel", e);
        }
    }

    /**
     * Stops playback, removes the notification and reports PLAYER_STOPPED. Because paused becomes
     * false, a following resume reopens the channel instead of continuing in place.
     */
    public void stop() {
        try {
            player.stop();
            // A stopped stream needs no metadata refresh; the next start schedules it again.
            if (handler != null) {
                handler.removeCallbacks(metadataRunnable);
            }
            paused = false;
            stopForeground(true);
            notifyListeners(PlayerEvent.PLAYER_STOPPED,
                    currentChannel);
        } catch (Exception e) {
            Logger.error(TAG, "stopCurrentChannel", e);
        }
    }

    /**
     * Replaces the playlist and position, stores the chosen channel as the last channel in
     * PlaybackSettings, and starts it. startPosition must lie within startList. An index out of
     * range throws from get and is only logged, after channels and channelIndex have already been
     * replaced.
     */
    public void playChannel(int startPosition, ArrayList<Channel> startList) {
        try {
            channels = startList;
            channelIndex = startPosition;

            if (channels == null || channels.isEmpty()) {
                notifyError(PlayerEvent.PLAYER_ERROR, -1);
            } else {
                currentChannel = channels.get(channelIndex);

                if (currentChannel == null) {
                    notifyError(PlayerEvent.PLAYER_ERROR, -2);
                } else {
                    PlaybackSettings.getInstance(getApplicationContext()).setLastChannel(currentChannel);

                    playCurrentChannel();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "playChannel", e);
        }
    }

    public Channel getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Moves one step forward without wrapping. With 3 channels at index 2, the next index 3
     * reaches size 3, so PLAYER_NEXT_LIMIT_REACH is sent and nothing changes. It returns the new
     * channel, the unchanged one at the limit or on an empty list, or null when the next entry is
     * null; in that case channelIndex and currentChannel already point at the null entry.
     */
    public Object playNextChannel() {
        try {
            if (channels == null || channels.isEmpty()) {
                notifyError(PlayerEvent.PLAYER_ERROR, -1);
            } else {
                if (channelIndex + 1 >= channels.size()) {
                    notifyListeners(PlayerEvent.PLAYER_NEXT_LIMIT_REACH,
                            null);
                } else {
                    channelIndex = channelIndex + 1;
                    currentChannel = channels.get(channelIndex);

                    if (currentChannel == null) {
                        notifyError(PlayerEvent.PLAYER_ERROR, -2);
                        return null;
                    } else {
                        playCurrentChannel();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "playNextChannel", e);
        }

        return currentChannel;
    }

    /**
     * Mirror of playNextChannel. At index 0 the new index would be -1, so PLAYER_PREV_LIMIT_REACH
     * is sent and the position stays put. A null entry returns null and leaves channelIndex on it.
     */
    public Object playPrevChannel() {
        try {
            if (channels == null || channels.isEmpty()) {
                notifyError(PlayerEvent.PLAYER_ERROR, -1);
            } else {
                if (channelIndex - 1 < 0) {
                    notifyListeners(PlayerEvent.PLAYER_PREV_LIMIT_REACH,
                            null);
                } else {
                    channelIndex = channelIndex - 1;
                    currentChannel = channels.get(channelIndex);

                    if (currentChannel == null) {
                        notifyError(PlayerEvent.PLAYER_ERROR, -2);
                        return null;
                    } else {
                        playCurrentChannel();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "playPrevChannel", e);
        }

        return currentChannel;
    }

    /**
     * Flips the favourite state of the channel at channelIndex in FavouriteManager and redraws the
     * notification with the new star, keeping the current play or pause icon.
     */
    public void toggleFavorite() {
        try {
            if (channels != null && !channels.isEmpty()) {
                boolean isFavourite;
                // Reading currentChannel again from the list makes the toggle apply to the entry
                // at channelIndex.
                currentChannel = channels.get(channelIndex);
                if (currentChannel != null) {
                    Channel favourite = FavouriteManager.getInstance(this).getChannel(currentChannel.id);
                    if (favourite == null) {
                        FavouriteManager.getInstance(this).putChannel(currentChannel,
                                true);
                        isFavourite = true;
                    } else {
                        FavouriteManager.getInstance(this).removeChannel(currentChannel,
                                true);
                        isFavourite = false;
                    }

                    refreshNotification(isPlaying(), isFavourite);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "playPrevChannel", e);
        }
    }

    /**
     * Fetches the stream's ICY title and artist in the background and reports them through
     * notifyInfo on the main thread. It then schedules itself again one minute later, so a single
     * call from PLAYER_STARTED keeps polling until stop or onDestroy removes the callback. Each
     * call replaces the previous task and the pending callback, so at most one refresh is ever
     * scheduled.
     */
    public void updateStreamMetadata() {
        try {
            // cancel(true) interrupts the running fetch. A cancelled AsyncTask skips
            // onPostExecute, so a stale result never reaches the listeners.
            if (metadataTask != null && !metadataTask.isCancelled()) {
                metadataTask.cancel(true);
            }

            metadataTask = new AsyncTask<Void, Void, Void>() {
                private String title = null;
                private String artist = null;
                private IcyStreamMeta parser = null;

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        // With no URL yet, title and artist stay null, and onPostExecute still
                        // sends PLAYER_INFO carrying those nulls.
                        if (streamUrl == null || streamUrl.length() == 0) {
                            return null;
                        }

                        parser = new IcyStreamMeta();
                        parser.setStreamUrl(new URL(streamUrl));
                        title = parser.getTitle();
                        artist = parser.getArtist();
                        parser.getStreamTitle();
                    } catch (Exception e) {
                        Logger.error(TAG, "parseStreamMetadata", e);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    try {
                        notifyInfo(PlayerEvent.PLAYER_INFO, currentChannel, title, artist);
                    } catch (Exception e) {
                        Logger.error(TAG, "parseStreamMetadata", e);
                    }
                }
            };
            metadataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            if (handler != null && metadataRunnable != null) {
                handler.removeCallbacks(metadataRunnable);
            }

            if (handler == null) {
                // new Handler() binds to the calling thread's Looper, so the first call must come
                // from a thread that has one. The repeats then run on that same thread.
                handler = new Handler();
            }

            if (metadataRunnable == null) {
                metadataRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateStreamMetadata();
                    }
                };
            }

            // The delay is in milliseconds: 60000 is one minute between refreshes.
            handler.postDelayed(metadataRunnable, 60000);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }


    /**
     * Registers listener under callerId. A second call with the same id replaces the earlier
     * listener, so each caller gets at most one callback per event.
     */
    public void addPlayerListener(String callerId, PlayerListener listener) {
        try {
            if (listeners == null) {
                listeners = new HashMap<>();
            }

            listeners.put(callerId, listener);
        } catch (Exception e) {
            Logger.error(TAG, "registerPlayerListener", e);
        }
    }

    /**
     * Removing an id that was never registered changes nothing.
     */
    public void removePlayerListener(String callerId) {
        try {
            if (listeners != null) {
                listeners.remove(callerId);
            }
        } catch (Exception e) {
            Logger.error(TAG, "unregisterPlayerListener", e);
        }
    }

    /**
     * Resolves the current channel's stream field into playable URLs off the main thread, then
     * prepares the player on the main thread with the first one. The field may hold several
     * alternatives separated by ';'. A URL containing "pls", or "m3u" without "m3u8", is treated
     * as a playlist and expanded by parsePlaylist; any other URL is used as given. PLAYER_OPENING
     * is sent before resolution, and the channel is saved to recent channels afterwards whether or
     * not a URL was found.
     */
    private void playCurrentChannel() {
        try {
            // The background part reads this copy, not the field the main thread keeps changing.
            final Channel channel = currentChannel;
            new AsyncTask<Void, Void, ArrayList<String>>() {
                @Override
                protected ArrayList<String> doInBackground(Void... voids) {
                    ArrayList<String> streams = new ArrayList<>();

                    try {
                        // For example, "live.mp3;list.pls" gives "live.mp3" first, followed by
                        // every URL found inside list.pls, so the first alternative keeps its
                        // priority.
                        if (channel.stream.contains(";")) {
                            String[] streamUrls = channel.stream.split(";");

                            if (streamUrls == null || streamUrls.length == 0) {
                                return streams;
                            }

                            for (String streamUrl : streamUrls) {
                                // The test matches substrings anywhere in the URL. "radio.m3u" is
                                // expanded as a playlist, while "index.m3u8" is played directly.
                                if (!streamUrl.contains("pls")
                                        && (!streamUrl.contains("m3u")
                                        || streamUrl.contains("m3u8"))) {
                                    streams.add(streamUrl);
                                } else {
                                    // A playlist that fails to load is skipped, so the
                                    // alternatives after it are still tried.
                                    try {
                                        ArrayList<String> parsedUrls = parsePlaylist(streamUrl);

                                        if (parsedUrls != null && !parsedUrls.isEmpty()) {
                                            streams.addAll(parsedUrls);
                                        }
                                    } catch (Exception e) {
                                        Logger.error(TAG, "parsePlaylist", e);
                                    }
                                }
                            }
                        } else {
                            if (!channel.stream.contains("pls")
                                    && (!channel.stream.contains("m3u")
                                    || channel.stream.contains("m3u8"))) {
                                streams.add(channel.stream);
                            } else {
                                ArrayList<String> parsedUrls = parsePlaylist(channel.stream);

                                if (parsedUrls != null && !parsedUrls.isEmpty()) {
                                    streams.addAll(parsedUrls);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return streams;
                }

                @Override
                protected void onPostExecute(ArrayList<String> streams) {
                    super.onPostExecute(streams);

                    try {
                        // Another channel was chosen while this one resolved (next pressed twice):
                        // only the newest selection may start playback.
                        if (channel != currentChannel) {
                            return;
                        }

                        if (streams != null && !streams.isEmpty()) {
                            // The user agent sent with stream requests is built from the package
                            // name.
                            String userAgent = com.google.android.exoplayer2.util.Util.getUserAgent
                                    (PlayerService.this, getPackageName());
                            com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
                            // The final true allows cross-protocol redirects, so a stream URL that
                            // redirects from http to https, or back, is still followed.
                            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory
                                    (userAgent, null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                                            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
                            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                            DefaultDataSourceFactory defaultDataSourceFactory;
                            // Wrapping the HTTP factory lets file, asset and content URIs open as
                            // well, and the bandwidth meter is passed along as the transfer
                            // listener.
                            defaultDataSourceFactory = new DefaultDataSourceFactory
                                    (PlayerService.this, bandwidthMeter, dataSourceFactory);
                            // A progressive source reads the URL as one continuous media stream,
                            // and the default extractors choose the container format by sniffing
                            // the data.
                            com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory sourceFactory = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(defaultDataSourceFactory);
                            sourceFactory.setExtractorsFactory(extractorsFactory);

                            com.google.android.exoplayer2.source.MediaSource audioSource = sourceFactory.createMediaSource(Uri.parse(streams.get(0)));
                            // prepare replaces any previous source. With playWhenReady true,
                            // reaching STATE_READY fires PLAYER_STARTED through the listener
                            // registered in onCreate.
                            player.prepare(audioSource);
                            player.setPlayWhenReady(true);
                            paused = false;

                            // streamUrl is set only here, so the metadata poll reads the URL that
                            // was last prepared.
                            streamUrl = streams.get(0);
                        } else {
                            // An empty list, for example a playlist with no http lines or a failed
                            // fetch, is reported as PLAYER_ERROR and nothing is prepared.
                            notifyListeners(PlayerEvent.PLAYER_ERROR,
                                    currentChannel);
                        }

                        RecentChannelManager.getInstance(PlayerService.this).save(currentChannel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    try {
                        // onPreExecute runs on the calling thread before the background part
                        // starts, so listeners always see PLAYER_OPENING before any result for
                        // this channel.
                        notifyListeners(PlayerEvent.PLAYER_OPENING,
                                currentChannel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Logger.error(TAG, "playCurrentChannel", e);
        }
    }

    /**
     * Downloads a playlist and collects every line that contains "http", each cut to begin at its
     * first "http". A PLS line of the form "File1=" followed by a URL therefore yields just the
     * URL. It makes a blocking network call, so its only caller runs it on the background thread
     * of playCurrentChannel.
     */
    private ArrayList<String> parsePlaylist(String url) {
        ArrayList<String> loadedUrls = new ArrayList<>();
        // A null response makes the split below throw. In playCurrentChannel an alternative of
        // several is then skipped, and a single stream gives no streams.
        String response = ApiClient.getInstance().request(url, null, 2);

        String[] lines = response.split("\n");

        for (String l : lines) {
            String streamUrl = extractUrl(l);
            // Lines without "http", such as a "[playlist]" header or "#EXTM3U", come back as ""
            // and are dropped here.
            if (streamUrl != null && streamUrl.length() != 0) {
                loadedUrls.add(streamUrl);

                Logger.debug(TAG, "STREAM: " + streamUrl);
            }
        }

        if (loadedUrls.size() == 0) {
            Logger.debug(TAG, "STREAM EMPTY of " + url);
        }

        return loadedUrls;
    }

    /**
     * Returns the trimmed line from its first "http" onward, "" when the line has none, and null
     * for null input. Text after the URL on the same line is kept.
     */
    private String extractUrl(String string) {
        if (string == null)
            return null;

        String cleared = string.trim();

        if (cleared.indexOf("http") >= 0) {
            return cleared.substring(cleared.indexOf("http"));
        } else {
            return "";
        }
    }

    /**
     * Given to bound clients by onBind. getService returns this service object itself, so calls
     * then go straight to it on the caller's thread.
     */
    public class PlayerBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    /**
     * PLAYER_ERROR is sent both through notifyError with a code and through notifyListeners with a
     * channel; PLAYER_INFO goes only through notifyInfo, and all other events go through
     * notifyListeners.
     */
    private enum PlayerEvent {
        PLAYER_OPENING,
        PLAYER_STARTED,
        PLAYER_INFO,
        PLAYER_PAUSED,
        PLAYER_STOPPED,
        PLAYER_ERROR,
        PLAYER_NEXT_LIMIT_REACH,
        PLAYER_PREV_LIMIT_REACH,

    }
}
