/*
 * Static int and long helpers named for unsigned division and remainder. Each one passes its two
 * arguments unchanged to the matching ...Impl method on af, and the private constructor blocks
 * instantiation.
 */
package com.app.core;

import kotlin.Metadata;
import kotlin.SinceKotlin;
import kotlin.OptIn;
import kotlin.ExperimentalUnsignedTypes;

@Metadata(bv = {1, 0, 3}, d1 = {"com/r8/af"}, d2 = {}, k = 4, mv = {1, 5, 1})
public final class UnsignedMathKt2 extends af {
    private UnsignedMathKt2() {
    }

    @SinceKotlin(version = "1.5")
    @OptIn(markerClass = {ExperimentalUnsignedTypes.class})
    public static int uintDivide(int $this$uintDivide, int other) {
        return af.uintDivideImpl($this$uintDivide, other);
    }

    @SinceKotlin(version = "1.5")
    @OptIn(markerClass = {ExperimentalUnsignedTypes.class})
    public static long ulongDivide(long $this$ulongDivide, long other) {
        return af.ulongDivideImpl($this$ulongDivide, other);
    }

    @SinceKotlin(version = "1.5")
    @OptIn(markerClass = {ExperimentalUnsignedTypes.class})
    public static int uintRemainder(int $this$uintRemainder, int other) {
        return af.uintRemainderImpl($this$uintRemainder, other);
    }

    @SinceKotlin(version = "1.5")
    @OptIn(markerClass = {ExperimentalUnsignedTypes.class})
    public static long ulongRemainder(long $this$ulongRemainder, long other) {
        return af.ulongRemainderImpl($this$ulongRemainder, other);
    }
}
