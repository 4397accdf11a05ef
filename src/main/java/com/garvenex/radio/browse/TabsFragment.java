/*
 * Keeps two tab fragments that are swapped into one container, plus an options menu whose filter
 * and country items follow the active tab and the chosen country. The tab fragments and views are
 * created once, on the first onCreateView, which then selects tab 1. Each tab switch invalidates
 * the options menu, so onCreateOptionsMenu runs again, sets the filter item's visibility and
 * starts a new icon download. The country item adds a picker fragment whose selection callback
 * updates AppGlobals, reloads the icon, returns to tab 1, passes the country to both tabs and
 * saves it.
 */
package com.garvenex.radio.browse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvenex.radio.AppGlobals;
import com.garvenex.radio.data.localize.LocalizeRepository;
import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.res.AnimRes;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.MenuRes;
import com.garvenex.radio.res.ViewIds;

import lib.util.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Hosts two tabs, LocalStationsFragment and StateListFragment, in tab_container. It also manages a
 * country menu item whose icon is downloaded from the selected country's cover URL.
 */
public class TabsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = TabsFragment.class.getSimpleName();

    /**
     * Set on every onCreateView call, so it refers to the most recently created instance; nothing
     * here clears it.
     */
    public static TabsFragment current = null;

    /**
     * Which of the two tab fragments selectTab placed last; null until the first selection, and
     * read by the menu code to decide whether the filter applies.
     */
    private Fragment currentTab = null;
    private LocalStationsFragment stationsTab = null;
    private StateListFragment localTab = null;

    private View rootView = null;
    private View stationsButton = null;
    private View localButton = null;
    private View countryView = null;
    private MenuItem countryItem = null;
    private MenuItem filterItem = null;

    /**
     * Tab 1 shows stationsTab and tab 2 shows localTab; any other number only hides the filter and
     * invalidates the menu. Any exception, such as a null activity, is caught and logged.
     */
    private void selectTab(int tab) {
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();

            // The state list filter is hidden on every switch, whichever tab was active before.
            localTab.hideFilter(filterItem);

            FragmentTransaction transaction;
            switch (tab) {
                case 1:
                    // Only the inactive tab's button stays enabled, so clicking the shown tab
                    // cannot start a second replace of the same fragment.
                    stationsButton.setEnabled(false);
                    localButton.setEnabled(true);
                    currentTab = stationsTab;
                    transaction = fm.beginTransaction();
                    transaction.replace(ViewIds.tab_container, stationsTab);
                    transaction.commit();
                    break;
                case 2:
                    stationsButton.setEnabled(true);
                    localButton.setEnabled(false);
                    currentTab = localTab;
                    transaction = fm.beginTransaction();
                    transaction.replace(ViewIds.tab_container, localTab);
                    transaction.commit();
                    break;
            }

            // Makes the host rebuild the options menu, which re-runs onCreateOptionsMenu so the
            // filter item matches the new currentTab.
            getActivity().invalidateOptionsMenu();
        } catch (Exception e) {
            Logger.error(TAG, "setTabEnable", e);
        }
    }

    /**
     * Has an effect only while the state list tab is the current one; otherwise it does nothing.
     */
    public void hideFilter() {
        try {
            if (currentTab != null && currentTab instanceof StateListFragment) {
                ((StateListFragment) currentTab).hideFilter(filterItem);
            }
        } catch (Exception e) {
            Logger.error(TAG, "hideFilterMenu", e);
        }
    }

    public void openCountryFragment() {
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            // The picker receives its source through the SOURCE argument.
            bundle.putString("SOURCE", "LOCAL");
            CountryFragment fragment = new CountryFragment();
            fragment.setArguments(bundle);
            fragment.setSelectionListener(new CountryFragment.CountryListener() {
                @Override
                public void onSelected(Country country) {
                    if (country != null) {
                        try {
                            // Update global configuration
                            AppGlobals.currentCountry = country;
                            // The selected state is cleared because a state chosen earlier belongs
                            // to the previous country.
                            AppGlobals.currentState = null;

                            // Update country icon
                            loadCountryIcon(AppGlobals.currentCountry.cover);

                            // Update country visibility
                            if (AppGlobals.currentCountry.state) {
                                setCountryVisibility(View.VISIBLE);
                            } else {
                                setCountryVisibility(View.GONE);
                            }

                            // Select tab
                            selectTab(1);

                            // Stations
                            stationsTab.refreshCountry(country);

                            // Local stations
                            localTab.setCountry(country);

                            // Save country
                            LocalizeRepository.getInstance(getActivity()).setCountry(AppGlobals.currentCountry);
                        } catch (Exception e) {
                            // A failure at any step skips the ones after it, so the globals may
                            // already be changed while the tabs are not updated or the country is
                            // not saved.
                            Logger.error(TAG, "onCountrySelected", e);
                        }
                    }
                }
            });
            // The four animations cover entering, exiting and both directions of a back-stack pop.
            fragmentTransaction.setCustomAnimations(AnimRes.country_enter, AnimRes.country_exit, AnimRes.country_pop_enter, AnimRes.country_pop_exit);
            // The picker is added over main_container, not swapped in, so this fragment and its
            // tabs stay underneath; with the back-stack entry, Back removes only the picker.
            fragmentTransaction.add(ViewIds.main_container, fragment, fragment.getClass().getSimpleName());
            fragmentTransaction.addToBackStack("COUNTRY");
            fragmentTransaction.commit();
        } catch (Exception e) {
            Logger.error(TAG, "openCountryFragment", e);
        }
    }

    /**
     * Downloads and decodes the image at the given URL off the main thread, then sets it as the
     * country item's icon on the main thread. Every menu rebuild starts a new task, and earlier
     * tasks are not cancelled.
     */
    public void loadCountryIcon(String icon) {
        AsyncTask<Void, Void, Drawable> task = new AsyncTask<Void, Void, Drawable>() {
            @Override
            protected Drawable doInBackground(Void... args) {
                Drawable drawable;
                try {
                    URL url = new URL(icon);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    Bitmap iconBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    connection.disconnect();
                    // getResources throws if the fragment is no longer attached; the catch below
                    // then turns that into a null drawable.
                    drawable = new BitmapDrawable(TabsFragment.this.getResources(), iconBitmap);
                } catch (Exception e) {
                    // Any failure (bad URL, network error, detached fragment) yields null, and
                    // onPostExecute then picks the item's visibility by package name.
                    drawable = null;
                    Logger.error(TAG, "doInBackground", e);
                }
                return drawable;
            }

            @Override
            protected void onPostExecute(Drawable icon) {
                super.onPostExecute(icon);
                try {
                    // The icon is set only when both the menu item and a drawable exist.
                    if (countryItem != null && icon != null) {
                        countryItem.setVisible(true);
                        countryItem.setIcon(icon);
                    } else {
                        // Without an icon, the item stays visible only when the package name is
                        // com.garvenex.radio.
                        if (getContext().getPackageName().equals("com.garvenex.radio")) {
                            countryItem.setVisible(true);
                        } else {
                            countryItem.setVisible(false);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "onPostExecute", e);
                }
            }
        };
        // The thread pool executor lets downloads run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * countryView is looked up from ViewIds.tabs in onCreateView; before that it is null, and the
     * resulting exception is logged.
     */
    public void setCountryVisibility(int visibility) {
        try {
            countryView.setVisibility(visibility);
        } catch (Exception e) {
            Logger.error(TAG, "setTabVisibility", e);
        }
    }

    /**
     * Interface
     **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because rootView is cached, later calls reuse the same views, tab fragments and
        // selection, and only reassign current.
        try {
            current = this;

            // Get root view
            if (rootView == null) {
                // Inflated without a parent, so the container's layout parameters are not applied
                // to the root.
                rootView = inflater.inflate(LayoutRes.fragment_tabs, null);

                // Buttons
                stationsButton = rootView.findViewById(ViewIds.tab_stations);
                stationsButton.setOnClickListener(this);
                localButton = rootView.findViewById(ViewIds.tab_local);
                localButton.setOnClickListener(this);
                countryView = rootView.findViewById(ViewIds.tabs);

                // Stations
                stationsTab = new LocalStationsFragment();
                localTab = new StateListFragment();

                // Required for the framework to call onCreateOptionsMenu and onOptionsItemSelected
                // for this fragment.
                setHasOptionsMenu(true);

                // Select tab
                selectTab(1);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onCreateView", e);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        try {
            // Maps the stations button to tab 1 and the local button to tab 2; clicks on other
            // views are ignored.
            int viewId = view.getId();
            if (viewId == ViewIds.tab_stations) {
                TabsFragment.this.selectTab(1);
            } else if (viewId == ViewIds.tab_local) {
                TabsFragment.this.selectTab(2);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onClick", e);
        }
    }

    /**
     * Menu
     **/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Runs when the menu is first built and again after each invalidateOptionsMenu from
        // selectTab, so the item fields always refer to the latest menu.
        try {
            menuInflater.inflate(MenuRes.menu_tabs, menu);

            // Get menu items
            countryItem = menu.findItem(ViewIds.country);
            filterItem = menu.findItem(ViewIds.filter);

            // If no tab is selected yet, the filter keeps the visibility from the menu resource.
            if (currentTab != null) {
                if (currentTab instanceof StateListFragment) {
                    filterItem.setVisible(true);
                } else {
                    filterItem.setVisible(false);
                }
            }

            // Update country icon
            if (AppGlobals.currentCountry != null) {
                // The icon is downloaded again on every menu rebuild, even when the country has
                // not changed.
                loadCountryIcon(AppGlobals.currentCountry.cover);
            } else {
                // With no country selected, the item is shown only when the package name is
                // com.garvenex.radio.
                if (getContext().getPackageName().equals("com.garvenex.radio")) {
                    countryItem.setVisible(true);
                } else {
                    countryItem.setVisible(false);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "onCreateOptionsMenu", e);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Example: the country item in another package skips the if body and falls through to
        // super; the filter item returns false right after toggling; any other item returns
        // super's result.
        boolean result = false;
        try {
            final String packageName = getContext().getPackageName();
            // The country item opens the country picker only for the com.garvenex.radio package.
            // Otherwise it falls through to the default handling.
            if (item.getItemId() == ViewIds.country) {
                if (packageName.equals("com.garvenex.radio")) {
                    openCountryFragment();
                    return true;
                }
            } else if (item.getItemId() == ViewIds.filter) {
                if (currentTab != null && currentTab instanceof StateListFragment) {
                    ((StateListFragment) currentTab).toggleFilter(filterItem);
                }
                return result;
            }
            result = super.onOptionsItemSelected(item);
        } catch (Exception e) {
            Logger.error(TAG, "onOptionsItemSelected", e);
        }
        return result;
    }
}
