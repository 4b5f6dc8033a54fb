/*
 * Packs a source byte and a second code byte into one big-endian int, marked by 0x40 in the top
 * byte, and reads them back. unpackLowByte and unpackSourceByte treat any int whose top byte is
 * 0x40 as packed and return every other int unchanged.
 */
package com.app.core;

public class PackedIntCodec {

    // 下载来源编码的特征位
    public static final byte MARKER_BYTE = (byte) 0x40;

    public static int readInt(byte[] src, int offset) {
        // Big-endian: bytes 0x40, 0x05, 0x00, 0x07 read as 0x40050007.
        int result = (src[offset] & 0xFF) << 24 | (src[offset + 1] & 0xFF) << 16 |
                (src[offset + 2] & 0xFF) << 8 | (src[offset + 3] & 0xFF);
        return result;
    }

    public static int embedSource(int source, int coredwDownSource) {
        byte[] newArr = new byte[4];
        byte[] srcArr = toBytes(source);
        // Packs only when a second code is given and source is not already packed. For example,
        // source 5 and code 7 give 0x40050007. The mask clears only bit 30, so byte 3 is the
        // code's low byte in either branch; byte 2 records whether bit 30 was set.
        if (coredwDownSource != -1 && srcArr[0] != MARKER_BYTE) {
            newArr[0] = MARKER_BYTE;
            newArr[1] = (byte) source;
            if ((coredwDownSource & 0x40000000) != 0) { //判断倒数第二个最高位是否为1
                newArr[2] = MARKER_BYTE;
                newArr[3] = (byte) (coredwDownSource & 0xBFFFFFFF);
            } else {
                newArr[2] = (byte) 0;
                newArr[3] = (byte) coredwDownSource;
            }
            return readInt(newArr, 0);
        }

        return source;
    }

    public static int unpackLowByte(int dwDownSource) {
        int source = dwDownSource;
        byte[] byteArr = toBytes(source);
        if (byteArr[0] == MARKER_BYTE) {
            // byte 3 is read as unsigned 0–255: for 0x400500C8 the byte is -56, and adding 256
            // gives 200.
            if (byteArr[3] < 0) {
                // 这里需要用到转成整数，不然4个字节，在转化成4字节的int ,原本是正，负的问题;
                source = byteArr[3] + 256;
            } else {
                source = byteArr[3];
            }
            return source;
        }

        return source;
    }

    // 原始下载来源
    public static int unpackSourceByte(int dwDownSource) {
        int source = dwDownSource;
        byte[] byteArr = toBytes(source);
        if (byteArr[0] == MARKER_BYTE) {
            // The byte is returned signed, so a packed source above 127 comes back negative.
            source = (int) byteArr[1];
            return source;
        }
        return source;
    }

    public static byte[] toBytes(int val) {
        return new byte[]{
                (byte) ((val >> 24) & 0xFF),
                (byte) ((val >> 16) & 0xFF),
                (byte) ((val >> 8) & 0xFF),
                (byte) (val & 0xFF),
        };
    }


}
