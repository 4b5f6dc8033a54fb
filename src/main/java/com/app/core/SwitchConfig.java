/*
 * Value holder for two integer switches, stored exactly as passed to the constructor.
 */
package com.app.core;

public class SwitchConfig {

    public int refinedData;

    public int refinedWindow;


    public SwitchConfig(int switchRefinedData, int switchRefinedWindow) {
        this.refinedData = switchRefinedData;
        this.refinedWindow = switchRefinedWindow;
    }
}
