package com.app.core;

import android.webkit.MimeTypeMap;

import com.facebook.common.internal.ImmutableMap;

import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Helpers for looking up and checking MIME types.
 **/
public class MimeTypes {
    /**
     * Additional MIME types used when {@link MimeTypeMap} does not know an extension.
     */
    public static final Map<String, String> extraMimeTypes = ImmutableMap.of("mkv", "video/x-matroska");

    @Nullable
    private static String getFileExtension(String uri) {
        String extension = null;
        int lastDotPosition = uri.lastIndexOf('.');
        // No dot, or a dot as the last character, yields null. So "photo." and "photo" have no
        // extension, while "a.b.JPG" gives "JPG".
        if (lastDotPosition >= 0 && lastDotPosition != (uri.length() - 1)) {
            extension = uri.substring(lastDotPosition + 1);
        }
        return extension;
    }

    /**
     * Returns the MIME type corresponding to the given file name's extension, or null if there is no
     * known MIME type for the extension.
     *
     * @param fileName the file name
     * @return the MIME type {@link String}, or null
     */
    @Nullable
    public static String getMimeType(String fileName) {
        String extension = getFileExtension(fileName);
        if (null == extension) {
            return null;
        }

        // Lowercased with Locale.US so the lookup does not depend on the device locale; "JPG"
        // becomes "jpg".
        extension = extension.toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The platform map is consulted first, and the extra table only fills its gaps.
        if (null == mimeType) {
            mimeType = extraMimeTypes.get(extension);
        }
        return mimeType;
    }

    /**
     * Only types in the extra table count here; a type known only to the platform map returns
     * false.
     */
    public static boolean isKnownMimeType(String mimeType) {
        return extraMimeTypes.containsValue(mimeType);
    }

    public static boolean isImageMimeType(@Nullable String mimeType) {
        return null != mimeType && mimeType.startsWith("image/");
    }

    public static boolean isVideoMimeType(@Nullable String mimeType) {
        return null != mimeType && mimeType.startsWith("video/");
    }
}
