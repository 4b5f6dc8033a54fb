/*
 * Declares two shared integer interval constants: a short one of 30 and a long one of 300.
 */
package com.zenretec.ui.dumpclean.main;

public class CleanConfig {

    public static final int SHORT_INTERVAL = 30;
    public static final int LONG_INTERVAL = 300;

}
