// Stand-in for Volcengine OneKit (not served by any registry): the component registry the app log plugs into.
package com.volcengine.onekit.component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A service the container can make: the types it provides, what it needs, and its factory. */
public final class Component {
    private final List<Class<?>> providedTypes;
    private final List<Dependency> dependencies;
    private final ComponentFactory<?> factory;
    private final boolean privacy;

    private Component(Builder<?> builder) {
        providedTypes = Collections.unmodifiableList(builder.providedTypes);
        dependencies = Collections.unmodifiableList(builder.dependencies);
        factory = builder.factory;
        privacy = builder.privacy;
    }

    public static <T> Builder<T> builder(Class<T> type, Class<?>... more) {
        return new Builder<>(type, more);
    }

    public List<Class<?>> getProvidedTypes() {
        return providedTypes;
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    public ComponentFactory<?> getFactory() {
        return factory;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public static final class Builder<T> {
        private final List<Class<?>> providedTypes = new ArrayList<>();
        private final List<Dependency> dependencies = new ArrayList<>();
        private ComponentFactory<T> factory;
        private boolean privacy;

        private Builder(Class<T> type, Class<?>... more) {
            providedTypes.add(type);
            providedTypes.addAll(Arrays.asList(more));
        }

        public Builder<T> addDependency(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> enablePrivacy() {
            privacy = true;
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Component build() {
            if (factory == null) throw new IllegalStateException("missing factory");
            return new Component(this);
        }
    }
}
