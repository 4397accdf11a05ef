/*
 * Exposes the status bar colour's resource id under the name the code uses.
 */
package com.garvenex.radio.res;

import com.garvenex.radio.R;

/** Colours the code names, each pointing at the aapt-made R.color id of the same name. */
public final class ColorRes {
    public static final int statusBar = R.color.statusBar;
}
