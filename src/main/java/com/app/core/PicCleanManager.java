/*
 * Holds one shared picture-cleanup result and drives the scan that fills it. refreshContent either
 * reuses recent content or rebuilds six empty groups, one per TYPE_ constant, and starts a scan
 * when external storage is mounted. The scan reports through scanListener: progress reaches the
 * registered DataUpdateListener at a throttled rate, and end codes pass through onScanState, which
 * sets scanEnded and updateDone. Readers such as getItem, findItemByType, getFiles and
 * getTotalCount pick groups by type or name, and every read or write of the content field happens
 * under LOCK.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.R;
import com.melrevik.libclean.pic.scan.PicJunkFileType;
import com.melrevik.libclean.pic.scan.PicScan;
import com.melrevik.libclean.pic.scan.SimilarPicJunkType;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ListGroupItem;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.scan.ScanProcessListener;
import com.zenretec.library.util.CommonConstants;
import com.zenretec.library.util.AppInfo2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PicCleanManager {
    /**
     * The minimum gap in milliseconds between forwarded progress updates; updates that arrive
     * sooner are dropped, not delayed.
     */
    private static final long THROTTLE_MS = 40;
    /**
     * Group type codes, matching the values refreshContent passes to setType and that
     * findItemByType and getFiles compare against.
     */
    public static final int TYPE_COMPRESS = 4;
    public static final int TYPE_FUZZY = 5;
    public static final int TYPE_GARBAGE = 0;
    public static final int TYPE_SCREENSHOT = 2;
    public static final int TYPE_SIMILAR = 1;
    public static final int TYPE_WECHAT = 3;
    /**
     * A zero-length array used only as the monitor that guards content.
     */
    private static final byte[] LOCK = new byte[0];
    private TencentContent content;
    /**
     * finishRequested and interruptRequested are both raised and cleared within a single
     * onScanState call.
     */
    private boolean finishRequested = false;
    private boolean interruptRequested = false;
    /**
     * This is 0 until the first rebuild, so the first refreshContent always scans.
     */
    private long lastScanTime;
    protected DataUpdateListener listener;
    private boolean scanEnded;
    private boolean scanning = false;
    /**
     * Set to CommonConstants.SDCard each time storage is found mounted.
     */
    protected String storagePath;
    /**
     * Receives progress and end events from each PicScan that runScan creates.
     */
    private ScanProcessListener scanListener = new ScanProcessListener() {
        private long lastUpdate = 0;

        @Override // com.melrevik.libclean.tencent.scan.ScanProcessListener
        public void update() {
            // lastUpdate starts at 0, so the first update always passes. If later updates arrive
            // 20 ms and 50 ms after it, only the one at 50 ms is forwarded.
            if (PicCleanManager.this.listener != null && System.currentTimeMillis() - this.lastUpdate > PicCleanManager.THROTTLE_MS) {
                PicCleanManager.this.listener.update(true);
                this.lastUpdate = System.currentTimeMillis();
            }
        }

        @Override // com.melrevik.libclean.tencent.scan.ScanProcessListener
        public void updateEnd(int code) {
            // End codes go straight to onScanState without throttling.
            PicCleanManager.this.onScanState(code);
        }
    };
    /**
     * Set by end code 2002 and cleared when refreshContent starts a rebuild.
     */
    private boolean updateDone;
    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization keeps it to one.
     */
    private static class SingletonHolder {
        private static PicCleanManager INSTANCE = new PicCleanManager();
    }

    public static PicCleanManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean isSdCardMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state means no scan.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return false;
        }
        // The storage path is refreshed only as a side effect of this check.
        this.storagePath = CommonConstants.SDCard;
        return true;
    }

    /**
     * Attaches scanListener to a new PicScan over the given groups and calls scan on whatever
     * thread runs this method.
     */
    private void runScan(final PicJunkFileType picJunkFileType, final PicJunkFileType picJunkFileType2, final PicJunkFileType picJunkFileType3, final SimilarPicJunkType similarPicJunkType, final PicJunkFileType picJunkFileType4, final PicJunkFileType picJunkFileType5) {
        PicScan picScan = new PicScan(picJunkFileType, picJunkFileType2, picJunkFileType3, similarPicJunkType, picJunkFileType4, picJunkFileType5);
        picScan.setListener(this.scanListener);
        picScan.scan();
    }

    private void startScan(PicJunkFileType picJunkFileType, PicJunkFileType picJunkFileType2, PicJunkFileType picJunkFileType3, SimilarPicJunkType similarPicJunkType, PicJunkFileType picJunkFileType4, PicJunkFileType picJunkFileType5) {
        if (isSdCardMounted()) {
            scanInBackground(picJunkFileType, picJunkFileType2, picJunkFileType3, similarPicJunkType, picJunkFileType4, picJunkFileType5);
            return;
        }
        // With no storage the scan ends at once: scanEnded is set and updateEnd fires on the
        // calling thread, while refreshContent still holds LOCK.
        this.scanEnded = true;
        if (this.listener != null) {
            this.listener.updateEnd();
        }
    }

    private void scanInBackground(final PicJunkFileType picJunkFileType, final PicJunkFileType picJunkFileType2, final PicJunkFileType picJunkFileType3, final SimilarPicJunkType similarPicJunkType, final PicJunkFileType picJunkFileType4, final PicJunkFileType picJunkFileType5) {
        // The scan is wrapped in a Runnable for ThreadUtils.execute instead of running directly on
        // the caller's thread.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                PicCleanManager.this.runScan(picJunkFileType, picJunkFileType2, picJunkFileType3, similarPicJunkType, picJunkFileType4, picJunkFileType5);
            }
        });
    }

    private void onScanState(int code) {
        // Code 2001 raises finishRequested and 2002 raises interruptRequested; any other code
        // changes neither flag.
        if (code != 2001) {
            if (code == 2002) {
                this.interruptRequested = true;
            }
        } else {
            this.finishRequested = true;
        }
        // Finish is checked first. 2001 sends only updateEnd, 2002 sets updateDone and sends
        // update(false), and any other code just sends update(false).
        if (this.finishRequested) {
            this.scanEnded = true;
            if (this.listener != null) {
                this.listener.updateEnd();
            }
            this.finishRequested = false;
        } else if (this.interruptRequested) {
            this.updateDone = true;
            this.interruptRequested = false;
            if (this.listener != null) {
                this.listener.update(false);
            }
        } else if (this.listener != null) {
            this.listener.update(false);
        }
    }

    /**
     * Empties the group whose file name equals fileName: its delete status becomes 2, its mode lists
     * are cleared, and its sizes and file count drop to 0. The item stays in the list. An empty
     * name does nothing, and a matching group with null modes only gets its delete status changed.
     */
    public void clearCategory(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            synchronized (LOCK) {
                if (this.content != null) {
                    List<ScanItem> items = this.content.getItems();
                    if (items == null) {
                        return;
                    }
                    Iterator<ScanItem> it = items.iterator();
                    // The loop does not stop at the first match, so every group with that name is
                    // emptied.
                    while (it.hasNext()) {
                        ScanItem scanItem = it.next();
                        if ((scanItem instanceof ListGroupItem) && fileName.equals(scanItem.getFileName())) {
                            scanItem.setDeleteStatus(2);
                            List<ListDataMode> modes = ((ListGroupItem) scanItem).getModes();
                            if (modes != null) {
                                modes.clear();
                                scanItem.setCurrentSize(0L);
                                scanItem.setOldSize(0L);
                                // Only PicJunkFileType groups carry fileCount, so resetting it
                                // lowers getTotalCount by the cleared files.
                                if (scanItem instanceof PicJunkFileType) {
                                    ((PicJunkFileType) scanItem).fileCount = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null before the first refreshContent; position checks are left to the content
     * object.
     */
    public ScanItem getItem(int position) {
        synchronized (LOCK) {
            if (this.content != null) {
                return this.content.getItem(position);
            }
            return null;
        }
    }

    /**
     * The lock covers only reading the field; callers get the shared content object itself and use
     * it outside LOCK.
     */
    public TencentContent getContent() {
        TencentContent tencentContent;
        synchronized (LOCK) {
            tencentContent = this.content;
        }
        return tencentContent;
    }

    /**
     * Gives 0 before the first refreshContent.
     */
    public int getItemCount() {
        int itemCount;
        synchronized (LOCK) {
            itemCount = this.content == null ? 0 : this.content.getItemCount();
        }
        return itemCount;
    }

    public long getLastScanTime() {
        return this.lastScanTime;
    }

    public TencentContent refreshContent() {
        // A result younger than five minutes is reused instead of scanning again
        boolean stale = System.currentTimeMillis() - this.lastScanTime > 300000;
        synchronized (LOCK) {
            // Reuse keeps the files found so far and sets every group's delete status back to 0;
            // groups emptied by clearCategory stay empty.
            if (this.content != null && !stale) {
                if (this.content.getItems() != null && this.content.getItems().size() > 0) {
                    for (ScanItem scanItem : this.content.getItems()) {
                        if (scanItem != null) {
                            scanItem.setDeleteStatus(0);
                        }
                    }
                }
                // scanning being true marks a reused result; a rebuild sets it false once the scan
                // is started.
                this.scanning = true;
            } else {
                this.lastScanTime = System.currentTimeMillis();
                this.scanEnded = false;
                // an update left done by an earlier scan would end this one before it finds anything
                this.updateDone = false;
                // An existing content object is kept and emptied, so references handed out earlier
                // see the new groups.
                if (this.content == null) {
                    this.content = new TencentContent();
                } else {
                    this.content.clearItems();
                }
                // The groups are added in list order 0, 1, 5, 2, 3, 4 by type.
                PicJunkFileType picJunkFileType = new PicJunkFileType(getResString(R.string.pic_garbage), R.drawable.wechat_pic_garbage);
                picJunkFileType.setType(0);
                this.content.addItem(picJunkFileType);
                SimilarPicJunkType similarPicJunkType = new SimilarPicJunkType(getResString(R.string.pic_similar), R.drawable.pic_ic_similar);
                similarPicJunkType.setType(1);
                this.content.addItem(similarPicJunkType);
                PicJunkFileType picJunkFileType2 = new PicJunkFileType(getResString(R.string.fuzzy_images), R.drawable.pic_ic_similar);
                picJunkFileType2.setType(5);
                this.content.addItem(picJunkFileType2);
                PicJunkFileType picJunkFileType3 = new PicJunkFileType(getResString(R.string.pic_screen_shot), R.drawable.pic_ic_screenshot);
                picJunkFileType3.setType(2);
                this.content.addItem(picJunkFileType3);
                PicJunkFileType picJunkFileType4 = new PicJunkFileType(getResString(R.string.pic_wx), R.drawable.pic_ic_wechat);
                picJunkFileType4.setType(3);
                this.content.addItem(picJunkFileType4);
                PicJunkFileType picJunkFileType5 = new PicJunkFileType(getResString(R.string.compress_images), R.drawable.pic_ic_wechat);
                picJunkFileType5.setType(4);
                this.content.addItem(picJunkFileType5);
                // PicScan receives the groups positionally, in type order 0, 3, 2, 1, 4, 5, which
                // differs from the list order above.
                startScan(picJunkFileType, picJunkFileType4, picJunkFileType3, similarPicJunkType, picJunkFileType5, picJunkFileType2);
                this.scanning = false;
            }
            return this.content;
        }
    }

    /**
     * Returns the first non-null group whose type matches, or null when there is no content, no
     * item list or no match.
     */
    public ScanItem findItemByType(int type) {
        synchronized (LOCK) {
            if (this.content == null) {
                return null;
            }
            List<ScanItem> items = this.content.getItems();
            if (items != null) {
                if (!items.isEmpty()) {
                    for (ScanItem scanItem : items) {
                        if (scanItem != null && scanItem.getType() == type) {
                            return scanItem;
                        }
                    }
                    return null;
                }
                return null;
            }
            return null;
        }
    }

    public DataUpdateListener getListener() {
        return this.listener;
    }

    /**
     * Behaviour depends on the type. Type 0 needs a non-empty mode name and returns that mode's
     * files. Type 1 gathers the similar group's files into a new list and ignores modeName. Types 2 and
     * 3 read mode "SinglePathsPicScan", and type 5 reads "FuzzyImagesScanner". Type 4 and any
     * other type give null. Null also comes back when there is no content or the mode is missing.
     */
    public List<FileInfo> getFiles(int type, String modeName) {
        if (type != 0) {
            if (type != 1) {
                if (!(type == 2 || type == 3)) {
                    if (type != 5) {
                        return null;
                    }
                    TencentContent scanContent = getContent();
                    // Only the first PicJunkFileType of type 5 is read; if it lacks the mode, null
                    // comes back without checking later groups.
                    if (!(scanContent == null || scanContent.getItems() == null || scanContent.getItems().isEmpty())) {
                        for (ScanItem scanItem : scanContent.getItems()) {
                            if ((scanItem instanceof PicJunkFileType) && scanItem.getType() == type) {
                                ListDataMode mode = ((PicJunkFileType) scanItem).findMode("FuzzyImagesScanner");
                                if (mode == null) {
                                    return null;
                                }
                                return mode.getInfos();
                            }
                        }
                    }
                    return null;
                }
                // Types 2 and 3 share this branch, but the type still selects which group is read.
                TencentContent scanContent = getContent();
                if (scanContent == null || scanContent.getItems() == null || scanContent.getItems().isEmpty()) {
                    return null;
                }
                for (ScanItem scanItem : scanContent.getItems()) {
                    if ((scanItem instanceof PicJunkFileType) && scanItem.getType() == type) {
                        ListDataMode mode = ((PicJunkFileType) scanItem).findMode("SinglePathsPicScan");
                        if (mode == null) {
                            return null;
                        }
                        return mode.getInfos();
                    }
                }
                return null;
            }
            TencentContent scanContent = getContent();
            if (scanContent == null || scanContent.getItems() == null || scanContent.getItems().isEmpty()) {
                return null;
            }
            for (ScanItem scanItem : scanContent.getItems()) {
                if ((scanItem instanceof SimilarPicJunkType) && scanItem.getType() == type) {
                    // A new list is filled from the similar group on each call.
                    ArrayList<FileInfo> arrayList = new ArrayList<>();
                    ((SimilarPicJunkType) scanItem).collectItems("", arrayList);
                    return arrayList;
                }
            }
            return null;
        } else if (TextUtils.isEmpty(modeName)) {
            return null;
        } else {
            TencentContent scanContent = getContent();
            if (scanContent == null || scanContent.getItems() == null || scanContent.getItems().isEmpty()) {
                return null;
            }
            for (ScanItem scanItem : scanContent.getItems()) {
                if ((scanItem instanceof ListGroupItem) && type == scanItem.getType()) {
                    ListDataMode listDataMode = ((ListGroupItem) scanItem).findMode(modeName);
                    if (listDataMode == null) {
                        return null;
                    }
                    return listDataMode.getInfos();
                }
            }
            return null;
        }
    }

    /**
     * Resolves the group titles used in refreshContent through the context that
     * AppInfo2.getContext returns.
     */
    protected String getResString(int resId) {
        return AppInfo2.getContext().getString(resId);
    }

    /**
     * Sums fileCount across PicJunkFileType groups only; gives 0 with no content or no item list.
     */
    public int getTotalCount() {
        int total;
        synchronized (LOCK) {
            total = 0;
            if (this.content == null || this.content.getItems() == null) {
                return 0;
            }
            for (ScanItem scanItem : this.content.getItems()) {
                if (scanItem instanceof PicJunkFileType) {
                    total += ((PicJunkFileType) scanItem).fileCount;
                }
            }
        }
        return total;
    }

    /**
     * The size comes from the content object, or is 0 before the first refresh.
     */
    public long getContentSize() {
        synchronized (LOCK) {
            if (this.content == null) {
                return 0L;
            }
            return this.content.getTotalSize();
        }
    }

    /**
     * Stays true after a 2002 code until the next rebuild.
     */
    public boolean isUpdateDone() {
        return this.updateDone;
    }

    public boolean isScanning() {
        return this.scanning;
    }

    /**
     * Becomes true on a 2001 code or when storage is found unmounted; a rebuild sets it false.
     */
    public boolean isScanEnded() {
        return this.scanEnded;
    }

    /**
     * Setting 0 forces the next refreshContent to rebuild and rescan.
     */
    public void setLastScanTime(long time) {
        this.lastScanTime = time;
    }

    /**
     * Scan events after this call go to the new listener, and a null listener drops them.
     */
    public void setListener(DataUpdateListener dataUpdateListener) {
        this.listener = dataUpdateListener;
    }

    /**
     * Private, so getInstance is the only way to reach the instance.
     */
    private PicCleanManager() {
    }
}
