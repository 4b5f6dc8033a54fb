/*
 * Final class with only a private constructor, so no instances can be created.
 */
package com.app.core;

/**
 * no instance
 */
public final class EmptyHolder {
    private EmptyHolder() {

    }
}
