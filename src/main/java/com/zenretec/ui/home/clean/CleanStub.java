/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenretec.ui.home.clean;

public class CleanStub {
}
