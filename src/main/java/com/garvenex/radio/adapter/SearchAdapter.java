/*
 * Shows a list of strings as clickable search rows and reports clicks by position through
 * itemClickListener. Null entries in the list render as progress rows. The constructor attaches a
 * scroll listener that fires loadMoreListener when the visible end nears the list's end, then
 * stays latched until resetLoadMore is called. Unlike the country and genre adapters, it draws no
 * images and loads no ads.
 */
package com.garvenex.radio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.garvenex.radio.callback.Callback;
import com.garvenex.radio.callback.ResultListener;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.ViewIds;

import java.util.List;

import lib.util.log.Logger;

/**
 * Raw RecyclerView.Adapter, so holders are tested with instanceof before binding.
 */
public class SearchAdapter extends RecyclerView.Adapter {
    private static final String TAG = SearchAdapter.class.getSimpleName();

    /**
     * Inner class so the row's click handler reads the adapter's current itemClickListener at
     * click time; the whole row view is clickable.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        /**
         * Set on every bind, so a reused holder reports the position it now shows.
         */
        public int position;

        public SearchViewHolder(View inflatedView) {
            super(inflatedView);

            this.textView = inflatedView.findViewById(ViewIds.searchText);

            inflatedView.setOnClickListener(new View.OnClickListener() {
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

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
            CircleProgressBar progressBar = itemView.findViewById(ViewIds.progressBar);
        }
    }

    /**
     * Rows from the end that trigger load-more: with 8 items and last visible index 3, 8 <= 3 + 5
     * fires.
     */
    private int preloadThreshold = 5;

    private int lastVisibleItem = 0, totalItemCount = 0;
    /**
     * Latch that blocks repeated load-more triggers until resetLoadMore.
     */
    private boolean loadingMore = false;

    private List<String> items = null;

    private Callback loadMoreListener = null;
    private ResultListener itemClickListener = null;

    /**
     * Keeps the caller's list as it is. If setup throws, the error is logged and no scroll
     * listener is attached.
     */
    public SearchAdapter(Context context, List<String> items, RecyclerView recyclerView) {
        try {
            this.items = items;

            // Load-more only works with a LinearLayoutManager or subclass; other layout managers
            // get no listener.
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

                                    // Closes the latch even when no loadMoreListener is
                                    // registered.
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
            Logger.error(TAG, "SearchAdapter", e);
        }
    }

    /**
     * Null for a null list, an index at or past the end, or a null entry; a negative index throws
     * in get, is logged, and also yields null.
     */
    public String getItem(int position) {
        String item = null;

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
     * Lets the next scroll near the end fire loadMoreListener again.
     */
    public void resetLoadMore() {
        loadingMore = false;
    }

    public void setItemClickListener(final ResultListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Null entries count and appear as progress rows.
     */
    @Override
    public int getItemCount() {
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
            if (items == null || position >= items.size() || items.get(position) == null) {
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
            if (holder instanceof SearchViewHolder) {
                String item = items.get(position);

                ((SearchViewHolder) holder).textView.setText(item);
                ((SearchViewHolder) holder).position = position;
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
                View feedView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.searchItem, parent, false);
                viewHolder = new SearchViewHolder(feedView);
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
