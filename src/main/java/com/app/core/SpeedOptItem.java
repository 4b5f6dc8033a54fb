package com.app.core;

/**
 * State of the seven network speed-up steps, in the order of SpeedOptAdapter's rows: 0 waiting, 1
 * in progress, 2 done.
 */
public class SpeedOptItem {
    public int step0;
    public int step1;
    public int step2;
    public int step3;
    public int step4;
    public int step5;
    public int step6;
}
