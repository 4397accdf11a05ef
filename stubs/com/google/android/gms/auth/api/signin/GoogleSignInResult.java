// Stand-in for Google Play services' GoogleSignInResult (sign-in service, not rebuilt). Obfuscated
// names kept: b() = isSuccess, a() = getSignInAccount.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean b() {
        return account != null;
    }

    public GoogleSignInAccount a() {
        return account;
    }
}
