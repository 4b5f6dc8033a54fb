/*
 * Plain holder of a name and a selected flag, initially false.
 */
package com.app.core;

public class SelectableItem {

    public boolean selected = false;

    public String name;
}
