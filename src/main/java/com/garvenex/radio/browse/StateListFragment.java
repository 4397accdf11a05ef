/*
 * Shows the states of one country in a list that can be narrowed by a name filter typed into the
 * action bar. The country comes from the fragment arguments, from AppGlobals.currentCountry when
 * there are none, or later from setCountry. LoadStatesTask then fetches that country's states from
 * StateRepository off the main thread and appends them to the states list the adapter was built
 * over. While the filter is open, each keystroke runs a FilterTask over a snapshot of states and
 * swaps the matches into the adapter. Closing the filter or clearing its text puts the full list
 * back through resumeDataAll.
 */
package com.garvenex.radio.browse;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvenex.radio.AppGlobals;
import com.garvenex.radio.R;
import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.data.model.State;
import com.garvenex.radio.e.state.StateRepository;
import com.garvenex.radio.callback.ResultListener;
import com.garvenex.radio.adapter.StateAdapter;
import com.garvenex.radio.format.AppUtils;

import lib.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the states of a country, held as State items, with an action-bar text filter. Tapping a
 * state opens ChannelListFragment for it.
 */
public class StateListFragment extends Fragment implements ResultListener, View.OnClickListener {
    /**
     * Log tag for every exception caught in the fragment and its tasks.
     */
    private static final String TAG = StateListFragment.class.getSimpleName();

    /**
     * Built once in onCreateView. Later calls reuse it together with the adapter and child views.
     */
    private View rootView = null;
    private View loadingView = null;
    private View emptyView = null;
    private RecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;
    /**
     * Holds either states or the latest filter results, depending on which list was last passed to
     * setItems.
     */
    private StateAdapter stateAdapter = null;
    /**
     * Tracks whether the action bar currently shows the filter input. Only toggleFilter and
     * hideFilter change it.
     */
    private boolean filterActive = false;
    /**
     * Replaced each time the filter opens; only the newest field is kept.
     */
    private EditText filterEditText = null;
    /**
     * Last text typed into the filter field. It is null until the first keystroke and is not
     * cleared when the filter closes.
     */
    private String filterText = null;
    /**
     * The last started filter pass is kept so the next keystroke can cancel it.
     */
    private FilterTask filterTask = null;

    /**
     * Never replaced, because the adapter was built over it and resumeDataAll hands it back. What
     * the unfiltered list shows is whatever this list holds.
     */
    private ArrayList<State> states = new ArrayList<State>();
    /**
     * LoadStatesTask reads its code on a worker thread, and onItemClick serializes it into the
     * arguments it passes on.
     */
    private Country selectedCountry = null;

    private void performFilter() {
        try {
            // Only a RUNNING task is cancelled. A cancelled AsyncTask skips onPostExecute, so its
            // stale matches cannot overwrite newer ones.
            if (filterTask != null && filterTask.getStatus() == AsyncTask.Status.RUNNING) {
                filterTask.cancel(true);
            }
            // Empty text restores the full list directly, without starting a task.
            if (filterText == null || filterText.length() == 0) {
                // resumeDataAll also cancels any earlier filter task, whatever its status.
                resumeDataAll();
            }
            else {
                // A new task is needed each time because an AsyncTask can be executed only once.
                filterTask = new FilterTask();
                // execute() queues on the default serial executor, so filter passes run one at a
                // time. The load tasks use the thread pool instead.
                filterTask.execute(filterText);
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "performFilter", e);
        }
    }

    /**
     * Puts the full states list back into the adapter after filtering, and shows it again after an
     * empty filter result.
     */
    private void resumeDataAll() {
        try {
            // A filter pass still under way would replace the full list after it is back.
            if (filterTask != null) {
                filterTask.cancel(true);
            }
            stateAdapter.setItems(states);
            stateAdapter.notifyDataSetChanged();
            stateAdapter.resetLoadState();

            // When states is empty the views are left as they are. An empty view shown by a failed
            // load or an unmatched filter therefore stays up.
            if (states.size() != 0) {
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "resumeDataAll", e);
        }
    }

    /**
     * Opens or closes the filter input. The menu icon shows what the next tap does: back while
     * filtering, filter otherwise.
     */
    public void toggleFilter(MenuItem menu) {
        try {
            AppCompatActivity app = (AppCompatActivity) getActivity();
            ActionBar actionBar = app.getSupportActionBar();
            // Closing hides the custom view rather than removing it, and puts the title, the
            // keyboard state and the full list back.
            if (filterActive) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                AppUtils.hideKeyboard(getActivity());
                resumeDataAll();
                Drawable drawable = getResources().getDrawable(R.drawable.ic_filter);
                menu.setIcon(drawable);
                filterActive = false;
            }
            else {
                // Replace the action bar title with a filter input field.
                actionBar.setDisplayShowCustomEnabled(true);
                // A fresh view and EditText are inflated each time the filter opens, so each gets
                // exactly one TextWatcher.
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.actionbar_filter, null);
                ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                actionBar.setCustomView(view, params);
                actionBar.setDisplayShowTitleEnabled(false);
                // getCustomView returns the view set just above, so the field comes from the fresh
                // layout.
                filterEditText = actionBar.getCustomView().findViewById(R.id.filter_input);
                filterEditText.setHint(R.string.filter_hint);
                filterEditText.requestFocus();
                filterEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try {
                            // Every keystroke starts a new filter pass.
                            filterText = charSequence.toString();
                            // Example: typing n, then e, first runs a pass for n. The second
                            // keystroke cancels that pass if it is still running and starts one
                            // for ne. Deleting back to empty restores the full list without a
                            // task.
                            performFilter();
                        }
                        catch (Exception e) {
                            Logger.error(TAG, "onTextChanged", e);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                AppUtils.showKeyboard(getActivity(), filterEditText);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
                menu.setIcon(drawable);
                // Set last. If an earlier step throws, the flag stays false and the next tap tries
                // to open again.
                filterActive = true;
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "handleMenuFilter", e);
        }
    }

    /**
     * Same closing steps as toggleFilter, but does nothing when the filter is not shown, so it can
     * be called in either state.
     */
    public void hideFilter(MenuItem menu) {
        try {
            if (filterActive) {
                AppCompatActivity app = (AppCompatActivity) getActivity();
                ActionBar actionBar = app.getSupportActionBar();
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                AppUtils.hideKeyboard(getActivity());
                resumeDataAll();
                Drawable drawable = getResources().getDrawable(R.drawable.ic_filter);
                menu.setIcon(drawable);
                filterActive = false;
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "hideMenuFilter", e);
        }
    }

    /**
     * A null country is ignored.
     */
    public void setCountry(Country country) {
        if (country != null) {
            try {
                selectedCountry = country;
                if (states != null) {
                    // LoadStatesTask appends rather than replaces, so clearing here keeps two
                    // countries' states from mixing.
                    states.clear();
                }
                // Before onCreateView the adapter is null. The exception is logged and no load
                // starts here, although selectedCountry has already changed.
                stateAdapter.notifyDataSetChanged();

                LoadStatesTask task = new LoadStatesTask();
                // The thread pool lets this load run beside a queued filter pass.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            catch (Exception e) {
                Logger.error(TAG, "refreshCountry", e);
            }
        }
    }

    // Opens the stations of the tapped state.
    @Override
    public void onItemClick(int position) {
        try {
            // The position refers to the adapter's current items, which may be the filtered list
            // rather than states.
            State state = stateAdapter.getItem(position);
            if (state != null) {
                AppUtils.hideKeyboard(getActivity());
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle b = new Bundle();
                // These keys mirror what onCreateView reads: SOURCE COUNTRY plus the country as a
                // JSON string.
                b.putString("SOURCE", "COUNTRY");
                b.putBoolean("TOOLBAR", true);
                // A null selectedCountry throws here. The exception is logged and nothing opens.
                b.putString("COUNTRY", selectedCountry.toJson().toString());
                b.putString("STATE", state.toJson().toString());
                Fragment fragment = new ChannelListFragment(true);
                fragment.setArguments(b);
                ft.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
                // add keeps this fragment in place beneath the new one instead of removing it.
                ft.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
                // Back returns to this state list.
                ft.addToBackStack("STATE");
                ft.commit();
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "onClicked", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        try {
            // The view is built once, but arguments are read again on every call.
            if (rootView == null) {
                // Inflated with a null parent, so no container layout params are applied to the
                // root.
                rootView = inflater.inflate(R.layout.fragment_list, null);
                View header  = rootView.findViewById(R.id.list_header);
                header.setVisibility(View.GONE);
                recyclerView = rootView.findViewById(R.id.recycler_view);
                recyclerView.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);
                stateAdapter= new StateAdapter(getContext(), states, recyclerView);
                recyclerView.setAdapter(stateAdapter);
                // Row taps come back through onItemClick of ResultListener.
                stateAdapter.setResultListener(this);
                loadingView = rootView.findViewById(R.id.loading_view);
                emptyView = rootView.findViewById(R.id.empty_view);
                emptyView.setOnClickListener(this);
            }
            // The inner catch keeps a bad argument from skipping the load below. If the COUNTRY
            // string fails to parse, the load runs with whatever country was set before.
            try {
                String source = null;
                String countryStr = null;
                // With arguments, only SOURCE COUNTRY sets the country, and other sources leave it
                // unchanged. Without arguments, the primary configured country is used.
                if (getArguments() != null) {
                    source = getArguments().getString("SOURCE");
                    if (source != null) {
                        if (source.equals("COUNTRY")) {
                            countryStr = getArguments().getString("COUNTRY");
                            selectedCountry = Country.deserialize(new JSONObject(countryStr));
                        }
                    }
                }
                else {
                    // Only an instance created without arguments contributes to the options menu.
                    setHasOptionsMenu(true);
                    selectedCountry = AppGlobals.currentCountry;
                }
            }
            catch (Exception e) {
                Logger.error(TAG, "onCreateView", e);
            }
            // Loading only when empty avoids appending a second copy of the states when returning
            // from a pushed fragment.
            if (stateAdapter == null || stateAdapter.getItemCount() < 1) {
                LoadStatesTask task = new LoadStatesTask();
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
            int id = view.getId();
            if (id == R.id.empty_view) {
                // Tapping the empty view retries the load, or with the filter open re-runs it.
                if (!filterActive) {
                    LoadStatesTask task = new LoadStatesTask();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    performFilter();
                }
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "onClick", e);
        }
    }

    private class LoadStatesTask extends AsyncTask<Void, Void, ArrayList<State>> {
        @Override
        protected ArrayList<State> doInBackground(Void... v) {
            // This local shadows the field of the same name. onPostExecute appends the result to
            // the field.
            ArrayList<State> states = null;
            try {
                if (selectedCountry != null) {
                    // Returns null when no country is selected or the lookup fails.
                    states = StateRepository.getInstance(getActivity()).getState(selectedCountry.code);
                }
            }
            catch (Exception e) {
                Logger.error(TAG, "doInBackground", e);
            }
            return states;
        }

        @Override
        protected void onPostExecute(ArrayList<State> states) {
            try {
                if (states != null && states.size() != 0) {
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // This appends without clearing. setCountry is what empties the list before a
                    // new country loads.
                    StateListFragment.this.states.addAll(states);
                    stateAdapter.notifyDataSetChanged();
                    stateAdapter.resetLoadState();
                    // Refresh the list once more after a short delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stateAdapter.notifyDataSetChanged();
                        }
                    }, 4000);
                }
                else {
                    // A null or empty result leaves earlier entries in states; only the views
                    // change.
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e) {
                Logger.error(TAG, "onPostExecute", e);
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // The loading view is shown only when nothing is listed yet, so a retry keeps
                // existing rows visible.
                if (stateAdapter == null || stateAdapter.getItemCount() == 0) {
                    // A load started from the empty view while the adapter is empty shows the
                    // loading view again in its place.
                    loadingView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }
            catch (Exception e) {
                Logger.error(TAG, "onPreExecute", e);
            }
        }
    }

    // Filters the loaded states by name, ignoring case.
    private class FilterTask extends AsyncTask<String, Void, ArrayList<State>> {
        /**
         * Copied on the main thread when the task is made: a load may add to the list while the
         * filter runs.
         */
        private final ArrayList<State> all = new ArrayList<>(states);

        /**
         * Returns null for a missing or empty query, and an empty list when nothing matches. Both
         * show the empty view. Example: new matches New York and New Jersey but not Nevada.
         */
        @Override
        protected ArrayList<State> doInBackground(String... args) {
            ArrayList<State> results = null;
            if (args != null && args.length != 0) {
                try {
                    String query = args[0];
                    if (query != null && query.length() != 0) {
                        results = new ArrayList<State>();
                        if (states != null) {
                            // The loop iterates the snapshot, not the live list, so an append
                            // during the pass cannot make it throw
                            // ConcurrentModificationException.
                            for (State state : all) {
                                // Both sides are lower-cased with the default locale. A state with
                                // a null name throws, which ends the pass and returns the matches
                                // gathered before it.
                                if (state.name.toLowerCase().contains(query.toLowerCase())) {
                                    results.add(state);
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    Logger.error(TAG, "doInBackground", e);
                }
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<State> results) {
            super.onPostExecute(results);
            try {
                if (results != null && results.size() != 0) {
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The adapter now holds the filtered list. resumeDataAll swaps the full states
                    // list back in.
                    stateAdapter.setItems(results);
                    stateAdapter.notifyDataSetChanged();
                    stateAdapter.resetLoadState();
                }
                else {
                    // Both a null and an empty result land here. The adapter keeps whatever items
                    // it held before.
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e) {
                Logger.error(TAG, "onPostExecute", e);
            }
        }

    }
}
