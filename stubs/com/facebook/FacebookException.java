// Stand-in for the Facebook SDK's com.facebook.FacebookException (sign-in service, not rebuilt).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
