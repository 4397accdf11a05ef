package com.google.firebase.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for firebase-common's component description: the interface it
 * provides, the dependencies it declares and the factory that builds it from a container.
 */
public final class Component<T> {

    public static final class Builder<T> {
        private final Class<T> provided;
        private final List<Dependency> dependencies = new ArrayList<>();
        private ComponentFactory<T> factory;

        private Builder(Class<T> provided) {
            this.provided = provided;
        }

        public Builder<T> add(Dependency dependency) {
            // Unlike the library, this does not reject a dependency on the provided type itself.
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Component<T> build() {
            // This builds even with no factory set, where the library throws.
            return new Component<>(provided, dependencies, factory);
        }
    }

    private final Class<T> provided;
    private final List<Dependency> dependencies;
    private final ComponentFactory<T> factory;

    private Component(Class<T> provided, List<Dependency> dependencies, ComponentFactory<T> factory) {
        this.provided = provided;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> provided) {
        return new Builder<>(provided);
    }

    /** The factory the runtime calls to build the instance. */
    public ComponentFactory<T> getFactory() {
        return factory;
    }
}
