/*
 * Declares an empty public class with no fields or methods.
 */
package com.app.core;

public class EmptyHolder {
}
