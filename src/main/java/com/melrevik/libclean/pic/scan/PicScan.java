/*
 * Scans shared storage for picture files and reports progress and results to a
 * ScanProcessListener. startScan loads keyword and ignore lists, then scanExternalStorage seeds a
 * file queue and a document-URI queue from the top two directory levels and starts four workers
 * that drain both queues. Files with no extension and files with a recognised media type are
 * collected into two lists. When all four workers call back, those lists are split into batches on
 * the thread pool. Each result is added to picFile. reportScanResult sends 2001 once the batches,
 * the similar-picture scan and the four helper scanners have all finished, and 2002 before that.
 */
package com.melrevik.libclean.pic.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ListGroupItem;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.scan.Scan;
import com.melrevik.libclean.tencent.scan.ScanProcessListener;
import com.melrevik.libclean.utils.AppInfoUtils;
import com.melrevik.libclean.utils.FileUtils;
import com.melrevik.libclean.utils.StorageAccessUtils;
import com.app.core.DocumentNode;
import com.app.core.FileQueue;
import com.app.core.FuzzyImagesScanner;
import com.app.core.ImageFileUtils;
import com.app.core.ItemQueue;
import com.app.core.LocalFileScanTask;
import com.app.core.ThreadUtils;
import com.zenretec.library.util.AppInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs several scans at once; the boolean flag arrays and the synchronized methods decide when
 * each phase is over.
 */
public class PicScan implements Scan {

    /**
     * Created in the constructor; each worker thread calls it with its own index when its queues
     * run dry.
     */
    private ScanEndListener scanEndListener;

    /**
     * Public throttle interval for progress callbacks; notifyProgress uses the same 20 ms figure.
     */
    public static final int UPDATE_INTERVAL_MS = 20;

    /**
     * Number of queue-draining workers, and the number of name batches when that list is split.
     */
    public static final int TASK_COUNT = 4;

    private static final int THREAD_COUNT = TASK_COUNT;

    private ScanProcessListener listener;

    /**
     * Runs against the database from ClearDbManager; the single argument is the decrypted value of
     * encryptedParam.
     */
    private String querySql = "select * from pic_table where garbage_type != ?";
    /**
     * Decrypted with the solid key in querySecureFilePaths; while it is empty, that method returns
     * null and no filter keywords are loaded.
     */
    private String encryptedParam = "";
    private long minScanTime = 0L;

    /**
     * One slot per worker thread; dispatchBatchesIfReady only proceeds once every slot is true.
     */
    private boolean[] scanEndFlags = new boolean[THREAD_COUNT];
    
    private PicJunkFileType picFile;

    private SimilarPicJunkType similarFile;

    /**
     * Name-matched lists shorter than this run as one batch; longer ones are split THREAD_COUNT
     * ways.
     */
    public static final int SMALL_SPLIT_THRESHOLD = 300;

    /**
     * Path-matched lists shorter than this run as one batch; longer ones are split into
     * SPLIT_PARTS pieces.
     */
    private static final int SPLIT_THRESHOLD = 10000;
    private static final int SPLIT_PARTS = 2;

    /**
     * Guards fileInfos and the count and size totals on picFile, which several pool threads update
     * at once.
     */
    private final Object resultLock = new Object();
    
    /**
     * Directories waiting to be listed; workers poll it and scanDirectory pushes subdirectories
     * back in.
     */
    private final FileQueue fileQueue;
    
    /**
     * Files whose names have no extension, filled during the walk and handed to runNameBatch.
     */
    private final ArrayList<File> nameMatchedFiles = new ArrayList<>();
    
    /**
     * Files whose extension gives media kind 1 or 2, filled during the walk and handed to
     * runPathBatch.
     */
    private final ArrayList<File> pathMatchedFiles = new ArrayList<>();
    
    /**
     * Completion slots for the name and path batches; tryFinishImageScan needs every slot in both
     * arrays set.
     */
    private boolean[] nameTaskDone = new boolean[THREAD_COUNT];
    private boolean[] pathTaskDone = new boolean[SPLIT_PARTS];

    /**
     * Document-tree URIs under Android/data or obb, walked through the ContentResolver on API 30
     * and above.
     */
    private final ItemQueue uriQueue;

    /**
     * Every picture found, in order of discovery; classifyByAge groups it into picFile at the end.
     */
    private List<FileInfo> fileInfos;
    
    /**
     * MediaStore image paths; path batches skip any file whose absolute path is listed here.
     */
    private final ArrayList<String> ignoredPaths;
    
    /**
     * Paths from the secure database; path batches keep only files whose path contains one of
     * these, ignoring case.
     */
    private final ArrayList<String> filterKeywords;
    
    private SinglePathPicScanner wxPicScanner;
    
    private SinglePathPicScanner screenShotScanner;
    
    private SinglePathPicScanner compressScanner;
    
    private FuzzyImagesScanner fuzzyScanner;
    
    /**
     * Time of the last progress callback; the object is also the lock that throttles
     * notifyProgress.
     */
    private final AtomicLong lastUpdateTime;
    
    /**
     * Set by the similar-picture callback; reportScanResult needs it before it can send 2001.
     */
    private boolean similarDone;
    
    /**
     * Set once every name and path batch is done; reportScanResult needs it before it can send
     * 2001.
     */
    private boolean imageDone;
    
    /**
     * Returns false for a null or empty array, so a phase with no slots never counts as complete.
     */
    private boolean allFlagsSet(boolean[] flags) {
        if (flags == null || flags.length <= 0) {
            return false;
        }
        for (boolean done : flags) {
            if (!done) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Adds one similar group to similarFile and raises its file count and current size by that
     * group's totals.
     */
    private void addSimilarPic(SimilarPicBO similarPicBO) {
        if (similarPicBO != null) {
            similarFile.addSimilarGroup(similarPicBO);
            similarFile.fileCount += similarPicBO.getSamePicsSize();
            similarFile.setCurrentSize(similarFile.getCurrentSize() + similarPicBO.getSimilarPicSize());
        }
    }

    /**
     * Synchronized so that only one batch thread can see every slot set and run the finish steps.
     * The flags are reset first, so a later call cannot finish the scan a second time.
     */
    private synchronized void tryFinishImageScan() {
        if (allFlagsSet(this.nameTaskDone) && allFlagsSet(this.pathTaskDone)) {
            Arrays.fill(this.nameTaskDone, false);
            Arrays.fill(this.pathTaskDone, false);
            this.imageDone = true;
            // Both lists are only read by path batches, and all of those have ended by this point.
            this.ignoredPaths.clear();
            this.filterKeywords.clear();
            // Grouping runs over the full result list, which no thread adds to once every batch
            // has ended.
            classifyByAge(fileInfos, picFile);
            if (this.picFile != null) {
                this.picFile.setScanFinished(true);
            }
            reportScanResult();
        }
    }

    /**
     * Returns null for a null or zero-length file, so empty files never count toward picFile
     * totals.
     */
    private FileInfo createFileInfo(File file) {
        if (file != null) {
            long fileSize = file.length();
            if (fileSize > 0L) {
                return new FileInfo(file.getAbsolutePath(), file.lastModified(), fileSize);
            }
        }
        return null;
    }

    /**
     * Throttles listener.update to at most one call per 20 ms over all threads. The check and the
     * timestamp update share one lock, so two threads cannot both pass the same window.
     */
    private void notifyProgress() {
        synchronized (this.lastUpdateTime) {
            if (System.currentTimeMillis() - this.lastUpdateTime.get() > 20L) {
                if (this.listener != null) {
                    this.listener.update();
                }
                this.lastUpdateTime.set(System.currentTimeMillis());
            }
        }
    }

    /**
     * Like createFileInfo, but takes the path from the URI, marks the entry as a document file and
     * keeps the URI so it can be accessed later.
     */
    private FileInfo createDocumentFileInfo(DocumentFile documentFile) {
        if (documentFile != null && documentFile.getUri() != null) {
            long fileSize = documentFile.length();
            if (fileSize > 0L) {
                FileInfo fileInfo = new FileInfo(documentFile.getUri().getPath(), documentFile.lastModified(), fileSize);
                fileInfo.setDocumentFile(true);
                fileInfo.uri = documentFile.getUri();
                return fileInfo;
            }
        }
        return null;
    }

    /**
     * Sorts a file into one of two pending lists. A name with no extension goes to
     * nameMatchedFiles, and the method returns so that the file is never also checked by
     * extension.
     */
    private void classifyFile(File file) {
        if (file != null) {
            if (ImageFileUtils.hasNoExtension(file.getName())) {
                synchronized (this.nameMatchedFiles) {
                    this.nameMatchedFiles.add(file);
                    return;
                }
            }
            // Only kinds 1 and 2 are kept; any other result drops the file.
            int mediaType = ImageFileUtils.getMediaType(file.getAbsolutePath());
            if (mediaType == 1 || mediaType == 2) {
                synchronized (this.pathMatchedFiles) {
                    this.pathMatchedFiles.add(file);
                }
            }
        }
    }

    /**
     * Handles a DocumentFile in one step: if its name gives kind 1 or 2, it goes straight into the
     * results with no batch. Kind 1 is preselected.
     */
    private void classifyDocumentFile(DocumentFile documentFile) {
        if (documentFile != null) {
            int mediaType = ImageFileUtils.getMediaType(documentFile.getName());
            if (mediaType == 1 || mediaType == 2) {
                synchronized (this.pathMatchedFiles) {
                    FileInfo fileInfo = createDocumentFileInfo(documentFile);
                    if (fileInfo != null) {
                        fileInfo.selected = mediaType == 1;
                        addScannedFile(fileInfo);
                        notifyProgress();
                    }
                }
            }
        }
    }

    /**
     * Collects every non-empty DATA path from MediaStore images, newest first. Any failure ends
     * the query quietly and returns the paths read so far, which may be none.
     */
    private ArrayList<String> queryMediaPaths(Context context) {
        ArrayList<String> mediaPaths = new ArrayList<>();
        Cursor cursor = null;
        String[] projection = new String[]{MediaStore.MediaColumns.DATA};
        String sortOrder = "date_modified desc";
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                        do {
                            String filePath = cursor.getString(columnIndex);
                            if (!TextUtils.isEmpty(filePath)) {
                                mediaPaths.add(filePath);
                            }
                        } while (cursor.moveToNext());
                    }
        } catch (Throwable ignored) {
        } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable ignored) {
                        }
                    }
        }
        return mediaPaths;
    }

    /**
     * Case-insensitive substring test against filterKeywords. It returns false when the file or
     * its path is empty, or when the keyword list is empty. With no keywords, runPathBatch
     * therefore keeps no files.
     */
    private boolean matchesFilterKeyword(File file) {
        if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
            synchronized (this.filterKeywords) {
                if (this.filterKeywords.size() > 0) {
                    for (String keyword : this.filterKeywords) {
                        if (!TextUtils.isEmpty(keyword) && file.getAbsolutePath().toLowerCase().contains(keyword.toLowerCase())) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when there is no key or encryptedParam is empty. Otherwise it returns the
     * decrypted encrypted_file_path values of the matching rows, which is an empty list if the
     * query fails.
     */
    private ArrayList<String> querySecureFilePaths() {
        byte[] key = SecurityAppInfo.getSolidKey(AppInfo2.getContext());
        if (key != null && !TextUtils.isEmpty(encryptedParam)) {
            String decryptedParam = AppInfoUtils.decrypt(encryptedParam, new String(key));
            if (TextUtils.isEmpty(decryptedParam)) {
                // A failed decryption becomes an empty argument rather than null, so the query
                // still binds one value.
                decryptedParam = "";
            }
            decryptedParam = decryptedParam.trim();
            ArrayList<String> paths = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = new ClearDbManager().getDatabase();
                cursor = db.rawQuery(this.querySql, new String[]{decryptedParam});
                        while (cursor != null && cursor.moveToNext()) {
                            String encryptedPath = cursor.getString(cursor.getColumnIndex("encrypted_file_path"));
                            String path = ClearDbManager.decrypt(encryptedPath);
                            if (!TextUtils.isEmpty(path)) {
                                paths.add(path);
                            }
                        }
            } catch (Throwable ignored) {
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Throwable ignored) {
                }
                try {
                    // Cursor and database are each closed inside their own try, so a failure in
                    // one does not stop the other.
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                } catch (Throwable e) {
                }
            }
            return paths;
        }
        return null;
    }

    /**
     * Second-level entries covered by the screenshot or wx scanners are skipped, so those folders
     * are not also walked here.
     */
    private boolean isInExcludedDir(String path) {
        return this.screenShotScanner.containsPath(path) || this.wxPicScanner.containsPath(path);
    }

    /**
     * Called from each worker as it finishes. An index outside 0..3 sets no flag but still
     * triggers the readiness check.
     */
    private void markScanEnded(int index) {
        if (index < THREAD_COUNT && index >= 0) {
            this.scanEndFlags[index] = true;
        }
        dispatchBatchesIfReady();
    }

    /**
     * Registers the callback before startScan, so that no update or finish event can arrive before
     * it is in place.
     */
    private void startSimilarScan() {
        JunkSimilarPicManage.getInstance().registerCallback(new JunkSimilarPicManage.Callback() {
            @Override
            public void onFinish() {
                PicScan.this.similarDone = true;
                if (PicScan.this.similarFile != null) {
                    PicScan.this.similarFile.setScanFinished(true);
                }
                reportScanResult();
            }

            @Override
            public void onUpdate(List<SimilarPicBO> similarPicBOS, SimilarPicBO similarPicBO) {
                if (PicScan.this.similarFile == null) {
                    return;
                }
                // On the first update the list is still empty, so the whole set passed in is
                // added; after that, only the new group is added, to avoid double counting.
                if (PicScan.this.similarFile.getSimilarPics().isEmpty()) {
                    if (similarPicBOS != null) {
                        for (SimilarPicBO group : similarPicBOS) {
                            PicScan.this.addSimilarPic(group);
                        }
                    }
                } else {
                    PicScan.this.addSimilarPic(similarPicBO);
                }
                PicScan.this.notifyProgress();
            }
        });
        JunkSimilarPicManage.getInstance().startScan();
    }

    /**
     * With fewer than 10000 files, slot 1 is preset to done and one batch runs as slot 0.
     * Otherwise the list is split in two: for 10001 files, part is 5000, so the batches cover
     * 0..5000 and 5000..10001.
     */
    private void dispatchPathScan() {
        int size = this.pathMatchedFiles.size();
        int start;
        int task;
        if (size < SPLIT_THRESHOLD) {
            // A single batch; the other slots count as already done.
            for (task = 0; task < this.pathTaskDone.length; task++) {
                this.pathTaskDone[task] = task != 0;
            }
            ArrayList<File> all = new ArrayList<>(this.pathMatchedFiles);
            runPathBatch(all, 0);
        } else {
            int part = size / SPLIT_PARTS;
            for (task = 0; task < SPLIT_PARTS; task++) {
                start = task * part;
                int end = (task + 1) * part;
                if (task == SPLIT_PARTS - 1) {
                    end = size;
                }
                // Each batch gets its own copy, because pathMatchedFiles is cleared right after
                // dispatch while the batches may still be running.
                ArrayList<File> batch = new ArrayList<>(this.pathMatchedFiles.subList(start, end));
                runPathBatch(batch, task);
            }
        }
        this.pathMatchedFiles.clear();
    }

    /**
     * Below 300 files, slots 1 to 3 are preset to done and one batch runs as slot 0. Otherwise the
     * list is split in four, and the last batch takes the remainder: 1003 files give part 250, so
     * the batches are 0..250, 250..500, 500..750 and 750..1003.
     */
    private void dispatchNameScan() {
        int size = this.nameMatchedFiles.size();
        int start;
        int task;
        if (size < SMALL_SPLIT_THRESHOLD) {
            // A single batch; the other slots count as already done.
            for (task = 0; task < this.nameTaskDone.length; task++) {
                this.nameTaskDone[task] = task != 0;
            }
            ArrayList<File> all = new ArrayList<>(this.nameMatchedFiles);
            runNameBatch(all, 0);
        } else {
            int part = size / THREAD_COUNT;
            for (task = 0; task < THREAD_COUNT; task++) {
                start = task * part;
                int end = (task + 1) * part;
                if (task == THREAD_COUNT - 1) {
                    end = size;
                }
                ArrayList<File> batch = new ArrayList<>(this.nameMatchedFiles.subList(start, end));
                runNameBatch(batch, task);
            }
        }
        this.nameMatchedFiles.clear();
    }

    /**
     * Marks a name batch as done, ignoring an out-of-range index, then checks whether the whole
     * image phase can finish.
     */
    private void onNameBatchDone(int index) {
        if (index < this.nameTaskDone.length && index >= 0) {
            this.nameTaskDone[index] = true;
        }
        tryFinishImageScan();
    }

    /**
     * Marks a path batch as done, ignoring an out-of-range index, then checks whether the whole
     * image phase can finish.
     */
    private void onPathBatchDone(int index) {
        if (index < this.pathTaskDone.length && index >= 0) {
            this.pathTaskDone[index] = true;
        }
        tryFinishImageScan();
    }

    /**
     * Called by every finishing part: image batches, the similar scan and each helper scanner.
     * Each call sends 2002 until all six parts report finished, then 2001.
     */
    private synchronized void reportScanResult() {
        if (this.imageDone && this.wxPicScanner.isIdle() && this.screenShotScanner.isIdle()
                && this.compressScanner.isIdle() && this.similarDone && this.fuzzyScanner.isIdle()) {
            if (this.listener != null) {
                this.listener.updateEnd(2001);
            }
        } else if (this.listener != null) {
            this.listener.updateEnd(2002);
        }
    }

    /**
     * Walks the storage root two levels deep: top-level files are classified directly and
     * second-level entries are queued. If nothing was queued and all four helper scanners have
     * nothing to scan, 2001 is sent at once and no worker starts.
     */
    private void scanExternalStorage() {
        boolean queuesEmpty;
        String externalStoragePath;
        int i;
        this.fileQueue.clear();
        this.uriQueue.clear();
        externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!TextUtils.isEmpty(externalStoragePath)) {
            File externalRoot = new File(externalStoragePath);
            File[] firstLevel = externalRoot.listFiles();
            if (firstLevel != null && firstLevel.length > 0) {
                // The try is around each entry, so a failure on one folder does not stop the walk
                // over the rest.
                for (File child : firstLevel) {
                    try {
                        if (child != null) {
                            if (!child.isDirectory()) {
                                if (!ImageFileUtils.isCleanable(child.getAbsolutePath())) {
                                    this.classifyFile(child);
                                }
                            } else {
                                File[] secondLevel = child.listFiles();
                                if (secondLevel != null && secondLevel.length > 0) {
                                    for (File childItem : secondLevel) {
                                        if (childItem != null && !this.isInExcludedDir(childItem.getAbsolutePath())) {
                                            // On API 30 and above, Android/data and obb paths are
                                            // only reached as document URIs, and only if that
                                            // access has been granted; otherwise they are skipped.
                                            if (Build.VERSION.SDK_INT >= 30 && StorageAccessUtils.containsAndroidDataOrObbPath(childItem.getAbsolutePath())) {
                                                if (StorageAccessUtils.hasAndroidDataPermission()) {
                                                    Uri androidDataUri = StorageAccessUtils.buildChildDocumentsUri(childItem.getAbsolutePath());
                                                    if (androidDataUri != null) {
                                                        this.uriQueue.add(new DocumentNode(androidDataUri, FileUtils.getPathDepth(childItem.getAbsolutePath())));
                                                    }
                                                }
                                            } else if (!ImageFileUtils.isCleanable(childItem.getAbsolutePath())) {
                                                this.fileQueue.add(childItem);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        }

        // Checks only the two queues and the helper scanners; files already classified at the top
        // level do not count.
        queuesEmpty = this.fileQueue.isEmpty() && this.uriQueue.isEmpty();
        if (queuesEmpty && this.wxPicScanner.hasNoPaths() && this.screenShotScanner.hasNoPaths()
            && this.compressScanner.hasNoPaths() && this.fuzzyScanner.hasNoImages()) {
            if (this.listener != null) {
                this.listener.updateEnd(2001);
            }
        } else {
            // Four workers share both queues. Each drains files first, then URIs, and reports its
            // index once it sees both queues empty. The batch phase starts only after all four
            // have reported.
            for(i = 0; i < 4; ++i) {
                final int threadIndex = i;
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        while (!PicScan.this.fileQueue.isEmpty()) {
                            File item = PicScan.this.fileQueue.poll();
                            if (item != null && item.exists()) {
                                PicScan.this.scanDirectory(item);
                            }
                        }

                        // A URI node may push child nodes back into uriQueue through
                        // scanDocumentTree, so this loop keeps going until no worker has added
                        // more.
                        while (!PicScan.this.uriQueue.isEmpty()) {
                            DocumentNode node = PicScan.this.uriQueue.poll();
                            if (Build.VERSION.SDK_INT >= 30 && node != null) {
                                Uri nodeUri = node.uri;
                                if (nodeUri != null) {
                                    PicScan.this.scanDocumentTree(nodeUri, node.level);
                                }
                            }
                        }

                        if (PicScan.this.scanEndListener != null) {
                            PicScan.this.scanEndListener.scanEnd(threadIndex);
                        }

                    }
                });
            }

            // The helper scanners run alongside the workers and report through the shared child
            // listener set up in the constructor.
            this.wxPicScanner.startScan();
            this.screenShotScanner.startScan();
            this.compressScanner.startScan();
            this.fuzzyScanner.startScan();
        }

    }

    @RequiresApi(
        api = 21
    )
    private void scanDocumentTree(Uri treeUri, int level) {
        if (treeUri != null) {
            ContentResolver resolver = AppInfo2.getContext().getContentResolver();
            if (resolver != null) {
                String[] columns = new String[]{"document_id", "mime_type"};
                Cursor cursor = null;
                int nextLevel = level + 1;
                try {
                    Uri childUri;
                    // Sorting by mime_type makes each listing order stable; the code does not
                    // depend on that order.
                    cursor = resolver.query(treeUri, columns, null, null, "mime_type");
                    if (cursor != null) {
                        while(cursor.moveToNext()) {
                            String documentId = cursor.getString(0);
                            String mimeType = cursor.getString(1);
                            if (TextUtils.equals(mimeType, "vnd.android.document/directory")) {
                                childUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, documentId);
                                // The limit of 7 stops the walk from going endlessly deep. A
                                // folder at level 6 queues children at 7, but those at level 7
                                // queue none.
                                if (childUri != null && nextLevel <= 7) {
                                    this.uriQueue.add(new DocumentNode(childUri, nextLevel));
                                }
                            }
                            else if (TextUtils.equals(mimeType, "image/gif")) {
                                childUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
                                FileInfo fileInfo = LocalFileScanTask.fromDocumentFile(DocumentFile.fromSingleUri(AppInfo2.getContext(), childUri));
                                if (fileInfo != null) {
                                    fileInfo.selected = true;
                                    this.addScannedFile(fileInfo);
                                    this.notifyProgress();
                                }
                            }
                            else if (mimeType.startsWith("image/")) {
                                childUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
                                FileInfo fileInfo = LocalFileScanTask.fromDocumentFile(DocumentFile.fromSingleUri(AppInfo2.getContext(), childUri));
                                if (fileInfo != null) {
                                    fileInfo.selected = false;
                                    this.addScannedFile(fileInfo);
                                    this.notifyProgress();
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable ignored) {
                        }
                    }

                }

            }
        }
    }

    /**
     * Classifies a lone file. For a directory, it classifies each child file and queues each
     * subdirectory that isCleanable does not exclude, so the workers take the walk one level
     * deeper each time.
     */
    private void scanDirectory(File startDir) {
        if (startDir != null) {
            if (startDir.isFile()) {
                this.classifyFile(startDir);
            } else {
                File[] files = startDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file != null) {
                            if (!file.isDirectory()) {
                                this.classifyFile(file);
                            } else if (!ImageFileUtils.isCleanable(file.getAbsolutePath())) {
                                synchronized (this.fileQueue) {
                                    this.fileQueue.add(file);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized so that the last worker to report, and no other, dispatches the batches.
     * Clearing scanEndFlags first stops a repeat call from dispatching twice.
     */
    private synchronized void dispatchBatchesIfReady() {
        if (allFlagsSet(scanEndFlags)) {
            Arrays.fill(this.scanEndFlags, false);
            // The batch slots are cleared before dispatch, because the dispatch methods only
            // preset the unused slots.
            Arrays.fill(this.nameTaskDone, false);
            Arrays.fill(this.pathTaskDone, false);
            dispatchNameScan();
            dispatchPathScan();
        }
    }

    /**
     * Checks each no-extension file with getImageKind and adds kinds 1 and 2, preselecting kind 1.
     * The slot is marked done even when the batch is empty, so the finish check still runs.
     */
    private void runNameBatch(final ArrayList<File> files, final int batchIndex) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (files != null && files.size() != 0) {
                    for (File file : files) {
                        if (file == null) {
                            continue;
                        }
                        int mediaType = ImageFileUtils.getImageKind(file.getAbsolutePath());
                        if (mediaType == 1 || mediaType == 2) {
                            FileInfo fileInfo = PicScan.this.createFileInfo(file);
                            if (fileInfo != null) {
                                fileInfo.selected = mediaType == 1;
                                PicScan.this.addScannedFile(fileInfo);
                                PicScan.this.notifyProgress();
                            }
                        }
                    }
                }
                PicScan.this.onNameBatchDone(batchIndex);
            }
        });
    }

    /**
     * Ignores a null entry, or every entry when picFile is null. Otherwise it appends the entry
     * and adds its size to the running total.
     */
    private void addScannedFile(FileInfo wareFileInfo) {
        if (wareFileInfo == null) {
            return;
        }
        if (this.picFile == null) {
            return;
        }
        synchronized (this.resultLock) {
            this.fileInfos.add(wareFileInfo);
            this.picFile.fileCount++;
            this.picFile.setOldSize(this.picFile.getOldSize() + wareFileInfo.size);
            // Current size is kept equal to the running total of every found file's size.
            this.picFile.setCurrentSize(this.picFile.getOldSize());
        }
    }

    /**
     * Adds a path-matched file only if it contains a filter keyword and is not an ignored
     * MediaStore path. Kind 1 is preselected. The slot is marked done even for an empty batch.
     */
    private void runPathBatch(final ArrayList<File> files, final int batchIndex) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (files != null && files.size() > 0) {
                    for (File file : files) {
                        if (file == null || !PicScan.this.matchesFilterKeyword(file)) {
                            continue;
                        }
                        // A linear list search for every file, so its cost grows with the number
                        // of MediaStore paths times the batch size.
                        if (PicScan.this.ignoredPaths.contains(file.getAbsolutePath())) {
                            continue;
                        }
                        int mediaType = ImageFileUtils.getMediaType(file.getAbsolutePath());
                        FileInfo fileInfo = PicScan.this.createFileInfo(file);
                        if (fileInfo != null) {
                            fileInfo.selected = mediaType == 1;
                            PicScan.this.addScannedFile(fileInfo);
                            PicScan.this.notifyProgress();
                        }
                    }
                }
                PicScan.this.onPathBatchDone(batchIndex);
            }
        });
    }

    /**
     * Wires the four helper scanners to their result holders; the compress scanner filters by size
     * and runs over all scan paths. All four share one child listener, so their progress is
     * throttled with the rest and each end triggers the completion check.
     */
    public PicScan(PicJunkFileType picFile, PicJunkFileType wxPicFile, PicJunkFileType screenShotPicFile,
                   SimilarPicJunkType similarPicFile, PicJunkFileType compressPicFile, PicJunkFileType fuzzyPicFile) {
        this.fileInfos = new ArrayList<>();
        this.ignoredPaths = new ArrayList<>();
        this.filterKeywords = new ArrayList<>();
        this.lastUpdateTime = new AtomicLong();
        // Forwards each worker's finished index to markScanEnded.
        this.scanEndListener = new ScanEndListener() {
            @Override
            public void scanEnd(int index) {
                markScanEnded(index);
            }
        };
        this.picFile = picFile; 
        this.fileQueue = new FileQueue();
        this.uriQueue = new ItemQueue();
        this.wxPicScanner = new SinglePathPicScanner(ImageFileUtils.getWxPicScanPaths(), wxPicFile);
        this.screenShotScanner = new SinglePathPicScanner(ImageFileUtils.getScreenshotScanPaths(), screenShotPicFile);
        this.similarFile = similarPicFile;
        this.compressScanner = new SizeFilteredPicScanner(ImageFileUtils.getAllScanPaths(), compressPicFile);
        this.fuzzyScanner = new FuzzyImagesScanner(fuzzyPicFile);
        Arrays.fill(this.scanEndFlags, false);
        this.similarDone = false;
        this.imageDone = false;
        ScanListener childListener = new ScanListener() {
            @Override
            public void onScanBegin() {
            }

            @Override
            public void onScaning() {
                notifyProgress();
            }

            @Override
            public void onScanEnd() {
                reportScanResult();
            }
        };
        this.wxPicScanner.setListener(childListener);
        this.screenShotScanner.setListener(childListener);
        this.compressScanner.setListener(childListener);
        this.fuzzyScanner.setListener(childListener);
    }

    /**
     * Compares the storage state with "mounted"; startScan does nothing when this returns false.
     */
    public boolean isExternalStorageMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    // Age ranges of about 180, 90 and 30 days; every range goes into the same unnamed group.
    protected void classifyByAge(List<FileInfo> temp,
                                 ScanItem other) {
        // Sorts a copy newest first and puts each entry into the group named "" on a
        // ListGroupItem, creating that group on first use. For example, a file 100 days old is
        // past 7776000000 ms but not 15552000000 ms, so it takes the second branch. Other ScanItem
        // types get nothing.
        if (temp == null || temp.size() == 0) {
            return;
        }
        // Sorting a copy leaves the caller's list in its order.
        ArrayList<FileInfo> sorted = new ArrayList<>(temp);
        if (other instanceof ListGroupItem) {
            sortByModifiedDesc(sorted);
            for (FileInfo fi : sorted) {
                long diff = System.currentTimeMillis() - fi.time;
                if (diff > 15552000000L) {
                    ListGroupItem group = (ListGroupItem) other;
                    ListDataMode mode = group.findMode("");
                    if (mode == null) {
                        mode = new ListDataMode();
                        mode.setName("");
                        mode.setExpanded(false);
                        mode.addInfo(fi);
                        group.addMode(mode);
                    } else {
                        mode.addInfo(fi);
                    }
                } else if (diff > 7776000000L) {
                    ListGroupItem group = (ListGroupItem) other;
                    ListDataMode mode = group.findMode("");
                    if (mode == null) {
                        mode = new ListDataMode();
                        mode.setName("");
                        mode.setExpanded(false);
                        mode.addInfo(fi);
                        group.addMode(mode);
                    } else {
                        mode.addInfo(fi);
                    }
                } else if (diff > 2592000000L) {
                    ListGroupItem group = (ListGroupItem) other;
                    ListDataMode mode = group.findMode("");
                    if (mode == null) {
                        mode = new ListDataMode();
                        mode.setName("");
                        mode.setExpanded(false);
                        mode.addInfo(fi);
                        group.addMode(mode);
                    } else {
                        mode.addInfo(fi);
                    }
                } else {
                    ListGroupItem group = (ListGroupItem) other;
                    ListDataMode mode = group.findMode("");
                    if (mode == null) {
                        mode = new ListDataMode();
                        mode.setName("");
                        mode.setExpanded(false);
                        mode.addInfo(fi);
                        group.addMode(mode);
                    } else {
                        mode.addInfo(fi);
                    }
                }
            }
        }
    }

    /**
     * Receives throttled updates and the 2001 or 2002 end codes; a null listener silences them.
     */
    public void setListener(ScanProcessListener listener) {
        this.listener = listener;
    }

    /**
     * When less than minScanTime has passed since start, it sleeps a fixed 1000 ms, not the time
     * remaining. An interrupt is printed and swallowed.
     */
    protected void waitMinScanTime(Long start) {
        try {
            if (System.currentTimeMillis() - start.longValue() < this.minScanTime) {
                Thread.sleep(1000L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setMinScanTime(long minScanTime) {
        this.minScanTime = minScanTime;
    }

    /**
     * The comparator puts later times first. For example, with times 5 and 3, compare(5, 3)
     * returns -1, so 5 comes first. Equal times return 0, and a null entry sorts after any
     * non-null one.
     */
    protected void sortByModifiedDesc(List<FileInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Collections.sort(list, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo object1, FileInfo object2) {
                // This branch is taken when object1 is null or not newer than object2. The inner
                // test then returns 0 for equal times or when both are null, and 1 when object1 is
                // older or null.
                if (object1 == null || (object2 != null && object1.time <= object2.time)) {
                    if (object2 == null || (object1 != null && object1.time >= object2.time)) {
                        return 0;
                    }
                    return 1;
                }
                return -1;
            }
        });
    }

    /**
     * Returns at once when picFile is null or storage is not mounted. Otherwise it loads the
     * keyword and ignore lists, clears the pending state and starts the walk, then the
     * similar-picture scan.
     */
    public void startScan() {
        if (this.picFile == null) {
            return;
        }
        if (!isExternalStorageMounted()) {
            return;
        }
        // Both database and MediaStore queries run on the caller's thread before any worker
        // starts.
        ArrayList<String> encryptedPaths = querySecureFilePaths();
        ArrayList<String> mediaPaths = queryMediaPaths(AppInfo2.getContext());
        this.ignoredPaths.clear();
        this.filterKeywords.clear();
        this.nameMatchedFiles.clear();
        this.fileQueue.clear();
        this.uriQueue.clear();
        // Null means no keyword source, and leaves filterKeywords empty.
        if (encryptedPaths != null) {
            this.filterKeywords.addAll(encryptedPaths);
        }
        this.ignoredPaths.addAll(mediaPaths);
        // The walk must come after the lists are filled, because path batches read filterKeywords
        // and ignoredPaths.
        scanExternalStorage();
        startSimilarScan();
    }

    @Override
    public void scan() {
        startScan();
    }

    /**
     * Callback used by each worker thread to report its index once the queues are drained.
     */
    public interface ScanEndListener {
        void scanEnd(int index);
    }
}
