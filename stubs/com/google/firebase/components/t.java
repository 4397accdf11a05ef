package com.google.firebase.components;

/**
 * Stands in for firebase-common's component dependency (obfuscated name t): a type a component
 * needs, either one required instance or the set of all instances.
 */
public final class t {

    private final Class<?> type;
    private final boolean set;

    private t(Class<?> type, boolean set) {
        this.type = type;
        this.set = set;
    }

    /** One instance of the type is required. */
    public static t h(Class<?> type) {
        return new t(type, false);
    }

    /** All instances of the type, as a set (possibly empty). */
    public static t i(Class<?> type) {
        return new t(type, true);
    }
}
