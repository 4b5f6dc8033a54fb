/*
 * Mutable box around one public int, read and written directly.
 */
package com.app.core;

public class IntHolder {
    public int value;
}
