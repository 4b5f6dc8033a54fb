/*
 * Plain public-field holder for a label, level, enabled flag and order.
 */
package com.app.core;

public class AdConfigItem {
    public String label;
    public int level;
    public boolean enabled;
    public int order;
}
