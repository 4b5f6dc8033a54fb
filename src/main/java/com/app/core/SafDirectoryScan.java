/*
 * Walks a Storage Access Framework document tree one directory per task. Each execute queries the
 * children of treeUri, hands each subdirectory to the owning scan task as a new SafDirectoryScan,
 * and turns APK and image documents into items put into itemFactory under taskType. Depth is
 * bounded by level, and the walk stops early once scanTask is stopped. Images are skipped when
 * filterPictures is true; GIFs are put pre-selected, other images unselected.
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

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.scan.ApkScan;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.zenretec.library.util.AppInfo2;

public class SafDirectoryScan extends UriScanTask {

    /**
     * SAF 扫描到的文件放入的工厂类
     */
    private AbstractDataFactory<?, ?> itemFactory;

    /**
     * 是否过滤图片
     */
    private final boolean filterPictures;

    /**
     * level is the depth this task was created at; execute raises it by one and passes the raised
     * value on to every child task.
     */
    public SafDirectoryScan(@NonNull AbstractScanTask<?> scanTask, int typeMain, AbstractDataFactory<?, ?> itemFactory, Uri treeUri, int level, boolean filterPictures) {
        super(scanTask, typeMain, treeUri, level);
        this.itemFactory = itemFactory;
        this.filterPictures = filterPictures;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void execute() {
        if (treeUri == null) {
            return;
        }

        String documentIdColumn = DocumentsContract.Document.COLUMN_DOCUMENT_ID;
        String mimeTypeColumn = DocumentsContract.Document.COLUMN_MIME_TYPE;
        String[] projection = new String[]{documentIdColumn, mimeTypeColumn};

        ContentResolver contentResolver = AppInfo2.getContext().getContentResolver();
        if (contentResolver == null) {
            return;
        }
        Cursor documentChild = null;
        // Depth trace: a task created with level 6 raises it to 7 and still schedules its
        // subdirectories. Those children raise it to 8 and schedule none, though they still
        // collect their own files.
        level = level + 1;
        try {
            // The projection fixes column 0 to the document id and column 1 to the MIME type,
            // which the getString calls below rely on; rows are sorted by MIME type.
            documentChild = contentResolver.query(treeUri, projection, null, null, mimeTypeColumn);
            if (documentChild != null) {
                while (documentChild.moveToNext()) {
                    // Stop is checked once per row, so it takes effect between documents; child
                    // tasks already handed to scanTask are not withdrawn here.
                    if (scanTask != null && scanTask.stopped) {
                        break;
                    }

                    String mimeType = documentChild.getString(1);
                    String documentId = documentChild.getString(0);
                    // Branch order matters: directories first, then APKs, then image/gif before
                    // the general image/ prefix, so GIFs are caught by the branch that marks them
                    // selected.
                    if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                        Uri childStereoUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, documentId);
                        // 子目录最多递归到第 7 层
                        if (scanTask != null && childStereoUri != null && level <= 7) {
                            // Subdirectories are not scanned inline; this task finishes its own
                            // directory and leaves the children to scanTask.
                            scanTask.addRunnable(new SafDirectoryScan(scanTask, taskType, itemFactory, childStereoUri, level, filterPictures));
                        }
                    } else if (TextUtils.equals(mimeType, "application/vnd.android.package-archive")) {
                        Uri fileUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
                        DocumentFile file = DocumentFile.fromSingleUri(AppInfo2.getContext(), fileUri);
                        // A document that buildApkDataFromDocument cannot turn into ApkData yields
                        // null and is skipped.
                        ApkData apkData = ApkScan.buildApkDataFromDocument(file);
                        if (apkData == null) {
                            continue;
                        }
                        itemFactory.put(ApkScanTask.toJunkChild(apkData), taskType);
                    } else if(!filterPictures && TextUtils.equals(mimeType, "image/gif")) {
                        Uri fileUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
                        DocumentFile file = DocumentFile.fromSingleUri(AppInfo2.getContext(), fileUri);
                        // A null FileInfo skips the document, as with APKs.
                        FileInfo fileInfo = LocalFileScanTask.fromDocumentFile(file);
                        if (fileInfo == null) {
                            continue;
                        }
                        fileInfo.selected = true;
                        itemFactory.put(fileInfo, taskType);
                    } else if (!filterPictures && mimeType.startsWith("image/")) {
                        Uri fileUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
                        DocumentFile file = DocumentFile.fromSingleUri(AppInfo2.getContext(), fileUri);
                        FileInfo fileInfo = LocalFileScanTask.fromDocumentFile(file);
                        if (fileInfo == null) {
                            continue;
                        }
                        fileInfo.selected = false;
                        itemFactory.put(fileInfo, taskType);
                    }
                }
            }
        } catch (Throwable th) {
            // ignore
        } finally {
            // The cursor is closed on every exit path, including the stop break and exceptions.
            try {
                if (documentChild != null) {
                    documentChild.close();
                }
            } catch (Throwable ignored) {
                // ignore
            }
        }
    }
}
