/*
 * Empty class with no fields or methods; only its type exists.
 */
package com.app.core;

public class EmptyPlaceholder {
}
