/*
 * Splits the filtered picture list held by the data factory into batches and posts one
 * PicBatchTask per batch to the owning scan task. Before splitting, it gathers two path lists
 * once, one from MediaStore images and one from a local database table, and passes the same two
 * lists to every batch. Lists under 100 entries go out as a single batch; larger ones are cut into
 * contiguous index ranges.
 */
package com.app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.utils.AppInfoUtils;
import com.zenretec.library.util.AppInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片扫描逻辑
 */
public class PicScanTask2 extends ScanTaskRunnable {

    /**
     * Target pictures per batch: the batch count starts at count / 1000 + 1.
     */
    private static final int BATCH_SIZE = 1000;
    /**
     * Lower bound on the batch count for lists of 100 or more.
     */
    private static final int MIN_TASKS = 4;
    private final AbstractDataFactory<?, ?> picDataFactory;
    /**
     * The list returned by the factory's operation, cast without a check.
     */
    private List<FileInfo> pics;

    public PicScanTask2(@NonNull AbstractScanTask<?> task, int kind,
                        AbstractDataFactory<?, ?> df) {
        super(task, kind);
        picDataFactory = df;
    }

    /**
     * Collects the DATA column of every external image row, most recently modified first, skipping
     * empty values. A failed query returns whatever was collected so far, possibly an empty list,
     * and never null.
     */
    private ArrayList<String> queryMediaStorePaths(Context context) {
        // MediaStore
        ArrayList<String> imageMediaSet = new ArrayList<>();
        Cursor cursorImages = null;
        String[] projectionMedia = new String[]{
                MediaStore.MediaColumns.DATA
        };
        try {

            cursorImages = context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionMedia, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            // moveToFirst is false on an empty cursor, so an empty store yields an empty list.
            if (cursorImages != null && cursorImages.moveToFirst()) {

                int columnPathIndex = cursorImages.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                do {
                    String imageUri = cursorImages.getString(columnPathIndex);
                    if (!TextUtils.isEmpty(imageUri)) {
                        imageMediaSet.add(imageUri);
                    }
                } while (cursorImages.moveToNext());

            }

        } catch (Throwable t) {

        } finally {
            if (cursorImages != null) {
                try {
                    cursorImages.close();
                } catch (Throwable t) {

                }
            }

        }

        return imageMediaSet;
    }

    /**
     * Returns null when the solid key or the category text is missing; otherwise it returns a list
     * of decrypted paths from pic_table rows whose garbage_type differs from the decrypted
     * category.
     */
    private ArrayList<String> queryDbPaths() {
        ArrayList<String> dbPathsList = null;
        Cursor mCursor = null;
        SQLiteDatabase db = null;
        byte[] solidKey = SecurityAppInfo.getSolidKey(AppInfo2.getContext());
        String category = "";
        if (solidKey == null || TextUtils.isEmpty(category)) {
            return dbPathsList;
        }

        String mCategory = AppInfoUtils.decrypt(category, new String(solidKey));
        if (TextUtils.isEmpty(mCategory)) {
            mCategory = "";
        } else {
            mCategory = mCategory.trim();
        }

        dbPathsList = new ArrayList<String>();
        try {
            ClearDbManager clearManager = new ClearDbManager();
            db = clearManager.getDatabase();
            String sqL = "select * from pic_table where garbage_type != ?";
            // The category is bound as a query argument, so rows of that garbage type are
            // excluded.
            mCursor = db.rawQuery(sqL, new String[]{mCategory});
            while (mCursor != null && mCursor.moveToNext()) {
                // Each stored path is decrypted on its own, and rows that decrypt to empty text
                // are skipped.
                String decrypt = ClearDbManager.decrypt(mCursor.getString(mCursor.getColumnIndex("encrypted_file_path")));
                if (!TextUtils.isEmpty(decrypt)) {
                    dbPathsList.add(decrypt);
                }
            }

        } catch (Throwable e) {
        } finally {
            // The cursor and then the database are closed in finally, each in its own guard, so
            // one failure does not stop the other.
            if (mCursor != null) {
                try {
                    mCursor.close();
                } catch (Throwable t) {
                    // Ignored.
                }
            }
            try {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Throwable t) {
                // Ignored.
            }
        }
        return dbPathsList;
    }


    @Override
    @SuppressWarnings("unchecked")
    public void execute() {
        if (picDataFactory == null) {
            return;
        }
        // The list comes from the factory's "getFilterPics" operation; a failed cast is swallowed.
        Object mListObj = picDataFactory.operationMethod("getFilterPics");
        try {
            pics = (List<FileInfo>) mListObj;
        } catch (Throwable e) {
        }

        int count = pics.size();
        if (count == 0) {
            return;
        }
        // Both path lists are queried once here and shared by every batch.
        ArrayList<String> dbPathsList = queryDbPaths();
        ArrayList<String> imageMediaSet = queryMediaStorePaths(AppInfo2.getContext());
        if (count < 100) {
            if (scanTask != null) {
                scanTask.postRunnable(new PicBatchTask(scanTask, taskType,
                        picDataFactory, pics, imageMediaSet, dbPathsList));
            }
        } else {
            // For example, count 2500 gives 2500 / 1000 + 1 = 3 batches, raised to 4, so the span
            // is 625 and the ranges are 0-624, 625-1249, 1250-1874 and 1875-2499.
            int batch = count / BATCH_SIZE + 1;
            batch = (batch >= MIN_TASKS ? batch : MIN_TASKS);
            int span = count / batch;

            for (int i = 0; i < batch; i++) {

                // start and end are both inclusive
                int start = i * span;
                int end = ((i + 1) * span) - 1;
                // The last batch takes the remainder left by integer division. With count 150
                // there are 4 batches of span 37, and the last one covers 111-149, which is 39
                // items.
                if (i == (batch - 1)) {
                    end = count - 1;
                }

                if (scanTask != null) {
                    // Each subList is copied into its own ArrayList, so a batch keeps its items
                    // after pics.clear() below.
                    scanTask.postRunnable(new PicBatchTask(scanTask, taskType,
                            picDataFactory, new ArrayList<FileInfo>(pics.subList(start, end + 1)),
                            imageMediaSet, dbPathsList));
                }

            }
        }
        pics.clear();
    }


}
