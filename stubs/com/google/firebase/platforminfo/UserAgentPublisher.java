package com.google.firebase.platforminfo;

/**
 * Stands in for firebase-common's user-agent publisher.
 */
public interface UserAgentPublisher {
    String getUserAgent();
}
