// Stand-in for Volcengine OneKit (not served by any registry): the component registry the app log plugs into.
package com.volcengine.onekit.component;

public interface ComponentContainer {
    <T> T get(Class<T> type);
}
