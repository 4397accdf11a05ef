// Stand-in for Google Play services' GoogleSignInOptions (sign-in service, not rebuilt).
// The stand-in always answers with id, name and photo.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static class Builder {
        public Builder requestId() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
