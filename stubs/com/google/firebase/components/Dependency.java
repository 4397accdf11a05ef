package com.google.firebase.components;

/**
 * Stands in for firebase-common's component dependency: a type a component
 * needs, either one required instance or the set of all instances.
 */
public final class Dependency {

    private final Class<?> type;
    private final boolean set;

    private Dependency(Class<?> type, boolean set) {
        // Null is kept here; firebase-common's Dependency throws NullPointerException instead.
        this.type = type;
        this.set = set;
    }

    /** One instance of the type is required. */
    public static Dependency required(Class<?> type) {
        return new Dependency(type, false);
    }

    /** All instances of the type, as a set (possibly empty). */
    public static Dependency setOf(Class<?> type) {
        return new Dependency(type, true);
    }
}
