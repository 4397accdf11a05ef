/*
 * Handles the sleep-timer broadcast by clearing the stored timer first, then either closing the
 * whole app or just stopping the player, as the stored close-app choice says.
 */
package com.garvenex.radio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvenex.radio.MainApplication;
import com.garvenex.radio.data.alarm.AlarmPrefs;
import com.garvenex.radio.service.PlayerService;

import lib.util.log.Logger;

/**
 * Fires when the sleep timer set in SleepTimerDialog runs out: stops playback, and closes the app
 * as well when the dialog's close-app box was ticked.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The timer has run out: a stored 0 reads as no timer; the close-app choice stays.
            AlarmPrefs prefs = AlarmPrefs.getInstance(context);
            prefs.setAlarm(0, prefs.isCloseApp());
            // If MainApplication.instance is null while close-app is on, the else branch still
            // stops the player when the service exists.
            if (prefs.isCloseApp() && MainApplication.instance != null) {
                // closeAll stops the player too.
                MainApplication.instance.closeAll(true);
            } else if (PlayerService.getInstance() != null) {
                // With no running service there is nothing to stop; the timer stays cleared either
                // way.
                PlayerService.getInstance().stop();
            }
        } catch (Exception e) {
            Logger.error(TAG, "onReceive", e);
        }
    }
}
