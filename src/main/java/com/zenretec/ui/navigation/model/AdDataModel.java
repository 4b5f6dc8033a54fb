package com.zenretec.ui.navigation.model;

/**
 * What the splash ad page is opened with: the entry point it was launched from.
 */
public class AdDataModel {

    public final int navigationKey;

    public AdDataModel(int navigationKey) {
        this.navigationKey = navigationKey;
    }
}
