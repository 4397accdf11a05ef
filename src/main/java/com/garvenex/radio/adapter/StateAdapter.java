/*
 * Binds a list of State rows into a RecyclerView, showing each name, its total and a coloured text
 * icon; null entries become a loading row. A scroll listener asks loadMoreListener for more when
 * the last visible row comes within preloadCount of the end, then stays quiet until
 * resetLoadState. Shortly after construction the adapter asks NativeAdManager to preload ads under
 * its sessionKey. Each bound row then shows the matching ad in its adContainer or hides the
 * container. Row clicks report the bound position to clickListener.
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
import com.garvenex.radio.data.model.State;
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
 * Adapter for State rows that inserts a native ad into a row's adContainer at the positions
 * NativeAdManager reports. A null entry in the list is shown as a loading row.
 */
public class StateAdapter extends RecyclerView.Adapter {

    private static final String TAG = StateAdapter.class.getSimpleName();

    /**
     * Per-instance key from creation time. The same key is used to preload ads and to fetch them
     * in bindAd, so each adapter only sees ads preloaded for itself.
     */
    private String sessionKey = "STATE-" + System.currentTimeMillis();

    /**
     * A non-static inner class, so its click handler reads the adapter's current clickListener at
     * click time. item and position are set on every bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View clickArea = null;
        public ImageView iconView = null;
        public TextView titleView = null;
        public TextView subtitleView = null;
        public State item = null;
        public RelativeLayout adContainer = null;
        /**
         * Set in onBindViewHolder. It is 0 until the first bind, so a click before binding reports
         * row 0.
         */
        public int position = 0;

        public ItemViewHolder(View view) {
            super(view);
            clickArea = view.findViewById(ViewIds.itemClickArea);
            iconView = view.findViewById(ViewIds.itemIcon);
            titleView = view.findViewById(ViewIds.itemTotalLabelParent);
            subtitleView = view.findViewById(ViewIds.itemTotal);
            adContainer = view.findViewById(ViewIds.itemAdContainer);

            // Reports the position stored at the last bind, not a value captured when the holder
            // was created, so recycled holders report their current row.
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (clickListener != null) {
                            clickListener.onItemClick(position);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "onClick", e);
                    }
                }
            });
        }
    }

    /**
     * Holder for the loading row; nothing is bound into it.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
            CircleProgressBar progressBar = view.findViewById(ViewIds.loadingProgress);
        }
    }

    /**
     * How many rows before the end the load-more check fires. With 30 rows and the last visible
     * row at 25, 30 <= 25 + 5 triggers it.
     */
    private int preloadCount = 5;
    /**
     * Refreshed on every scroll event from the layout manager and read only by the load-more
     * check.
     */
    private int lastVisiblePosition = 0;
    private int totalItemCount = 0;
    /**
     * Set when onDone fires and cleared only by resetLoadState. A caller that never resets gets
     * one load-more for the adapter's lifetime.
     */
    private boolean loadRequested = false;

    private Context context = null;
    private List<State> items = null;
    private Callback loadMoreListener = null;
    private ResultListener clickListener = null;

    /**
     * Keeps references to the context and the caller's list, not a copy, so the caller's later
     * changes to the list show on the next count or bind.
     */
    public StateAdapter(Context context, List<State> items, RecyclerView rv) {
        try {
            this.context = context;
            this.items = items;

            // new Handler() binds to the calling thread's Looper, so the adapter must be built on
            // a Looper thread. Otherwise the exception skips the scroll listener below as well.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        NativeAdManager.getInstance().preloadAds(context, sessionKey,
                                NativeAdManager.getInstance().getAdPositions());
                    } catch (Exception e) {
                        Logger.error(TAG, "run", e);
                    }
                }
            }, 200);

            // Load-more is only wired for LinearLayoutManager; with any other layout manager
            // loadMoreListener is never called.
            if (rv.getLayoutManager() instanceof LinearLayoutManager) {
                // The layout manager is read once here, so one set on the RecyclerView later is
                // not seen by this listener.
                final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {
                        super.onScrolled(recyclerView, deltaX, deltaY);

                        try {
                            // getItemCount counts null entries too, so a loading row at the end is
                            // part of the total.
                            totalItemCount = layoutManager.getItemCount();
                            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                            // loadRequested lets onDone fire at most once until resetLoadState
                            // clears it, however many scroll events arrive.
                            if (!loadRequested
                                    && totalItemCount <= lastVisiblePosition + preloadCount) {

                                if (loadMoreListener != null) {
                                    loadMoreListener.onDone();
                                }
                                loadRequested = true;
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "onScrolled", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, "StateAdapter", e);
        }
    }

    /**
     * Displays ads
     */
    private void bindAd(RecyclerView.ViewHolder ui, int position) {
        NativeAdManager adManager = null;
        NativeAds nativeAds = null;
        GoogleNativeAdapter.AdData adData = null;

        // Every cast to ItemViewHolder relies on onBindViewHolder calling this only with that
        // holder type.
        try {
            adManager = NativeAdManager.getInstance();

            // Only ad positions look up an ad. Every other row falls through to hiding
            // adContainer, which also clears an ad left in a recycled holder.
            if (adManager.isAdPosition(position)) {
                nativeAds = adManager.getNativeAd(sessionKey, position);

                // An ad that is still loading leaves the container hidden. It only appears when
                // the row is bound again after the load.
                if (nativeAds != null
                        && nativeAds.isAdsLoaded()
                        && nativeAds.getLoadedAd() != null) {

                    Object ads = nativeAds.getLoadedAd();
                    // Only the Google adapter's AdData is rendered. Any other loaded object also
                    // ends with the container hidden.
                    if (ads instanceof GoogleNativeAdapter.AdData) {
                        adData = (GoogleNativeAdapter.AdData) ads;

                        LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                        // Inflated without a parent, so layout_ attributes on the ad layout's root
                        // are dropped and adContainer applies its defaults on addView.
                        View adView = inflater.inflate(LayoutRes.nativeAdLayout, null);

                        // These lookups assume nativeAdLayout has all five ids. A missing one
                        // gives null, and its first use throws into the catch, which hides the
                        // container.
                        ImageView featureImage =  adView.findViewById(ViewIds.adImage);
                        ImageView iconImage = adView.findViewById(ViewIds.adIcon);
                        TextView titleText = adView.findViewById(ViewIds.adHeadline);
                        TextView descriptionText = adView.findViewById(ViewIds.adBody);
                        TextView callToActionText = adView.findViewById(ViewIds.adCallToAction);

                        // imageUrls is read only at index 0, and only for positions above 10.
                        if (adData.imageUrls != null
                                && adData.iconUrl != null
                                && adData.headline != null
                                && adData.body != null) {

                            ((ItemViewHolder) ui).adContainer.setVisibility(View.VISIBLE);

                            // No large image for ads in the first ten positions
                            if (position <= 10) {
                                // Position 10 still gets no image; 11 is the first position that
                                // does.
                                featureImage.setVisibility(View.GONE);
                            } else {
                                featureImage.setVisibility(View.VISIBLE);
                                // An empty imageUrls array makes index 0 throw, and the catch
                                // hides the container.
                                Picasso.with(context)
                                        .load(adData.imageUrls[0])
                                        .into(featureImage);
                            }

                            // Picasso loads the images asynchronously, so the ad view is added
                            // before the icon and image arrive.
                            Picasso.with(context)
                                    .load(adData.iconUrl)
                                    .into(iconImage);
                            titleText.setText(adData.headline);
                            descriptionText.setText(adData.body);
                            // callToAction is not in the null check above; TextView shows a null
                            // text as empty.
                            callToActionText.setText(adData.callToAction);

                            ((ItemViewHolder) ui).adContainer.removeAllViews();
                            ((ItemViewHolder) ui).adContainer.addView(adView);

                            // Called after the ad view is inside adContainer, so it receives the
                            // filled container.
                            nativeAds.clickAds(((ItemViewHolder) ui).adContainer);

                            // Returning here skips the hide below.
                            return;
                        }
                    }
                }
            }

            ((ItemViewHolder) ui).adContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            ((ItemViewHolder) ui).adContainer.setVisibility(View.GONE);

            // Logged under "displayAds", not the method's name.
            Logger.error(TAG, "displayAds", e);
        }
    }

    /**
     * Returns null for a null list or an index at or past the end. A negative index throws inside
     * the try and also yields null.
     */
    public State getItem(int position) {
        State item = null;
        try {
            if (items != null && position < items.size()) {
                item = items.get(position);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getItem", e);
        }

        return item;
    }

    /**
     * Call after a page has loaded to let the next scroll trigger onDone again.
     */
    public void resetLoadState() {
        this.loadRequested = false;
    }

    /**
     * Read at click time, so a listener set after the holders exist still receives clicks.
     */
    public void setResultListener(ResultListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only swaps the reference; nothing here triggers a redraw.
     */
    public void setItems(List<State> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        int count = 0;

        try {
            if (items != null) {
                count = items.size();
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
            // 1 marks a real item. 0 covers null entries and out-of-range positions, and
            // onCreateViewHolder maps it to the loading row.
            if (items != null && position < items.size() && items.get(position) != null) {
                viewType = 1;
            }
        } catch (Exception e) {
            Logger.error(TAG, "getItemViewType", e);
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder ui, int position) {
        String shortName = null;
        State item = null;
        TextDrawable drawable = null;
        int color = 0;

        try {
            // Loading holders need no binding.
            if (ui instanceof ItemViewHolder) {
                // A null entry never reaches this line, since getItemViewType gives it a loading
                // holder.
                item = items.get(position);

                ((ItemViewHolder) ui).titleView.setText(item.name);
                ((ItemViewHolder) ui).subtitleView.setText(String.valueOf(item.total));

                // A new random colour is picked on every bind, so a row can change colour when it
                // is scrolled back into view.
                color = ColorGenerator.MATERIAL.getRandomColor();

                shortName = ShortNameFormatter.buildShortStateName(item.name);
                // If the short name is empty, the icon falls back to the first character of the
                // name. An empty name makes substring throw, and the catch leaves the icon, item,
                // position and ad unbound.
                if (shortName == null || shortName.length() == 0) {
                    shortName = item.name.substring(0, 1);
                }

                drawable = TextDrawable.builder().buildRect(shortName, color);
                ((ItemViewHolder) ui).iconView.setImageDrawable(drawable);
                ((ItemViewHolder) ui).item = item;
                ((ItemViewHolder) ui).position = position;

                // Runs last, after position is stored, so the row's own fields are set even if the
                // ad fails.
                bindAd(ui, position);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onBindViewHolder", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        try {
            // Type 1 gets the stationItem layout; 0 and any other value get the loading layout. If
            // inflation throws, null is returned after logging.
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.stationItem, parent, false);
                holder = new ItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.loadingItem, parent, false);
                holder = new LoadingViewHolder(view);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onCreateViewHolder", e);
        }

        return holder;
    }
}
