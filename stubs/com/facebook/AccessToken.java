// Stand-in for the Facebook SDK's com.facebook.AccessToken (sign-in service, not rebuilt): the
// current token, set only by a completed stand-in login.
package com.facebook;

public class AccessToken {
    private static AccessToken current = null;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // This is only a static field here. The SDK also caches the token.
        current = token;
    }
}
