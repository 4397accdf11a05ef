/*
 * Binds a list of Category records to RecyclerView rows showing a name, a total and a letter tile
 * drawn in a random color, with an optional native ad slot in each row. Null entries in the list
 * become progress rows. At construction the adapter schedules an ad preload under its own request
 * tag and attaches a scroll listener that fires loadMoreListener near the list's end. That
 * listener then stays latched until resetLoadMore is called. displayAds fetches ads by the same
 * tag, so preloading and display share one batch.
 */
package com.garvenex.radio.adapter;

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
import com.garvenex.radio.data.model.Category;
import com.garvenex.radio.format.ShortNameFormatter;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.ViewIds;

import ads.core.NativeAds;
import ads.core.network.nativeads.GoogleNativeAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

import lib.util.log.Logger;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

/**
 * Extends the raw RecyclerView.Adapter, so methods test or cast holders to GenreViewHolder
 * themselves.
 */
public class GenreAdapter extends RecyclerView.Adapter {
    private static final String TAG = GenreAdapter.class.getSimpleName();

    /**
     * Prefix plus creation time in milliseconds; used both for preloadAds and for getNativeAd, so
     * it must stay fixed for the adapter's life.
     */
    private String requestTag = "GENRE-" + System.currentTimeMillis();

    /**
     * Inner class, so the click handler reads itemClickListener from the adapter when clicked and
     * picks up a listener set after the holder was made.
     */
    public class GenreViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout adContainer;
        public View clickArea;
        public ImageView flagImage;
        public TextView nameText;
        public TextView countText;

        /**
         * Rewritten on each bind; the click handler passes this value, so clicks match what the
         * reused holder currently shows.
         */
        public int position;
        public Category genre;

        public GenreViewHolder(View inflatedView) {
            super(inflatedView);

            this.clickArea =  inflatedView.findViewById(ViewIds.itemClickArea);
            this.flagImage = inflatedView.findViewById(ViewIds.itemImage);
            this.nameText = inflatedView.findViewById(ViewIds.itemName);
            this.countText = inflatedView.findViewById(ViewIds.itemCount);
            this.adContainer = inflatedView.findViewById(ViewIds.adContainer);

            this.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }

                    } catch (Exception e) {
                        Logger.error(TAG, "onClick", e);
                    }
                }
            });
        }
    }

    /**
     * Type 0 rows: inflates the progress layout and is never bound to data.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
            CircleProgressBar progressBar = itemView.findViewById(ViewIds.progressBar);
        }
    }

    /**
     * Rows from the end at which load-more fires. With 12 items and last visible index 6, 12 <= 6
     * + 5 is false; at index 7, 12 <= 12 fires.
     */
    private int preloadThreshold = 5;

    private int lastVisibleItem = 0, totalItemCount = 0;
    /**
     * Latch set when a load-more fires; scrolling cannot fire again until resetLoadMore clears it.
     */
    private boolean loadingMore = false;

    private List<Category> genres = null;
    private Context context = null;

    private Callback loadMoreListener = null;
    private ResultListener itemClickListener = null;

    /**
     * The Handler is bound to the calling thread's Looper, so the preload runs there 200 ms later.
     * A failure during setup is logged, and the later steps, including the scroll listener, are
     * skipped.
     */
    public GenreAdapter(Context context, List<Category> genres, RecyclerView recyclerView) {
        try {
            this.context = context;
            this.genres = genres;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        NativeAdManager.getInstance().preloadAds(GenreAdapter.this.context, requestTag,
                                NativeAdManager.getInstance().getAdPositions());

                    } catch (Exception e) {
                        Logger.error(TAG, "run", e);
                    }
                }
            }, 200);

            // Only a LinearLayoutManager or a subclass gets the scroll listener; other layout
            // managers never trigger load-more.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        try {
                            totalItemCount = layoutManager.getItemCount();
                            lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                            // ask for more items once the end of the list comes within the threshold
                            if (!loadingMore) {
                                if (totalItemCount <= lastVisibleItem + preloadThreshold) {
                                    if (loadMoreListener != null) {
                                        loadMoreListener.onDone();
                                    }

                                    // Closes the latch whether or not a loadMoreListener is set.
                                    loadingMore = true;
                                }
                            }

                        } catch (Exception e) {
                            Logger.error(TAG, "onScrolled", e);
                        }
                    }
                });
            }

        } catch (Exception e) {
            Logger.error(TAG, "GenreAdapter", e);
        }
    }

    // fills the row's ad slot when a complete ad is loaded for this position, hides it otherwise
    private void displayAds(final RecyclerView.ViewHolder holder, int position) {
        try {
            // Every path that does not show a complete ad, including the catch, hides adContainer,
            // so recycled rows never carry an old ad.
            if (NativeAdManager.getInstance().isAdPosition(position)) {
                final NativeAds adsProvider = NativeAdManager.getInstance().getNativeAd(requestTag, position);
                if (adsProvider != null && adsProvider.isAdsLoaded() && adsProvider.getLoadedAd() != null) {
                    Object loadedAd = adsProvider.getLoadedAd();

                    if (loadedAd instanceof GoogleNativeAdapter.AdData) {
                        GoogleNativeAdapter.AdData adData = (GoogleNativeAdapter.AdData) loadedAd;

                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // No parent is given because the view is added to the row's adContainer
                        // below.
                        View adContainer = inflater.inflate(LayoutRes.nativeAdItem, null);

                        ImageView bannerImage = adContainer.findViewById(ViewIds.adImage);
                        ImageView iconImage = adContainer.findViewById(ViewIds.adIcon);
                        TextView headlineText = adContainer.findViewById(ViewIds.adHeadline);
                        TextView bodyText = adContainer.findViewById(ViewIds.adBody);
                        TextView ctaText = adContainer.findViewById(ViewIds.adCallToAction);

                        // Requires non-null imageUrls, iconUrl, headline and body, while
                        // callToAction is set unchecked. The container is emptied before the new
                        // view is added, so rebinding never stacks ads.
                        if (adData.imageUrls != null && adData.iconUrl != null &&
                                adData.headline != null && adData.body != null) {
                            ((GenreViewHolder) holder).adContainer.setVisibility(View.VISIBLE);

                            // Rows 0 to 10 hide the banner, and rows 11 and above load the first
                            // image URL. An empty imageUrls array throws there, and the catch
                            // hides the slot.
                            if (position <= 10) {
                                bannerImage.setVisibility(View.GONE);

                            } else {
                                bannerImage.setVisibility(View.VISIBLE);

                                Picasso.with(context)
                                        .load(adData.imageUrls[0])
                                        .into(bannerImage);
                            }

                            Picasso.with(context)
                                    .load(adData.iconUrl)
                                    .into(iconImage);

                            headlineText.setText(adData.headline);
                            bodyText.setText(adData.body);
                            ctaText.setText(adData.callToAction);

                            ((GenreViewHolder) holder).adContainer.removeAllViews();
                            ((GenreViewHolder) holder).adContainer.addView(adContainer);

                            adsProvider.clickAds(((GenreViewHolder) holder).adContainer);

                            // Skips the GONE call that follows the completeness check.
                            return;
                        }

                        ((GenreViewHolder) holder).adContainer.setVisibility(View.GONE);

                    } else {
                        ((GenreViewHolder) holder).adContainer.setVisibility(View.GONE);
                    }

                } else {
                    ((GenreViewHolder) holder).adContainer.setVisibility(View.GONE);
                }

            } else {
                ((GenreViewHolder) holder).adContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            ((GenreViewHolder) holder).adContainer.setVisibility(View.GONE);
            Logger.error(TAG, "displayAds", e);
        }
    }

    /**
     * Null for a null list, an index at or past the end, or a null entry. A negative index throws
     * in get, is logged, and also yields null.
     */
    public Category getItem(int position) {
        Category genre = null;

        try {
            if (genres != null && position < genres.size()) {
                genre = genres.get(position);
            }

        } catch (Exception e) {
            Logger.error(TAG, "getItem", e);
        }

        return genre;
    }

    /**
     * Clears the latch so the next scroll near the end fires loadMoreListener again.
     */
    public void resetLoadMore() {
        loadingMore = false;
    }

    public void setItemClickListener(final ResultListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference without notifying RecyclerView and without a try block. The
     * caller must issue a notify call for rows to refresh.
     */
    public void updateData(List<Category> newGenres) {
        this.genres = newGenres;
    }

    /**
     * Includes null entries, which getItemViewType renders as progress rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;

        try {
            if (genres != null) {
                count = genres.size();
            }

        } catch (Exception e) {
            Logger.error(TAG, "getItemCount", e);
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        try {
            if (genres == null || position >= genres.size() || genres.get(position) == null) {
                viewType = 0;
            } else {
                viewType = 1;
            }

        } catch (Exception e) {
            Logger.error(TAG, "getItemViewType", e);
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof GenreViewHolder) {
                Category genre = genres.get(position);

                ((GenreViewHolder) holder).nameText.setText(genre.name);
                ((GenreViewHolder) holder).countText.setText(String.valueOf(genre.total));

                // Drawn anew on every bind, so a genre's tile color can change each time its row
                // is rebound.
                int color = ColorGenerator.MATERIAL.getRandomColor();
                String shortName = ShortNameFormatter.buildShortGenreName(genre.name);

                // Falls back to the name's first character when ShortNameFormatter gives null or
                // an empty string.
                if (shortName == null || shortName.length() == 0) {
                    shortName = genre.name.substring(0, 1);
                }

                final TextDrawable flagDrawable =  TextDrawable.builder().buildRect(shortName, color);

                ((GenreViewHolder) holder).flagImage.setImageDrawable(flagDrawable);
                ((GenreViewHolder) holder).genre = genre;
                ((GenreViewHolder) holder).position = position;

                // Runs after the row's own fields are set, on every genre-row bind, so the ad slot
                // is decided again for each reuse.
                displayAds(holder, position);
            }

        } catch (Exception e) {
            Logger.error(TAG, "onBindViewHolder", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        try {
            if (viewType == 1) {
                View feedView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.listItem, parent, false);
                viewHolder = new GenreViewHolder(feedView);
            } else {
                View progressView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.progressItem, parent, false);
                viewHolder = new ProgressViewHolder(progressView);
            }

        } catch (Exception e) {
            Logger.error(TAG, "onCreateViewHolder", e);
        }

        return viewHolder;
    }
}
