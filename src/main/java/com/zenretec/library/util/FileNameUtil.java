package com.zenretec.library.util;

public class FileNameUtil {

    private FileNameUtil() {
    }

    /**
     * Replaces the characters that file systems reject (and control characters) with '_'.
     */
    public static String normalizeFilename(String filename) {
        if (filename == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(filename.length());
        for (int i = 0; i < filename.length(); i++) {
            char c = filename.charAt(i);
            if (c < 0x20 || "\"*/:<>?\\|".indexOf(c) >= 0) {
                sb.append('_');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
