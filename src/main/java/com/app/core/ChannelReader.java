package com.app.core;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the channel that ChannelWriter put in an apk: the apk's zip comment holds a JSON object
 * of values, the channel under "channel".
 */
public class ChannelReader {
    static final String KEY_CHANNEL = "channel";
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    public static String readChannel(File apk) {
        return readValues(apk).optString(KEY_CHANNEL, "");
    }

    /**
     * The values in the apk's comment; an empty object when there are none or the file is no zip.
     */
    static JSONObject readValues(File apk) {
        try {
            byte[] comment = readComment(apk);
            if (comment != null && comment.length > 0) {
                return new JSONObject(new String(comment, "UTF-8"));
            }
        } catch (Exception e) {
            // no values
        }
        return new JSONObject();
    }

    /**
     * Offset of the end-of-central-directory record, or -1 when the file is no zip.
     */
    static long findEocd(RandomAccessFile file) throws IOException {
        long length = file.length();
        long stop = Math.max(0, length - EOCD_SIZE - 0xffff);
        for (long pos = length - EOCD_SIZE; pos >= stop; pos--) {
            file.seek(pos);
            if (Integer.reverseBytes(file.readInt()) == EOCD_SIGNATURE) {
                file.seek(pos + 20);
                int commentLength = Short.reverseBytes(file.readShort()) & 0xffff;
                if (pos + EOCD_SIZE + commentLength == length) {
                    return pos;
                }
            }
        }
        return -1;
    }

    static byte[] readComment(File apk) throws IOException {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long eocd = findEocd(file);
            if (eocd < 0) {
                return null;
            }
            byte[] comment = new byte[(int) (file.length() - eocd - EOCD_SIZE)];
            file.seek(eocd + EOCD_SIZE);
            file.readFully(comment);
            return comment;
        }
    }
}
