/*
 * Lists one document-provider directory per task on Android 11 and later. Each file is put into
 * the result container as a FileInfo marked as a document file. Each sub-directory becomes a new
 * task posted on the owning scan task, so a tree is walked by a chain of tasks rather than by a
 * loop. Depth travels in level, which each task increments before listing.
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

public class UriScanTask extends ScanTaskRunnable{
    /**
     * Receives every file found. The protected constructor leaves it null, in which case the first
     * file's put throws and the catch ends that listing.
     */
    protected AbstractDataFactory<?, ?> resultContainer;
    /**
     * Depth of treeUri. For example, a root task given 0 becomes 1 and posts its children with 1.
     * A task given 8 becomes 9 and posts nothing, so the root and eight levels below it are
     * listed.
     */
    protected int level ;
    protected Uri treeUri;

    public UriScanTask(@NonNull AbstractScanTask<?> scanTask, int type,  AbstractDataFactory<?, ?>   resultContainer,Uri treeUri ,int level) {
        super(scanTask, type);
        this.treeUri = treeUri;
        this.resultContainer = resultContainer;
        this.level = level;
    }

    protected UriScanTask(@NonNull AbstractScanTask<?> scanTask, int type, Uri treeUri, int level) {
        this(scanTask, type, null, treeUri, level);
    }

    @Override
    public void execute() {
        if (treeUri == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }

        String[] columns = {
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE
        };

        ContentResolver contentResolver = AppInfo2.getContext().getContentResolver();
        if (contentResolver == null) {
            return;
        }
        Cursor query = null;
        // The increment happens before listing, so each posted child carries one more than its
        // parent received.
        level++;
        try {
            // The MIME type column only sets the order of the rows.
            query = contentResolver.query(treeUri, columns, null, null, DocumentsContract.Document.COLUMN_MIME_TYPE);
            if (query == null) {
                return;
            }
            while (query.moveToNext()) {
                String documentId = query.getString(0);
                String mimeType = query.getString(1);
                if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                    Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, documentId);
                    // sub-directories are scanned as separate tasks, up to a depth of 8
                    if (scanTask != null && childrenUri != null && level <= 8) {
                        scanTask.postRunnable(new UriScanTask(scanTask, taskType, resultContainer,childrenUri,   level));
                    }
                } else {
                    Uri apkUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
                    DocumentFile file = DocumentFile.fromSingleUri(AppInfo2.getContext(), apkUri);
                    if (file != null && file.getUri() != null ) {
                        FileInfo fileInfo = new FileInfo(file.getUri().getPath(), file.lastModified(), file.length());
                        fileInfo.setDocumentFile(true);
                        fileInfo.uri = file.getUri();

                        // Each file is put as soon as it is read, so results arrive piecemeal
                        // across tasks.
                        resultContainer.put(fileInfo,taskType);
                    }
                }
            }
        } catch (Throwable ignore) {
            // An error ends this directory's listing. Files already put and child tasks already
            // posted remain.
            return;
        } finally {
            if (query != null) {
                try {
                    query.close();
                } catch (Throwable ignore) {
                }
            }
        }

    }


}
