/*
 * Lists one directory level through the document provider and walks the tree by posting a new task
 * of the same type for each child directory. Each non-directory row becomes a FileInfo flagged as
 * a document file and is put into the shared data container under the task's step code. The depth
 * counter is passed down to each child task so the walk stops after a fixed number of levels.
 * Every task in the walk shares the same scanTask, step code and container.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.zenretec.library.util.AppInfo2;

/**
 * 通过 DocumentsContract 遍历目录树，子目录交给子任务继续扫描（最多 8 层），文件放入数据容器
 */
public class DocumentTreeScanTask2 extends ScanTaskRunnable {
    /**
     * Queried directly for child rows, and also passed as the tree base when building the child
     * URIs below.
     */
    protected Uri rootUri;
    protected AbstractDataFactory<?, ?> dataContainer;
    protected int depth;

    public DocumentTreeScanTask2(@NonNull AbstractScanTask<?> scanTask, int nextStep, AbstractDataFactory<?, ?> container, Uri uri, int depth) {
        super(scanTask, nextStep);
        this.rootUri = uri;
        this.dataContainer = container;
        this.depth = depth;
    }

    @Override
    public void execute() {
        // Does nothing below API level 30 (Android R) or when no URI was given.
        if (rootUri == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        final String[] columns = {
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE
        };
        ContentResolver contentResolver = AppInfo2.getContext().getContentResolver();
        if (contentResolver == null) {
            return;
        }
        Cursor cursor = null;
        try {
            // The depth is raised before the check below, so a task created with depth d posts
            // children only when d + 1 <= 8. Starting from 0, tasks run at depths 0 through 8, and
            // the task at depth 8 posts none.
            depth = depth + 1;
            // Rows come back ordered by the MIME type column; column indexes 0 and 1 below follow
            // the order of the projection array.
            cursor = contentResolver.query(rootUri, columns, null, null, "mime_type");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                final String docId = cursor.getString(0);
                final String mime_type = cursor.getString(1);
                if (TextUtils.equals(mime_type, DocumentsContract.Document.MIME_TYPE_DIR)) {
                    Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri,
                            docId);
                    if (scanTask != null && childUri != null && depth <= 8) {
                        DocumentTreeScanTask2 task = new DocumentTreeScanTask2(scanTask,
                                taskType, dataContainer, childUri, depth);
                        scanTask.postRunnable(task);
                    }
                } else {
                    Uri childUri = DocumentsContract.buildDocumentUriUsingTree(rootUri,
                            docId);
                    // Each file is wrapped as a single-document DocumentFile to read its size and
                    // modification time; rows that cannot be wrapped are skipped.
                    DocumentFile file = DocumentFile.fromSingleUri(AppInfo2.getContext(), childUri);
                    if (file == null || file.getUri() == null) {
                        continue;
                    }
                    // The stored path is the path component of the document URI, not a file-system
                    // path; the URI itself is kept in info.uri.
                    FileInfo info = new FileInfo(file.getUri().getPath(), file.lastModified(), file.length());
                    info.setDocumentFile(true);
                    info.uri = file.getUri();
                    dataContainer.put(info, taskType);
                }
            }
        } catch (Throwable e) {
        } finally {
            // Any exception during the query or the iteration ends this level silently; the cursor
            // is still closed here.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e) {
                // ignore it
            }
        }
    }
}
