/*
 * Shows the user's favourite channels in a list and plays one when it is tapped.
 * LoadFavouritesTask reads the channels from FavouriteManager off the main thread, copies them
 * into the favourites list the adapter was built on, and switches between the progress, list and
 * empty views. onCreateView builds the view once and starts a load whenever the adapter is empty.
 * reloadIfChanged starts one only when FavouriteManager is dirty, and removing a favourite from a
 * row calls it. Taps on rows go to onItemClick, and taps on the empty view retry the load.
 */
package com.garvenex.radio.browse;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvenex.radio.data.favourite.FavouriteManager;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.callback.ResultListener;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.adapter.ChannelAdapter;
import com.garvenex.radio.ui.activity.MainActivity;

import lib.util.log.Logger;

import java.util.ArrayList;

/**
 * Lists favourite channels and reloads them when FavouriteManager reports a change.
 */
public class FavouritesFragment extends Fragment implements View.OnClickListener, ResultListener {
    private static final String LOG_TAG = FavouritesFragment.class.getSimpleName();
    /**
     * Once set, onCreateView returns this cached view and reloadIfChanged is allowed to start a
     * load.
     */
    private View rootView = null;
    private View progressView = null;
    private View emptyView = null;
    private RecyclerView recyclerView;
    private ChannelAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Shared with the adapter and passed to playChannel, so it is only cleared and refilled, never
     * replaced.
     */
    private ArrayList<Channel> favourites = new ArrayList<>();

    /**
     * Each load creates a new instance, since an AsyncTask can run only once, and runs on
     * THREAD_POOL_EXECUTOR, so two loads may overlap.
     */
    private class LoadFavouritesTask extends AsyncTask<Void, Void, ArrayList<Channel>> {

        @Override
        protected void onPreExecute() {
            try {
                // Progress replaces the list only when the adapter is empty, so a reload keeps
                // current rows visible.
                if (adapter == null || adapter.getItemCount() == 0) {
                    progressView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, "onPreExecute", e);
            }
        }

        @Override
        protected ArrayList<Channel> doInBackground(Void... params) {
            ArrayList<Channel> channels = null;

            try {
                // Get favourite channels directly
                channels = FavouriteManager.getInstance(getActivity()).getChannels();
            } catch (Exception e) {
                Logger.error(LOG_TAG, "doInBackground", e);
            }

            // The result is null if FavouriteManager throws, which onPostExecute treats like an
            // empty list.
            return channels;
        }

        @Override
        protected void onPostExecute(ArrayList<Channel> channels) {
            try {
                // A null or empty result shows the empty view and empties favourites, so a removed
                // last favourite is not kept.
                if (channels != null && channels.size() != 0) {
                    progressView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    // Cleared first so the list mirrors the favourites exactly instead of
                    // accumulating.
                    favourites.clear();
                    favourites.addAll(channels);

                    adapter.notifyDataSetChanged();
                    // Called after the notify, once the adapter's list holds the new channels.
                    adapter.resetLoadMore();

                    // Second refresh 4000 ms (4 s) later on the main thread, where the Handler was
                    // created.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 4000);
                } else {
                    progressView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    favourites.clear();
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, "onPostExecute", e);
            }
        }
    }

    /**
     * Reloads only after the view exists and only when FavouriteManager reports the favourites as
     * dirty.
     */
    public void reloadIfChanged() {
        try {
            // Before onCreateView the views and adapter are null, so a load started now would fail
            // in onPreExecute.
            if (rootView == null) {
                return;
            }

            if (FavouriteManager.getInstance(getActivity()).isDirty() == false) {
                return;
            }

            // Dirty is cleared before the load starts, so repeated calls start only one reload per
            // change.
            FavouriteManager.getInstance(getActivity()).clearDirty();
            // A fresh task is used because each AsyncTask runs once.
            new LoadFavouritesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "haveCurrentSelected", e);
        }
    }

    @Override
    public void onItemClick(int position) {
        try {
            // Playback gets the tapped position and the full favourites list.
            Channel selectedChannel = adapter.getItem(position);

            if (selectedChannel != null) {
                // The host activity must be a MainActivity; otherwise the cast throws and the tap
                // is only logged.
                MainActivity activity = (MainActivity) getActivity();
                // The position indexes favourites, the same list the adapter shows.
                activity.playChannel(position, favourites);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "onClicked", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (rootView == null) {
                // Built from the shared list layout, which is why its toolbar is hidden below.
                rootView = inflater.inflate(LayoutRes.fragmentList, null);

                View toolbar = rootView.findViewById(ViewIds.toolbar);
                // This fragment never shows the shared layout's toolbar.
                toolbar.setVisibility(View.GONE);

                recyclerView = rootView.findViewById(ViewIds.recyclerView);
                recyclerView.setHasFixedSize(true);

                layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);

                adapter = new ChannelAdapter(getContext(), favourites, recyclerView);
                recyclerView.setAdapter(adapter);
                adapter.setChannelClickListener(this);
                // Removing a favourite from a row triggers a reload, as long as FavouriteManager
                // reports it dirty.
                adapter.setFavouriteListener(new ChannelAdapter.FavouriteListener() {
                    @Override
                    public void onRemoveFromFavourite(Channel favouriteChannel) {
                        // ChannelAdapter's own removal handling runs first, and then the reload
                        // check.
                        super.onRemoveFromFavourite(favouriteChannel);
                        reloadIfChanged();
                    }
                });

                progressView = rootView.findViewById(ViewIds.progressView);
                emptyView = rootView.findViewById(ViewIds.emptyView);
                // The empty view routes its taps to onClick, which retries the load.
                emptyView.setOnClickListener(this);
            }

            // Loads whenever the adapter is empty, including when the cached view is reused.
            if (adapter == null || adapter.getItemCount() < 1) {
                // This load does not clear FavouriteManager's dirty flag, so a later
                // reloadIfChanged call can still reload if the flag was set.
                new LoadFavouritesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "onCreateView", e);
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        try {
            // Tapping the empty view retries the load.
            if (view.getId() == ViewIds.emptyView) {
                new LoadFavouritesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "onClick", e);
        }
    }
}
