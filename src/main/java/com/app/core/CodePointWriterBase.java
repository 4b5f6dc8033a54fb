/*
 * Adapts CharSequenceTranslator's index-based translate step into a per-code-point hook. translate
 * reads the code point at the given index and lets the subclass decide whether to write anything
 * for it.
 */
package com.app.core;

import java.io.IOException;
import java.io.Writer;

/**
 * 抽取编码逻辑的基类，读取字符逻辑在外层代码。
 *
 */
abstract class CodePointWriterBase extends CharSequenceTranslator {

    @Override
    public final int translate(CharSequence input, int index, Writer out) throws IOException {
        int codepoint = Character.codePointAt(input, index);
        boolean consumed = translateCodePoint(codepoint, out);
        // Reports 1 when the subclass wrote output and 0 when it declined.
        return consumed ? 1 : 0;
    }


    /**
     * 读取单个字符。注意codePoint可能是代理字符(surrogate character)对中的一个。
     *
     * @param codePoint 字符
     * @param writer
     * @return 是否已经设置
     */
    public abstract boolean translateCodePoint(int codePoint, Writer writer) throws IOException;
}
