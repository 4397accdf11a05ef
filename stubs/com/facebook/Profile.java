// Stand-in for the Facebook SDK's com.facebook.Profile (sign-in service, not rebuilt). A
// change of the current profile is told to every tracking ProfileTracker, as the SDK does.
package com.facebook;

public class Profile {
    private static Profile current = null;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        // Only a real change is told, so a logout of an already logged-out user stays quiet.
        if (old != profile) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }
}
