/*
 * Mutable int box that lets a callee change a value the caller still holds.
 */
package com.app.core;

public class IntHolder2 {

    public int value;

}
