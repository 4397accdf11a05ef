package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * Stands in for firebase-common's lazy provider: asks the wrapped provider
 * once, on the first get(), and keeps its answer.
 */
public class Lazy<T> implements Provider<T> {

    private Provider<T> provider;
    private volatile T instance;

    public Lazy(Provider<T> provider) {
        this.provider = provider;
    }

    @Override
    public T get() {
        T result = instance;
        // Null here means unset; firebase-common's Lazy uses a sentinel, so it caches null.
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = provider.get();
                    instance = result;
                    // The answer is kept; the provider (and what it holds) is no longer needed.
                    provider = null;
                }
            }
        }
        return result;
    }
}
