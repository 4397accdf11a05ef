/*
 * Maps the icons, badges and placeholders the screens draw to their resource ids, one constant per
 * drawable file.
 */
package com.garvenex.radio.res;

import com.garvenex.radio.R;

/** Drawables the code names, each pointing at the aapt-made R.drawable id of the same name. */
public final class DrawableRes {
    /**
     * Each name must match its drawable file exactly; renaming a file without changing its line
     * here stops the build.
     */
    public static final int backArrow = R.drawable.backArrow;
    public static final int channelPlaceholder = R.drawable.channelPlaceholder;
    public static final int defaultAvatar = R.drawable.defaultAvatar;
    public static final int discPlaceholder = R.drawable.discPlaceholder;
    public static final int facebookBadge = R.drawable.facebookBadge;
    public static final int favouriteIcon = R.drawable.favouriteIcon;
    public static final int favouriteOffIcon = R.drawable.favouriteOffIcon;
    public static final int favouriteOnIcon = R.drawable.favouriteOnIcon;
    public static final int googleBadge = R.drawable.googleBadge;
    public static final int icBack = R.drawable.icBack;
    public static final int icFilter = R.drawable.icFilter;
    public static final int ic_close = R.drawable.ic_close;
    /**
     * ic_filter and icFilter name two different drawable files with two ids, as do the several
     * favourite icon names; editing one file leaves the others as they were.
     */
    public static final int ic_filter = R.drawable.ic_filter;
    public static final int ic_language_english = R.drawable.ic_language_english;
    public static final int ic_language_vietnamese = R.drawable.ic_language_vietnamese;
    public static final int iconFavourited = R.drawable.iconFavourited;
    public static final int iconNotFavourited = R.drawable.iconNotFavourited;
    public static final int imagePlaceholder = R.drawable.imagePlaceholder;
    public static final int loginIcon = R.drawable.loginIcon;
    public static final int pauseIcon = R.drawable.pauseIcon;
    public static final int playIcon = R.drawable.playIcon;
    public static final int playerIcon = R.drawable.playerIcon;
    public static final int stationsIcon = R.drawable.stationsIcon;
    public static final int tabsIcon = R.drawable.tabsIcon;
    public static final int unfavouriteIcon = R.drawable.unfavouriteIcon;
}
