/*
 * Mutable holder for three public int fields, each starting at zero.
 */
package com.app.core;

public class IntTriple {


    public int first;
    public int second;
    public int third;

}
