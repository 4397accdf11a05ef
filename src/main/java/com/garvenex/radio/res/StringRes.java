/*
 * Maps the text the screens show (favourite notices, filter hints, language names, player states,
 * titles, errors and the update notice) to resource ids, one constant per string.
 */
package com.garvenex.radio.res;

import com.garvenex.radio.R;

/** Strings the code names, each pointing at the aapt-made R.string id of the same name. */
public final class StringRes {
    /**
     * addedToFavourite and favouriteAdded, like filterHint and filter_hint, are separate strings
     * with separate ids and translations; each name must match its resource exactly or the build
     * stops.
     */
    public static final int addedToFavourite = R.string.addedToFavourite;
    public static final int connecting = R.string.connecting;
    public static final int favouriteAdded = R.string.favouriteAdded;
    public static final int favouriteRemoved = R.string.favouriteRemoved;
    public static final int filterHint = R.string.filterHint;
    public static final int filter_hint = R.string.filter_hint;
    public static final int languageError = R.string.languageError;
    /**
     * These pair with the ic_language_ drawables in DrawableRes by name only; nothing here links
     * them.
     */
    public static final int language_english = R.string.language_english;
    public static final int language_vietnamese = R.string.language_vietnamese;
    public static final int loginPrompt = R.string.loginPrompt;
    public static final int loginTitle = R.string.loginTitle;
    public static final int playbackError = R.string.playbackError;
    public static final int playerTitle = R.string.playerTitle;
    public static final int policyTitle = R.string.policyTitle;
    public static final int removedFromFavourite = R.string.removedFromFavourite;
    public static final int shortcutAdded = R.string.shortcutAdded;
    public static final int shortcutNotSupported = R.string.shortcutNotSupported;
    public static final int sleepTimerLabel = R.string.sleepTimerLabel;
    public static final int somethingWentWrong = R.string.somethingWentWrong;
    public static final int stationsTitle = R.string.stationsTitle;
    public static final int stopped = R.string.stopped;
    public static final int tabsTitle = R.string.tabsTitle;
    public static final int updateAvailable = R.string.updateAvailable;
    public static final int version = R.string.version;
}
