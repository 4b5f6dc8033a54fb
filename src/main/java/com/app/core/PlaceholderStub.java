/*
 * Public class with no fields or methods.
 */
package com.app.core;

public class PlaceholderStub {
}
