/*
 * Keeps an alarm time and a close-app flag in the private ALARM shared-preferences file, through
 * one lazily created instance that all callers share.
 */
package com.garvenex.radio.data.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import lib.util.log.Logger;

public class AlarmPrefs {

    private final static String TAG = AlarmPrefs.class.getSimpleName();

    private static AlarmPrefs instance = null;

    private SharedPreferences prefs = null;

    private AlarmPrefs(final Context context) {
        prefs = context.getSharedPreferences("ALARM", Context.MODE_PRIVATE);
    }

    /**
     * Get instance
     *
     * @param context
     */
    public static AlarmPrefs getInstance(final Context context) {
        if (instance == null) {
            // The first context passed opens the file, and contexts given on later calls are
            // ignored.
            instance = new AlarmPrefs(context);
        }
        return instance;
    }

    /**
     * Save the alarm time and whether to close the app
     *
     * @param value
     * @param isCloseApp
     */
    public void setAlarm(final long value, final boolean isCloseApp) {
        try {
            // Two separate edits, each committed synchronously, so the time is already written if
            // the flag write then fails.
            prefs.edit().putLong("ALARM", value).commit();
            prefs.edit().putBoolean("CLOSE_APP", isCloseApp).commit();
        } catch (Exception e) {
            Logger.error(TAG, "setAlarm", e);
        }
    }

    /**
     * Get alarm
     */
    public long getAlarm() {

        long alarm = 0;

        try {
            // Zero when no alarm has been saved.
            alarm = prefs.getLong("ALARM", 0l);
        } catch (Exception e) {
            Logger.error(TAG, "getAlarm", e);
        }
        return alarm;
    }

    /**
     * Is close app
     */
    public boolean isCloseApp() {
        boolean closeApp = false;
        try {
            // False until a value has been saved.
            closeApp = prefs.getBoolean("CLOSE_APP", false);
        } catch (Exception e) {
            Logger.error(TAG, "isCloseApp", e);
        }

        return closeApp;
    }
}
