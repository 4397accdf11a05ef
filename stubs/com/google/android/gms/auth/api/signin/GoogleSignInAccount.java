// Stand-in for Google Play services' GoogleSignInAccount (sign-in service, not rebuilt). Obfuscated
// names kept: P0() = getPhotoUrl, J0() = getDisplayName, N0() = getId.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String displayName, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public Uri P0() {
        return photoUrl;
    }

    public String J0() {
        return displayName;
    }

    public String N0() {
        return id;
    }
}
