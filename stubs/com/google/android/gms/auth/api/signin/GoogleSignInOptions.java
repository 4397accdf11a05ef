// Stand-in for Google Play services' GoogleSignInOptions (sign-in service, not rebuilt). Obfuscated
// names kept: Builder c() = requestId, b() = requestProfile, a() = build; the stand-in always
// answers with id, name and photo.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static class Builder {
        public Builder c() {
            return this;
        }

        public Builder b() {
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions();
        }
    }
}
