// Stand-in for Volcengine OneKit (not served by any registry): hands the components of a module to OneKit.
package com.volcengine.onekit.component;

import java.util.List;

public interface ComponentRegistrar {

    List<Component> getComponents();
}
