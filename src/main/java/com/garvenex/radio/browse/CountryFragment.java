/*
 * Shows a list of countries that a background task loads from CountryRepository, lets the user
 * narrow it by a case-insensitive name match, and acts on the tapped country. With no "SOURCE"
 * argument the fragment browses: it filters from the action bar and opens BrowseTabsFragment for
 * the chosen country. With "SOURCE" set to "LOCAL" it is a picker: it filters from its own search
 * field, pops itself off the back stack and hands the country to a CountryListener. allCountries
 * is the shared master list: loads append to it, filter passes hand the adapter a filtered copy,
 * and resumeDataAll hands the master list back. onCreateView must run first, since every task and
 * handler uses the views and adapter it sets up.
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
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.countries.CountryRepository;
import com.garvenex.radio.callback.ResultListener;
import com.garvenex.radio.res.AnimRes;
import com.garvenex.radio.res.DrawableRes;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.StringRes;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.adapter.CountryAdapter;
import com.garvenex.radio.format.AppUtils;

import lib.util.log.Logger;

import java.util.ArrayList;

/**
 * Acts as the adapter's item-click listener (onItemClick) and as the click listener of the empty
 * view, which retries.
 */
public class CountryFragment extends Fragment implements View.OnClickListener, ResultListener {

    /**
     * Receives the country picked in "LOCAL" mode, called only after this fragment's back stack
     * entry has been popped.
     */
    public interface CountryListener {
        void onSelected(Country country);
    }

    private static final String LOG_TAG = CountryFragment.class.getSimpleName();

    /**
     * Read from the "SOURCE" argument in onCreateView. Null or empty selects browse mode and
     * "LOCAL" selects picker mode; with any other value a tap only hides the keyboard.
     */
    private String sourceType = null;
    /**
     * Inflated only on the first onCreateView call; later calls return this same view and skip all
     * setup.
     */
    private View rootView = null;
    private View progressView = null;
    private View emptyView = null;
    private RecyclerView recyclerView;
    private CountryAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AppCompatActivity activity = null;
    private Toolbar toolbar = null;
    /**
     * True while the action bar filter field is shown; handleMenuFilter toggles it and
     * hideMenuFilter clears it.
     */
    private boolean filterActive = false;
    private EditText filterEdit = null;
    /**
     * Latest text from whichever filter field is in use; performFilter reads it.
     */
    private String filterText = null;
    /**
     * Kept so that the next keystroke or resumeDataAll can cancel a pass still in progress.
     */
    private FilterTask filterTask = null;
    private EditText searchEdit = null;
    private CountryListener selectionListener = null;
    /**
     * Master list, passed to the adapter in onCreateView. FilterTask filters a copy of it on a
     * background thread.
     */
    private ArrayList<Country> allCountries = new ArrayList<>();

    /**
     * Keeps the countries whose lower-cased name contains the lower-cased text. Example: "ger"
     * keeps both "Germany" and "Niger".
     */
    private class FilterTask extends AsyncTask<String, Void, ArrayList<Country>> {
        /**
         * Copied on the main thread when the task is made: a load may add to the list while the
         * filter runs.
         */
        private final ArrayList<Country> all = new ArrayList<>(allCountries);

        @Override
        protected ArrayList<Country> doInBackground(String... parameters) {
            // Stays null for null or empty text or when matching throws; onPostExecute treats null
            // as no matches and shows the empty view.
            ArrayList<Country> result = null;

            try {
                if (parameters != null && parameters.length != 0) {
                    String filterText = parameters[0];

                    if (filterText != null && filterText.length() != 0) {
                        result = new ArrayList<>();

                        if (allCountries != null) {
                            for (Country country : all) {
                                if (country.name.toLowerCase().contains(filterText.toLowerCase())) {
                                    result.add(country);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, "doInBackground", e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Country> findStations) {
            super.onPostExecute(findStations);

            try {
                // A non-empty result replaces only the adapter's data; the master list is left
                // untouched, so resumeDataAll can restore it.
                if (findStations != null && findStations.size() != 0) {
                    progressView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    adapter.updateData(findStations);
                    adapter.notifyDataSetChanged();
                    adapter.resetLoadMore();
                } else {
                    progressView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, "onPostExecute", e);
            }
        }
    }

    /**
     * Fetches the countries off the main thread and appends them to allCountries, the list handed
     * to the adapter in onCreateView, instead of calling updateData.
     */
    private class LoadCountriesTask extends AsyncTask<Void, Void, ArrayList<Country>> {

        @Override
        protected void onPreExecute() {
            try {
                // The spinner appears only when nothing is listed yet, so a reload over rows
                // already shown leaves them visible.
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
        protected ArrayList<Country> doInBackground(Void... params) {
            ArrayList<Country> countries = null;

            try {
                // Any exception here, including one caused by the fragment being detached, is
                // logged and leaves countries null, which shows the empty view.
                CountryRepository repository = CountryRepository.getInstance(getActivity());
                countries = repository.getCountries();
            } catch (Exception e) {
                Logger.error(LOG_TAG, "doInBackground", e);
            }

            return countries;
        }

        @Override
        protected void onPostExecute(ArrayList<Country> countries) {
            try {
                if (countries != null && countries.size() != 0) {
                    progressView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    // addAll appends, so each successful load, such as a retry from the empty
                    // view, adds its rows after those already there.
                    allCountries.addAll(countries);

                    adapter.notifyDataSetChanged();
                    adapter.resetLoadMore();

                    // The Handler is created in onPostExecute and so posts to the main thread's
                    // looper; the adapter is refreshed a second time 4000 ms later.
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
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, "onPostExecute", e);
            }
        }
    }

    /**
     * Runs on every keystroke. Cancels a pass that is still running, then either restores the full
     * list for empty text or starts a new FilterTask on AsyncTask's default serial executor.
     */
    private void performFilter() {
        try {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older pass
            // cannot overwrite the results of a newer one.
            if (filterTask != null && filterTask.getStatus() == AsyncTask.Status.RUNNING) {
                filterTask.cancel(true);
            }

            // Example: deleting "fr" down to "" lands here and shows every country again.
            if (filterText == null || filterText.length() == 0) {
                resumeDataAll();
            } else {
                filterTask = new FilterTask();
                filterTask.execute(filterText);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "performFilter", e);
        }
    }

    /**
     * Gives the adapter the full list back, and shows it again after an empty filter result.
     */
    private void resumeDataAll() {
        try {
            // A filter pass still under way would replace the full list after it is back.
            if (filterTask != null) {
                filterTask.cancel(true);
            }
            adapter.updateData(allCountries);
            adapter.notifyDataSetChanged();
            adapter.resetLoadMore();

            // With an empty master list the visibility is left as it was, so an empty view already
            // showing stays up.
            if (allCountries.size() != 0) {
                progressView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "resumeDataAll", e);
        }
    }

    /**
     * Toggles the action bar filter in browse mode; the menu item is passed in so its icon can
     * switch between filter and back. Opening swaps the title for an inflated filter field wired
     * to performFilter and shows the keyboard; closing reverses this and restores the full list.
     */
    public void handleMenuFilter(MenuItem menuItem) {
        try {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();

            if (filterActive == true) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                AppUtils.hideKeyboard(getActivity());
                resumeDataAll();
                menuItem.setIcon(getResources().getDrawable(DrawableRes.icFilter));
                filterActive = false;
            } else {
                actionBar.setDisplayShowCustomEnabled(true);
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                actionBar.setCustomView(inflater.inflate(LayoutRes.actionBarFilter, null), new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
                actionBar.setDisplayShowTitleEnabled(false);

                // Each opening inflates a new custom view, so every time the filter opens it gets
                // a fresh field and a fresh watcher.
                filterEdit = actionBar.getCustomView().findViewById(ViewIds.filterEdit);
                filterEdit.setHint(StringRes.filterHint);
                filterEdit.requestFocus();

                filterEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            // onTextChanged fires on every edit, so each keystroke cancels the
                            // previous pass and starts another.
                            filterText = s.toString();
                            performFilter();
                        } catch (Exception e) {
                            Logger.error(LOG_TAG, "onTextChanged", e);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                AppUtils.showKeyboard(getActivity(), filterEdit);

                menuItem.setIcon(getResources().getDrawable(DrawableRes.icBack));
                filterActive = true;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "handleMenuFilter", e);
        }
    }

    /**
     * Does the same as the closing half of handleMenuFilter, but only when the filter is open, so
     * callers need not check the state first.
     */
    public void hideMenuFilter(MenuItem menuItem) {
        try {
            if (filterActive == true) {
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                ActionBar actionBar = activity.getSupportActionBar();

                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                AppUtils.hideKeyboard(getActivity());
                resumeDataAll();
                menuItem.setIcon(getResources().getDrawable(DrawableRes.icFilter));
                filterActive = false;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "hideMenuFilter", e);
        }
    }

    public void setSelectionListener(CountryListener listener) {
        selectionListener = listener;
    }

    /**
     * The position indexes the adapter's current data, which is the filtered list while a filter
     * is applied.
     */
    @Override
    public void onItemClick(int position) {
        try {
            Country country = adapter.getItem(position);

            if (country != null) {
                AppUtils.hideKeyboard(getActivity());

                // Browse mode adds BrowseTabsFragment over ViewIds.container with the country as
                // JSON under "COUNTRY", and puts it on the back stack so that Back returns to this
                // list.
                if (sourceType == null || sourceType.length() == 0) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                    Bundle args = new Bundle();
                    args.putString("SOURCE", "COUNTRY");
                    args.putString("COUNTRY", country.toJson().toString());

                    Fragment mFrag = new BrowseTabsFragment();
                    mFrag.setArguments(args);

                    // The four animations are enter, exit, pop enter and pop exit, in the order
                    // setCustomAnimations takes them.
                    ft.setCustomAnimations(AnimRes.anim_slide_in_left, AnimRes.anim_slide_out_left, AnimRes.anim_slide_in_right, AnimRes.anim_slide_out_right);
                    ft.add(ViewIds.container, mFrag, mFrag.getClass().getSimpleName());
                    ft.addToBackStack("COUNTRY");
                    ft.commit();
                } else if (sourceType.equals("LOCAL")) {
                    activity.getSupportFragmentManager().popBackStackImmediate();

                    if (selectionListener != null) {
                        selectionListener.onSelected(country);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "onClicked", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (rootView == null) {
                rootView = inflater.inflate(LayoutRes.fragmentList, null);

                // The cached activity is used later by the toolbar's back button and by the
                // picker's pop.
                activity = (AppCompatActivity) getActivity();
                toolbar = rootView.findViewById(ViewIds.toolbar);
                toolbar.setNavigationIcon(DrawableRes.icBack);
                sourceType = null;

                if (getArguments() != null) {
                    sourceType = getArguments().getString("SOURCE");
                }

                searchEdit = rootView.findViewById(ViewIds.searchEdit);

                // Without a "SOURCE" argument, this fragment's toolbar and search field are
                // hidden. This path also calls setHasOptionsMenu(true) and uses the action bar filter from
                // handleMenuFilter.
                if (sourceType == null || sourceType.length() == 0) {
                    toolbar.setVisibility(View.GONE);
                    searchEdit.setVisibility(View.GONE);
                    setHasOptionsMenu(true);
                } else if (sourceType.equals("LOCAL")) {
                    toolbar.setVisibility(View.VISIBLE);
                    searchEdit.setVisibility(View.VISIBLE);
                    searchEdit.setHint(StringRes.filterHint);

                    // Picker mode filters from this fragment's own search field rather than the
                    // action bar, and feeds the same performFilter.
                    searchEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                filterText = s.toString();
                                performFilter();
                            } catch (Exception e) {
                                Logger.error(LOG_TAG, "onTextChanged", e);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }

                // The toolbar's back button pops asynchronously, unlike the immediate pop in
                // onItemClick.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.getSupportFragmentManager().popBackStack();
                    }
                });

                recyclerView = rootView.findViewById(ViewIds.recyclerView);
                recyclerView.setHasFixedSize(true);

                layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);

                // Created once with the master list; the fragment registers as its click listener
                // so taps reach onItemClick.
                adapter = new CountryAdapter(getContext(), allCountries, recyclerView);
                recyclerView.setAdapter(adapter);
                adapter.setItemClickListener(this);

                progressView = rootView.findViewById(ViewIds.progressView);
                emptyView = rootView.findViewById(ViewIds.emptyView);
                // A tap on the empty view goes to onClick, which retries.
                emptyView.setOnClickListener(this);
            }

            // Checked on every onCreateView, even when the saved view is reused, so a load starts
            // only while the adapter has no rows.
            if (adapter == null || adapter.getItemCount() < 1) {
                new LoadCountriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "onCreateView", e);
        }

        return rootView;
    }

    /**
     * Handles only the empty view's id; clicks on any other view are ignored.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == ViewIds.emptyView) {
                // Retry depends on mode. With no filter open or typed (action bar filter or the
                // picker's search field) it reloads; otherwise it re-runs the filter.
                if (filterActive == false && searchEdit.length() == 0) {
                    new LoadCountriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    performFilter();
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "onClick", e);
        }
    }
}
