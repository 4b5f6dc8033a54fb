package com.app.core;

/** Mutable boolean holder. */
public class Flag {
    /**
     * This starts false; sharing one instance lets every holder see changes.
     */
    public boolean enabled = false;
}
