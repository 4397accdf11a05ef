package com.google.firebase.heartbeatinfo;

/**
 * Stands in for firebase-common's heartbeat consumer: a marker type
 * libraries register to say they take part in heartbeats.
 */
public interface HeartBeatConsumer {
}
