package com.app.core;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes an apk's channel into its zip comment (see ChannelReader) as a new file.
 */
public class ChannelWriter {

    public static boolean writeChannel(File source, File target, String channel) {
        try {
            JSONObject values = ChannelReader.readValues(source);
            values.put(ChannelReader.KEY_CHANNEL, channel);
            return writeValues(source, target, values);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies the apk with no values in its comment: no channel and no update info.
     */
    public static boolean removeChannel(File source, File target) {
        return writeValues(source, target, null);
    }

    /**
     * Writes source's zip entries to target with the values as its comment; source and target may
     * be the same file.
     */
    static boolean writeValues(File source, File target, JSONObject values) {
        if (source == null || !source.isFile() || target == null) {
            return false;
        }
        File temp = new File(target.getParentFile(), target.getName() + ".tmp");
        try {
            long eocd;
            try (RandomAccessFile file = new RandomAccessFile(source, "r")) {
                eocd = ChannelReader.findEocd(file);
            }
            if (eocd < 0) {
                return false;
            }
            byte[] comment = values == null || values.length() == 0 ? new byte[0] : values.toString().getBytes("UTF-8");
            if (comment.length > 0xffff) {
                return false;
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(temp)) {
                long remaining = eocd + 20;
                byte[] buffer = new byte[8192];
                while (remaining > 0) {
                    int len = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                    if (len < 0) {
                        return false;
                    }
                    out.write(buffer, 0, len);
                    remaining -= len;
                }
                out.write(comment.length & 0xff);
                out.write((comment.length >> 8) & 0xff);
                out.write(comment);
            }
            if (target.exists() && !target.delete()) {
                return false;
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            return false;
        } finally {
            temp.delete();
        }
    }
}
