/*
 * Binds a list of Country records to RecyclerView rows. Each row shows a name, a station total,
 * and either a cover loaded by Picasso or a generated letter tile, plus an optional native ad slot
 * inside the row. Null entries in the list render as progress rows instead. The constructor
 * schedules an ad preload under a per-adapter request tag, which displayAds later uses to look up
 * ads by position. It also attaches a scroll listener that triggers loadMoreListener, then stays
 * latched until resetLoadMore clears it.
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
import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.format.ShortNameFormatter;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.ViewIds;

import ads.core.NativeAds;
import ads.core.network.nativeads.GoogleNativeAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import lib.util.log.Logger;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

/**
 * Extends the raw RecyclerView.Adapter type, so every bind and ad method checks or casts the
 * holder to CountryViewHolder itself.
 */
public class CountryAdapter extends RecyclerView.Adapter {
    private static final String TAG = CountryAdapter.class.getSimpleName();

    /**
     * Built from a fixed prefix and the creation time in milliseconds. The same value is used for
     * preloadAds and for getNativeAd lookups, so the two always refer to the same batch of ads.
     */
    private String requestTag = "COUNTRY-" + System.currentTimeMillis();

    /**
     * Non-static so the click handler reads the adapter's current itemClickListener at click time;
     * a listener set after rows were created still receives clicks.
     */
    public class CountryViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout adContainer;
        public View clickArea;
        public ImageView flagImage;
        public TextView nameText;
        public TextView countText;

        /**
         * Overwritten on every bind, so the click handler reports the position this recycled
         * holder currently shows, not the one it was created for.
         */
        public int position;
        public Country country;

        public CountryViewHolder(View inflatedView) {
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
     * Holder for type 0 rows; it only inflates the progress layout and binds no data.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
            CircleProgressBar progressBar = itemView.findViewById(ViewIds.progressBar);
        }
    }

    /**
     * Number of rows from the end at which a load-more fires; with 30 items and last visible index
     * 25, 30 <= 25 + 5 holds and the trigger fires.
     */
    private int preloadThreshold = 5;

    /**
     * Refreshed from the layout manager on every scroll event and read only inside the scroll
     * listener.
     */
    private int lastVisibleItem = 0, totalItemCount = 0;
    /**
     * Latch: becomes true when a load-more fires and stays true until resetLoadMore, so continued
     * scrolling near the end triggers only once per load.
     */
    private boolean loadingMore = false;

    private List<Country> countries = null;
    private Context context = null;

    private Callback loadMoreListener = null;
    private ResultListener itemClickListener = null;

    /**
     * Created once in the constructor and shared by every row as the Picasso placeholder while a
     * cover downloads.
     */
    private TextDrawable placeholderDrawable = null;

    /**
     * new Handler() uses the calling thread's Looper, so the preload runs on that thread after 200
     * ms. If setup throws, the error is logged and the steps after it, such as attaching the
     * scroll listener, do not run.
     */
    public CountryAdapter(Context context, List<Country> countries, RecyclerView recyclerView) {
        try {
            this.context = context;
            this.countries = countries;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        NativeAdManager.getInstance().preloadAds(CountryAdapter.this.context, requestTag,
                                NativeAdManager.getInstance().getAdPositions());

                    } catch (Exception e) {
                        Logger.error(TAG, "run", e);
                    }
                }
            }, 200);

            placeholderDrawable =  TextDrawable.builder().buildRect("", -0x6F5B52);

            // Only a LinearLayoutManager or a subclass of it gets the scroll listener; with any
            // other layout manager, load-more never fires.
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

                                    // Set even when no loadMoreListener is registered, so the
                                    // latch closes either way and only resetLoadMore reopens it.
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
            Logger.error(TAG, "CountryAdapter", e);
        }
    }

    // fills the row's ad slot when a complete ad is loaded for this position, hides it otherwise
    private void displayAds(final RecyclerView.ViewHolder holder, int position) {
        try {
            // Every path that does not show an ad, including the catch, sets adContainer to GONE,
            // so a recycled row never keeps a previous row's ad visible.
            if (NativeAdManager.getInstance().isAdPosition(position)) {
                final NativeAds adsProvider = NativeAdManager.getInstance().getNativeAd(requestTag, position);
                if (adsProvider != null && adsProvider.isAdsLoaded() && adsProvider.getLoadedAd() != null) {
                    Object loadedAd = adsProvider.getLoadedAd();

                    if (loadedAd instanceof GoogleNativeAdapter.AdData) {
                        GoogleNativeAdapter.AdData adData = (GoogleNativeAdapter.AdData) loadedAd;

                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated without a parent because it is attached to the row's
                        // adContainer further down.
                        View adContainer = inflater.inflate(LayoutRes.nativeAdItem, null);

                        ImageView bannerImage = adContainer.findViewById(ViewIds.adImage);
                        ImageView iconImage = adContainer.findViewById(ViewIds.adIcon);
                        TextView headlineText = adContainer.findViewById(ViewIds.adHeadline);
                        TextView bodyText = adContainer.findViewById(ViewIds.adBody);
                        TextView ctaText = adContainer.findViewById(ViewIds.adCallToAction);

                        // imageUrls, iconUrl, headline and body must all be non-null; callToAction
                        // is set as it is. The container's old children are removed before adding,
                        // so repeated binds of a reused row leave exactly one ad view.
                        if (adData.imageUrls != null && adData.iconUrl != null &&
                                adData.headline != null && adData.body != null) {
                            ((CountryViewHolder) holder).adContainer.setVisibility(View.VISIBLE);

                            // Positions 0 through 10 show the ad without its banner, and from 11
                            // on the first image URL is loaded. An empty imageUrls array throws at
                            // index 0, and the catch then hides the slot.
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

                            ((CountryViewHolder) holder).adContainer.removeAllViews();
                            ((CountryViewHolder) holder).adContainer.addView(adContainer);

                            // Hands the filled container to the provider only after the ad view
                            // has been added to it.
                            adsProvider.clickAds(((CountryViewHolder) holder).adContainer);

                            // Returning here skips the GONE call that follows the incomplete-ad
                            // check.
                            return;
                        }

                        ((CountryViewHolder) holder).adContainer.setVisibility(View.GONE);

                    } else {
                        ((CountryViewHolder) holder).adContainer.setVisibility(View.GONE);
                    }

                } else {
                    ((CountryViewHolder) holder).adContainer.setVisibility(View.GONE);
                }

            } else {
                ((CountryViewHolder) holder).adContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            ((CountryViewHolder) holder).adContainer.setVisibility(View.GONE);
            Logger.error(TAG, "displayAds", e);
        }
    }

    /**
     * Returns null for a null list, a position at or past the end, or a null entry. A negative
     * position throws inside get, which is logged, and null is returned.
     */
    public Country getItem(int position) {
        Country country = null;

        try {
            if (countries != null && position < countries.size()) {
                country = countries.get(position);
            }

        } catch (Exception e) {
            Logger.error(TAG, "getItem", e);
        }

        return country;
    }

    /**
     * Reopens the load-more latch so that the next approach to the list's end can fire
     * loadMoreListener again.
     */
    public void resetLoadMore() {
        loadingMore = false;
    }

    public void setItemClickListener(final ResultListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only swaps the list reference, which is kept as it is rather than copied, and RecyclerView
     * is not notified here. A notify call is needed before the rows reflect the new data.
     */
    public void updateData(List<Country> newCountries) {
        try {
            this.countries = newCountries;

        } catch (Exception e) {
            Logger.error(TAG, "updateData", e);
        }
    }

    /**
     * Null entries are counted too; getItemViewType turns those positions into progress rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;

        try {
            if (countries != null) {
                count = countries.size();
            }

        } catch (Exception e) {
            Logger.error(TAG, "getItemCount", e);
        }

        return count;
    }

    /**
     * Type 1 is a country row. A null entry or an out-of-range position gives type 0, which
     * onCreateViewHolder turns into a progress row.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        try {
            if (countries == null || position >= countries.size() || countries.get(position) == null) {
                viewType = 0;
            } else {
                viewType = 1;
            }

        } catch (Exception e) {
            Logger.error(TAG, "getItemViewType", e);
        }

        return viewType;
    }

    /**
     * Progress holders receive no binding. CountryViewHolder instances come only from type 1,
     * which getItemViewType gives only to non-null entries.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof CountryViewHolder) {
                Country country = countries.get(position);

                ((CountryViewHolder) holder).nameText.setText(country.name);
                ((CountryViewHolder) holder).countText.setText(String.valueOf(country.total));
                ((CountryViewHolder) holder).country = country;
                ((CountryViewHolder) holder).position = position;

                // With no cover, the tile text is ShortNameFormatter's result, or the name's first
                // character when that is null or empty. The color is picked at random on every
                // bind, so a country's tile can change color when it is rebound.
                if (country.cover == null || country.cover.length() == 0) {
                    int color = ColorGenerator.MATERIAL.getRandomColor();
                    String shortName = ShortNameFormatter.buildShortGenreName(country.name);

                    if (shortName == null || shortName.length() == 0) {
                        shortName = country.name.substring(0, 1);
                    }

                    final TextDrawable flagDrawable =  TextDrawable.builder().buildRect(shortName, color);

                    // A recycled row may still wait for the previous country's cover.
                    Picasso.with(context).cancelRequest(((CountryViewHolder) holder).flagImage);
                    ((CountryViewHolder) holder).flagImage.setImageDrawable(flagDrawable);

                } else {
                    // Picasso shows placeholderDrawable in flagImage until the cover arrives.
                    RequestCreator request = Picasso.with(context).load(country.cover);
                    request.placeholder(placeholderDrawable);
                    request.into(((CountryViewHolder) holder).flagImage);
                }

                // Runs on every country-row bind after the row's own views are set, so the ad slot
                // is shown or hidden anew each time.
                displayAds(holder, position);
            }

        } catch (Exception e) {
            Logger.error(TAG, "onBindViewHolder", e);
        }
    }

    /**
     * viewType 1 inflates the country row layout, and every other value inflates the progress
     * layout, matching the two values getItemViewType returns.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        try {
            if (viewType == 1) {
                View feedView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.listItem, parent, false);
                viewHolder = new CountryViewHolder(feedView);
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
