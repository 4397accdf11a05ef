package com.google.firebase.p;

/**
 * Stands in for firebase-common's heartbeat info (obfuscated name p.f_2): which heartbeat is due
 * for a library tag.
 */
public interface f_2 {

    enum a_2 { NONE, SDK, GLOBAL, COMBINED }

    a_2 a(String tag);
}
