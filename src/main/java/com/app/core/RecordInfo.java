/*
 * A plain mutable holder with public fields and no behaviour; each field starts at its Java
 * default.
 */
package com.app.core;

public class RecordInfo {

    public String title;

    public int count;

    public int size;

    public int sequence;

    public int offset;

    public int limit;

    public int level;

    public int version;

    public int extra;

    public String url;

    public String label;
}
