package com.app.core;

import java.io.IOException;
import java.io.Writer;

/**
 * Helper subclass to CharSequenceTranslator to allow for multiple
 * Translators to be composed together easily. Individual classes can be
 * combined through the constructor and evaluated against the input in the
 * order they are declared.
 *
 */
class CompositeTranslator extends CharSequenceTranslator {
    private final CharSequenceTranslator[] translators;

    /**
     * @param translators CharSequenceTranslator array to compose
     */
    public CompositeTranslator(CharSequenceTranslator... translators) {
        // Order sets priority: earlier translators are tried first at each index.
        this.translators = translators;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        // loop through each translator and exit on successfully match
        for (CharSequenceTranslator translator : translators) {
            int result = translator.translate(input, index, out);
            // Nonzero means this translator handled the input at index. The first match wins, and
            // 0 says none did.
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
