/*
 * Keeps a picture recycle bin on shared storage: it moves files into a bin folder under coded
 * names, moves them back into a DCIM folder, deletes them, and mirrors the bin's contents in a
 * list of SortableEntry. The single instance is reached through getInstance, and onInitData should
 * run first, since its InitTask purges invalid files and then fills the list from the folder. The
 * do* methods check their input on the caller's thread, copy it, and hand the work to ThreadUtils,
 * reporting back via OnResultListener. InitTask, and any recover or delete that shrinks the list,
 * notify the registered OnDataChangedListener on the main thread through a Handler.
 */
package com.melrevik.libclean.recyclebin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.app.core.SortableEntry;
import com.app.core.ThreadUtils;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.utils.FileUtils;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.EmptyUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class PicRecycleBinPresenter implements IRecycleBinPresenter<SortableEntry> {

    private static final String TAG = "PicRecycleBinPresenter";
    /**
     * Appended to every name built by buildRecycleBinFilePath; recoverFiles strips it again to
     * rebuild the restored file name.
     */
    public static final String RECYCLE_SUFFIX = ".zsrecycle";
    //有效期7天
    public static final long EXPIRE_MILLIS = 7 * 24 * 60 * 60 * 1000L;
    // 回收文件名中识别码的有效范围
    public static final int MIN_CODE = 1147483647;
    /**
     * Random codes are drawn from MIN_CODE to MAX_CODE inclusive, and syncDeleteInvalidFiles
     * deletes any bin file whose second name segment falls outside that range.
     */
    public static final int MAX_CODE = 2147463647;

    /**
     * Only one listener is held, so registering replaces the previous one.
     */
    private OnDataChangedListener<SortableEntry> dataChangeListener;
    /**
     * Bound to the main Looper, so posted notifications run on the main thread.
     */
    private Handler handler;

    public final Random random = new Random();

    /**
     * Mirror of the bin folder; CopyOnWriteArrayList lets readers iterate it while worker threads
     * clear and refill it. getData and listeners receive this live list, not a copy.
     */
    private List<SortableEntry> recycleList = new CopyOnWriteArrayList<>();
    private String recycleBinPath;
    private String dcimPath;//恢复目录

    /**
     * Both paths come from the RecycleBinConfig singleton and end in '/', which
     * buildRecycleBinFilePath and recoverFiles rely on when they append names.
     */
    private PicRecycleBinPresenter() {
        this.handler = new Handler(Looper.getMainLooper());
        recycleBinPath = RecycleBinConfig.getInstance(AppInfo2.getContext()).getRecycleBinPath();
        dcimPath = RecycleBinConfig.getInstance(AppInfo2.getContext()).getDcimPath();
    }

    /**
     * True when code lies outside [MIN_CODE, MAX_CODE]; e.g. 1000000000 is invalid and 1500000000
     * is valid.
     */
    private boolean isInvalidCode(int code) {
        return   code < MIN_CODE || code > MAX_CODE;
    }

    public static PicRecycleBinPresenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialisation guarantees that happens once.
     */
    private static class InstanceHolder {
        private static final PicRecycleBinPresenter INSTANCE = new PicRecycleBinPresenter();
    }

    @Override
    public void onInitData() {
        // Runs InitTask on a ThreadUtils worker; the task holds the presenter only weakly.
        ThreadUtils.execute(new InitTask(this));
    }

    @Override
    public boolean buildRecycleBinFolder() {
        // Returns true when the folder already exists or mkdirs created it, and false only when
        // creation fails; doRecyclingFile refuses to start on false.
        File file = new File(getRecycleBinPath());
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    @Override
    public String getRecycleBinPath() {
        return recycleBinPath;
    }

    @Override
    public void doRecyclingFile(List<? extends FileInfo> files, OnResultListener onResultListener) {
        // Failures found here are reported synchronously on the calling thread, with that thread's
        // Looper.
        if (EmptyUtils.isCollectionEmpty(files) || !buildRecycleBinFolder()) {
            if (null != onResultListener) {
                onResultListener.onResult(false, Looper.myLooper());
            }
            return;
        }
        List<FileInfo> infoList = new ArrayList<>(files); // 传递数据，防止并发
        ThreadUtils.execute(() -> recycleFiles(onResultListener, infoList));
    }

    @Override
    public void doRecoverFile(List<File> files, OnResultListener onResultListener) {
        if (EmptyUtils.isCollectionEmpty(files)) {
            if (null != onResultListener) {
                onResultListener.onResult(false, Looper.myLooper());
            }
            return;
        }
        // Creates the destination folder up front so the worker can move files straight into it.
        File outFolder = new File(dcimPath);
        if(!outFolder.exists()){
            outFolder.mkdirs();
        }
        // Snapshot, so that later changes to the caller's list do not reach the worker.
        ArrayList<File> recoverFiles = new ArrayList<>(files);
        ThreadUtils.execute(() -> recoverFiles(onResultListener, recoverFiles));
    }

    @Override
    public void doDeleteFile(List<File> fileList, OnResultListener onResultListener) {
        if (EmptyUtils.isCollectionEmpty(fileList)) {
            if (null != onResultListener) {
                onResultListener.onResult(false, Looper.myLooper());
            }
            return;
        }
        ArrayList<File> deleteFiles = new ArrayList<>(fileList);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Results from here on carry the worker thread's Looper, which Looper.myLooper
                // returns as null if that thread has none.
                WeakReference<OnResultListener> onResultListenerW = new WeakReference<>(onResultListener);
                if (EmptyUtils.isCollectionEmpty(deleteFiles)) {
                    if (null != onResultListenerW.get()) {
                        onResultListener.onResult(false, Looper.myLooper());
                    }
                    return;
                }
                // Size before removal; comparing against it afterwards decides whether listeners
                // hear of a change.
                int oriSize = recycleList.size();
                List<String> filePathList = new ArrayList<>(deleteFiles.size());
                for (File file : deleteFiles) {
                    if (null == file) {
                        continue;
                    }
                    String path = file.getPath();
                    // Only paths that were actually deleted are collected, so a file that fails to
                    // delete keeps its entry in recycleList.
                    if (!FileUtils.deleteRegularFile(file)) {
                        continue;
                    }
                    filePathList.add(path);
                }
                // Rebuilds the list without entries whose stored path equals the getPath of a
                // deleted file; matching is by exact string.
                List<SortableEntry> newRecycle = new ArrayList<>();
                for (SortableEntry old : recycleList) {
                    if (null == old) {
                        continue;
                    }
                    boolean exist = false;
                    for (String path : filePathList) {
                        if (TextUtils.equals(path, old.path)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        newRecycle.add(old);
                    }
                }
                recycleList.clear();
                recycleList.addAll(newRecycle);
                Log.d(TAG,"doDeleteFile()---原始长度："+oriSize+"    新长度："+recycleList.size());
                if (oriSize != recycleList.size()) {
                    notifyDataChangedAsync();
                }
                // Reports true once the loop finishes, even if some files could not be deleted.
                if (null != onResultListenerW.get()) {
                    onResultListener.onResult(true, Looper.myLooper());
                }
            }
        });
    }

    @Override
    public List<SortableEntry> getData() {
        // Hands out the live list, so callers see later refreshes and cannot expect it to stay
        // fixed.
        return recycleList;
    }

    @Override
    public synchronized void syncDeleteInvalidFiles() {
        File root = new File(getRecycleBinPath());
        if (root.exists() && root.isDirectory()) {
            File[] files = root.listFiles();
            if (!EmptyUtils.isArrayEmpty(files)) {
                List<File> deleteList = new ArrayList<>();
                for (File file : files) {
                    if (null == file) {
                        continue;
                    }
                    // Empty files are marked before their names are examined.
                    if (file.length() == 0) {
                        deleteList.add(file);
                    } else if (TextUtils.isEmpty(file.getName())) {
                        deleteList.add(file);
                        Log.d(TAG, "没有名字的图片:" + file.getPath());
                    } else {
                        // Expected names look like millis_code_-ext.zsrecycle, so split("_")
                        // yields at least three parts: T_1500000000_-jpg.zsrecycle gives T,
                        // 1500000000 and -jpg.zsrecycle.
                        String[] split = file.getName().split("_");
                        if (split == null || split.length < 3) {
                            deleteList.add(file);
                            Log.d(TAG, "名字格式不对的图片:" + file.getPath());
                            continue;
                        }
                        long oldMillis;
                        int recognitionCode;
                        try {
                            // A non-numeric time, or a code beyond int range, throws and marks the
                            // file for deletion.
                            oldMillis = Long.parseLong(split[0]);
                            recognitionCode = Integer.parseInt(split[1]);
                        } catch (Exception e) {
                            deleteList.add(file);
                            Log.d(TAG, "名字类型不对的图片:" + file.getPath());
                            continue;
                        }
                        boolean invalidCode = isInvalidCode(recognitionCode);
                        if (invalidCode) {
                            deleteList.add(file);
                            Log.d(TAG, "识别失败的图片:" + file.getPath());
                        } else {
                            // Files older than EXPIRE_MILLIS (604800000 ms) are marked; a time
                            // stamp in the future gives a negative diff and the file is kept.
                            long newMillis = System.currentTimeMillis();
                            long diff = newMillis - oldMillis;
                            if (diff > EXPIRE_MILLIS) {
                                deleteList.add(file);
                                Log.d(TAG, "过期的图片:" + file.getPath());
                            }
                        }
                    }
                }
                // Deletes the collected files after the scan and discards each boolean result;
                // recycleList is not touched here, which is why InitTask lists the folder only
                // after this call.
                for (File file : deleteList) {
                    FileUtils.deleteRegularFile(file);
                }
            }
        }
    }

    /**
     * Holds the presenter through a WeakReference and re-checks it before each use.
     */
    private static class InitTask implements Runnable {
        private WeakReference<PicRecycleBinPresenter> presenterRef;

        public InitTask(PicRecycleBinPresenter presenter) {
            presenterRef = new WeakReference<PicRecycleBinPresenter>(presenter);
        }

        @Override
        public void run() {
            // Cleanup runs before listing, so removed files never become entries.
            if (null != presenterRef && null != presenterRef.get()) {
                presenterRef.get().syncDeleteInvalidFiles();
                File root = new File(RecycleBinConfig.getInstance(AppInfo2.getContext()).getRecycleBinPath());
                List<SortableEntry> list = new ArrayList<>();
                if (root.exists() && root.isDirectory()) {
                    File[] files = root.listFiles();
                    if (!EmptyUtils.isArrayEmpty(files)) {
                        for (File file : files) {
                            if (null == file) {
                                continue;
                            }
                            long millis = 0;
                            try {
                                // Only the leading time segment is parsed here; the cleanup above
                                // has already removed names lacking three parts or a valid code.
                                millis = Long.parseLong(file.getName().split("_")[0]);
                            } catch (Exception e) {
                                Log.d(TAG, "名字类型不对的图片(InitTask):" + file.getPath());
                                continue;
                            }
                            // path holds the full path that recover and delete match against,
                            // filePath holds only the file name, and sortTime holds the time from
                            // the name.
                            SortableEntry entity = new SortableEntry();
                            entity.sortTime = millis;
                            entity.path = file.getPath();
                            entity.filePath = file.getName();
                            entity.setType(0);
                            list.add(entity);
                        }
                    }
                }
                // Orders entries by SortableEntry's own comparison before replacing the list
                // contents.
                Collections.sort(list);
                if (null != presenterRef && null != presenterRef.get()) {
                    presenterRef.get().recycleList.clear();
                    presenterRef.get().recycleList.addAll(list);
                }
            }
            // Notifies whenever the presenter is still alive, including when the folder was
            // missing or empty, so listeners can show an empty bin.
            if (null != presenterRef && null != presenterRef.get()) {
                presenterRef.get().notifyDataChangedAsync();
            }
        }
    }

    @Override
    public void registerDataChangeListener(OnDataChangedListener<SortableEntry> dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    @Override
    public void unregisterDataChangeListener(OnDataChangedListener<SortableEntry> dataChangeListener) {
        // Clears the listener regardless of which one is passed.
        this.dataChangeListener = null;
    }

    private void notifyDataChanged() {
        if (null != dataChangeListener) {
            Log.d(TAG, "---->notifyDataChanged()");
            // Passes the live list and the current thread's Looper, which is the main one when
            // this is reached via notifyDataChangedAsync.
            dataChangeListener.onDataChanged(recycleList, Looper.myLooper());
        }
    }

    private void notifyDataChangedAsync() {
        if (null == handler) {
            return;
        }
        handler.post(this::notifyDataChanged);
    }

    /**
     * Worker half of doRecoverFile: it moves each file back to dcimPath under its rebuilt name,
     * drops the recovered entries from recycleList and reports true when done.
     */
    private void recoverFiles(OnResultListener onResultListener, ArrayList<File> recoverFiles) {
        WeakReference<OnResultListener> onResultListenerW = new WeakReference<>(onResultListener);
        if (EmptyUtils.isCollectionEmpty(recoverFiles)) {
            if (null != onResultListenerW.get()) {
                onResultListener.onResult(false, Looper.myLooper());
            }
            return;
        }
        int oriSize = recycleList.size();
        List<String> filePathList = new ArrayList<>();
        for (File fileItem : recoverFiles) {
            if (null == fileItem) {
                continue;
            }
            String fileName = fileItem.getName();
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            String moveFilePath;
            if (fileName.endsWith(RECYCLE_SUFFIX)) {
                // Rebuilds the name: T_1500000000_-jpg.zsrecycle loses the suffix and becomes
                // T_1500000000.jpg, while a name without '_-' only loses the suffix.
                String truePath = fileName.substring(0, fileName.lastIndexOf(RECYCLE_SUFFIX));
                truePath = truePath.replace("_-", ".");
                moveFilePath = FileUtils.moveFile(fileItem.getPath(), dcimPath + truePath, true);
            } else {
                moveFilePath = FileUtils.moveFile(fileItem.getPath(), dcimPath + fileName, true);
            }
            // An empty returned path means the move failed; the entry then stays in the bin and in
            // the list.
            if (TextUtils.isEmpty(moveFilePath)) {
                continue;
            } else {
                filePathList.add(fileItem.getPath());
                // 插入到媒体中
                File outFile = new File(moveFilePath);
                // After a successful MediaStore insert, the moved file under dcimPath is deleted.
                if (FileUtils.insertIntoMediaStore(AppInfo2.getContext(), outFile)) {
                    if (outFile.exists() && outFile.isFile()) {
                        // 删除外面
                        outFile.delete();
                    }
                }
            }
        }
        // Same filtering as doDeleteFile, keyed on the bin paths that were moved out.
        List<SortableEntry> newRecycle = new ArrayList<>();
        for (SortableEntry old : recycleList) {
            if (null == old) {
                continue;
            }
            boolean exist = false;
            for (String path : filePathList) {
                if (TextUtils.equals(path, old.path)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                newRecycle.add(old);
            }
        }
        recycleList.clear();
        recycleList.addAll(newRecycle);
        Log.d(TAG,"doRecoverFile()---原始长度："+oriSize+"    新长度："+recycleList.size());
        if (oriSize != recycleList.size()) {
            notifyDataChangedAsync();
        }
        // Reports true even when some files were skipped.
        if (null != onResultListenerW.get()) {
            onResultListener.onResult(true, Looper.myLooper());
        }
    }

    /**
     * Worker half of doRecyclingFile: it moves each file into the bin under a new coded name and
     * asks the media scanner to rescan the original location. The move result is not checked and
     * recycleList is not updated here, so new bin files appear in the list only after onInitData
     * runs again.
     */
    private void recycleFiles(OnResultListener onResultListener, List<FileInfo> infoList) {
        WeakReference<OnResultListener> onResultListenerW = new WeakReference<>(onResultListener);
        if (EmptyUtils.isCollectionEmpty(infoList)) {
            if (null != onResultListenerW.get()) {
                onResultListener.onResult(false, Looper.myLooper());
            }
            return;
        }
        for (FileInfo info : infoList) {
            if (null == info || TextUtils.isEmpty(info.path)) {
                continue;
            }
            File file = new File(info.path);
            FileUtils.moveFile(info.path, buildRecycleBinFilePath(file.getName()), false);
            FileUtils.scanMediaFile(file, AppInfo2.getContext());
        }
        if (null != onResultListenerW.get()) {
            onResultListener.onResult(true, Looper.myLooper());
        }
    }

    /**
     * Builds the bin path from the current time, a random code and only the extension of the
     * original name, e.g. a.jpg at time T with code 1500000000 becomes
     * <bin>T_1500000000_-jpg.zsrecycle. A name with no dot, or ending in a dot, is kept whole, and
     * empty input yields an empty string.
     */
    private String buildRecycleBinFilePath(String originName) {
        if (TextUtils.isEmpty(originName)) {
            return "";
        }
        int index = originName.lastIndexOf(".");
        if (index != -1 && index < originName.length() - 1) {
            originName = originName.substring(index + 1);
        }
        // nextInt(999980001) gives 0 to 999980000, and adding MIN_CODE maps that onto
        // MIN_CODE..MAX_CODE inclusive without overflow.
        int newInt = this.random.nextInt((MAX_CODE - MIN_CODE + 1)) + MIN_CODE;
        String sb = getRecycleBinPath() + System.currentTimeMillis() + "_"
                + newInt + "_-" + originName + RECYCLE_SUFFIX;
        return sb;
    }
}
