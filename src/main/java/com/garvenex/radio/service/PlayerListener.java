package com.garvenex.radio.service;

import com.garvenex.radio.data.model.Channel;

/**
 * Player events PlayerService reports to each registered listener. A class with empty bodies, so
 * a screen overrides only the events it shows.
 */
public class PlayerListener {

    public void onOpening(Channel channel) {
    }

    public void onStarted(Channel channel) {
    }

    public void onPaused(Channel channel) {
    }

    public void onStopped(Channel channel) {
    }

    // The stream failed to open or play.
    public void onPlayerError(Channel channel) {
    }

    // -1: no channel list, -2: the selected entry is null.
    public void onPlaylistError(int error) {
    }

    public void onStreamInfo(Channel channel, String title, String artist) {
    }

    public void onNextLimitReached() {
    }

    public void onPrevLimitReached() {
    }
}
