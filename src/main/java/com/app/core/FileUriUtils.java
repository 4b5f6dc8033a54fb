/*
 * Builds a URI for a local file that other apps can open: a FileProvider content URI on API 24 and
 * later, a plain file URI before that.
 */
package com.app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriUtils {
    public static final String SHARE_FILE_SUFFIX = ".share_file";

    /**
     * The authority is the package name plus .share_file, and it must match a FileProvider the app
     * declares for getUriForFile to succeed.
     */
    private static String getShareAuthority(Context context) {
        if (context != null) {
            String suffix = SHARE_FILE_SUFFIX;
            return context.getPackageName() + suffix;
        }
        return "";
    }

    public static Uri getFileUri(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            return FileProvider.getUriForFile(context, getShareAuthority(context), file);
        }

        return Uri.fromFile(file);
    }

    /**
     * Any exception, such as a null path, is printed and turned into a null result.
     */
    public static Uri getFileUri(Context context, String path) {
        try {
            return getFileUri(context, new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
