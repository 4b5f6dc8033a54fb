/*
 * Base type whose only state is a public mutable boolean flag, false initially.
 */
package com.app.core;

public class BaseInfo {
    public boolean flag = false;
}
