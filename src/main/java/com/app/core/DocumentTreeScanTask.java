/*
 * Walks a Storage Access Framework document tree one directory level per task, querying the
 * children of treeUri through the content resolver. Each child directory becomes a new task of
 * this class, posted back to the owning scan task with the next level, so the walk goes through
 * the task queue rather than by direct recursion, and it stops at a depth cap. GIF images are
 * turned into FileInfo records by LocalFileScanTask.fromDocumentFile and handed to the data
 * factory marked selected; other images are handed over unselected. When filter is true the task
 * does nothing.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.zenretec.library.util.AppInfo2;

/**
 * SAF文档扫描（Android 5.0+）
 */
public class DocumentTreeScanTask extends UriScanTask {

    /**
     * Receives every FileInfo built from an image document, and is passed unchanged to each child
     * task.
     */
    private final AbstractDataFactory<?, ?> factory;

    /**
     * When true, execute skips the whole tree; the flag is copied into each child task.
     */
    private final boolean filter;

    public DocumentTreeScanTask(@NonNull AbstractScanTask<?> task, int kind,
                                AbstractDataFactory<?, ?> factory,
                                Uri treeUri, int level, boolean filter) {

        super(task, kind, treeUri, level);
        this.factory = factory;
        this.filter = filter;

    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void execute() {

        // Without a tree URI, or with filtering on, nothing is queried and no child tasks are
        // posted.
        if (treeUri != null && !filter) {

            // Only the id and MIME type are read: the id builds child URIs and the MIME type
            // decides between directory and image. The getString(0) and getString(1) calls below
            // depend on this column order.
            String[] projection = new String[]{
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_MIME_TYPE,
            };

            Cursor documentCursor = null;
            ContentResolver resolver = AppInfo2.getContext().getContentResolver();
            if (resolver == null) {
                return;

            }

            // Raised before any child is built, so each child starts one level deeper. For
            // example, a task built with level 6 becomes 7 and still posts subdirectories (7 <=
            // 7); those children reach 8 and post none.
            level++;

            try {

                // Rows come back ordered by the MIME type column.
                documentCursor = resolver.query(treeUri, projection, null, null,
                        DocumentsContract.Document.COLUMN_MIME_TYPE);
                if (documentCursor != null) {

                    while (documentCursor.moveToNext()) {

                        // Checked on every row, so a stop request ends this walk between rows;
                        // child tasks already posted are not recalled here.
                        if (scanTask != null && scanTask.stopped) {
                            break;

                        }

                        String id = documentCursor.getString(0);
                        String mimeType = documentCursor.getString(1);

                        // Directories never reach the factory; they only spawn a child task, then
                        // the loop moves to the next row.
                        if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                            // Is a directory.

                            Uri uri = DocumentsContract.buildChildDocumentsUriUsingTree(
                                    treeUri, id);

                            AbstractScanTask<?> task = scanTask;
                            // Depth cap: no child tasks are posted once this task's level is above
                            // 7.
                            if (task != null && uri != null
                                    && level <= 7) {

                                DocumentTreeScanTask subDirTask = new DocumentTreeScanTask(
                                        task, taskType,
                                        factory, uri,
                                        level, filter);

                                task.postRunnable(subDirTask);

                            }

                            continue;

                        }

                        // GIFs are the only images preselected for removal.
                        if (TextUtils.equals(mimeType, "image/gif")) {

                            Uri uri = DocumentsContract.buildDocumentUriUsingTree(
                                    treeUri, id);

                            // fromDocumentFile returns null when the URI is missing or the length
                            // is 0, so empty documents are dropped.
                            FileInfo f = LocalFileScanTask.fromDocumentFile(
                                    DocumentFile.fromSingleUri(AppInfo2.getContext(), uri));
                            if (f != null) {
                                f.selected = true;
                                factory.put(f, taskType);
                            }

                        } else if (mimeType.startsWith("image/")) {

                            // Any other image subtype is recorded but left unselected.
                            Uri uri = DocumentsContract.buildDocumentUriUsingTree(
                                    treeUri, id);

                            FileInfo f = LocalFileScanTask.fromDocumentFile(
                                    DocumentFile.fromSingleUri(AppInfo2.getContext(), uri));
                            if (f != null) {
                                f.selected = false;
                                factory.put(f, taskType);
                            }

                        }

                    }

                }

            } catch (Throwable t) {
                // Ignored.
            } finally {
                // The cursor is closed in finally whether the loop ends, breaks or throws; errors
                // from close are ignored.
                if (documentCursor != null) {
                    try {
                        documentCursor.close();
                    } catch (Throwable t) {
                        // Ignored.
                    }
                }
            }

        }
    }
}
