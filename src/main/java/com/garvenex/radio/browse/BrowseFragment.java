/*
 * Hosts three tab fragments inside playerContainer and swaps between them on tab clicks. The views
 * and the three fragments are built once and reused when the view is recreated. selectTab keeps
 * the tab buttons, currentFragment and the options menu in step: it hides the filters, replaces
 * the container's fragment and rebuilds the menu, and the menu sets the filter item's visibility
 * from currentFragment. The filter item found in onCreateOptionsMenu is kept in filterMenuItem and
 * handed to the country and search fragments, which show or hide it themselves.
 */
package com.garvenex.radio.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.MenuRes;
import com.garvenex.radio.res.ViewIds;

import lib.util.log.Logger;

/**
 * Three tabs: top channels, countries and search. Also keeps the options-menu filter item and
 * passes its clicks to the active tab.
 */
public class BrowseFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = BrowseFragment.class.getSimpleName();

    public static BrowseFragment instance = null;

    private View rootView = null;

    private MenuItem filterMenuItem = null;

    /**
     * Which tab fragment is showing: null until the first selectTab, then one of the three fields
     * below.
     */
    private Fragment currentFragment = null;

    /**
     * Created once with the first view and reused, so each tab keeps its own fragment instance
     * across switches.
     */
    private ChannelListFragment topFragment = null;
    private CountryFragment countryFragment = null;
    private GenreListFragment genreFragment = null;

    /**
     * The selected tab's button is disabled and the other two are enabled, so only unselected tabs
     * take clicks.
     */
    private View topTab = null;
    private View countryTab = null;
    private View genreTab = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Updated on every view creation, even when the cached view is reused, and never
            // cleared here.
            instance = this;

            if (rootView == null) {
                // Inflated without a parent. The fragment framework attaches the returned view,
                // and later calls return this same view.
                rootView = inflater.inflate(LayoutRes.fragmentPlayer, null);

                topTab = rootView.findViewById(ViewIds.topTab);
                topTab.setOnClickListener(this);

                countryTab = rootView.findViewById(ViewIds.countryTab);
                countryTab.setOnClickListener(this);

                genreTab = rootView.findViewById(ViewIds.searchTab);
                genreTab.setOnClickListener(this);

                // The top tab is a ChannelListFragment with swipe off, source "TOP" and the
                // toolbar hidden.
                topFragment = new ChannelListFragment(false);
                Bundle channelBundle = new Bundle();
                channelBundle.putString("SOURCE", "TOP");
                channelBundle.putBoolean("TOOLBAR", false);
                topFragment.setArguments(channelBundle);
                countryFragment = new CountryFragment();
                genreFragment = new GenreListFragment();

                // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this
                // fragment.
                setHasOptionsMenu(true);

                // Only reached when rootView is first built, so later onCreateView calls don't
                // reselect a tab.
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
            int id = view.getId();

            // The three tab ids map to 1, 2 and 3; other ids are ignored.
            if (id == com.garvenex.radio.res.ViewIds.topTab) {
                selectTab(1);
            } else if (id == ViewIds.countryTab) {
                selectTab(2);
            } else if (id == ViewIds.searchTab) {
                selectTab(3);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onClick", e);
        }
    }

    /**
     * Accepts 1 to 3. The country and search filters are hidden on every call, even when the same
     * tab is reselected, and the options menu is always rebuilt. Any other value only does those
     * two steps.
     */
    private void selectTab(int tab) {
        try {
            // Uses the activity's fragment manager, not a child manager. A null activity throws
            // here, and the whole switch is skipped.
            androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction;

            // filterMenuItem stays null until the menu is first created, so the first call from
            // onCreateView passes null.
            countryFragment.hideMenuFilter(filterMenuItem);
            genreFragment.hideFilter(filterMenuItem);

            if (tab == 1) {
                topTab.setEnabled(false);
                countryTab.setEnabled(true);
                genreTab.setEnabled(true);

                // Must be set before the menu is rebuilt, because onCreateOptionsMenu picks the
                // filter's visibility from it.
                currentFragment = topFragment;

                // replace removes whatever is in playerContainer and adds topFragment. commit runs
                // asynchronously, so the new fragment appears on a later pass.
                transaction = fragmentManager.beginTransaction();
                transaction.replace(com.garvenex.radio.res.ViewIds.playerContainer, topFragment);
                transaction.commit();
            } else if (tab == 2) {
                topTab.setEnabled(true);
                countryTab.setEnabled(false);
                genreTab.setEnabled(true);

                currentFragment = countryFragment;

                transaction = fragmentManager.beginTransaction();
                transaction.replace(com.garvenex.radio.res.ViewIds.playerContainer, countryFragment);
                transaction.commit();
            } else if (tab == 3) {
                topTab.setEnabled(true);
                countryTab.setEnabled(true);
                genreTab.setEnabled(false);

                currentFragment = genreFragment;

                transaction = fragmentManager.beginTransaction();
                transaction.replace(com.garvenex.radio.res.ViewIds.playerContainer, genreFragment);
                transaction.commit();
            }

            // Rebuilds the menu, so onCreateOptionsMenu runs again and sets the filter item's
            // visibility for the new currentFragment.
            getActivity().invalidateOptionsMenu();
        } catch (Exception e) {
            Logger.error(TAG, "setTabEnable", e);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(MenuRes.browseMenu, menu);

            // Kept so the tab fragments can show or hide it later. Until a tab is chosen, the item
            // keeps the visibility from the menu resource.
            filterMenuItem = menu.findItem(com.garvenex.radio.res.ViewIds.menuFilter);

            // The top channels tab has no filter
            if (currentFragment != null) {
                if (currentFragment instanceof ChannelListFragment) {
                    filterMenuItem.setVisible(false);
                } else {
                    filterMenuItem.setVisible(true);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "onCreateOptionsMenu", e);
        }

        // super is called after inflation whether or not the steps above threw.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        try {
            int id = menuItem.getItemId();

            // Country toggles its filter through handleMenuFilter and search opens its filter
            // through showFilter. The top tab does nothing.
            if (id == ViewIds.menuFilter) {
                if (currentFragment != null) {
                    if (currentFragment instanceof CountryFragment) {
                        ((CountryFragment) currentFragment).handleMenuFilter(filterMenuItem);
                    } else if (currentFragment instanceof GenreListFragment) {
                        ((GenreListFragment) currentFragment).showFilter(filterMenuItem);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "onOptionsItemSelected", e);
        }

        // Always returns super's result, so the filter click is not reported as consumed.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * For callers outside this fragment. Does nothing on the top tab or before any tab is chosen.
     */
    public void hideFilterMenu() {
        try {
            if (currentFragment != null) {
                if (currentFragment instanceof CountryFragment) {
                    ((CountryFragment) currentFragment).hideMenuFilter(filterMenuItem);
                } else if (currentFragment instanceof GenreListFragment) {
                    ((GenreListFragment) currentFragment).hideFilter(filterMenuItem);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "hideFilterMenu", e);
        }
    }
}
