/*
 * An empty class with no fields, methods or behavior of its own.
 */
package com.app.core;

public class EmptyPlaceholderA {
}
