/*
 * Scans a local directory for image files as a DirScanTask and sends each non-empty image to the
 * data factory, with a preselection flag chosen from ImageFileUtils.getMediaType. Subdirectories
 * are re-posted to the owning scan task as new tasks of this class, and trees reached by URI are
 * handed off to DocumentTreeScanTask with a filter flag worked out from the path. The static
 * converters fromFile and fromDocumentFile build FileInfo records and are shared with the document
 * tree task.
 */
package com.app.core;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.utils.FileUtils;

import java.io.File;

/**
 * 图片递归扫描
 */
public class LocalFileScanTask extends DirScanTask {

    /**
     * Worked out once per directory from isScanPath; when true, collectFile adds nothing.
     */
    private final boolean filterDir;

    private final AbstractDataFactory<?, ?> dataFactory;

    public LocalFileScanTask(@NonNull AbstractScanTask<?> task, int kind,
                             AbstractDataFactory<?, ?> dataFactory, String path, int depth) {
        super(task, kind, path, depth);
        filterDir = ImageFileUtils.isScanPath(path);
        this.dataFactory = dataFactory;
    }

    /**
     * The record's path is the URI path, not a filesystem path; the URI and the document-file flag
     * are kept so later code can reach the document through SAF. Returns null when the document or
     * its URI is missing or its length is 0.
     */
    public static FileInfo fromDocumentFile(DocumentFile docFile) {
        if (docFile != null && docFile.getUri() != null) {

            long length = docFile.length();
            if (length > 0) {

                String path = docFile.getUri().getPath();
                FileInfo r = new FileInfo(path, docFile.lastModified(), length);
                r.uri = docFile.getUri();
                r.setDocumentFile(true);
                return r;

            }

        }

        return null;
    }

    /**
     * Filesystem counterpart with an absolute path and no URI; File.length() gives 0 for missing
     * files, so missing or empty files yield null.
     */
    public static FileInfo fromFile(File file) {
        if (file != null) {

            long length = file.length();
            if (length > 0) {

                String path = file.getAbsolutePath();
                return new FileInfo(path, file.lastModified(), length);

            }

        }

        return null;
    }

    @Override
    protected void scanFile(@NonNull File f) {
        // Type 1 is recorded selected, type 2 unselected, and any other type is ignored.
        int type = ImageFileUtils.getMediaType(f.getName());
        switch (type) {
            case 1: {
                FileInfo p = fromFile(f);
                if (p != null) {
                    p.selected = true;
                    dataFactory.put(p, taskType);
                }
                break;
            }
            case 2: {
                FileInfo p = fromFile(f);
                if (p != null) {
                    p.selected = false;
                    dataFactory.put(p, taskType);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void collectFile(@NonNull File f) {
        // Each collected file becomes an enabled FileEntry unless this directory was flagged by
        // isScanPath.
        if (dataFactory != null && f != null && !filterDir) {
            dataFactory.put(new FileEntry(f).setEnabled(true), taskType);
        }
    }

    @Override
    protected void scanDirectory(@NonNull String absPath, int depth) {
        AbstractScanTask<?> task = scanTask;
        if (task != null) {
            // The depth passes through unchanged, and the new task works out filterDir again for
            // its own path.
            task.postRunnable(new LocalFileScanTask(task, taskType,
                    dataFactory, absPath, depth));
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void scanTree(Uri rootUri, String absPath) {

        // Needs a running scan task, a root URI and a non-empty path; otherwise no tree task is
        // posted.
        if (scanTask != null && rootUri != null && !TextUtils.isEmpty(absPath)) {

            AbstractScanTask<?> task = scanTask;
            // The starting level is the path depth from FileUtils.getPathDepth. The filter is true
            // for scan or cleanable paths, and in that case the tree task does nothing.
            DocumentTreeScanTask dirTask = new DocumentTreeScanTask(
                    task, taskType,
                    dataFactory, rootUri,
                    FileUtils.getPathDepth(absPath),
                    (ImageFileUtils.isScanPath(absPath) || ImageFileUtils.isCleanable(absPath)));

            task.postRunnable(dirTask);

        }
    }
}
