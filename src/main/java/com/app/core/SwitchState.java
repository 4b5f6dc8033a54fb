/*
 * A mutable holder for one on/off flag that starts out disabled.
 */
package com.app.core;

public class SwitchState {
    public boolean enabled;

    {
        enabled = false;
    }
}
