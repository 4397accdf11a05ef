package com.google.firebase.s;

/**
 * Stands in for firebase-common's user-agent publisher (obfuscated name s.i).
 */
public interface i {
    String a();
}
