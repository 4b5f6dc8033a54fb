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
import com.melrevik.libclean.core.base.BaseDataFactory;
import com.melrevik.libclean.tencent.model.PicInfo;
import com.zenretec.library.util.ContextHelper;

/**
 * SAF文档扫描（Android 5.0+）
 */
public class DocumentTreeScanTask extends UriScanTask {

    private final BaseDataFactory<?, ?> factory;

    private final boolean filter;

    public DocumentTreeScanTask(@NonNull AbstractScanTask<?> task, int kind,
                                BaseDataFactory<?, ?> factory,
                                Uri rootUri, int depth, boolean filter) {

        super(task, kind, rootUri, depth);
        this.factory = factory;
        this.filter = filter;

    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void execute() {

        if (rootUri != null && !filter) {

            String[] projection = new String[]{
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_MIME_TYPE,
            };

            Cursor documentCursor = null;
            ContentResolver resolver = ContextHelper.getContext().getContentResolver();
            if (resolver == null) {
                return;

            }

            depth++;

            try {

                documentCursor = resolver.query(rootUri, projection, null, null,
                        DocumentsContract.Document.COLUMN_MIME_TYPE);
                if (documentCursor != null) {

                    while (documentCursor.moveToNext()) {

                        if (scanTask != null && scanTask.cancelled) {
                            break;

                        }

                        String id = documentCursor.getString(0);
                        String mimeType = documentCursor.getString(1);

                        if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                            // Is a directory.

                            Uri uri = DocumentsContract.buildChildDocumentsUriUsingTree(
                                    rootUri, id);

                            AbstractScanTask<?> task = scanTask;
                            if (task != null && uri != null
                                    && depth <= 7) {

                                DocumentTreeScanTask subDirTask = new DocumentTreeScanTask(
                                        task, taskType,
                                        factory, uri,
                                        depth, filter);

                                task.postRunnable(subDirTask);

                            }

                            continue;

                        }

                        if (TextUtils.equals(mimeType, "image/gif")) {

                            Uri uri = DocumentsContract.buildDocumentUriUsingTree(
                                    rootUri, id);

                            PicInfo f = LocalFileScanTask.fromDocumentFile(
                                    DocumentFile.fromSingleUri(ContextHelper.getContext(), uri));
                            if (f != null) {
                                f.selected = true;
                                factory.put(f, taskType);
                            }

                        } else if (mimeType.startsWith("image/")) {

                            Uri uri = DocumentsContract.buildDocumentUriUsingTree(
                                    rootUri, id);

                            PicInfo f = LocalFileScanTask.fromDocumentFile(
                                    DocumentFile.fromSingleUri(ContextHelper.getContext(), uri));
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
