/*
 * Local file helpers: recursive directory deletion, reading a stream into one string, and
 * extracting a zip stream into a directory. Deletion walks children depth first and stops at the
 * first child it cannot remove. Extraction resolves every entry's path through entryFile, which
 * rejects any entry that resolves outside the target directory, and it writes only files that do
 * not exist yet. Each helper prints exceptions and reports failure through its return value
 * instead of throwing.
 */
package com.app.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 本地文件相关处理，如:文件夹删除，文件内容读取，压缩文件的解压
 */
public class DynamicFileUtils {

    private static final String TAG = "DynamicFileUtils";

    /**
     * 删除指定路径目录下所有文件
     *
     * @param dir 需要删除的文件地址
     * @return 是否删除成功
     */
    public static boolean deleteDir(File dir) {
        // A null or nonexistent dir counts as success and returns true without touching anything.
        boolean isOk = true;
        if (dir != null && dir.exists()) {
            try {
                // 列出子文件前出错按删除失败处理
                isOk = false;
                DynamicFunLog.verboseTagged(TAG, "deleteDir : " + dir.getName());
                File list[] = dir.listFiles();
                // 无子文件时直接删除自身，否则须先删除第一个子文件
                isOk = list == null || list.length == 0;
                if (list != null) {
                    int length = list.length;
                    for (int i = 0; i < length; i++) {
                        File fItem = list[i];
                        DynamicFunLog.verboseTagged(TAG, "file : " + fItem.getName());
                        if (fItem.isDirectory()) {// 若为文件夹，则递归遍历并删除
                            isOk = deleteDir(fItem);
                        } else { // 否则直接删除
                            if (fItem.exists()) {
                                isOk = fItem.delete();
                            } else {
                                isOk = true;
                            }
                        }
                        // The first child that fails stops the walk, leaving the remaining
                        // children and dir itself in place.
                        if (!isOk) {
                            return false;
                        }
                    }
                }
                if (isOk) {
                    // A plain file passed as dir also ends here, since listFiles gives null for it
                    // and isOk stays true.
                    return dir.delete();
                }
            } catch (Exception e) {
                // On an exception the method returns whatever isOk held at that moment.
                e.printStackTrace();
            }
        }
        return isOk;
    }

    /**
     * 读文件流，转换成 String
     *
     * @param is 输入流
     */
    public static String readStream(InputStream is) {
        // A null stream gives null, while an empty stream gives an empty string.
        if (is == null) return null;
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings and none are added back, so the text "a\nb" comes
                // out as "ab"; bytes are decoded with the platform default charset.
                sb.append(line);
            }
            // Closed after the read, also on IOException, when the text read so far is returned.
            is.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 解压资源文件
     *
     * @param fis     源的输入流
     * @param descDir 解压后文件路径
     */
    public static boolean unzipStream(InputStream fis, String descDir) {
        boolean succ = false;
        File zipFile = new File(descDir);
        DynamicFunLog.debugTagged(TAG, "start unZipStream: " + descDir);
        if (!zipFile.exists()) {
            zipFile.mkdirs();
        }
        try (ZipInputStream zins = new ZipInputStream(fis)) {
            ZipEntry ze = null;
            byte[] bytes = new byte[4096];
            while ((ze = zins.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    File decompressDirFile = entryFile(descDir, ze.getName());
                    if (!decompressDirFile.exists()) {
                        decompressDirFile.mkdirs();
                    }
                } else {
                    File decompressFile = entryFile(descDir, ze.getName());
                    // An entry whose file already exists is skipped, not overwritten; getNextEntry
                    // then moves past its unread data.
                    if (!decompressFile.exists()) {
                        decompressFile.getParentFile().mkdirs();
                        try (FileOutputStream fos = new FileOutputStream(decompressFile)) {
                            int readLen;
                            // read returns -1 at the end of the current entry, not of the archive,
                            // so this loop copies exactly one entry.
                            while ((readLen = zins.read(bytes)) != -1) {
                                fos.write(bytes, 0, readLen);
                            }
                        }
                    }
                }
            }
            // Reached only when every entry was handled; any exception, including a path rejected
            // by entryFile, leaves succ false, with earlier entries already on disk.
            succ = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        DynamicFunLog.debugTagged(TAG, "end unZipStream: " + descDir);
        return succ;
    }

    /**
     * 生成压缩条目对应的目标文件，条目须位于解压目录之内
     */
    private static File entryFile(String descDir, String entryName) throws IOException {
        // Canonical paths resolve ".." and symlinks, so the entry "../x" under "/data/out" becomes
        // "/data/x", fails the prefix test and is rejected.
        String basePath = new File(descDir + File.separator).getCanonicalPath();
        File target = new File(descDir + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/outside" from passing as inside
        // "/data/out".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target dir: " + entryName);
        }
        return target;
    }

}
