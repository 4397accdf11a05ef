package com.google.firebase.q;

/**
 * Stands in for firebase-common's provider interface (obfuscated name q.b_2).
 */
public interface b_2<T> {
    T get();
}
