/*
 * Extends the sized entry base with five settable timestamps and two flag constants. The
 * constructor passes cost, flags and start time straight to the base class. Each timestamp stays 0
 * until its setter is called.
 */
package com.app.core;

public class ProgressCounter extends SizedEntry {
    /**
     * MODE_A (0x01) and MODE_B (0x100) occupy different bits, so both can be set in one flags
     * value with bitwise OR and tested separately with AND.
     */
    public static final int MODE_B = 0x100;
    public static final int MODE_A = 0x01;
    private long timeA;
    private long timeB;
    private long timeC;
    private long timeD;
    private long timeE;


    public ProgressCounter(int cost, int flags, long startAt) {
        super(cost, flags, startAt);
    }


    public long getTimeB() {
        return this.timeB;
    }

    public long getTimeD() {
        return this.timeD;
    }

    public long getTimeA() {
        return this.timeA;
    }

    public long getTimeC() {
        return this.timeC;
    }

    public long getTimeE() {
        return this.timeE;
    }

    public void setTimeB(long timeB) {
        this.timeB = timeB;
    }

    public void setTimeD(long timeD) {
        this.timeD = timeD;
    }

    public void setTimeA(long timeA) {
        this.timeA = timeA;
    }

    public void setTimeC(long timeC) {
        this.timeC = timeC;
    }

    public void setTimeE(long timeE) {
        this.timeE = timeE;
    }

}
