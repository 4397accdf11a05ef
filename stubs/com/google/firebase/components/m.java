package com.google.firebase.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stands in for firebase-common's component description (obfuscated name m): the interface it
 * provides, the dependencies it declares and the factory that builds it from a container.
 */
public final class m<T> {

    /** Builds the component's instance from what the container holds. */
    public interface Factory<T> {
        T create(Container container);
    }

    /** What the component runtime hands a factory: single instances and sets by type. */
    public interface Container {
        <T> T a(Class<T> type);

        <T> Set<T> d(Class<T> type);
    }

    public static final class Builder<T> {
        private final Class<T> provided;
        private final List<t> dependencies = new ArrayList<>();
        private Factory<T> factory;

        private Builder(Class<T> provided) {
            this.provided = provided;
        }

        public Builder<T> b(t dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> e(Factory<T> factory) {
            this.factory = factory;
            return this;
        }

        public m<T> c() {
            return new m<>(provided, dependencies, factory);
        }
    }

    private final Class<T> provided;
    private final List<t> dependencies;
    private final Factory<T> factory;

    private m(Class<T> provided, List<t> dependencies, Factory<T> factory) {
        this.provided = provided;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> Builder<T> a(Class<T> provided) {
        return new Builder<>(provided);
    }

    /** The factory the runtime calls to build the instance. */
    public Factory<T> d() {
        return factory;
    }
}
