// Stand-in for Volcengine OneKit (not served by any registry): the container a factory builds its component from.
package com.volcengine.onekit.component;

public interface ComponentContainer {
}
