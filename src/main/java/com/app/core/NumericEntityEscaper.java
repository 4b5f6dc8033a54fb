/*
 * Writes a code point as a decimal numeric entity depending on whether it falls in an inclusive
 * range. escapeWithin escapes inside the range, while escapeOutside, escapeAbove and escapeBelow
 * escape outside it. The public constructor escapes every non-negative code point.
 */
package com.app.core;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a code point as a decimal numeric entity, e.g. 233 becomes "&#233;"; returning false
 * leaves the code point for other handling.
 */
class NumericEntityEscaper extends CodePointWriterBase {
    private final int low;
    private final int high;
    private final boolean escapeInside;

    private NumericEntityEscaper(int low, int high, boolean escapeInso) {
        this.low = low;
        this.high = high;
        this.escapeInside = escapeInso;
    }

    public NumericEntityEscaper() {
        this(0, 2147483647, true);
    }

    public static NumericEntityEscaper escapeWithin(int codepointLow, int codepointHigh) {
        return new NumericEntityEscaper(codepointLow, codepointHigh, true);
    }

    public static NumericEntityEscaper escapeAbove(int codepointHigh) {
        // Escapes code points above codepointHigh by making 0 to codepointHigh the kept range.
        return escapeOutside(0, codepointHigh);
    }

    public static NumericEntityEscaper escapeBelow(int codepointLow) {
        return escapeOutside(codepointLow, 2147483647);
    }

    public static NumericEntityEscaper escapeOutside(int codepointLow, int codepointHigh) {
        return new NumericEntityEscaper(codepointLow, codepointHigh, false);
    }

    @Override
    public boolean translateCodePoint(int codepoint, Writer out) throws IOException {
        boolean outside = codepoint < this.low || codepoint > this.high;
        // Returns false and writes nothing when the code point is on the kept side. For example,
        // escapeAbove(127) keeps 65, because 65 lies inside 0 to 127 and that range is not
        // escaped.
        if (this.escapeInside && outside || !this.escapeInside && !outside) {
            return false;
        } else {
            out.write("&#");
            out.write(Integer.toString(codepoint, 10));
            // Writing the int 59 emits the ';' that closes the entity.
            out.write(59);
            return true;
        }
    }
}
