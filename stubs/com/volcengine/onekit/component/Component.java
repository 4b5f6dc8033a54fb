// Stand-in for Volcengine OneKit (not served by any registry): a service component, its dependencies and its factory.
package com.volcengine.onekit.component;

import java.util.ArrayList;
import java.util.List;

public class Component<T> {

    private final Class<T> type;
    private final Class<?>[] otherTypes;
    private final List<Dependency> dependencies;
    private final boolean privacy;
    private final ComponentFactory<T> factory;

    private Component(Builder<T> builder) {
        type = builder.type;
        otherTypes = builder.otherTypes;
        dependencies = builder.dependencies;
        privacy = builder.privacy;
        factory = builder.factory;
    }

    public static <T> Builder<T> builder(Class<T> type, Class<?>[] otherTypes) {
        return new Builder<>(type, otherTypes);
    }

    public static class Builder<T> {
        private final Class<T> type;
        private final Class<?>[] otherTypes;
        private final List<Dependency> dependencies = new ArrayList<>();
        private boolean privacy;
        private ComponentFactory<T> factory;

        private Builder(Class<T> type, Class<?>[] otherTypes) {
            this.type = type;
            this.otherTypes = otherTypes;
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

        public Component<T> build() {
            return new Component<>(this);
        }
    }
}
