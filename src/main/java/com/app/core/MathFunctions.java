/*
 * Static int conversions that forward to MathBase, plus two double constants and two methods with
 * empty bodies. The private constructor keeps the class from being instantiated.
 */
package com.app.core;

import kotlin.Metadata;
import kotlin.SinceKotlin;

@Metadata(
        bv = {1, 0, 3},
        mv = {1, 5, 1},
        k = 4,
        d1 = {"com/r8/tf", "com/r8/uf"},
        d2 = {}
)
public final class MathFunctions extends MathBase {

    // These are the double values of π and Euler's number.
    public static final double PI = 3.141592653589793;
    public static final double E = 2.718281828459045;

    private MathFunctions() {
    }

    // Each conversion passes its argument unchanged to the MathBase method for the same source
    // type.
    public static final int longToInt(long $this$toInt) {
        return MathBase.longToInt($this$toInt);
    }


    public static final int intToInt(int $this$toInt) {
        return MathBase.intToInt($this$toInt);
    }

    @SinceKotlin(
            version = "1.2"
    )
    public static final int doubleToInt(double $this$toInt) {
        return MathBase.doubleToInt($this$toInt);
    }

    @SinceKotlin(
            version = "1.2"
    )
    public static final int floatToInt(float $this$toInt) {
        return MathBase.floatToInt($this$toInt);
    }


    /**
     * Empty function.
     */
    @SinceKotlin(
            version = "1.2"
    )
    public static final void noOpHook() {
    }

    /**
     * Empty function.
     */
    @SinceKotlin(
            version = "1.2"
    )
    public static final void noOpStub() {
    }


}
