package com.google.firebase.s;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stands in for firebase-common's global library version registry (obfuscated name s.e_2): one
 * process-wide set of versions that libraries register outside the component runtime.
 */
public class e_2 {

    private static final e_2 INSTANCE = new e_2();

    private final Set<g> versions = new LinkedHashSet<>();

    private e_2() {
    }

    public static e_2 a() {
        return INSTANCE;
    }

    public synchronized void c(g version) {
        versions.add(version);
    }

    /** A copy, so callers can iterate while others register. */
    public synchronized Set<g> b() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(versions));
    }
}
