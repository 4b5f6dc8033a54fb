// Stand-in for Volcengine OneKit (not served by any registry): a type a component needs from the container.
package com.volcengine.onekit.component;

public class Dependency {

    private final Class<?> type;
    private final boolean required;

    private Dependency(Class<?> type, boolean required) {
        this.type = type;
        this.required = required;
    }

    public static Dependency required(Class<?> type) {
        return new Dependency(type, true);
    }
}
