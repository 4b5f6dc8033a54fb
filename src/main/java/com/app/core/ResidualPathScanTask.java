/*
 * Measures the leftover files named by a residual entry and stores the entry in the shared data
 * container when any bytes remain. Each relative path is resolved against the internal SD root
 * first and the external root second. It is then sized through java.io.File or, on Android 11 and
 * later for Android/data or obb paths, by breadth-first Storage Access Framework queries over
 * child documents. Paths with no size are dropped. Surviving file paths replace residual.paths,
 * document paths go to residual.docPaths, and residual.size accumulates the total.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.scan.ScanHelper;
import com.melrevik.libclean.utils.FileUtils;
import com.melrevik.libclean.utils.StorageAccessUtils;
import com.zenretec.library.util.AppInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class ResidualPathScanTask extends ScanTaskRunnable {

    private final JunkChildResidual residual;
    private final AbstractDataFactory<?, ?> dataContainer;
    /**
     * Both roots are fetched from dataContainer in execute and stay null when the container
     * returns something other than a String.
     */
    private String sdPath;
    private String outSdPath;

    /**
     * Deepest level a queued document folder may have, counted from the start path's depth offset;
     * files in deeper folders are not counted.
     */
    private static final int MAX_RESIDUAL_SCAN_DEPTH = 8;

    public ResidualPathScanTask(@NonNull AbstractScanTask<?> parent, int type, JunkChildResidual residual, AbstractDataFactory<?, ?> dataContainer) {
        super(parent, type);
        this.residual = residual;
        this.dataContainer = dataContainer;
    }

    @Override
    public void execute() {
        if (dataContainer == null || residual == null) {
            return;
        }
        if (residual.paths == null || residual.paths.size() == 0) {
            return;
        }
        // String-keyed lookups on the container; the results are used only if they are Strings.
        Object object = dataContainer.operationMethod("getSdPath");
        Object object2 = dataContainer.operationMethod("getOutSdPath");
        if (object instanceof String) {
            sdPath = (String) object;
        }
        if (object2 instanceof String) {
            outSdPath = (String) object2;
        }
        Iterator<String> iterator = residual.paths.iterator();
        ArrayList<String> arrayList = new ArrayList<>();
        // Reset on every run, so a repeated execute replaces earlier document paths instead of
        // appending to them.
        residual.docPaths = new ArrayList<>();

        while (iterator != null && iterator.hasNext()) {
            // Stopping leaves the remaining paths unvisited, and residual.paths is still replaced
            // below by only the paths measured so far.
            if (scanTask != null && scanTask.stopped) {
                break;
            }
            String path = iterator.next();
            if (TextUtils.isEmpty(path)) {
                iterator.remove();
                continue;
            }

            // Local absolute path that hides the field; it is built by plain concatenation with no
            // separator added, and the internal root wins when both roots hold the path.
            String sdPath = null;
            if (ScanHelper.pathExists(this.sdPath, path)) {
                sdPath = this.sdPath + path;
            } else if (ScanHelper.pathExists(outSdPath, path)) {
                sdPath = outSdPath + path;
            }

            if (sdPath == null) {
                iterator.remove();
                continue;
            }

            // From API 30 (R), Android/data and obb paths are sized through document queries,
            // which need the granted Android/data access.
            boolean isAndroid11Plus = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && StorageAccessUtils.containsAndroidDataOrObbPath(sdPath)) {
                if (!StorageAccessUtils.hasAndroidDataPermission()) {
                    // Skipped without removal, but since it never reaches arrayList it is still
                    // absent from residual.paths afterwards.
                    continue;
                }
                isAndroid11Plus = true;
            }

            String normalizedPath = sdPath;
            if (isAndroid11Plus) {
                normalizedPath = StorageAccessUtils.normalizeAndroidDirName(sdPath);
            }

            long size;
            if (isAndroid11Plus) {
                size = sizeOfDocumentPath(normalizedPath);
            } else {
                size = sizeOfFilePath(normalizedPath);
            }

            // Paths measuring zero bytes, including empty or unreadable folders, are dropped from
            // the result.
            if (size > 0) {
                residual.size += size;
                if (isAndroid11Plus) {
                    residual.docPaths.add(normalizedPath);
                } else {
                    arrayList.add(normalizedPath);
                }
            } else {
                iterator.remove();
            }

        }
        residual.paths = arrayList;

        // Only entries with leftover bytes are published, filed under this runnable's taskType.
        if (residual.size > 0 && dataContainer != null) {
            dataContainer.put(residual, taskType);
        }
    }

    protected long sizeOfDocumentPath(String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return 0;
        }
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        // A path that cannot be mapped to a child-documents URI counts as zero bytes.
        Uri uri = StorageAccessUtils.buildChildDocumentsUri(path);
        if (uri == null) {
            return 0;
        }
        ItemQueue itemQueue = new ItemQueue();
        // The start level is the path's own depth offset, so the depth cap is measured against
        // absolute folder depth.
        itemQueue.add(new DocumentNode(uri, FileUtils.getPathDepthOffset(path)));
        long size = 0;
        // Each poll queries one folder; collectUriSize appends its subfolders, giving a
        // breadth-first walk without recursion.
        while (!itemQueue.isEmpty()) {
            DocumentNode node = itemQueue.poll();
            if (node != null && node.uri != null) {
                size += collectUriSize(node.uri, node.level, itemQueue);
            }
        }
        itemQueue.clear();
        return size;
    }

    private long collectUriSize(Uri uri, int level, ItemQueue itemQueue) {
        if (uri == null || itemQueue == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return 0;
        }
        // Column order matters: the loop below reads id, MIME type and size by index 0, 1 and 2.
        String[] array = new String[]{
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE,
                DocumentsContract.Document.COLUMN_SIZE
        };
        ContentResolver contentResolver = AppInfo2.getContext().getContentResolver();
        if (contentResolver == null) {
            return 0;
        }
        Cursor query = null;
        long size = 0;
        try {
            query = contentResolver.query(
                    uri,
                    array,
                    null,
                    null,
                    DocumentsContract.Document.COLUMN_MIME_TYPE
            );
            if (query == null) {
                return 0;
            }
            String documentId;
            String mimeType;
            while (query.moveToNext()) {
                documentId = query.getString(0);
                mimeType = query.getString(1);
                // Folders are queued for a later query rather than descended into here; only
                // non-folder rows add their size.
                if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                    Uri dirUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, documentId);
                    if (dirUri != null) {
                        // Example: a folder at level 7 queues a child at level 8; a folder at
                        // level 8 would make 9, which exceeds the cap and is not queued.
                        int currentLevel = level + 1;
                        if (currentLevel <= MAX_RESIDUAL_SCAN_DEPTH) {
                            itemQueue.add(new DocumentNode(dirUri, currentLevel));
                        }
                    }
                } else {
                    size += query.getLong(2);
                }
            }
        } catch (Throwable th) {
        } finally {
            try {
                if (query != null) {
                    query.close();
                }
            } catch (Throwable th) {
            }
        }
        return size;
    }

    protected long sizeOfFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        if (dataContainer != null) {
            // Tells the container which path is being sized before any existence check.
            dataContainer.operationMethod("setScanPath", path);
        }
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        // A non-empty plain file returns its length directly; a zero-length file falls through
        // and, not being a directory, returns 0.
        if (file.isFile() && file.length() > 0) {
            return file.length();
        }
        long size = 0;
        if (file.isDirectory()) {
            // Iterative breadth-first walk over folders with no depth cap, unlike the document
            // walk.
            LinkedList<File> list = new LinkedList();
            list.add(file);
            while (list.size() > 0) {
                File current = list.getFirst();
                if (current == null) {
                    list.removeFirst();
                    continue;
                }
                // listFiles returns null for unreadable folders; those contribute nothing and are
                // simply removed.
                File[] files = current.listFiles();
                if (files != null && files.length > 0) {
                    int length = files.length;
                    for (int i = 0; i < length; i++) {
                        File child = files[i];
                        if (child.exists()) {
                            if (child.isDirectory()) {
                                list.add(child);
                            } else if (child.isFile()) {
                                size += child.length();
                            }
                        }
                    }
                }

                // The head is removed only after its children are appended, so the queue stays
                // non-empty while work remains.
                list.removeFirst();
            }
        }
        return size;
    }
}
