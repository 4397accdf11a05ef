package com.google.firebase.platforminfo;

/**
 * Stands in for firebase-common's library version: a library's name and
 * version, as put in the user agent.
 */
public class LibraryVersion {

    private final String name;
    private final String version;

    /**
     * No value equality here; firebase-common's LibraryVersion, an AutoValue class, compares name
     * and version.
     */
    public LibraryVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getLibraryName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
