/*
 * Finds the APP1 segment in a JPEG byte stream and checks that it starts with the Exif header. It
 * then passes the length that remains to ExifSegmentReader.readSegment. seekToMarker walks the
 * markers from the current position, skipping each segment by its length field.
 * readExifSegmentLength uses it, then consumes the length, header and two following bytes. Any
 * failure, including an IOException, yields ZERO.
 */
package com.app.core;

import com.facebook.common.internal.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExifHeaderParser {
    /**
     * The marker values are written in decimal: 216 is 0xD8, 217 is 0xD9, 218 is 0xDA, 225 is 0xE1
     * and 255 is the 0xFF prefix.
     */
    public static final int MARKER_SOI = 216;
    public static final int MARKER_SOF0 = 192;
    public static final int MARKER_TEM = 1;
    public static final int MARKER_SOS = 218;
    public static final int MARKER_RST0 = 208;
    public static final int MARKER_RST7 = 215;
    public static final int MARKER_EOI = 217;
    public static final int MARKER_APP1 = 225;
    public static final int MARKER_PREFIX = 255;
    public static final int ZERO = 0;
    public static final int EXIF_HEADER = 1165519206;

    private ExifHeaderParser() {
    }

    public static int decodeValue(int value) {
        return ExifSegmentReader.decodeValue(value);
    }

    /**
     * Returns ZERO both when no valid Exif segment is found and when reading throws IOException,
     * so callers cannot tell the two apart.
     */
    public static int getExifLength(InputStream is) {
        try {
            int length = readExifSegmentLength(is);
            if (length == ZERO) {
                return ZERO;
            }
            return ExifSegmentReader.readSegment(is, length);
        } catch (IOException e) {
            return ZERO;
        }
    }

    public static int getExifLengthFromBytes(byte[] exifData) {
        ByteArrayInputStream bis = new ByteArrayInputStream(exifData);
        return getExifLength(bis);
    }

    public static boolean seekToMarker(InputStream is, int marker) throws IOException {
        Preconditions.checkNotNull(is);

        // The search stops and returns false as soon as the byte where a marker prefix should be
        // is not 255.
        while (ByteStreamReader.readInt(is, 1, false) == 255) {
            // skip any further prefix bytes up to the marker itself
            int currentMarker = 255;
            while (currentMarker == 255) {
                currentMarker = ByteStreamReader.readInt(is, 1, false);
            }

            // A request for SOF0 (192) is met by any start-of-frame marker that isStartOfFrame
            // accepts.
            if (marker == 192 && isStartOfFrame(currentMarker)) {
                return true;
            }

            if (currentMarker == marker) {
                return true;
            }

            // these markers carry no length field
            if (currentMarker == 216 || currentMarker == 1) {
                continue;
            }

            // EOI and SOS end the search, since the entropy-coded image data follows SOS.
            if (currentMarker == 217 || currentMarker == 218) {
                break;
            }

            // The length field counts its own two bytes, so length - 2 bytes are skipped. For
            // example, a length of 16 skips 14 bytes.
            int length = ByteStreamReader.readInt(is, 2, false);
            is.skip((long)(length - 2));
        }

        return false;
    }

    private static int readExifSegmentLength(InputStream is) throws IOException {
        if (seekToMarker(is, MARKER_APP1)) {
            // Worked example: a length field of 100 gives 98. That is more than 6, so the four
            // header bytes are read (leaving 94) and then the two bytes after them (leaving 92).
            // The method returns 92 if the checks below pass.
            int segmentLength = ByteStreamReader.readInt(is, 2, false) - 2;
            if (segmentLength > 6) {
                int exifHeader = ByteStreamReader.readInt(is, 4, false);
                segmentLength -= 4;
                int byteOrder = ByteStreamReader.readInt(is, 2, false);
                segmentLength -= 2;
                // The four header bytes must equal EXIF_HEADER and the next two bytes must both be
                // zero. Otherwise the method returns ZERO.
                if (exifHeader == EXIF_HEADER && byteOrder == 0) {
                    return segmentLength;
                }
            }
        }

        return ZERO;
    }

    /**
     * Accepts 192 to 207 except 196, 200 and 204. In the JPEG standard those three values are not
     * frame markers.
     */
    private static boolean isStartOfFrame(int marker) {
        switch (marker) {
            case 192:
            case 193:
            case 194:
            case 195:
            case 197:
            case 198:
            case 199:
            case 201:
            case 202:
            case 203:
            case 205:
            case 206:
            case 207:
                return true;
            default:
                return false;
        }
    }
}
