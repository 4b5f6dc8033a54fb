package com.zenretec.ui.game.model;

/**
 * An entry of the getSoftIdByPackage answer: a package the server knows as a game.
 */
public class SoftIdEntity {
    public String packageName;
}
