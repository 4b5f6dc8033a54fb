/*
 * Declares an empty public class with no members of its own.
 */
package com.app.core;

public class EmptyStub {
}
