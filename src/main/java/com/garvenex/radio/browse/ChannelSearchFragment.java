/*
 * Drives a radio search screen that first shows top-search keywords for the user's country and
 * then channel results for a typed or tapped query. Two AsyncTask subclasses do the loading:
 * TopSearchTask fetches keywords and SearchTask fetches channels. Each sets searchMode and updates
 * headerText, clearButton and the visibility of the loading view, the empty view and the two
 * RecyclerViews on the main thread, before and after its background work. searchMode routes taps
 * from both adapters through the single onItemClick, and searchTask holds the latest search so
 * that a newer task can cancel it. The views are built once in onCreateView and reused afterwards.
 */
package com.garvenex.radio.browse;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvenex.radio.R;
import com.garvenex.radio.data.localize.LocalizeRepository;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.e.search.SearchRepository;
import com.garvenex.radio.callback.ResultListener;
import com.garvenex.radio.adapter.ChannelAdapter;
import com.garvenex.radio.adapter.SearchAdapter;
import com.garvenex.radio.ui.activity.MainActivity;

import lib.util.log.Logger;

import java.util.ArrayList;

/**
 * Search screen with two modes: a list of top-search keywords and a list of channel results. Both
 * adapters report taps back through onItemClick, and searchMode decides which adapter the position
 * belongs to.
 */
public class ChannelSearchFragment extends Fragment implements View.OnClickListener, ResultListener {
    /**
     * Set only in the two tasks' onPreExecute, so it changes as soon as a load starts rather than
     * when it finishes.
     */
    public enum SearchMode {
        TOP_SEARCH,
        SEARCH_RESULT
    }

    /**
     * Shared by every Logger.error call in this class, including those in the inner tasks.
     */
    private static final String TAG = ChannelSearchFragment.class.getSimpleName();

    /**
     * Caches the inflated view, so onCreateView builds the screen only on its first call.
     */
    private View rootView = null;
    /**
     * Stays null until the first task starts; onItemClick then falls through to the result branch.
     */
    private SearchMode searchMode = null;
    private RecyclerView resultsRecycler = null;
    private LinearLayoutManager resultsLayoutManager = null;
    private LinearLayoutManager topLayoutManager = null;
    private SearchAdapter topSearchAdapter = null;
    private ChannelAdapter resultsAdapter = null;
    private RecyclerView topRecycler = null;
    private EditText searchInput = null;
    private TextView headerText = null;
    private ImageButton clearButton = null;
    private View loadingView = null;
    private View emptyView = null;
    /**
     * Assigned in onCreateView, so hideSoftKeyboard and the back button depend on that call having
     * run; before it, the null dereference is caught and logged.
     */
    private AppCompatActivity activity = null;
    private Toolbar toolbar = null;
    /**
     * This instance is handed to resultsAdapter and later to playChannel, so it is filled by clear
     * and addAll and never reassigned.
     */
    private ArrayList<Channel> results = new ArrayList<Channel>();
    /**
     * This instance is handed to topSearchAdapter, so updates replace its contents in place.
     */
    private ArrayList<String> topSearches = new ArrayList<String>();
    /**
     * The last started search, cancelled when a newer search or the top searches replace it.
     */
    private SearchTask searchTask = null;

    /**
     * Does nothing when no view has focus. Any failure is logged and never thrown to the caller.
     */
    public void hideSoftKeyboard() {
        try {
            // The focused view supplies the window token that hideSoftInputFromWindow needs.
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // A flags value of 0 hides the keyboard whether or not the user opened it
                // explicitly.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "hideSoftKeyboard", e);
        }
    }

    // A tapped top-search keyword starts a search; a tapped result plays the channel.
    @Override
    public void onItemClick(int position) {
        try {
            // A null mode takes the result branch, so the position is looked up in resultsAdapter.
            if (searchMode != null && searchMode == SearchMode.TOP_SEARCH) {
                String query = topSearchAdapter.getItem(position);
                if (query != null && query.length() != 0) {
                    // The text must be set before the task starts, because SearchTask.onPreExecute
                    // reads the query from searchInput.
                    searchInput.setText(query);
                    // A fresh task is created for each search because an AsyncTask instance can be
                    // executed only once. THREAD_POOL_EXECUTOR lets it run alongside an older
                    // search, which is why SearchTask.onPreExecute cancels the previous one.
                    SearchTask task = new SearchTask();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            else {
                // The same position is passed to playChannel together with results, the list this
                // adapter was built on, so both refer to the same row.
                Channel r = resultsAdapter.getItem(position);
                if (r != null) {
                    ((MainActivity) getActivity()).playChannel(position, results);
                }
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "onClicked", e);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        try {
            // The view and its setup are built only once per fragment instance. Later calls return
            // the cached rootView and do not reload top searches.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_search, null);
                // Kept for hideSoftKeyboard and for popping the back stack from the toolbar.
                activity = (AppCompatActivity) getActivity();
                toolbar = rootView.findViewById(R.id.search_toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            hideSoftKeyboard();
                            // The keyboard is hidden first, then the back stack is popped to leave
                            // the search screen.
                            activity.getSupportFragmentManager().popBackStack();
                        }
                        catch (Exception e) {
                            Logger.error(TAG, "onClick", e);
                        }
                    }
                });
                resultsRecycler = rootView.findViewById(R.id.recycler_view);
                resultsRecycler.setHasFixedSize(true);
                resultsLayoutManager = new LinearLayoutManager(getContext());
                resultsRecycler.setLayoutManager(resultsLayoutManager);
                // The adapter shares the results list, so SearchTask updates what it shows by
                // changing that list and calling notifyDataSetChanged.
                resultsAdapter = new ChannelAdapter(getContext(), results, resultsRecycler);
                resultsRecycler.setAdapter(resultsAdapter);
                // Both adapters report to this fragment, which is why onItemClick has to check
                // searchMode to pick the adapter.
                resultsAdapter.setChannelClickListener(this);
                topRecycler = rootView.findViewById(R.id.top_search_recycler);
                topRecycler.setHasFixedSize(true);
                topLayoutManager = new LinearLayoutManager(getContext());
                topRecycler.setLayoutManager(topLayoutManager);
                topSearchAdapter= new SearchAdapter(getContext(), topSearches, topRecycler);
                topRecycler.setAdapter(topSearchAdapter);
                topSearchAdapter.setItemClickListener(this);
                headerText = rootView.findViewById(R.id.search_header);
                clearButton = rootView.findViewById(R.id.search_clear);
                clearButton.setOnClickListener(this);
                searchInput = rootView.findViewById(R.id.search_input);
                // Focus goes to the input on creation, so typing and the IME search action reach
                // this field.
                searchInput.requestFocus();
                searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                        boolean result = false;
                        try {
                            // Only the IME search action is consumed. Any other action returns
                            // false and keeps its default handling.
                            if (i == EditorInfo.IME_ACTION_SEARCH) {
                                // The query is read from the input in the task's onPreExecute, so
                                // the current text is what gets searched.
                                SearchTask task = new SearchTask();
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                result = true;
                            }
                        }
                        catch (Exception e) {
                            Logger.error(TAG, "onEditorAction", e);
                        }
                        return result;
                    }
                });
                loadingView = rootView.findViewById(R.id.loading_view);
                emptyView = rootView.findViewById(R.id.empty_view);
                // Tapping the empty view reruns the search with whatever text is in the input.
                emptyView.setOnClickListener(this);
                // The initial load sets the mode to TOP_SEARCH and clears the input before
                // fetching the keywords.
                TopSearchTask task = new TopSearchTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "onCreateView", e);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        try {
            // The id decides the action, because both the empty view and the clear button use this
            // fragment as their listener.
            int id = view.getId();
            // Empty view retries the current query. The clear button goes back to top searches,
            // and TopSearchTask.onPreExecute empties the input.
            if (id == R.id.empty_view) {
                SearchTask task = new SearchTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else if (id == R.id.search_clear) {
                TopSearchTask task = new TopSearchTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "onClick", e);
        }
    }

    /**
     * Loads top keywords for the current country off the main thread. It returns null when there
     * is no country or the lookup fails.
     */
    private class TopSearchTask extends AsyncTask<Void, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(Void... v) {
            ArrayList<String> searches = null;
            try {
                // The country picks which keyword list is fetched; without one, nothing is
                // requested.
                Country country = LocalizeRepository.getInstance(getContext()).getCountry();
                if (country != null) {
                    searches = SearchRepository.getInstance().getTopSearchKeyword(country.code);
                }
            }
            catch (Exception e) {
                Logger.error(TAG, "doInBackground", e);
            }
            // The result is null when there is no country, the fetch throws, or the repository
            // returns nothing.
            return searches;
        }

        @Override
        protected void onPostExecute(ArrayList<String> searches) {
            try {
                // On a null or empty result the top list and the results are hidden, so no row
                // remains whose tap would be looked up in the top-search adapter. The loading and
                // empty views keep their current visibility.
                if (searches != null && searches.size() != 0) {
                    loadingView.setVisibility(View.GONE);
                    resultsRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    topRecycler.setVisibility(View.VISIBLE);
                    // The list object handed to the adapter is kept, and only its contents are
                    // replaced.
                    topSearches.clear();
                    topSearches.addAll(searches);
                    topSearchAdapter.notifyDataSetChanged();
                    topSearchAdapter.resetLoadMore();
                }
                else {
                    topRecycler.setVisibility(View.GONE);
                    resultsRecycler.setVisibility(View.GONE);
                }
                // Refresh the list once more after a short delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topSearchAdapter.notifyDataSetChanged();
                    }
                }, 4000);
            }
            catch (Exception e) {
                Logger.error(TAG, "onPostExecute", e);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The mode switches before the load finishes, so taps made while loading resolve
                // against the top-search adapter.
                searchMode = SearchMode.TOP_SEARCH;
                // A search still under way would show its results under the top searches.
                if (searchTask != null) {
                    // cancel(true) may interrupt the running background work, and a cancelled
                    // AsyncTask skips onPostExecute, so its results never reach the list.
                    searchTask.cancel(true);
                }
                headerText.setText(R.string.top_searches);
                // INVISIBLE hides the button but keeps its space in the layout, so the header does
                // not shift.
                clearButton.setVisibility(View.INVISIBLE);
                // For the clear button, this is what empties the search box.
                searchInput.setText("");
            }
            catch (Exception e) {
                Logger.error(TAG, "onPreExecute", e);
            }
        }
    }

    /**
     * The query is captured on the main thread in onPreExecute, so doInBackground never touches
     * the EditText.
     */
    private class SearchTask extends AsyncTask<Void, Void, ArrayList<Channel>> {
        /**
         * Written on the main thread in onPreExecute and read later in doInBackground, giving each
         * task its own fixed query.
         */
        private String query = null;

        @Override
        protected ArrayList<Channel> doInBackground(Void... v) {
            ArrayList<Channel> results = null;
            try {
                // A blank query yields null, which onPostExecute shows as the empty view.
                if (query != null && !query.isEmpty()) {
                    // Stays null if the repository call throws, so a failed search also ends on
                    // the empty view.
                    results = SearchRepository.getInstance().getChannelFromSearch(query);
                }
            }
            catch (Exception e) {
                Logger.error(TAG, "doInBackground", e);
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<Channel> results) {
            try {
                // A non-empty result shows the list and hides the loading and empty views.
                // Anything else shows the empty view, which a tap turns into a retry.
                if (results != null && results.size() != 0) {
                    loadingView.setVisibility(View.GONE);
                    resultsRecycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The parameter shadows the field, so the outer list is named explicitly.
                    ChannelSearchFragment.this.results.clear();
                    ChannelSearchFragment.this.results.addAll(results);
                    resultsAdapter.notifyDataSetChanged();
                    resultsAdapter.resetLoadMore();
                }
                else {
                    loadingView.setVisibility(View.GONE);
                    resultsRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // Old channels are cleared so the adapter and the list later passed to
                    // playChannel stay in step.
                    ChannelSearchFragment.this.results.clear();
                    resultsAdapter.notifyDataSetChanged();
                    resultsAdapter.resetLoadMore();
                }
            }
            catch (Exception e) {
                Logger.error(TAG, "onPostExecute", e);
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // From here on, taps are looked up in resultsAdapter, even while results are still
                // loading.
                searchMode = SearchMode.SEARCH_RESULT;
                // A slower earlier search must not show its results over this one's.
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                // Storing this task lets the next SearchTask or TopSearchTask cancel it.
                searchTask = this;
                topRecycler.setVisibility(View.GONE);
                query = searchInput.getText().toString();
                // For the input radio, the header reads the search_results_for text followed by
                // "radio" in quotes.
                String search = getString(R.string.search_results_for) + " \"" + query + "\"";
                headerText.setText(search);
                // The clear button becomes visible so the user can return to the top searches.
                clearButton.setVisibility(View.VISIBLE);
                // The loading view stays up until onPostExecute replaces it with the list or the
                // empty view.
                loadingView.setVisibility(View.VISIBLE);
                resultsRecycler.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                // The keyboard is hidden only after the query has been read.
                hideSoftKeyboard();
            }
            catch (Exception e) {
                Logger.error(TAG, "onPreExecute", e);
            }
        }
    }
}
