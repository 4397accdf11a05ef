package com.google.firebase.s;

/**
 * Stands in for firebase-common's library version (obfuscated name s.g): a library's name and
 * version, as put in the user agent.
 */
public class g {

    private final String name;
    private final String version;

    public g(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String b() {
        return name;
    }

    public String c() {
        return version;
    }
}
