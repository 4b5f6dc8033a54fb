package com.app.core;

import java.io.IOException;
import java.io.Writer;

/**
 * Consumes code points in the surrogate range 0xd800..0xdfff without writing them.
 */
class SurrogateEscaper extends CodePointWriterBase {
    /**
     * True means the code point is consumed with nothing written; false leaves it for other
     * handling.
     */
    @Override
    public boolean translateCodePoint(int codePoint, Writer out) throws IOException {
        // Anything outside 0xd800..0xdfff passes through.
        if (codePoint < 0xd800 || codePoint > 0xdfff) {
            return false;
        }

        return true;
    }
}
