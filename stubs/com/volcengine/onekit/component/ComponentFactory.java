// Stand-in for Volcengine OneKit (not served by any registry): makes one instance of a component.
package com.volcengine.onekit.component;

public interface ComponentFactory<T> {

    Object create(ComponentContainer container);
}
