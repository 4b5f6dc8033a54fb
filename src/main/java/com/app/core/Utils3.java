/*
 * Final class whose private constructor blocks instantiation; it declares no members.
 */
package com.app.core;

public final class Utils3 {
    private Utils3(){ }
}
