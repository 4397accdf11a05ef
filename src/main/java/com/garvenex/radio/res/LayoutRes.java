/*
 * Maps each screen, dialog, list-item and ad layout the code inflates to its resource id, one
 * constant per layout file.
 */
package com.garvenex.radio.res;

import com.garvenex.radio.R;

/** Layouts the code names, each pointing at the aapt-made R.layout id of the same name. */
public final class LayoutRes {
    /**
     * actionBarFilter and action_bar_filter are two different layout files with two ids, as are
     * fragmentList and fragment_list; keep the spelling the caller uses.
     */
    public static final int actionBarFilter = R.layout.actionBarFilter;
    public static final int action_bar_filter = R.layout.action_bar_filter;
    public static final int activityPlayer = R.layout.activityPlayer;
    public static final int activitySplash = R.layout.activitySplash;
    public static final int appPromoDialog = R.layout.appPromoDialog;
    public static final int browseTabs = R.layout.browseTabs;
    public static final int channelList = R.layout.channelList;
    public static final int confirmDialog = R.layout.confirmDialog;
    public static final int controlLayout = R.layout.controlLayout;
    public static final int dialogChannel = R.layout.dialogChannel;
    public static final int dialogProgress = R.layout.dialogProgress;
    public static final int dialogUpdate = R.layout.dialogUpdate;
    public static final int fragmentFavorites = R.layout.fragmentFavorites;
    public static final int fragmentList = R.layout.fragmentList;
    public static final int fragmentLogin = R.layout.fragmentLogin;
    public static final int fragmentPlayer = R.layout.fragmentPlayer;
    public static final int fragmentStations = R.layout.fragmentStations;
    public static final int fragment_list = R.layout.fragment_list;
    public static final int fragment_tabs = R.layout.fragment_tabs;
    /**
     * Row layouts appear under several names (itemLoading, loadingItem, progressItem;
     * itemNativeAd, nativeAdItem, nativeAdLayout); each is its own file, so changing one leaves
     * the others unchanged.
     */
    public static final int itemChannel = R.layout.itemChannel;
    public static final int itemLoading = R.layout.itemLoading;
    public static final int itemNativeAd = R.layout.itemNativeAd;
    public static final int listItem = R.layout.listItem;
    public static final int loadingItem = R.layout.loadingItem;
    public static final int mainTabs = R.layout.mainTabs;
    public static final int nativeAdItem = R.layout.nativeAdItem;
    public static final int nativeAdLayout = R.layout.nativeAdLayout;
    public static final int policy = R.layout.policy;
    public static final int progressItem = R.layout.progressItem;
    public static final int searchItem = R.layout.searchItem;
    public static final int sleepTimerDialog = R.layout.sleepTimerDialog;
    public static final int stationItem = R.layout.stationItem;
    public static final int stationList = R.layout.stationList;
}
