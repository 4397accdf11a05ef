/*
 * Shows two child lists, favourites and recent, in one container and swaps them when the user taps
 * the matching tab view. onCreateView builds the view once, creates both child fragments and shows
 * favourites first. onClick maps the tapped view id to a tab number, and selectTab swaps the
 * container's fragment and disables the chosen tab.
 */
package com.garvenex.radio.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.ViewIds;

import lib.util.log.Logger;

public class StationsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = StationsFragment.class.getSimpleName();

    /**
     * Inflated on the first onCreateView and returned as is on later calls, so the tabs and child
     * fragments are built only once.
     */
    private View rootView = null;

    private FavouritesFragment favouritesFragment = null;
    private RecentFragment recentFragment = null;

    private View favouritesTab = null;
    private View recentTab = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (rootView == null) {
                rootView = inflater.inflate(LayoutRes.fragmentStations, null);

                favouritesTab = rootView.findViewById(ViewIds.stationListTab);
                favouritesTab.setOnClickListener(this);

                // The view with id favoritesTab serves as the recent tab here, and onClick maps
                // that same id to tab 2.
                recentTab = rootView.findViewById(ViewIds.favoritesTab);
                recentTab.setOnClickListener(this);

                favouritesFragment = new FavouritesFragment();
                recentFragment = new RecentFragment();

                // Tab 1 is the favourites list, so it is the one shown first.
                selectTab(1);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onCreateView", e);
        }

        // If inflating fails this returns null, and if a tab lookup fails the view is only partly
        // wired; either way the error is only logged.
        return rootView;
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();

            if (id == com.garvenex.radio.res.ViewIds.stationListTab) {
                selectTab(1);
            } else if (id == com.garvenex.radio.res.ViewIds.favoritesTab) {
                selectTab(2);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onClick", e);
        }
    }

    /**
     * Only 1 and 2 are handled, and any other number returns before a transaction is begun. The
     * chosen tab is disabled so tapping it again does nothing, and replace removes whatever
     * fragment the container held before.
     */
    private void selectTab(int tab) {
        try {
            androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction;

            if (tab == 1) {
                favouritesTab.setEnabled(false);
                recentTab.setEnabled(true);

                fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(com.garvenex.radio.res.ViewIds.stationsContainer, favouritesFragment);
            } else if (tab == 2) {
                favouritesTab.setEnabled(true);
                recentTab.setEnabled(false);

                fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(com.garvenex.radio.res.ViewIds.stationsContainer, recentFragment);
            } else {
                return;
            }

            fragmentTransaction.commit();
        } catch (Exception e) {
            Logger.error(TAG, "setTabEnable", e);
        }
    }

    /**
     * Before onCreateView both children are null, so this does nothing. After that it calls
     * reloadIfChanged on each child.
     */
    public void clearSelection() {
        try {
            if (favouritesFragment != null) {
                favouritesFragment.reloadIfChanged();
            }

            if (recentFragment != null) {
                recentFragment.reloadIfChanged();
            }
        } catch (Exception e) {
            Logger.error(TAG, "haveCurrentSelected", e);
        }
    }
}
