// Stand-in for Volcengine OneKit (not served by any registry): the options OneKit is started with.
package com.volcengine.onekit.model;

public class InitOptions {
}
