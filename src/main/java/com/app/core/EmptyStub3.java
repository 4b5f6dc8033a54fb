/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.app.core;

public class EmptyStub3 {
}
