// Stand-in for Volcengine OneKit (not served by any registry): the app's information OneKit hands to components.
package com.volcengine.onekit.service;

public interface AppInfo {
}
