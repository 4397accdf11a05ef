/*
 * Lets a listener react to only some player events: PlayerService calls these hooks and each does
 * nothing unless overridden. MainActivity overrides the opening, started, paused, stopped and
 * failed ones to drive its bar.
 */
package com.garvenex.radio.service;

import com.garvenex.radio.data.model.Channel;

/**
 * Player events PlayerService reports to each registered listener. A class with empty bodies, so
 * a screen overrides only the events it shows.
 */
public class PlayerListener {

    public void onPlayerOpening(Channel channel) {
    }

    public void onPlayerStarted(Channel channel) {
    }

    public void onPlayerPaused(Channel channel) {
    }

    public void onPlayerStopped(Channel channel) {
    }

    // The stream failed to open or play.
    public void onPlayerFailed(Channel channel) {
    }

    // -1: no channel list, -2: the selected entry is null.
    public void onPlayerError(int errorType) {
    }

    public void onPlayerInfo(Channel channel, String artist, String title) {
    }

    public void onNextLimitReached() {
    }

    public void onPrevLimitReached() {
    }
}
