// Stand-in for VasDolly's channel reader (com.leon.channel, not served by any registry): reads the channel
// written into the installed APK, from the APK signing block (v2) or the zip comment (v1).
package com.leon.channel.helper;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ChannelReaderUtil {
    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final byte[] V1_MAGIC = "ltlovezh".getBytes(StandardCharsets.UTF_8);
    private static final long APK_SIG_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_MAGIC_HI = 0x3234206b636f6c42L;

    private ChannelReaderUtil() {
    }

    /** The channel of the installed APK, or null when it holds none. */
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            ByteBuffer eocd = findEocd(apk);
            if (eocd == null) return null;
            String channel = readV2(apk, eocd);
            return channel != null ? channel : readV1(eocd);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getChannel(Context context, String defaultChannel) {
        String channel = getChannel(context);
        return channel == null || channel.isEmpty() ? defaultChannel : channel;
    }

    private static ByteBuffer findEocd(RandomAccessFile apk) throws Exception {
        long length = apk.length();
        int maxScan = (int) Math.min(length, 0xffff + 22);
        byte[] tail = new byte[maxScan];
        apk.seek(length - maxScan);
        apk.readFully(tail);
        ByteBuffer buf = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = maxScan - 22; i >= 0; i--) {
            if (buf.getInt(i) == 0x06054b50 && (buf.getShort(i + 20) & 0xffff) == maxScan - i - 22) {
                ByteBuffer eocd = ByteBuffer.wrap(tail, i, maxScan - i).slice().order(ByteOrder.LITTLE_ENDIAN);
                return eocd;
            }
        }
        return null;
    }

    private static String readV2(RandomAccessFile apk, ByteBuffer eocd) throws Exception {
        long cdOffset = eocd.getInt(16) & 0xffffffffL;
        if (cdOffset < 32) return null;
        byte[] footer = new byte[24];
        apk.seek(cdOffset - 24);
        apk.readFully(footer);
        ByteBuffer f = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
        if (f.getLong(8) != APK_SIG_MAGIC_LO || f.getLong(16) != APK_SIG_MAGIC_HI) return null;
        long blockSize = f.getLong(0);
        if (blockSize < 24 || blockSize > cdOffset - 8) return null;
        byte[] pairs = new byte[(int) (blockSize - 24)];
        apk.seek(cdOffset - blockSize);
        apk.readFully(pairs);
        ByteBuffer p = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
        while (p.remaining() >= 12) {
            long len = p.getLong();
            if (len < 4 || len > p.remaining()) return null;
            int id = p.getInt();
            int valueLen = (int) (len - 4);
            if (id == CHANNEL_BLOCK_ID) {
                byte[] value = new byte[valueLen];
                p.get(value);
                return new String(value, StandardCharsets.UTF_8);
            }
            p.position(p.position() + valueLen);
        }
        return null;
    }

    private static String readV1(ByteBuffer eocd) {
        int commentLength = eocd.getShort(20) & 0xffff;
        int end = 22 + commentLength;
        if (commentLength < V1_MAGIC.length + 2) return null;
        for (int i = 0; i < V1_MAGIC.length; i++) {
            if (eocd.get(end - V1_MAGIC.length + i) != V1_MAGIC[i]) return null;
        }
        int channelLength = eocd.getShort(end - V1_MAGIC.length - 2) & 0xffff;
        int start = end - V1_MAGIC.length - 2 - channelLength;
        if (channelLength == 0 || start < 22) return null;
        byte[] channel = new byte[channelLength];
        for (int i = 0; i < channelLength; i++) channel[i] = eocd.get(start + i);
        return new String(channel, StandardCharsets.UTF_8);
    }
}
