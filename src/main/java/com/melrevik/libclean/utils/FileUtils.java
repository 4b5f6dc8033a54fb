/*
 * Static file helpers for copying, for moving with a new name when the target exists, for
 * deleting, and for registering images with the media store. Deletion comes in two forms:
 * deleteRecursively removes a tree including its root, while deleteChildren empties a tree but
 * keeps the root. Both refuse any entry whose absolute path splits into more than 15 parts. Path
 * depth is always found by splitting on File.separator, where the leading separator of an absolute
 * path adds an empty first part. Most methods report failure through false or an empty string
 * instead of throwing.
 */
package com.melrevik.libclean.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {
    /**
     * The file must exist. "/a/b/c" splits into "", "a", "b" and "c", so it counts as 4 parts: it
     * is deeper than 3 but not deeper than 4.
     */
    public static boolean isPathDeeperThan(File file, int minDepth) {
        if (file != null && file.exists()) {
            String[] paths = file.getAbsolutePath().split(File.separator);
            if (paths != null && paths.length > minDepth) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("RESOURCE_LEAK")
    public static boolean copyFile(File source, File target) {
        // The result is true only if the whole copy loop finishes without an IOException.
        // FileOutputStream truncates an existing target, and closeQuietly runs on both streams in
        // finally even when opening one of them fails.
        boolean result = false;
        FileInputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buff = new byte[1024];
            while (true) {
                int len = in.read(buff);
                // read returns -1 at end of stream, which ends the loop.
                if (len <= 0) {
                    break;
                }
                out.write(buff, 0, len);
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in, out);
        }
        return result;
    }

    /**
     * This is mutually recursive with deleteEntryRecursively. Each child goes through that method,
     * which applies the depth limit and comes back here for subdirectories.
     */
    public static boolean deleteRecursively(File directory) {
        try {
            if (directory == null || !directory.exists()) {
                return false;
            }
            if (directory.isFile()) {
                return deleteEntryRecursively(directory);
            }
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) {
                return directory.delete();
            }
            boolean withoutError = true;
            for (File file : files) {
                // &= does not short-circuit, so every child is tried even after an earlier
                // failure; withoutError only records that some deletion failed.
                withoutError &= deleteEntryRecursively(file);
            }
            // The single & still runs directory.delete() after a child failure. That delete then
            // fails on the non-empty directory, so the result is false either way.
            return withoutError & directory.delete();
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Unlike deleteRecursively, this keeps the given directory itself; passing a regular file
     * deletes that file. An existing directory whose listing is null yields true, because no child
     * was tried.
     */
    public static boolean deleteChildren(File directory) {
        try {
            if (directory == null || !directory.exists()) {
                return false;
            }

            if (directory.isFile()) {
                return deleteEntry(directory);
            }

            boolean withoutError = true;
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    withoutError &= deleteEntry(file);
                }
            }
            return withoutError;
        } catch (Exception exception) {
            return false;
        }
    }

    private static boolean deleteEntry(File file) {
        if (file == null) {
            return false;
        }

        // 路径层级过深时不删除
        if (isPathDeeperThan(file, 15)) {
            return false;
        }
        // Children are cleared first and their result ignored. If any child survives,
        // file.delete() fails on the still non-empty directory and that failure is what gets
        // returned.
        if (file.isDirectory()) {
            deleteChildren(file);
        }

        return file.delete();
    }

    /**
     * Counts the separator-split parts beyond 4, floored at 0. "/a/b/c/d/e" splits into 6 parts
     * and gives 2, while "/a/b" gives 0.
     */
    public static int getPathDepthOffset(String fullPath) {
        if (!TextUtils.isEmpty(fullPath)) {
            final int minPathLevel = 4;
            int currentPathLevel = fullPath.split(File.separator).length;
            return (currentPathLevel - minPathLevel) >= 0 ? (currentPathLevel - minPathLevel) : 0;
        }
        return 0;
    }

    private static boolean deleteEntryRecursively(File file) {
        if (file == null) {
            return false;
        }

        // 路径层级过深时不删除
        if (isPathDeeperThan(file, 15)) {
            return false;
        }
        // Subdirectories go back through deleteRecursively, so the depth check above is what stops
        // the recursion on very deep trees.
        if (file.isDirectory()) {
            return FileUtils.deleteRecursively(file);
        }

        return file.delete();
    }

    public static int getPathDepth(String path) {
        // This counts the same way as getPathDepthOffset but without the offset, so the empty
        // leading part of an absolute path is included: "/a/b" gives 3.
        return TextUtils.isEmpty(path) ? 0 : path.split(File.separator).length;
    }

    /**
     * Reads the MediaStore DATA column from the first row of the query. Null inputs, a null
     * cursor, a missing column or an empty result all return the empty string, because every
     * Throwable is swallowed.
     */
    private static String getDataPathFromUri(Uri imageUri, Context context) {
        String imagePath = "";
        if (imageUri == null || context == null) return imagePath;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(imageUri, filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
            //Move to first row
            cursor.moveToFirst();
            imagePath = cursor.getString(columnIndex);
        } catch (Throwable throwable) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable throwable) {
                }
            }
        }
        return imagePath;
    }

    public static boolean isTooDeep(File file) {
        // Uses a limit of 13 parts, stricter than the 15 that the deletion helpers apply.
        return isPathDeeperThan(file, 13);
    }

    /**
     * 不适用于跨文件系统的移动
     */
    public static String moveFile(String sourceFilePath, String destinationFilePath, boolean isModifyEnabled) {
        // Passes cover = false, so an existing target is never overwritten and a _copy name is
        // chosen instead.
        return moveFileResolvingDuplicates(sourceFilePath, destinationFilePath, isModifyEnabled, false);
    }

    /**
     * 不适用于跨文件系统的移动
     */
    public static String moveFileResolvingDuplicates(String sourceFilePath, String destinationFilePath, boolean isModifyEnabled, boolean cover) {
        if (TextUtils.isEmpty(sourceFilePath) || TextUtils.isEmpty(destinationFilePath)) {
            return "";
        }
        // Identical paths return the destination at once, without checking that the file exists.
        if (TextUtils.equals(sourceFilePath, destinationFilePath)) {
            return destinationFilePath;
        }

        String result = "";
        try {
            File sourceFile = new File(sourceFilePath);
            File targetFile = new File(destinationFilePath);
            if (!sourceFile.exists() || !sourceFile.isFile()) {
                return result;
            }
            if (!cover) {
                // 拷贝后的文件名，重复处理逻辑
                String copyName;
                String fatherPath = null;
                if (targetFile.exists()) {
                    // Each pass inserts _copy before the last dot of the current name until no
                    // file with that name exists. "a.txt" becomes "a_copy.txt", then
                    // "a_copy_copy.txt"; "readme" becomes "readme_copy"; ".nomedia" becomes
                    // "_copy.nomedia", because its dot is at index 0.
                    while (targetFile.exists()) {
                        if (fatherPath == null) {
                            fatherPath = targetFile.getParent();
                        }
                        copyName = targetFile.getName();
                        copyName = copyName == null ? "" : copyName;
                        int suffixIndex = copyName.lastIndexOf(".");
                        if (suffixIndex == -1) {
                            copyName += "_copy";
                        } else {
                            String name = copyName.substring(0, suffixIndex);
                            String suffix = copyName.substring(suffixIndex);
                            copyName = name + "_copy" + suffix;
                        }
                        targetFile = new File(fatherPath + "/" + copyName);
                    }
                }
            }
            if (isModifyEnabled) {
                // The timestamp is set before the rename, so a rename that fails still leaves the
                // source with the new modification time.
                sourceFile.setLastModified(System.currentTimeMillis());
            }
            boolean moveSuccess = sourceFile.renameTo(targetFile);
            if (moveSuccess) {
                // The returned path is the possibly renamed target, such as one ending in
                // a_copy.txt; if renameTo fails, the empty string is returned.
                result = targetFile.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works through a single-document DocumentFile, so only a URI with a non-empty path that names
     * an existing regular file, not a directory, is deleted.
     */
    public static boolean deleteUriFile(Uri path) {
        if (path == null || TextUtils.isEmpty(path.getPath())) {
            return false;
        }

        DocumentFile documentFile =
                DocumentFile.fromSingleUri(AppInfo2.getContext(), path);

        if (documentFile == null || !documentFile.exists() || !documentFile.isFile()) {
            return false;
        }

        return documentFile.delete();
    }

    public static boolean insertIntoMediaStore(Context context, File newFile) {
        if (newFile == null || context == null) {
            return false;
        }
        boolean inserted = false;
        try {
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), newFile.getAbsolutePath(),
                    newFile.getName(), null);
            // Set as soon as insertImage returns a location, so a later failure in the path lookup
            // or the scan does not change the result.
            inserted = url != null;
            // getDataPathFromUri maps the returned content location to a file-system path, so that
            // the scan broadcast can name a file.
            File dataFile = new File(getDataPathFromUri(Uri.parse(url), context));
            scanMediaFile(dataFile, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inserted;
    }

    public static boolean deleteRegularFile(File file) {
        // Short-circuits, so delete() is tried only on an existing regular file; directories
        // always give false.
        return file != null && file.exists() && file.isFile() && file.delete();
    }

    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return deleteRegularFile(file);
    }

    public static void scanMediaFile(File file, Context context) {
        if (file == null || context == null) {
            return;
        }
        Intent mediaScanIntent = new Intent();
        // ACTION_MEDIA_SCANNER_SCAN_FILE carries a file URI for the given file, asking the media
        // scanner to index it.
        mediaScanIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
