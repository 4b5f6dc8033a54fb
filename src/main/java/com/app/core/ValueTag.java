/*
 * Annotation tagging an element with one string value; with no @Retention it cannot be read by
 * reflection at runtime.
 */
package com.app.core;

/**
 * Value的标记
 */
public @interface ValueTag {
    String value();
}
