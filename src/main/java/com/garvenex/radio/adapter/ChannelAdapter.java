/*
 * Feeds a RecyclerView with radio channel rows, loading-spinner rows and native ads placed inside
 * channel rows. A non-null list entry becomes a channel row and a null entry a loading row, chosen
 * by getItemViewType and inflated by onCreateViewHolder. Scrolling near the end fires the
 * load-more callback once, and the owner must call resetLoadMore before it can fire again. Row
 * taps report the bound position, while the favourite button opens one shared ChannelDialog whose
 * add and remove actions are forwarded to the FavouriteListener. Ads are preloaded for this
 * adapter's session shortly after construction and drawn into a row's ad container at the
 * positions NativeAdManager marks.
 */
package com.garvenex.radio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import com.garvenex.radio.callback.Callback;
import com.garvenex.radio.callback.ResultListener;
import com.garvenex.radio.data.ads.NativeAdManager;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.dialog.ChannelDialog;
import com.garvenex.radio.format.ShortNameFormatter;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.ViewIds;

import ads.core.NativeAds;
import ads.core.network.nativeads.GoogleNativeAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import lib.util.log.Logger;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type so one adapter can hand out both ChannelViewHolder and
 * LoadingViewHolder; code that touches holders tells them apart with instanceof.
 */
public class ChannelAdapter extends RecyclerView.Adapter {

    private static final String TAG = ChannelAdapter.class.getSimpleName();

    /**
     * Non-static so its click listeners can read the adapter's items, context, dialog and listener
     * fields directly.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both are set by onBindViewHolder, so after recycling they describe the row last bound
         * into this holder; the click listeners depend on position being current.
         */
        public Channel channel;
        public int position;

        public View container;

        public ImageView logoView;
        public TextView titleView;
        public TextView locationView;
        public TextView languageView;
        public TextView bitrateView;

        public ImageView favouriteButton;
        public RelativeLayout adContainer;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            this.container = itemView.findViewById(ViewIds.channelContainer);
            this.logoView = itemView.findViewById(ViewIds.channelLogo);
            this.titleView = itemView.findViewById(ViewIds.channelTitle);
            this.locationView = itemView.findViewById(ViewIds.channelLocation);
            this.languageView = itemView.findViewById(ViewIds.channelLanguage);
            this.bitrateView = itemView.findViewById(ViewIds.channelBitrate);
            this.favouriteButton = itemView.findViewById(ViewIds.channelFavourite);
            this.adContainer = itemView.findViewById(ViewIds.adContainer);

            // Listeners are attached once when the holder is created, not on each bind, so which
            // row was tapped comes only from the position field.
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(channelClickListener != null) {
                            // Passes the bound position to the click listener.
                            channelClickListener.onItemClick(position);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "onClick", e);
                    }
                }
            });

            this.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Looks the channel up by the bound position rather than using the
                        // holder's channel field; onBindViewHolder sets both together.
                        Channel channel = items.get(position);
                        // One dialog is created lazily and shared by every row; each tap points it
                        // at this row's channel and the adapter's listener before showing it.
                        if(favouriteDialog == null) {
                            favouriteDialog = new ChannelDialog(context);
                        }
                        favouriteDialog.setChannel(channel);
                        favouriteDialog.setFavouriteActionListener(favouriteActionListener);
                        favouriteDialog.show();
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Logger.error(TAG, "onClick", e);
                    }
                }
            });
        }
    }

    /**
     * Row used for a null list entry, showing a progress spinner; it keeps no state and
     * onBindViewHolder does not bind it.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View v) {
            super(v);

            CircleProgressBar progressBar = v.findViewById(ViewIds.loadingProgress);
        }
    }

    /**
     * A concrete class with empty methods rather than an interface, so a caller overrides only the
     * callbacks it needs.
     */
    public static class FavouriteListener {

        public void onAddToFavourite(Channel channel) {

        }
        public void onRemoveFromFavourite(Channel channel) {

        }
    }

    /**
     * Keys this adapter's ads in NativeAdManager for both preloading and lookup; the creation time
     * in milliseconds makes it differ between adapters created at different moments.
     */
    private String sessionId = "CHANNEL-" + System.currentTimeMillis();

    /**
     * Rows from the end at which the next page is requested: with 40 items the request fires once
     * the last visible position reaches 35, since 40 <= 35 + 5.
     */
    private int prefetchThreshold = 5;
    private int lastVisibleItem = 0;
    private int totalItemCount = 0;
    /**
     * Latch that stops repeated load-more calls; it is set on the first trigger and cleared only
     * by resetLoadMore.
     */
    private boolean loadingMore = false;

    /**
     * Held by reference, so changes the owner makes to this list appear once it notifies the
     * adapter; null entries render as loading rows.
     */
    private List<Channel> items = null;
    private Context context = null;
    private ChannelDialog favouriteDialog = null;
    private ChannelDialog.FavouriteActionListener favouriteActionListener = null;
    private Callback loadMoreListener = null;
    private ResultListener channelClickListener = null;
    private FavouriteListener favouriteListener = null;

    /**
     * Built once in the constructor with a fixed colour and reused as the placeholder for every
     * cover image load.
     */
    private TextDrawable placeholderDrawable = null;

    public ChannelAdapter(Context context, List<Channel> v, RecyclerView recyclerView) {
        try {
            this.context = context;
            this.items = v;

            // A no-argument Handler binds to the constructing thread's looper; the 200 ms delay
            // runs ad preloading after the constructor has returned.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        NativeAdManager.getInstance().preloadAds(context,
                                sessionId,
                                NativeAdManager.getInstance().getAdPositions());
                    } catch (Exception e) {
                        Logger.error(TAG, "run", e);
                    }
                }
            }, 200);

            this.placeholderDrawable = TextDrawable.builder().buildRect("", 0xFF90A4AE);
            // Load-more detection works only with a LinearLayoutManager; with any other layout
            // manager no scroll listener is added and loadMoreListener is never called.
            if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        try {
                            // Both values are re-read on every scroll callback, so the threshold
                            // check follows the list as it moves and as pages are appended.
                            totalItemCount = layoutManager.getItemCount();
                            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                            // ask for the next page once the end of the list comes near
                            if(loadingMore == false && totalItemCount <= (lastVisibleItem + prefetchThreshold)) {
                                if(loadMoreListener != null) {
                                    loadMoreListener.onDone();
                                }
                                // The latch is set even when no loadMoreListener is registered, so
                                // a listener added later fires only after resetLoadMore.
                                loadingMore = true;
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "onScrolled", e);
                        }
                    }
                });
            }

            // Bridges dialog actions to the adapter-level FavouriteListener; favouriteListener is
            // read at call time, so setFavouriteListener can change the target after construction.
            this.favouriteActionListener = new ChannelDialog.FavouriteActionListener() {
                @Override
                public void onAddToFavourite(Channel channel) {
                    super.onAddToFavourite(channel);
                    try {
                        if(favouriteListener != null) {
                            favouriteListener.onAddToFavourite(channel);
                        }
                    }
                    catch (Exception e) {
                        Logger.error(TAG, "onAddToFavourite", e);
                    }
                }

                @Override
                public void onRemoveFromFavourite(Channel channel) {
                    super.onRemoveFromFavourite(channel);
                    try {
                        if(favouriteListener != null) {
                            favouriteListener.onRemoveFromFavourite(channel);
                        }
                    }
                    catch (Exception e) {
                        Logger.error(TAG, "onRemoveFromFavourite", e);
                    }
                }
            };
        } catch (Exception e) {
            Logger.error(TAG, "ChannelAdapter", e);
        }
    }

    /**
     * Fills or hides the row's ad container; every path that cannot show an ad, including an
     * exception, sets it GONE, so a recycled row does not keep the ad from its earlier position.
     */
    private void displayAds(RecyclerView.ViewHolder holder, int position) {
        try {
            if(NativeAdManager.getInstance().isAdPosition(position)) {
                NativeAds nativeAd = NativeAdManager.getInstance().getNativeAd(this.sessionId, position);
                // Only a loaded ad whose payload is GoogleNativeAdapter.AdData can be drawn; any
                // other payload type hides the container.
                if(nativeAd != null && nativeAd.isAdsLoaded() && nativeAd.getLoadedAd() != null) {
                    Object raw = nativeAd.getLoadedAd();
                    if(raw instanceof GoogleNativeAdapter.AdData) {
                        GoogleNativeAdapter.AdData data = (GoogleNativeAdapter.AdData) raw;
                        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // A fresh ad view is inflated on every bind and then replaces whatever the
                        // container held.
                        View adView = inflater.inflate(LayoutRes.itemNativeAd, null);

                        ImageView coverView = adView.findViewById(ViewIds.adCover);
                        ImageView logoView = adView.findViewById(ViewIds.adLogo);
                        TextView headerView = adView.findViewById(ViewIds.adHeader);
                        TextView descriptionView = adView.findViewById(ViewIds.adDescription);
                        TextView buttonView = adView.findViewById(ViewIds.adButton);

                        // Image URLs, icon, headline and body must all be present to show the ad;
                        // callToAction is not part of this check.
                        if(data.imageUrls != null && data.iconUrl != null && data.headline != null && data.body != null) {
                            ((ChannelViewHolder) holder).adContainer.setVisibility(View.VISIBLE);
                            // Positions 0 to 10 show the ad without its cover image; from position
                            // 11 on, the first image URL is loaded into the cover.
                            if(position <= 10) {
                                coverView.setVisibility(View.GONE);
                            }
                            else {
                                coverView.setVisibility(View.VISIBLE);
                                Picasso.with(this.context).load(data.imageUrls[0]).into(coverView);
                            }

                            Picasso.with(this.context).load(data.iconUrl).into(logoView);
                            headerView.setText(data.headline);
                            descriptionView.setText(data.body);
                            buttonView.setText(data.callToAction);

                            ((ChannelViewHolder) holder).adContainer.removeAllViews();
                            ((ChannelViewHolder) holder).adContainer.addView(adView);
                            // Called only after the new ad view is attached, and passes the whole
                            // container rather than the inner ad view.
                            nativeAd.clickAds(((ChannelViewHolder) holder).adContainer);
                        }
                        else {
                            ((ChannelViewHolder) holder).adContainer.setVisibility(View.GONE);
                        }
                    }
                    else {
                        ((ChannelViewHolder) holder).adContainer.setVisibility(View.GONE);
                    }
                }
                else {
                    ((ChannelViewHolder) holder).adContainer.setVisibility(View.GONE);
                }
            }
            else {
                ((ChannelViewHolder) holder).adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ((ChannelViewHolder) holder).adContainer.setVisibility(View.GONE);
            Logger.error(TAG, "displayAds", e);
        }
    }

    /**
     * Returns null for a null list or a position at or past the end; a negative position throws
     * inside the try and also gives null after logging.
     */
    public Channel getItem(int position) {
        Channel result = null;
        try {
            if(this.items == null || position >= this.items.size()) {
                return null;
            }
            result = this.items.get(position);
        } catch (Exception e) {
            Logger.error(TAG, "getItem", e);
        }
        return result;
    }

    /**
     * Re-arms the load-more trigger; the owner has to call it after a page arrives or a load
     * fails, or no further page is requested.
     */
    public void resetLoadMore() {
        this.loadingMore = false;
    }

    public void setFavouriteListener(FavouriteListener listener) {
        this.favouriteListener = listener;
    }

    /**
     * The listener receives the adapter position stored in the tapped row's holder.
     */
    public void setChannelClickListener(ResultListener listener) {
        this.channelClickListener = listener;
    }

    public void setLoadMoreListener(Callback listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Null loading entries count as rows too.
     */
    @Override
    public int getItemCount() {
        int result = 0;
        try {
            if(this.items != null) {
                result = this.items.size();
            }
        } catch (Exception e) {
            Logger.error(TAG, "getItemCount", e);
        }
        return result;
    }

    /**
     * Type 1 is a channel row and type 0 a loading row; a null entry or an out-of-range position
     * maps to 0, which onCreateViewHolder turns into a LoadingViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        int result = 0;
        try {
            if(this.items == null || position >= this.items.size()) {
                return result;
            }
            return this.items.get(position) != null ? 1 : result;
        } catch (Exception e) {
            Logger.error(TAG, "getItemViewType", e);
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {
            // Loading holders get no binding; everything below assumes a channel row.
            if(holder instanceof ChannelViewHolder) {
                Channel channel = this.items.get(position);
                String location = channel.getLocationText();
                String language = channel.getLanguageText();
                String bitrate = channel.getBitrateText();

                ((ChannelViewHolder) holder).titleView.setText(channel.name);
                // Empty location and language hide their views, while an empty bitrate only blanks
                // the text and leaves its view visible.
                if(location == null || location.length() == 0) {
                    ((ChannelViewHolder) holder).locationView.setVisibility(View.GONE);
                }
                else {
                    ((ChannelViewHolder) holder).locationView.setVisibility(View.VISIBLE);
                    ((ChannelViewHolder) holder).locationView.setText(location);
                }
                if(language == null || language.length() == 0) {
                    ((ChannelViewHolder) holder).languageView.setVisibility(View.GONE);
                }
                else {
                    ((ChannelViewHolder) holder).languageView.setVisibility(View.VISIBLE);
                    ((ChannelViewHolder) holder).languageView.setText(language);
                }
                if(bitrate == null || bitrate.length() == 0) {
                    ((ChannelViewHolder) holder).bitrateView.setText("");
                }
                else {
                    ((ChannelViewHolder) holder).bitrateView.setText(bitrate);
                }
                ((ChannelViewHolder) holder).channel = channel;
                ((ChannelViewHolder) holder).position = position;
                // The colour is picked afresh on each bind, so a row without a cover can change
                // colour when it scrolls back into view.
                if(channel.cover == null || channel.cover.length() == 0) {
                    // no cover: draw the channel's short name on a generated colour
                    int color = ColorGenerator.MATERIAL.getRandomColor();
                    String title = ShortNameFormatter.buildShortGenreName(channel.name);
                    if(title == null || title.length() == 0) {
                        // Falls back to the first character of the name; an empty name makes
                        // substring throw, which the outer catch logs, and displayAds is then
                        // skipped for this row.
                        title = channel.name.substring(0, 1);
                    }
                    TextDrawable drawable = TextDrawable.builder().buildRect(title, color);
                    // A recycled row may still wait for the previous channel's cover.
                    Picasso.with(this.context).cancelRequest(((ChannelViewHolder) holder).logoView);
                    ((ChannelViewHolder) holder).logoView.setImageDrawable(drawable);
                }
                else {
                    // Picasso shows the shared placeholder until the cover arrives, and a new
                    // into() on the same view replaces any request still pending for it.
                    RequestCreator req = Picasso.with(this.context).load(channel.cover);
                    req.placeholder(this.placeholderDrawable);
                    req.into(((ChannelViewHolder) holder).logoView);
                }
                // Ads are handled after the channel fields are drawn, and displayAds catches its
                // own errors, so an ad failure does not stop the row from showing.
                this.displayAds(holder, position);
                return;
            }
        } catch (Exception e) {
            Logger.error(TAG, "onBindViewHolder", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        try {
            // viewType comes from getItemViewType; any value other than 1 gets the loading layout.
            if(viewType == 1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemChannel, parent, false);
                result = new ChannelViewHolder(v);
            }
            else {
                View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemLoading, parent, false);
                result = new LoadingViewHolder(v);
            }
        } catch (Exception e) {
            // After a failure the method returns null.
            Logger.error(TAG, "onCreateViewHolder", e);
        }
        return result;
    }
}
