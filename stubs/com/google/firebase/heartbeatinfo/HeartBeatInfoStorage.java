package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lib.util.log.Logger;

/**
 * Stands in for firebase-common's heartbeat storage: records in
 * SharedPreferences the day each tag, and any tag at all, last sent a heartbeat, so that one is
 * due at most once a day per tag and once a day globally.
 */
public class HeartBeatInfoStorage {

    private static final String TAG = "HeartBeatStorage";
    private static final String PREFS = "heartbeat-storage";
    // Tags are kept under a prefix so that no tag can take the global record's key.
    private static final String TAG_PREFIX = "tag:";
    private static final String GLOBAL = "global";

    private final SharedPreferences prefs;

    private HeartBeatInfoStorage(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // Every instance reads and writes the same preferences file, so they all agree.
    public static HeartBeatInfoStorage getInstance(Context context) {
        // firebase-common keeps one shared instance behind getInstance; this stub builds a new one
        // on each call.
        return new HeartBeatInfoStorage(context);
    }

    /** True (and recorded) when the tag has sent no heartbeat yet on the day of time. */
    public boolean shouldSendSdkHeartBeat(String tag, long time) {
        try {
            return dueAndRecord(TAG_PREFIX + tag, time);
        } catch (Exception e) {
            Logger.error(TAG, "shouldSendSdkHeartBeat", e);
            return false;
        }
    }

    /** True (and recorded) when no heartbeat at all has been sent yet on the day of time. */
    public boolean shouldSendGlobalHeartBeat(long time) {
        try {
            return dueAndRecord(GLOBAL, time);
        } catch (Exception e) {
            Logger.error(TAG, "shouldSendGlobalHeartBeat", e);
            return false;
        }
    }

    private boolean dueAndRecord(String key, long time) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
        // Read and write as one step, so two callers on one day cannot both be told it is due.
        synchronized (HeartBeatInfoStorage.class) {
            if (day.equals(prefs.getString(key, null))) {
                return false;
            }
            prefs.edit().putString(key, day).apply();
            return true;
        }
    }
}
