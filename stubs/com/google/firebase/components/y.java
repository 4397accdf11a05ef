package com.google.firebase.components;

import com.google.firebase.q.b_2;

/**
 * Stands in for firebase-common's lazy provider (obfuscated name y): asks the wrapped provider
 * once, on the first get(), and keeps its answer.
 */
public class y<T> implements b_2<T> {

    private b_2<T> provider;
    private volatile T instance;

    public y(b_2<T> provider) {
        this.provider = provider;
    }

    @Override
    public T get() {
        T result = instance;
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
