/*
 * Reduces a genre or state name to tile letters: words() normalizes the text into words, and each
 * builder picks letters from them, uppercases the result and gives "" on any exception.
 */
package com.garvenex.radio.format;

import lib.util.log.Logger;

/**
 * The one or two letters drawn on a letter tile when a row has no image. "" when the name has no
 * letters or digits; callers then fall back to its first character.
 */
public class ShortNameFormatter {

    private static final String TAG = ShortNameFormatter.class.getSimpleName();

    /**
     * Initials of the first two words: "Classic Rock" gives "CR", "Jazz" gives "J".
     */
    public static String buildShortGenreName(String name) {
        try {
            String[] words = words(name);
            StringBuilder result = new StringBuilder();
            // Stops at two letters, so a third word adds nothing; no words (null, or only symbols)
            // leaves the result empty.
            for (int i = 0; i < words.length && result.length() < 2; i++) {
                result.append(words[i].charAt(0));
            }
            return result.toString().toUpperCase();
        } catch (Exception e) {
            Logger.error(TAG, "buildShortGenreName", e);
        }
        return "";
    }

    /**
     * Initials for a name of several words ("New York" gives "NY"), else its first two letters
     * ("Texas" gives "TE").
     */
    public static String buildShortStateName(String name) {
        try {
            String[] words = words(name);
            if (words.length == 1) {
                // Math.min keeps a one-letter word from overrunning: "A" gives "A".
                return words[0].substring(0, Math.min(2, words[0].length())).toUpperCase();
            }
            return buildShortGenreName(name);
        } catch (Exception e) {
            Logger.error(TAG, "buildShortStateName", e);
        }
        return "";
    }

    private static String[] words(String name) {
        // Every run of characters that are neither letters nor digits becomes one space, so "Rock
        // & Roll" becomes "Rock Roll"; split then yields no empty words, which keeps charAt(0)
        // above in range.
        String trimmed = name == null ? "" : name.replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return trimmed.length() == 0 ? new String[0] : trimmed.split(" ");
    }
}
