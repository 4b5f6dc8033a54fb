/*
 * Finds blurry photos among the device's images. A scan queries MediaStore for image rows, newest
 * first, and turns each row with a path into a FileInfo. The list is split into two halves that
 * run on ThreadUtils workers while the scanning thread waits on halfLock until finishedCount
 * reaches 2. Each worker checks images with FuzzyImageDetector and adds every blurry one, under
 * groupLock, to a single ListDataMode named TAG inside fuzzyFile, growing its count and sizes. The
 * listener hears scan begin, each hit and scan end, and the scanning flag keeps scans from
 * overlapping.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melrevik.libclean.pic.scan.PicJunkFileType;
import com.melrevik.libclean.pic.scan.ScanListener;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.library.util.IoUtils;
import com.zenretec.library.util.AppInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 模糊图片扫描
 */
public class FuzzyImagesScanner {
    public static final String TAG = "FuzzyImagesScanner";
    private ScanListener listener;
    /**
     * Set by compareAndSet in runScan and cleared when loading ends; this is the guard that makes
     * only one scan run at a time.
     */
    private AtomicBoolean scanning = new AtomicBoolean();
    /**
     * Reset to 0 for each scan. Each half adds one when done, and the half that makes it 2 wakes
     * the waiting thread.
     */
    public AtomicInteger finishedCount = new AtomicInteger();
    public final Object halfLock = new Object();
    /**
     * Serialises addToGroup and onScaning across the two workers, because fuzzyFile's count and
     * size updates are plain read-modify-write steps.
     */
    public final Object groupLock = new Object();
    private PicJunkFileType fuzzyFile;

    public FuzzyImagesScanner(PicJunkFileType weixinFuzzyImagesFile) {
        this.fuzzyFile = weixinFuzzyImagesFile;
    }

    private Cursor queryImages() {
        ContentResolver contentResolver = AppInfo2.getContext().getContentResolver();
        Cursor cursor = null;
        try {
            String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED };
            // 导出一个表格，需要通过查询，来取得我们将要的数据
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, // selectionArgs
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Runs even for an empty half, so the count still reaches 2. The waiter checks the count while
     * holding halfLock, and notify also needs halfLock, so a finish that lands between that check
     * and wait is not missed.
     */
    private void scanFirstHalf(final List<FileInfo> sub) {
        processFiles(sub);
        if (finishedCount.incrementAndGet() == 2) {
            synchronized (halfLock) {
                halfLock.notify();
            }
        }
    }


    private void scanSecondHalf(final List<FileInfo> sub) {
        processFiles(sub);
        if (finishedCount.incrementAndGet() == 2) {
            synchronized (halfLock) {
                halfLock.notify();
            }
        }
    }

    private void scanInParallel(List<FileInfo> all) {
        if (all != null && !all.isEmpty()) {
            int size = all.size();
            // For 5 images, half is 2: the first worker gets items 0–1 and the second gets items
            // 2–4. For 1 image the first half is empty. Both halves are views over the same list,
            // which nothing changes during the scan.
            int half = size >> 1;
            final List<FileInfo> firstHalf = all.subList(0, half);
            final List<FileInfo> secondHalf = all.subList(half, all.size());

            // The detector cache is loaded before both workers start and cleared only after the
            // wait ends.
            FuzzyImageDetector.loadCache();

            finishedCount.set(0);

            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    scanFirstHalf(firstHalf);
                }
            });

            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    scanSecondHalf(secondHalf);
                }
            });

            // If the wait is interrupted, the stack trace is printed and the method continues
            // straight to clearCache.
            try {
                synchronized (halfLock) {
                    while (finishedCount.get() < 2) {
                        halfLock.wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            FuzzyImageDetector.clearCache();
        }
    }

    /**
     * Returns at once if another scan holds the flag. The flag is cleared after loadMediaFiles
     * returns, which is after both halves finish, and before fuzzyFile is marked finished and
     * onScanEnd fires.
     */
    private void runScan() {
        if (!scanning.compareAndSet(false, true)) {
            return;
        }
        if (listener != null) {
            listener.onScanBegin();
        }
        loadMediaFiles();
        scanning.set(false);
        if (fuzzyFile != null) {
            fuzzyFile.setScanFinished(true);
        }
        if (listener != null) {
            listener.onScanEnd();
        }
    }



    private void processFiles(List<FileInfo> infos) {
        if (infos != null && !infos.isEmpty()) {
            // Each call makes its own detector, so the two workers never share one instance.
            FuzzyImageDetector detector = new FuzzyImageDetector();
            for (FileInfo info : infos) {
                if (info != null) {
                    // 检测模糊图片
                    boolean fuzzy = detector.isFuzzyImage(info.path);
                    if (fuzzy) {
                        synchronized (groupLock) {
                            addToGroup(info);
                            if (listener != null) {
                                listener.onScaning();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns early if the query failed. Values are copied out of the cursor into FileInfo
     * objects, so the workers never touch the cursor. The finally block closes it only after
     * scanInParallel has waited for both halves.
     */
    private void loadMediaFiles() {
        Cursor cursor = queryImages();
        if (cursor == null) {
            return;
        }
        try {
            List<FileInfo> infos = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // 1、得到图片的地址
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // 2、得到图片的大小
                int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                // 3、得到图片的时间
                int timeIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                // 得到图片的地址
                String imagePath = cursor.getString(index);
                // 得到图片的大小
                long size = cursor.getInt(sizeIndex);
                // 得到图片的时间
                long time = cursor.getLong(timeIndex);

                // Rows with a null or empty path are skipped.
                if (!TextUtils.isEmpty(imagePath)) {
                    FileInfo info = new FileInfo();
                    info.path = imagePath;
                    info.size = size;
                    info.time = time;
                    infos.add(info);
                }
            }

            scanInParallel(infos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(cursor);
        }
    }

    /**
     * Adds the image to the mode named TAG, creating that mode on the first hit. For hits of 100
     * and 300 bytes, fileCount rises by 2 and both old and current size rise by 400.
     */
    private void addToGroup(FileInfo wareFileInfo) {
        if (fuzzyFile == null || wareFileInfo == null) {
            return;
        }
        ListDataMode mode = fuzzyFile.findMode(TAG);
        if (mode == null) {
            mode = new ListDataMode();
            mode.setName(TAG);
            mode.addInfo(wareFileInfo);
            fuzzyFile.addMode(mode);
        } else {
            mode.addInfo(wareFileInfo);
        }
        fuzzyFile.fileCount++;
        fuzzyFile.setOldSize(fuzzyFile.getOldSize() + wareFileInfo.size);
        fuzzyFile.setCurrentSize(fuzzyFile.getCurrentSize() + wareFileInfo.size);
    }

    /**
     * Runs the same query only to count rows; a failed query counts as 0, so the result is true.
     */
    public boolean hasNoImages() {
        Cursor cursor = queryImages();
        int count = cursor != null ? cursor.getCount() : 0;
        IoUtils.close(cursor);
        return count <= 0;
    }

    public boolean isIdle() {
        return scanning != null && !scanning.get();
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * This pre-check only saves submitting a task. Two callers can both pass it, and runScan's
     * compareAndSet then lets only one of them scan.
     */
    public void startScan() {
        if (scanning.get()) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                runScan();
            }
        });
    }
}
