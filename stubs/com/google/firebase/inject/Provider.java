package com.google.firebase.inject;

/**
 * Stands in for firebase-common's provider interface.
 */
public interface Provider<T> {
    T get();
}
