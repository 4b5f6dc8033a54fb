/*
 * Holds plain integer status codes: values 0 to 3, plus groups in the 0x100 and 0x200 ranges, each
 * named by its decimal value.
 */
package com.app.core;

/**
 * 状态码常量
 */
public class PermissionCodes {

    public static final int CODE_0 = 0;

    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_256 = 0x100;

    /**
     * Equal to CODE_256, because 1 << 8 is 0x100, so both names stand for the same code.
     */
    public static final int CODE_256_ALT = 1 << 8;

    public static final int CODE_257 = 0x101;

    public static final int CODE_258 = 0x102;

    public static final int CODE_259 = 0x103;

    public static final int CODE_260 = 0x104;

    public static final int CODE_383 = 0x17f;

    public static final int CODE_384 = 0x180;

    public static final int CODE_512 = 0x200;

    public static final int CODE_513 = 0x201;

    public static final int CODE_514 = 0x202;

    public static final int CODE_515 = 0x203;

}
