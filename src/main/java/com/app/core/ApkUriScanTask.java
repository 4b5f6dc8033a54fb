/*
 * Lists one level of a document tree through the ContentResolver, reading only each child's id and
 * MIME type. Directories are queued as new ApkUriScanTask runnables one level deeper.
 * Package-archive documents are parsed by ApkScan and stored in the factory through
 * ApkScanTask.toJunkChild. Unlike the file scanner, this task filters out no APK type codes.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.scan.ApkScan;
import com.zenretec.library.util.AppInfo2;

/**
 * Scan apk files through SAF
 */
public class ApkUriScanTask extends UriScanTask {

    private AbstractDataFactory<?, ?> dataFactory;

    public ApkUriScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType, AbstractDataFactory<?, ?> factory, Uri uri, int level) {
        super(scanTask, taskType, uri, level);
        this.dataFactory = factory;
    }

    @Override
    @RequiresApi(api = 21)
    public void execute() {
        if (treeUri == null) {
            return;
        }

        final String[] procList = {
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE};

        Cursor c = null;
        ContentResolver resolver = AppInfo2.getContext().getContentResolver();
        if (resolver == null) {
            return;
        }
        // The level is raised before the loop, so every child queued from this listing carries the
        // same deeper level. With a starting level of 5, this listing runs at 6 and queues its
        // children. They list at 7 and still queue theirs, and those list at 8 and queue no
        // directories, though they still report APKs.
        level = level + 1;
        try {
            c = resolver.query(treeUri, procList, null, null,
                    DocumentsContract.Document.COLUMN_MIME_TYPE);
            if (c == null) {
                return;
            }

            while (c.moveToNext()) {

                // Checked on every row so a stop request ends the listing early; the finally block
                // still closes the cursor.
                if (scanTask != null && scanTask.stopped) {
                    break;
                }

                final String documentId = c.getString(0);
                final String mimeType = c.getString(1);

                if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                    final Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, documentId);
                    // sub directories are scanned down to depth 7
                    if (scanTask != null && childUri != null && level <= 7) {
                        scanTask.addRunnable(new ApkUriScanTask(scanTask, taskType, dataFactory, childUri, level));
                    }
                } else if ("application/vnd.android.package-archive".equals(mimeType)) {
                    Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
                    DocumentFile file = DocumentFile.fromSingleUri(AppInfo2.getContext(), uri);

                    ApkData data = ApkScan.buildApkDataFromDocument(file);
                    if (null == data) continue;

                    dataFactory.put(ApkScanTask.toJunkChild(data), taskType);
                }
            }


        } catch (Throwable ignore) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }
}
