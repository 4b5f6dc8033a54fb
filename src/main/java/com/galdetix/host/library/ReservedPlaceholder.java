/*
 * Declares an empty public class with no fields or methods.
 */
package com.galdetix.host.library;

public class ReservedPlaceholder {}
