package com.google.firebase.p;

/**
 * Stands in for firebase-common's heartbeat consumer (obfuscated name p.e_2): a marker type
 * libraries register to say they take part in heartbeats.
 */
public interface e_2 {
}
