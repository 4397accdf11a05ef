/*
 * Shows channels for the current country, or for a state within it, and loads them one page at a
 * time. onCreateView builds the view once and starts StationLoadTask when the list is empty.
 * onDone, reached because the fragment is the adapter's load-more listener, appends a null
 * placeholder row and starts the next page. StationLoadTask picks and saves a country when
 * AppGlobals.currentCountry is null, then fetches a page from ChannelRepository. On the main
 * thread it either fills the empty list or swaps the placeholder for the new rows, and it updates
 * the country icon and visibility on TabsFragment.current. refreshCountry clears everything and
 * reloads from page 0.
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

import com.garvenex.radio.AppGlobals;
import com.garvenex.radio.callback.Callback;
import com.garvenex.radio.callback.ResultListener;
import com.garvenex.radio.data.CountryCodes;
import com.garvenex.radio.channel.cache.ChannelRepository;
import com.garvenex.radio.countries.CountryRepository;
import com.garvenex.radio.data.localize.LocalizeRepository;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.data.model.NamedCode;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.ui.activity.MainActivity;
import com.garvenex.radio.adapter.ChannelAdapter;

import lib.util.log.Logger;

import java.util.ArrayList;

/**
 * Channel list for the chosen country or state. StationLoadTask fetches one page at a time. page
 * counts the pages already added and advances only when a fetch returns rows.
 */
public class LocalStationsFragment extends Fragment implements View.OnClickListener, Callback, ResultListener {
    /**
     * Tag for every Logger.logError call here; the second argument names the failing step.
     */
    private static final String countryLogTag = LocalStationsFragment.class.getSimpleName();
    /**
     * Null until the first onCreateView. After that, the same tree and the views found in it are
     * reused.
     */
    private View rootView = null;
    private RecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;
    private ChannelAdapter adapter = null;
    /**
     * Shown only when no country could be chosen in the main package; a tap on it opens country
     * selection.
     */
    private View errorView = null;
    private View loadingView = null;
    private View emptyView = null;

    /**
     * Index of the next page to request. It starts at 0, goes back to 0 in refreshCountry, and
     * grows by one for each non-empty page. For example, after two pages with rows, page is 2 and
     * the next fetch asks for page 2.
     */
    private int page = 0;
    /**
     * The same list the adapter shows. While a later page loads, its last entry is a null
     * placeholder.
     */
    private ArrayList<Channel> stations = new ArrayList<>();

    /**
     * Starts the list again from page 0. A null country changes nothing. The argument is only
     * null-checked; the task reads the country from AppGlobals and LocalizeRepository.
     */
    public void refreshCountry(Country country) {
        if (country == null) {
            return;
        }

        try {
            // A country is now given, so the no-country error view is hidden.
            errorView.setVisibility(View.GONE);
            page = 0;
            if (stations != null) {
                // Cleared in place because the adapter holds this same list; assigning a new list
                // would leave the adapter showing the old one.
                stations.clear();
            }

            // Notify right after clearing so the adapter does not keep rows past the now-empty
            // list.
            adapter.notifyDataSetChanged();
            // Without a view, onCreateView loads the first page when the tab is shown again.
            if (getView() != null) {
                new StationLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception ex) {
            Logger.logError(countryLogTag, "refreshCountry", ex);
        }
    }

    @Override
    public void onItemClick(int position) {
        try {
            // Plays the tapped position with the whole list, so playback gets every loaded
            // station. Nothing plays when the adapter returns no channel there.
            Channel item = adapter.getItem(position);

            if (item != null) {
                MainActivity main = (MainActivity) getActivity();
                // stations is the adapter's own list, so the tapped position indexes it directly.
                main.playChannel(position, stations);
            }

        } catch (Exception ex) {
            Logger.logError(countryLogTag, "onClicked", ex);
        }
    }

    @Override
    public void onDone() {
        try {
            // Posted instead of called directly, because RecyclerView rejects adapter change
            // notifications made during its scroll or layout pass. The row is added in the same
            // Runnable, so no layout pass sees it before the adapter is told.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null entry stands for the loading row at the end of the list
                        stations.add(null);
                        // The placeholder's index is size minus one. For example, with 20 channels
                        // it lands at index 20.
                        adapter.notifyItemInserted(stations.size() - 1);
                    } catch (Exception ex) {
                        Logger.logError(countryLogTag, "onLoadMore", ex);
                    }
                }
            });

            // onPostExecute removes the last entry whenever the list is not empty, so the null row
            // the Runnable above adds must still be last when this task finishes.
            new StationLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            Logger.logError(countryLogTag, "onLoadMore", ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The view is built once and reused, so the rows and page survive when the fragment's
            // view is created again.
            if (rootView == null) {
                rootView = inflater.inflate(LayoutRes.channelList, null);

                View btnSort = rootView.findViewById(ViewIds.toolbar);
                // This screen does not use the layout's toolbar, so it is hidden.
                btnSort.setVisibility(View.GONE);

                recyclerView = rootView.findViewById(ViewIds.recyclerView);
                // Adapter changes do not resize the RecyclerView itself.
                recyclerView.setHasFixedSize(true);

                layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);

                // The adapter shares the stations list, so every change to stations needs a
                // matching notify call.
                adapter = new ChannelAdapter(getContext(), stations, recyclerView);
                recyclerView.setAdapter(adapter);
                // The fragment gets load-more calls in onDone and row taps in onItemClick.
                adapter.setLoadMoreListener(this);
                adapter.setChannelClickListener(this);

                loadingView = rootView.findViewById(ViewIds.loadingView);

                emptyView = rootView.findViewById(ViewIds.emptyView);
                // Both state views send taps to onClick: the empty view retries and the error view
                // opens country selection.
                emptyView.setOnClickListener(this);

                errorView = rootView.findViewById(ViewIds.errorView);
                errorView.setOnClickListener(this);
            }

            // Loads the first page only when nothing is shown yet.
            if (adapter == null || adapter.getItemCount() < 1) {
                // Runs on the thread pool, so loads run in parallel with other AsyncTasks instead
                // of queuing on the serial executor.
                new StationLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception ex) {
            Logger.logError(countryLogTag, "onCreateView", ex);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();

            // A tap on the empty view retries the same page. A tap on the error view opens country
            // selection.
            if (id == ViewIds.emptyView) {
                // page is unchanged after an empty result, so the retry asks for the same page.
                new StationLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (id == ViewIds.errorView) {
                // Reached through the static TabsFragment.current.
                TabsFragment.current.openCountryFragment();
            }
        } catch (Exception ex) {
            Logger.logError(countryLogTag, "onClick", ex);
        }
    }

    /**
     * Fetches one page on the thread pool. Any failure returns null, and onPostExecute handles
     * null the same as an empty page.
     */
    private class StationLoadTask extends AsyncTask<Void, Void, ArrayList<Channel>> {

        @Override
        protected ArrayList<Channel> doInBackground(Void... voids) {
            // Reads page, AppGlobals and the repositories off the main thread. Every exit without
            // a list returns null.
            try {
                ChannelRepository repository = ChannelRepository.getInstance(getActivity());

                // With no primary country set, one is chosen and saved first, then its
                // country-wide list is fetched.
                if (AppGlobals.currentCountry == null) {
                    // No country chosen yet: pick one from the saved locale or from the package's fixed list
                    String packageName = getContext().getPackageName();
                    // Source of the codes to match against; a null list ends the task with no
                    // channels.
                    ArrayList<Country> countries = CountryRepository.getInstance(getActivity()).getCountries();

                    if (countries == null) {
                        return null;
                    }

                    // The main package matches the saved localize code. Other packages use the
                    // first code listed for them in CountryCodes.
                    if (packageName.equals("com.garvenex.radio")) {
                        // The saved localize entry gives the code to match; a null entry ends the
                        // task.
                        NamedCode localize = LocalizeRepository.getInstance(getActivity()).getLocalize();

                        if (localize == null) {
                            return null;
                        }

                        for (Country ctr : countries) {
                            if (ctr.code.equals(localize.code)) {
                                AppGlobals.currentCountry = ctr;
                                // Saved so that onPostExecute, which reads the country back from
                                // LocalizeRepository, sees it.
                                LocalizeRepository.getInstance(getActivity()).setCountry(AppGlobals.currentCountry);
                                break;
                            }
                        }
                    } else {
                        // Looked up by package name; only the first code listed is used.
                        String[] fixedCountries = CountryCodes.countryCodes.get(packageName);

                        if (fixedCountries != null && fixedCountries.length != 0) {
                            String fixedCountry = fixedCountries[0];

                            for (Country ctr : countries) {
                                if (ctr.code.equals(fixedCountry)) {
                                    AppGlobals.currentCountry = ctr;
                                    LocalizeRepository.getInstance(getActivity()).setCountry(AppGlobals.currentCountry);
                                    break;
                                }
                            }
                        }
                    }

                    // If no country matched, currentCountry is still null here. The exception is
                    // caught below and the task returns null.
                    return repository.getChannelByCountry(AppGlobals.currentCountry.code, page);
                } else if (AppGlobals.currentState != null) {
                    // A set secondary narrows the list to that state within the primary country.
                    return repository.getChannelByState(AppGlobals.currentCountry.code, AppGlobals.currentState.id, page);
                } else {
                    // Country set and no state: the whole country's list for this page.
                    return repository.getChannelByCountry(AppGlobals.currentCountry.code, page);
                }
            } catch (Exception ex) {
                Logger.logError(countryLogTag, "doInBackground", ex);
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Channel> result) {
            try {
                // Read back from LocalizeRepository, so the country saved in doInBackground is the
                // one used. Null means no country could be chosen.
                AppGlobals.currentCountry = LocalizeRepository.getInstance(getActivity()).getCountry();
                if (AppGlobals.currentCountry != null) {
                    errorView.setVisibility(View.GONE);
                    // Every load with a country updates the tab host's country icon from the
                    // country's cover.
                    TabsFragment.current.loadCountryIcon(AppGlobals.currentCountry.cover);

                    if (AppGlobals.currentCountry.state == true && TabsFragment.current != null) {
                        TabsFragment.current.setCountryVisibility(View.VISIBLE);
                    } else {
                        TabsFragment.current.setCountryVisibility(View.GONE);
                    }

                    // An empty adapter means this was the first page. Otherwise it was a load-more
                    // page with the null row at the end.
                    if (adapter.getItemCount() == 0) {
                        // The first page came back empty, so the empty view is shown. page stays
                        // where it was, so a tap asks for the same page again.
                        if (result == null || result.size() == 0) {
                            loadingView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            // page advances only on a non-empty result, so the next request asks
                            // for the following page.
                            page++;
                            // Once the first rows arrive, the list replaces the loading view.
                            loadingView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);

                            stations.addAll(result);
                            // A full notify fits here because the list was empty before these
                            // rows.
                            adapter.notifyDataSetChanged();
                            adapter.resetLoadMore();
                        }
                    } else {
                        // Drop the loading row before appending the next page
                        if (result == null || result.size() == 0) {
                            // After removal, size equals the null row's old index. For example,
                            // with 20 channels plus the null row, index 20 is removed and size is
                            // 20.
                            stations.remove(stations.size() - 1);
                            // Nothing more to load: the placeholder goes, no rows are added and
                            // page is left as is.
                            adapter.notifyItemRemoved(stations.size());
                        } else {
                            page++;
                            // The placeholder is removed first so that the new rows start where it
                            // was.
                            stations.remove(stations.size() - 1);
                            adapter.notifyItemRemoved(stations.size());

                            // First position of the new rows. For example, with 20 rows and 15 new
                            // ones, the new rows start at 20.
                            int curSize = stations.size();
                            stations.addAll(result);
                            adapter.notifyItemRangeInserted(curSize, result.size());
                            adapter.resetLoadMore();
                        }
                    }

                    // Full rebind 4000 ms after every load. The Handler uses the main looper
                    // because onPostExecute runs on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Rebinds every row, including the ones just inserted.
                            adapter.notifyDataSetChanged();
                        }
                    }, 4000);
                } else {
                    // Without a country, the main package shows the error view, whose tap opens
                    // country selection. Other packages show the empty view, whose tap retries.
                    String packageName = getContext().getPackageName();

                    if (packageName.equals("com.garvenex.radio")) {
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        // With no country, the country view in the tab host stays hidden.
                        TabsFragment.current.setCountryVisibility(View.GONE);
                    } else {
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception ex) {
                Logger.logError(countryLogTag, "onPostExecute", ex);
            }
        }

        /**
         * Runs on the main thread before doInBackground, so view changes are allowed here.
         */
        @Override
        protected void onPreExecute() {
            try {
                // Hidden while loading. onPostExecute shows it again only when the country's state
                // flag is true.
                TabsFragment.current.setCountryVisibility(View.GONE);

                // The full-screen loading view is used only for the first page. Later pages show
                // the null row instead.
                if (adapter == null || adapter.getItemCount() == 0) {
                    loadingView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                Logger.logError(countryLogTag, "onPreExecute", ex);
            }
        }
    }
}
