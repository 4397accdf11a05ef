package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stands in for firebase-common's global library version registry: one
 * process-wide set of versions that libraries register outside the component runtime.
 */
public class GlobalLibraryVersionRegistrar {

    private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();

    private final Set<LibraryVersion> versions = new LinkedHashSet<>();

    private GlobalLibraryVersionRegistrar() {
    }

    public static GlobalLibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }

    /**
     * firebase-common's registerVersion takes name and version strings; this one takes a
     * LibraryVersion.
     */
    public synchronized void registerVersion(LibraryVersion version) {
        versions.add(version);
    }

    /** A copy, so callers can iterate while others register. */
    public synchronized Set<LibraryVersion> getRegisteredVersions() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(versions));
    }
}
