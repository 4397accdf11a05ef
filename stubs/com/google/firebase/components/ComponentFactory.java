package com.google.firebase.components;

/**
 * Stands in for firebase-common's component factory: builds the component's instance from what the
 * container holds.
 */
public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
