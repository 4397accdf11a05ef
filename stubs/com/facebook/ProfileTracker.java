// Stand-in for the Facebook SDK's com.facebook.ProfileTracker (sign-in service, not rebuilt): tracks
// from construction until stopTracking().
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> tracking = new ArrayList<>();

    public ProfileTracker() {
        tracking.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile newProfile);

    public void stopTracking() {
        tracking.remove(this);
    }

    static void notifyChanged(Profile oldProfile, Profile newProfile) {
        // A copy, since a tracker may stop or start others while it is told.
        for (ProfileTracker tracker : new ArrayList<>(tracking)) {
            // Trackers are told at once on the caller's thread, where the SDK delivers through a
            // later local broadcast.
            tracker.onCurrentProfileChanged(oldProfile, newProfile);
        }
    }
}
