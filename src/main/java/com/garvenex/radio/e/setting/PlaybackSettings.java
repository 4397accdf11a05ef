/*
 * Exposes single playback preferences (last played channel, resume-last-channel and push
 * permission) on top of one Settings object that SettingStorage keeps as a single JSON record.
 * Each getter reloads and parses that record. Each setter reads it, changes one field and writes
 * the whole object back, so untouched fields keep their stored values. When nothing is stored or
 * parsing fails, a fresh Settings supplies the values.
 */
package com.garvenex.radio.e.setting;

import android.content.Context;

import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.data.model.Settings;

import lib.util.log.Logger;

public class PlaybackSettings {

    private static final String TAG = PlaybackSettings.class.getSimpleName();

    private static PlaybackSettings instance = null;

    /**
     * Only the Context passed on the first call is kept.
     */
    public static PlaybackSettings getInstance(Context context) {
        if (instance == null) {
            instance = new PlaybackSettings(context);
        }
        return instance;
    }

    private Context context = null;

    private PlaybackSettings(Context context) {
        this.context = context;
    }

    public Channel getLastChannel() {
        try {
            Settings settings = SettingStorage.getInstance(context).getSetting();
            if (settings == null) {
                settings = new Settings();
            }
            return settings.lastChannel;
        } catch (Exception ex) {
            Logger.error(TAG, "getLastChannel", ex);
        }
        return null;
    }

    public boolean isResumeLastChannel() {
        try {
            Settings settings = SettingStorage.getInstance(context).getSetting();
            if (settings == null) {
                settings = new Settings();
            }

            return settings.resumeLastChannel;
        } catch (Exception ex) {
            Logger.error(TAG, "isResumeLastChannel", ex);
        }
        // On an exception this reports true, not whatever a fresh Settings would hold.
        return true;
    }

    public boolean isAllowPushNotification() {
        try {
            Settings settings = SettingStorage.getInstance(context).getSetting();
            if (settings == null) {
                settings = new Settings();
            }

            return settings.allowPushNotification;
        } catch (Exception ex) {
            Logger.error(TAG, "isAllowPushNotification", ex);
        }
        // Same fallback as isResumeLastChannel: true on error.
        return true;
    }

    public void setLastChannel(Channel channel) {
        try {
            Settings settings = SettingStorage.getInstance(context).getSetting();
            // A missing or unreadable record is replaced by a fresh Settings, so this write sets
            // every other field to its Settings default.
            if (settings == null) {
                settings = new Settings();
            }
            settings.lastChannel = channel;
            // The boolean from saveSetting isn't checked; if the write fails, later getters still
            // see the old stored record.
            SettingStorage.getInstance(context).saveSetting(settings);
        } catch (Exception ex) {
            Logger.error(TAG, "setLastChannel", ex);
        }
        return;
    }

    public void setResumeLastChannel(boolean value) {
        try {
            Settings settings = SettingStorage.getInstance(context).getSetting();
            if (settings == null) {
                settings = new Settings();
            }
            settings.resumeLastChannel = value;
            SettingStorage.getInstance(context).saveSetting(settings);
        } catch (Exception ex) {
            Logger.error(TAG, "setResumeLastChannel", ex);
        }
        return;
    }
    public void setAllowPushNotification(boolean value) {
        try {
            Settings settings = SettingStorage.getInstance(context).getSetting();
            if (settings == null) {
                settings = new Settings();
            }
            settings.allowPushNotification = value;
            SettingStorage.getInstance(context).saveSetting(settings);
        } catch (Exception ex) {
            Logger.error(TAG, "setAllowPushNotification", ex);
        }
    }
}
