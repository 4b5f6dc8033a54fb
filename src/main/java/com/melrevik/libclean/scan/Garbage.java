/*
 * Marker type with no members; JunkCollector implements it.
 */
package com.melrevik.libclean.scan;

public interface Garbage {
}
