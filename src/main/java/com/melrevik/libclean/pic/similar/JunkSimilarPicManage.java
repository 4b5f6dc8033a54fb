package com.melrevik.libclean.pic.similar;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.app.core.ThreadUtils;
import com.melrevik.libclean.utils.AsyncFileDeleter;
import com.zenretec.library.util.AppInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相似照片扫描：按时间顺序比较同一天内相邻照片的差值哈希（dHash），汉明距离不超过
 * MAX_DISTANCE 的归为一组，每组至少两张。
 */
public class JunkSimilarPicManage {
    private static final int MAX_DISTANCE = 10;
    private static final JunkSimilarPicManage INSTANCE = new JunkSimilarPicManage();

    private final List<SimilarPicBO> similarPicList = Collections.synchronizedList(new ArrayList<SimilarPicBO>());
    private volatile Callback callback;
    private final AtomicBoolean scanning = new AtomicBoolean();
    private final BitmapLoader bitmapLoader = new BitmapLoader();

    public interface Callback {
        void onUpdate(List<SimilarPicBO> similarPicBOS, SimilarPicBO similarPicBO);

        void onFinish();
    }

    private JunkSimilarPicManage() {
    }

    public static JunkSimilarPicManage getInstance() {
        return INSTANCE;
    }

    /**
     * One callback at a time: a new one replaces the last.
     */
    public void registerCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The groups of the last scan; callers may remove groups from it.
     */
    public List<SimilarPicBO> getSimilarPicList() {
        return similarPicList;
    }

    /**
     * Runs on the thread pool; a call while a scan runs is ignored.
     */
    public void startScan() {
        if (!scanning.compareAndSet(false, true)) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    scan(queryPictures(AppInfo2.getContext()));
                } finally {
                    scanning.set(false);
                    Callback current = callback;
                    if (current != null) {
                        current.onFinish();
                    }
                }
            }
        });
    }

    private List<BitmapBO> queryPictures(Context context) {
        List<BitmapBO> pictures = new ArrayList<>();
        if (context == null) {
            return pictures;
        }
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    continue;
                }
                pictures.add(new BitmapBO(path, cursor.getLong(2) * 1000, cursor.getLong(1)));
            }
        } catch (Exception e) {
            // no access to the media store: nothing to compare
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pictures;
    }

    /**
     * Pictures in time order; each one joins the open group when it is taken on the same day as
     * the group's last picture and looks like it.
     */
    void scan(List<BitmapBO> pictures) {
        similarPicList.clear();
        SimilarPicBO group = null;
        BitmapBO last = null;
        for (BitmapBO pic : pictures) {
            if (!fingerprint(pic)) {
                continue;
            }
            if (last != null && AsyncFileDeleter.DateUtils2.isSameDay(last.time, pic.time)
                    && Long.bitCount(last.fingerprint ^ pic.fingerprint) <= MAX_DISTANCE) {
                if (group == null) {
                    group = new SimilarPicBO();
                    group.add(last);
                }
                group.add(pic);
            } else {
                publish(group);
                group = null;
            }
            last = pic;
        }
        publish(group);
    }

    private void publish(SimilarPicBO group) {
        if (group == null || group.getSamePicsSize() < 2) {
            return;
        }
        group.markBest();
        similarPicList.add(group);
        Callback current = callback;
        if (current != null) {
            current.onUpdate(similarPicList, group);
        }
    }

    /**
     * dHash: the picture shrunk to 9x8 grey pixels, one bit per pair of neighbours in a row.
     */
    private boolean fingerprint(BitmapBO pic) {
        Bitmap bitmap = bitmapLoader.loadBitmap(pic.path);
        if (bitmap == null) {
            return false;
        }
        try {
            Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
            long hash = 0;
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    hash <<= 1;
                    if (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y))) {
                        hash |= 1;
                    }
                }
            }
            if (small != bitmap) {
                small.recycle();
            }
            pic.fingerprint = hash;
            return true;
        } finally {
            bitmap.recycle();
        }
    }

    private static int grey(int pixel) {
        return (((pixel >> 16) & 0xff) * 30 + ((pixel >> 8) & 0xff) * 59 + (pixel & 0xff) * 11) / 100;
    }
}
