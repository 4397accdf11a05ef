/*
 * Names the two menu resources the code inflates by their resource ids.
 */
package com.garvenex.radio.res;

import com.garvenex.radio.R;

/** Menus the code names, each pointing at the aapt-made R.menu id of the same name. */
public final class MenuRes {
    public static final int browseMenu = R.menu.browseMenu;
    public static final int menu_tabs = R.menu.menu_tabs;
}
