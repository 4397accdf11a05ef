package com.google.firebase.components;

import java.util.Set;

/**
 * Stands in for firebase-common's component container: what the component runtime hands a factory,
 * single instances and sets by type.
 */
public interface ComponentContainer {
    <T> T get(Class<T> anInterface);

    <T> Set<T> setOf(Class<T> anInterface);
}
