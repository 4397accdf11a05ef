/*
 * Shows the recently played channels in a list, loading them off the main thread from
 * RecentChannelManager. onCreateView builds the views once and starts a LoadRecentTask whenever
 * the adapter is empty. reloadIfChanged starts one only when the manager reports its list as
 * dirty, and tapping the empty view retries. Each LoadRecentTask shows the loading view first. On
 * completion it refills the recentChannels list that the adapter was built over, then shows either
 * the list or the empty view. A tap on a row hands the position and that same list to MainActivity
 * for playback.
 */
package com.garvenex.radio.browse;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvenex.radio.callback.ResultListener;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.e.recent.RecentChannelManager;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.ui.activity.MainActivity;
import com.garvenex.radio.adapter.ChannelAdapter;
import lib.util.log.Logger;

import java.util.ArrayList;

/**
 * Lists the channels from the recent-channel manager, with loading and empty states. The empty
 * view is also a retry button.
 */
public class RecentFragment extends Fragment implements
        View.OnClickListener, ResultListener {
    /**
     * Log tag for every exception caught in the fragment and its task.
     */
    private static final String TAG = RecentFragment.class.getSimpleName();

    /**
     * Null until onCreateView first runs. reloadIfChanged treats it as the sign that the views
     * exist.
     */
    private View rootView = null;
    private View loadingView = null;
    private View emptyView = null;
    private RecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;
    /**
     * Built over recentChannels in onCreateView. Null before that, so taps and completions that
     * reach it earlier throw and are only logged.
     */
    private ChannelAdapter recentAdapter = null;

    /**
     * Owned by the fragment and never replaced. Only LoadRecentTask changes its contents, in
     * onPostExecute on the main thread.
     */
    private ArrayList<Channel> recentChannels = new ArrayList<Channel>();

    /**
     * Plays the tapped channel. It passes its position together with the whole list of recent
     * channels, and only when the adapter has an item there.
     */
    @Override
    public void onItemClick(int position) {
        try {
            Channel channel = recentAdapter.getItem(position);
            if (channel != null) {
                ((MainActivity) getActivity()).playChannel(position, recentChannels);
            }

        } catch (Exception ex) {
            // Any failure is logged and the tap ignored. This includes a null adapter or an
            // activity that is not a MainActivity.
            Logger.error(TAG, "onClicked", ex);
        }
    }

    /**
     * Does nothing before the view exists. A reload happens only when the recent list changed,
     * and the change is cleared first.
     */
    public void reloadIfChanged() {
        try {
            if (rootView != null) {
                if (RecentChannelManager.getInstance(getActivity()).isDirty()) {
                    // The flag is cleared before the task starts, not after it finishes, so a
                    // dirty mark made while the load runs is not wiped out by this call.
                    RecentChannelManager.getInstance(getActivity()).clearDirty();
                    // The thread pool lets this load run beside other AsyncTasks instead of
                    // waiting in the serial queue.
                    new LoadRecentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

        } catch (Exception ex) {
            Logger.error(TAG, "haveCurrentSelected", ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Views and the adapter are built once; later calls return the same root view.
            if (rootView == null) {
                // Inflated with a null parent, so no container layout params are applied to the
                // root.
                rootView = inflater.inflate(LayoutRes.fragmentFavorites, null);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

                // The shared layout's header is hidden for this list.
                rootView.findViewById(ViewIds.headerView).setVisibility(View.GONE);

                recyclerView = rootView.findViewById(ViewIds.channelList);
                recyclerView.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);

                recentAdapter = new ChannelAdapter(getContext(), recentChannels, recyclerView);
                recyclerView.setAdapter(recentAdapter);
                // Row taps come back through onItemClick of ResultListener.
                recentAdapter.setChannelClickListener(this);

                loadingView = rootView.findViewById(ViewIds.loadingView);
                emptyView = rootView.findViewById(ViewIds.emptyView);
                // onClick checks the view id, so only the empty view triggers a retry.
                emptyView.setOnClickListener(this);
            }

            // load the list while the adapter holds no items
            if (recentAdapter == null || recentAdapter.getItemCount() < 1) {
                // Runs on the first call and on later calls while the list is still empty. Nothing
                // stops a second load from starting beside one already running.
                new LoadRecentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception ex) {
            Logger.error(TAG, "onCreateView", ex);
        }

        // Null if inflation failed; that exception is only logged.
        return rootView;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ViewIds.emptyView) {
                new LoadRecentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception ex) {
            Logger.error(TAG, "onClick", ex);
        }
    }

    /**
     * Fetches the channel list in the background and swaps between the loading, list and empty
     * views on completion.
     */
    private class LoadRecentTask extends AsyncTask<Void, Void, ArrayList<Channel>> {
        @Override
        protected ArrayList<Channel> doInBackground(Void... values) {
            try {
                RecentChannelManager channelManager =
                        RecentChannelManager.getInstance(getActivity());
                // Runs on a worker thread. The returned list is not shown directly; onPostExecute
                // copies its items into recentChannels.
                return channelManager.getChannels();

            } catch (Exception ex) {
                Logger.error(TAG, "doInBackground", ex);
            }

            // A failure yields null, which the completion step treats like an empty list and
            // answers with the retry view.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Channel> channels) {
            try {
                // Example: an empty result after an earlier successful load hides the list and
                // shows the empty view, but recentChannels and the adapter keep the old items.
                if (channels == null || channels.size() == 0) {
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);

                    emptyView.setVisibility(View.VISIBLE);

                } else {
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    emptyView.setVisibility(View.GONE);

                    // The same list object is refilled rather than replaced, so every holder of
                    // this reference sees the new items.
                    recentChannels.clear();
                    recentChannels.addAll(channels);

                    recentAdapter.notifyDataSetChanged();
                    recentAdapter.resetLoadMore();

                    // notify the adapter once more after a short delay
                    (new Handler()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    recentAdapter.notifyDataSetChanged();
                                }
                            }, 4000);
                }

            } catch (Exception ex) {
                Logger.error(TAG, "onPostExecute", ex);
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // The loading view replaces the list only when nothing is shown yet. A reload over
                // existing items keeps the list visible until it finishes.
                if (recentAdapter == null
                        || recentAdapter.getItemCount() == 0) {
                    loadingView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    emptyView.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                Logger.error(TAG, "onPreExecute", ex);
            }
        }
    }
}
