package com.galdetix.host.library.parser.parser;

/**
 * One string of a string pool: its index and where its text starts.
 */
public class StringPoolEntry {
    private final int index;
    private final long offset;

    public StringPoolEntry(int index, long offset) {
        this.index = index;
        this.offset = offset;
    }

    public int getIndex() {
        return index;
    }

    public long getOffset() {
        return offset;
    }
}
