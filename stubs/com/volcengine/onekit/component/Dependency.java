// Stand-in for Volcengine OneKit (not served by any registry): the component registry the app log plugs into.
package com.volcengine.onekit.component;

public final class Dependency {
    private final Class<?> type;
    private final boolean required;

    private Dependency(Class<?> type, boolean required) {
        this.type = type;
        this.required = required;
    }

    public static Dependency required(Class<?> type) {
        return new Dependency(type, true);
    }

    public Class<?> getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }
}
