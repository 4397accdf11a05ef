/*
 * Shows a list of genres loaded on a background thread, with a name filter that can be opened in
 * the action bar. onCreateView builds the view once and gives the adapter allGenres itself. It
 * starts LoadGenresTask when the adapter is empty, and that task appends to allGenres and switches
 * between the loading, list and empty views. Each edit in the filter field stores the text in
 * filterQuery and calls applyFilter. applyFilter either restores allGenres through showAllGenres
 * or starts a FilterTask, whose matches replace the adapter's data. showFilter toggles the field,
 * hideFilter only closes it, and both end with showAllGenres.
 */
package com.garvenex.radio.browse;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvenex.radio.callback.ResultListener;
import com.garvenex.radio.data.genre.GenreRepository;
import com.garvenex.radio.data.model.Category;
import com.garvenex.radio.format.AppUtils;
import com.garvenex.radio.res.AnimRes;
import com.garvenex.radio.res.DrawableRes;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.StringRes;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.adapter.GenreAdapter;

import lib.util.log.Logger;

import java.util.ArrayList;

/**
 * Lists genres (Category items) with a name filter typed into the action bar. Tapping an item
 * opens the stations of that genre.
 */
public class GenreListFragment extends Fragment implements View.OnClickListener, ResultListener {
    /**
     * Tag passed to every Logger.error call here; the second argument names the step that failed.
     */
    private static final String TAG = GenreListFragment.class.getSimpleName();

    /**
     * Null until the first onCreateView. After that, the same inflated tree is returned each time,
     * together with the recycler, adapter and state views found in it.
     */
    private View rootView = null;
    private RecyclerView recyclerView;
    private GenreAdapter adapter;
    private LinearLayoutManager layoutManager;

    private View loadingView = null;
    private View emptyView = null;

    /**
     * True while the filter field sits in the action bar. It decides whether showFilter opens or
     * closes, whether hideFilter acts at all, and whether a tap on the empty view reloads or
     * refilters.
     */
    private boolean filterActive = false;
    /**
     * Points at the field inflated by the latest open in showFilter; each open inflates a new one.
     */
    private EditText filterInput = null;
    /**
     * Whole text of the filter field after its latest change; null until something is typed.
     */
    private String filterQuery = null;
    /**
     * The latest FilterTask started by applyFilter, kept so that applyFilter and showAllGenres can
     * cancel it.
     */
    private FilterTask filterTask = null;

    /**
     * Full, unfiltered list. The adapter is built on this same list, so items added here appear
     * after notifyDataSetChanged. A filter hands the adapter a separate list, and showAllGenres
     * gives this one back.
     */
    private ArrayList<Category> allGenres = new ArrayList<>();

    /**
     * Every exception is logged and rootView is still returned, which is null if inflation itself
     * failed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Get root view
            if (rootView == null) {
                // The view tree is kept across onCreateView calls, so this setup runs once per
                // fragment instance and the adapter keeps its items when the view is re-attached.
                rootView = inflater.inflate(LayoutRes.fragment_list, null);
                // The shared list layout has a header this screen does not use, so it is hidden
                // once here.
                rootView.findViewById(ViewIds.list_header).setVisibility(View.GONE);

                // RecyclerView node initialization
                recyclerView = rootView.findViewById(ViewIds.recycler);
                // Tells RecyclerView that adapter changes do not change its own size, so item
                // updates need not relayout the views around it.
                recyclerView.setHasFixedSize(true);

                layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);

                adapter = new GenreAdapter(getContext(), this.allGenres, this.recyclerView);
                recyclerView.setAdapter(this.adapter);
                // The fragment is passed as the item click listener, and its onItemClick opens the
                // tapped genre.
                adapter.setItemClickListener(this);

                loadingView = rootView.findViewById(ViewIds.loading);
                emptyView = rootView.findViewById(ViewIds.empty);
                // A tap on the empty view arrives in onClick, which retries.
                emptyView.setOnClickListener(this);

                // Lets this fragment add to and handle the activity's options menu.
                setHasOptionsMenu(true);
            }

            // Set data
            boolean load = false;
            // Load only when the adapter shows nothing. For example, a view coming back with 30
            // genres already listed is not fetched again.
            if (adapter == null || adapter.getItemCount() < 1) {
                load = true;
            }
            if (load) {
                // Runs on the thread pool, so a load does not wait behind filter passes queued on
                // AsyncTask's serial executor.
                LoadGenresTask task = new LoadGenresTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            // On failure the view built so far is still returned below.
            Logger.error(TAG, "onCreateView", e);
        }
        return rootView;
    }

    /**
     * Filter
     **/
    private void applyFilter() {
        // Called after every edit of the filter field and from an empty-view tap while the filter
        // is open. It reads filterQuery rather than taking the text as an argument.
        try {
            // Only a running task is cancelled. After cancel(true), AsyncTask skips its
            // onPostExecute, so results for an older query do not replace the list.
            if (filterTask != null && filterTask.getStatus() == AsyncTask.Status.RUNNING) {
                filterTask.cancel(true);
            }
            // An empty query restores the full list directly, with no background task.
            if (filterQuery == null || filterQuery.length() == 0) {
                showAllGenres();
            } else {
                // Building the task copies allGenres at this moment, so only the genres loaded so
                // far are searched.
                filterTask = new FilterTask();
                // execute uses AsyncTask's default serial executor, so filter passes run one after
                // another in the order typed.
                filterTask.execute(this.filterQuery);
            }
        } catch (Exception e) {
            Logger.error(TAG, "performFilter", e);
        }
    }

    /**
     * Points the adapter back at allGenres, the list it was built on. Used for an empty query and
     * whenever the filter closes. If allGenres is empty, the loading, list and empty views keep
     * whatever state they had, so a shown empty view stays shown.
     */
    private void showAllGenres() {
        try {
            // A filter pass still under way would replace the full list after it is back.
            if (filterTask != null) {
                filterTask.cancel(true);
            }
            adapter.updateData(allGenres);
            adapter.notifyDataSetChanged();
            adapter.resetLoadMore();

            // Show the list again after an empty filter result
            if (allGenres.size() != 0) {
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(TAG, "resumeDataAll", e);
        }
    }

    /** Menu **/
    public void showFilter(MenuItem item) {
        // The item is passed in so its icon can flip between the filter and close drawables. A
        // host that is not an AppCompatActivity fails the cast; this is caught and logged, and
        // nothing changes.
        try {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();

            // Toggle. When the filter is open, this closes it and restores the full list.
            // Otherwise it puts the filter field into the action bar and opens the keyboard.
            if (filterActive) {
                // Same close steps as hideFilter: the title comes back in place of the custom
                // view, the keyboard goes away and the full list returns.
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                AppUtils.hideKeyboard(getActivity());
                showAllGenres();
                item.setIcon(getResources().getDrawable(DrawableRes.ic_filter));
                filterActive = false;
            } else {
                actionBar.setDisplayShowCustomEnabled(true);
                // A new filter layout is inflated on every open and stretched over the action bar,
                // so each open starts with an empty field.
                actionBar.setCustomView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.action_bar_filter, null), new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                actionBar.setDisplayShowTitleEnabled(false);
                filterInput = actionBar.getCustomView().findViewById(ViewIds.filter);
                filterInput.setHint(StringRes.filter_hint);
                // Focus comes first so the keyboard opened below types into this field.
                filterInput.requestFocus();
                // Each change reruns the filter with the whole current text, not just the typed
                // characters.
                filterInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            // s is the whole current text, so deleting the last character gives an
                            // empty query and applyFilter restores the full list. For example,
                            // typing "ja" then backspacing twice gives "j" and then "".
                            filterQuery = s.toString();
                            applyFilter();
                        } catch (Exception e) {
                            Logger.error(TAG, "onTextChanged", e);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                AppUtils.showKeyboard(getActivity(), filterInput);
                item.setIcon(getResources().getDrawable(DrawableRes.ic_close));
                // The flag flips only after every step above has succeeded; an exception leaves it
                // unchanged.
                filterActive = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "handleMenuFilter", e);
        }
    }

    /**
     * Close-only. Unlike showFilter, a call while the filter is closed does nothing, so it can be
     * called without knowing the filter's state.
     */
    public void hideFilter(MenuItem item) {
        try {
            if (filterActive) {
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                ActionBar actionBar = activity.getSupportActionBar();

                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                AppUtils.hideKeyboard(getActivity());
                showAllGenres();
                item.setIcon(getResources().getDrawable(DrawableRes.ic_filter));
                filterActive = false;
            }
        } catch (Exception e) {
            Logger.error(TAG, "hideMenuFilter", e);
        }
    }

    /**
     * Handlers
     **/
    @Override
    public void onClick(View view) {
        // Only the empty view is handled; taps from any other view are ignored.
        try {
            // A tap on the empty view retries. Without a filter it reloads the genres; with a
            // filter it reruns the current query.
            if (view.getId() == ViewIds.empty) {
                if (!filterActive) {
                    LoadGenresTask task = new LoadGenresTask();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    applyFilter();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "onClick", e);
        }
    }

    /**
     * Opens ChannelListFragment for the genre at this position. The genre travels as a JSON
     * string under "GENRE", and the transaction goes on the back stack so back returns to this
     * list.
     */
    @Override
    public void onItemClick(int position) {
        try {
            // A null from getItem ends the tap with nothing opened.
            Category genre = adapter.getItem(position);
            if (genre != null) {
                // Closes any keyboard the filter opened before the next screen covers this one.
                AppUtils.hideKeyboard(getActivity());
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("SOURCE", "GENRE");
                bundle.putBoolean("TOOLBAR", true);
                // The genre is serialized with toJson, so the receiving fragment gets a string,
                // not the object.
                bundle.putString("GENRE", genre.toJson().toString());
                Fragment stationFragment = new ChannelListFragment(true);
                stationFragment.setArguments(bundle);
                fragmentTransaction.setCustomAnimations(AnimRes.genre_enter, AnimRes.genre_exit, AnimRes.genre_pop_enter, AnimRes.genre_pop_exit);
                // add rather than replace. This fragment and its view stay under the new one, so
                // after back the list and the filter are as they were.
                fragmentTransaction.add(ViewIds.main_container, stationFragment, stationFragment.getClass().getSimpleName());
                fragmentTransaction.addToBackStack("GENRE");
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            Logger.error(TAG, "onClicked", e);
        }
    }

    /**
     * Tasks
     **/
    private class LoadGenresTask extends AsyncTask<Void, Void, ArrayList<Category>> {
        /**
         * Runs on the main thread before doInBackground, so view changes are allowed here.
         */
        @Override
        protected void onPreExecute() {
            try {
                // The loading view replaces the list only when nothing is shown yet, so a retry
                // over existing items does not blank them.
                if (adapter == null || adapter.getItemCount() == 0) {
                    loadingView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logger.error(TAG, "onPreExecute", e);
            }
        }

        @Override
        protected ArrayList<Category> doInBackground(Void... args) {
            // Runs off the main thread and only returns data; all view and list changes wait for
            // onPostExecute.
            ArrayList<Category> genres = null;
            try {
                // Failures are logged and give null, which onPostExecute treats the same as an
                // empty result.
                genres = GenreRepository.getInstance(getActivity()).getGenres();
            } catch (Exception e) {
                Logger.error(TAG, "doInBackground", e);
            }
            return genres;
        }

        @Override
        protected void onPostExecute(ArrayList<Category> genres) {
            try {
                // A null from a failed fetch and an empty list both take the else branch.
                if (genres != null && genres.size() != 0) {
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    // Set data
                    allGenres.addAll(genres);
                    // allGenres is the list the adapter holds, so notifying after the add is enough
                    // to show the new genres.
                    adapter.notifyDataSetChanged();
                    adapter.resetLoadMore();
                } else {
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    // A tap on the empty view then retries the load through onClick.
                    emptyView.setVisibility(View.VISIBLE);
                }

                // Notifies the adapter once more 4000 ms later, whether or not genres were found.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, where the Handler was made, and redraws
                        // whatever list the adapter holds by then, filtered or full.
                        adapter.notifyDataSetChanged();
                    }
                }, 4000);
            } catch (Exception e) {
                Logger.error(TAG, "onPostExecute", e);
            }
        }
    }

    /**
     * Case-insensitive substring match on name over the full list. For example, "rock" matches
     * "Hard Rock" and "Rockabilly".
     */
    private class FilterTask extends AsyncTask<String, Void, ArrayList<Category>> {
        /**
         * Copied on the main thread when the task is made: a load may add to the list while the
         * filter runs.
         */
        private final ArrayList<Category> all = new ArrayList<>(GenreListFragment.this.allGenres);

        /**
         * Runs off the main thread on the serial executor, reading only the copy all and the
         * query.
         */
        @Override
        protected ArrayList<Category> doInBackground(String... args) {
            // Stays null for a missing or empty query. An empty list means no match. Both lead to
            // the empty view.
            ArrayList<Category> matches = null;
            try {
                if (args != null && args.length != 0) {
                    String query = args[0];
                    if (query != null && query.length() != 0) {
                        matches = new ArrayList<>();
                        // The check reads the fragment's field, while the loop walks the copy all.
                        if (GenreListFragment.this.allGenres != null) {
                            for (Category genre : all) {
                                // Both sides are lowercased with the default locale. A genre with
                                // a null name throws here; the catch logs it, and the matches
                                // found before it are returned.
                                if (genre.name.toLowerCase().contains(query.toLowerCase())){
                                    matches.add(genre);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "doInBackground", e);
            }
            return matches;
        }

        @Override
        protected void onPostExecute(ArrayList<Category> matchingGenres) {
            super.onPostExecute(matchingGenres);
            try {
                // Shows the matches as a separate list, leaving allGenres unchanged for
                // showAllGenres.
                if (matchingGenres != null && matchingGenres.size() != 0) {
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    // Set data
                    adapter.updateData(matchingGenres);
                    adapter.notifyDataSetChanged();
                    adapter.resetLoadMore();
                } else {
                    // With no match, the empty view is shown; tapping it while the filter is open
                    // reruns the same query.
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Logger.error(TAG, "onPostExecute", e);
            }
        }
    }
}
