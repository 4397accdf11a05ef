/*
 * Shows one channel's details, with buttons to add or remove it as a favourite or to pin it to the
 * home screen. The caller sets the channel with setChannel before show, which fills the labels,
 * the logo and the favourite state from that channel and the FavouriteManager store. Each button
 * in onClick does its action, dismisses the dialog and then tells the optional
 * FavouriteActionListener. Pinning uses ShortcutManager with the downloaded cover on Android O and
 * later, and a launcher broadcast with the app icon below that.
 */
package com.garvenex.radio.dialog;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvenex.radio.data.favourite.FavouriteManager;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.ui.activity.SplashActivity;

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

import lib.util.log.Logger;

public class ChannelDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = ChannelDialog.class.getSimpleName();

    /**
     * Kept for the toasts, string lookups and shortcut work, which can still run after the dialog
     * is dismissed.
     */
    private android.content.Context context = null;

    /**
     * Obtained once in the constructor and used by the add and remove buttons; show looks the
     * store up again on its own.
     */
    private FavouriteManager favoriteStore = null;
    private Channel channel = null;
    private ChannelDialog.FavouriteActionListener listener = null;

    /**
     * Every callback is an empty method, so a caller subclasses this and overrides only the events
     * it needs.
     */
    public static class FavouriteActionListener {
        public void onAddToFavourite(Channel channel) { }
        public void onRemoveFromFavourite(Channel channel) { }
        public void onShortcutRequested(Channel channel) { }
    }

    public ChannelDialog(android.content.Context context) {
        super(context);

        this.context = context;
        this.favoriteStore = FavouriteManager.getInstance(context);

        // The layout and click wiring are set up here, once per dialog, and not again on each
        // show.
        initViews();
    }

    private void initViews() {
        try {
            setContentView(com.garvenex.radio.res.LayoutRes.dialogChannel);

            // Back presses and outside touches may dismiss this dialog, unlike UpdateDialog, which
            // sets this to false.
            setCancelable(true);

            findViewById(com.garvenex.radio.res.ViewIds.addFavouriteButton).setOnClickListener(this);
            findViewById(com.garvenex.radio.res.ViewIds.removeFavouriteButton).setOnClickListener(this);
            findViewById(com.garvenex.radio.res.ViewIds.addShortcutButton).setOnClickListener(this);

            resizeWindow();
        } catch (Exception e) {
            Logger.error(TAG, "initUiAndData", e);
        }
    }

    /**
     * Needs channel to be set, since its name, JSON form and cover URL are read. The SOURCE and
     * CHANNEL extras travel with the intent that the shortcut uses to launch SplashActivity.
     */
    private void addHomeShortcut() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel cover is loaded off the main thread and used as the pinned shortcut's icon
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... voids) {
                        Bitmap bitmap = null;

                        // A missing cover or a network or decode failure leaves the bitmap null, and
                        // that null is still passed on to onPostExecute. The stream is closed either way.
                        try (InputStream inputStream = new URL(channel.cover).openConnection().getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        }
                        catch (Exception e) {
                            Logger.error(TAG, "doInBackground", e);
                        }

                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        super.onPostExecute(bitmap);

                        try {
                            // If the service is unavailable, nothing is pinned and no message is
                            // shown.
                            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

                            if (shortcutManager != null) {
                                if (shortcutManager.isRequestPinShortcutSupported()) {
                                    Intent shortcutIntent = new Intent(context, SplashActivity.class);

                                    shortcutIntent.setAction(Intent.ACTION_VIEW);
                                    shortcutIntent.putExtra("SOURCE", "SHORTCUT");
                                    // The whole channel is serialized into the extra, so the
                                    // shortcut carries the channel's data as it was when pinned.
                                    shortcutIntent.putExtra("CHANNEL", channel.toJson().toString());

                                    // A random id makes every request a new shortcut. Pinning the
                                    // same channel twice gives two entries rather than updating
                                    // one. Without a cover the shortcut takes the app's icon, as
                                    // on older versions below.
                                    ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, UUID.randomUUID().toString())
                                            .setShortLabel(channel.name).setLongLabel(channel.name)
                                            .setIcon(bitmap != null ? Icon.createWithBitmap(bitmap)
                                                    : Icon.createWithResource(context, com.garvenex.radio.res.MipmapIds.launcherIcon))
                                            .setIntent(shortcutIntent).build();

                                    // With a null callback, the code gets no notice of whether the
                                    // user confirms or refuses the pin.
                                    shortcutManager.requestPinShortcut(shortcutInfo, null);
                                }
                                else {
                                    // Launchers that cannot pin only get a toast, and the cover
                                    // downloaded for the icon goes unused.
                                    Toast.makeText(context, context.getString(com.garvenex.radio.res.StringRes.shortcutNotSupported), android.widget.Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        catch (Exception e) {
                            Logger.error(TAG, "onPostExecute", e);
                        }
                    }
                }.execute();
            }
            else {
                // Older launchers install shortcuts through a broadcast
                final Intent shortcutIntent = new Intent(context, SplashActivity.class);

                shortcutIntent.putExtra("SOURCE", "SHORTCUT");
                shortcutIntent.putExtra("CHANNEL", channel.toJson().toString());

                Intent addIntent = new Intent();

                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                // Asks the launcher not to add a second icon for the same shortcut, unlike the
                // random ids in the newer path.
                addIntent.putExtra("duplicate", false);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, channel.name);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, com.garvenex.radio.res.MipmapIds.launcherIcon));
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

                context.sendBroadcast(addIntent);

                // This toast appears as soon as the broadcast is sent; the code gets no reply on
                // whether the launcher added the shortcut.
                Toast.makeText(context, context.getString(com.garvenex.radio.res.StringRes.shortcutAdded), android.widget.Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "onAddHomeShortcut", e);
        }
    }

    /**
     * Must be called before show and before any button is tapped; with a null channel, show
     * displays the layout unfilled.
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }
    public void setFavouriteActionListener(FavouriteActionListener listener) { this.listener = listener; }

    /**
     * The add and remove branches write to the store, show a toast with the channel name, dismiss,
     * and call the listener last, so the listener sees the store already updated. If a store call
     * throws, the catch skips the rest of that branch and the dialog stays open.
     */
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();

            if (id == com.garvenex.radio.res.ViewIds.addFavouriteButton) {
                favoriteStore.putChannel(channel, true);

                String strMessage = String.format(context.getString(com.garvenex.radio.res.StringRes.favouriteAdded), channel.name);

                Toast.makeText(context, strMessage, android.widget.Toast.LENGTH_SHORT).show();

                dismiss();

                if (listener != null) {
                    listener.onAddToFavourite(channel);
                }
            }
            else if (id == com.garvenex.radio.res.ViewIds.removeFavouriteButton) {
                favoriteStore.removeChannel(channel, true);

                String strMessage = String.format(context.getString(com.garvenex.radio.res.StringRes.favouriteRemoved), channel.name);

                Toast.makeText(context, strMessage, android.widget.Toast.LENGTH_SHORT).show();

                dismiss();

                if (listener != null) {
                    listener.onRemoveFromFavourite(channel);
                }
            }
            else if (id == com.garvenex.radio.res.ViewIds.addShortcutButton) {
                // On Android O and later this only starts the cover download, so dismiss and
                // onShortcutRequested run before the pin request is made.
                addHomeShortcut();

                dismiss();

                if (listener != null) {
                    listener.onShortcutRequested(channel);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "onClick", e);
        }
    }

    /**
     * With no channel set, the views keep whatever text and images the layout or an earlier show
     * left in them.
     */
    @Override
    public void show() {
        try {
            if (channel != null) {
                ImageView imgLogoC = findViewById(com.garvenex.radio.res.ViewIds.channelLogo);

                TextView txtTitle = findViewById(com.garvenex.radio.res.ViewIds.channelName);
                TextView txtRoute = findViewById(com.garvenex.radio.res.ViewIds.channelZone);
                TextView txtType = findViewById(com.garvenex.radio.res.ViewIds.channelLocation);
                TextView txtMeta = findViewById(com.garvenex.radio.res.ViewIds.channelBitrate);

                ImageView iconFavorite = findViewById(com.garvenex.radio.res.ViewIds.favouriteIcon);

                // Joins the non-empty values of zone and category with a comma and a space: zone
                // "A" with category null gives "A", and both set gives "A, B". An empty result
                // hides the line.
                StringBuilder zone = new StringBuilder();

                for (String value : new String[] { channel.zone, channel.category }) {
                    if (value != null && value.length() != 0) {
                        if (zone.length() != 0) {
                            zone.append(", ");
                        }

                        zone.append(value);
                    }
                }

                StringBuilder country = new StringBuilder();

                // Same rule over language, city and state: "E", "" and "O" give "E, O".
                for (String value : new String[] { channel.language, channel.city, channel.state }) {
                    if (value != null && value.length() != 0) {
                        if (country.length() != 0) {
                            country.append(", ");
                        }

                        country.append(value);
                    }
                }

                String meta = "";

                // A bitrate of 0 leaves the text empty rather than hiding the view; 128 gives
                // "128kbps".
                if (channel.bitrate != 0) {
                    meta = String.valueOf(channel.bitrate) + "kbps";
                }

                txtTitle.setText(channel.name);

                if (zone.length() == 0) {
                    txtRoute.setVisibility(View.GONE);
                } else {
                    txtRoute.setVisibility(View.VISIBLE);
                    txtRoute.setText(zone.toString());
                }

                if (country.length() == 0) {
                    txtType.setVisibility(View.GONE);
                } else {
                    txtType.setVisibility(View.VISIBLE);
                    txtType.setText(country.toString());
                }

                txtMeta.setText(meta);

                // Without a cover, the logo view keeps whatever image it held before.
                if (channel.cover != null && !channel.cover.isEmpty()) {
                    Picasso.with(getContext()).load(channel.cover).placeholder(com.garvenex.radio.res.DrawableRes.imagePlaceholder).into(imgLogoC);
                }

                FavouriteManager favoriteStore = FavouriteManager.getInstance(getContext());

                String streamId = channel.id;
                // The channel counts as a favourite when the store returns a channel for its id;
                // either way, exactly one of the add and remove buttons is then visible.
                Channel favorite = favoriteStore.getChannel(streamId);

                if (favorite != null) {
                    iconFavorite.setImageResource(com.garvenex.radio.res.DrawableRes.iconFavourited);
                    findViewById(com.garvenex.radio.res.ViewIds.addFavouriteButton).setVisibility(View.GONE);
                    findViewById(com.garvenex.radio.res.ViewIds.removeFavouriteButton).setVisibility(View.VISIBLE);
                } else {
                    iconFavorite.setImageResource(com.garvenex.radio.res.DrawableRes.iconNotFavourited);
                    findViewById(com.garvenex.radio.res.ViewIds.addFavouriteButton).setVisibility(View.VISIBLE);
                    findViewById(com.garvenex.radio.res.ViewIds.removeFavouriteButton).setVisibility(View.GONE);
                }
            }

            // Reached even with no channel set, but skipped if filling the views throws, in which
            // case the dialog is not shown.
            super.show();
        }
        catch (Exception e) {
            Logger.error(TAG, "show", e);
        }
    }
}
