// Stand-in for Volcengine OneKit (not served by any registry): the analytics service a component provides.
package com.volcengine.onekit.service;

public interface Analytics {
}
